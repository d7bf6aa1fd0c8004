// Stand-in for the Flickr client: an error of the service, "<code>: <message>".
package com.googlecode.flickrjandroid;

public class FlickrException extends Exception {
    public FlickrException(String message) {
        super(message);
    }
}
