// Stand-in for the Flickr client: a group. The stand-in service has none.
package com.googlecode.flickrjandroid.groups;

public class Group {
    public String getId() {
        return null;
    }

    public String getName() {
        return null;
    }
}
