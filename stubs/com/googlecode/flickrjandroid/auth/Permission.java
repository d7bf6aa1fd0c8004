// Stand-in for the Flickr client: the permission asked for at sign-in.
package com.googlecode.flickrjandroid.auth;

public class Permission {
    public static final Permission READ = new Permission();

    private Permission() {
    }
}
