// Stand-in for the obfuscated Flickr client: a user, its id and name.
package com.b.a.g;

public class a_2 {
    private String id;
    private String username;

    public String a() {
        return id;
    }

    public String b() {
        return username;
    }

    public void a(String id) {
        this.id = id;
    }

    public void b(String username) {
        this.username = username;
    }
}
