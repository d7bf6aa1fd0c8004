// Stand-in for the Flickr client: a user, its id and name.
package com.googlecode.flickrjandroid.people;

public class User {
    private String id;
    private String username;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
