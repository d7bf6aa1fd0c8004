// Stand-in for the Flickr client: a gallery.
package com.googlecode.flickrjandroid.galleries;

import java.util.Date;

public class Gallery {
    private final String id;
    private final int count;
    private final String title;
    private final Date date;

    public Gallery(String id, int count, String title, Date date) {
        this.id = id;
        this.count = count;
        this.title = title;
        this.date = date;
    }

    public String getGalleryId() {
        return id;
    }

    /** The number of photos. */
    public int getPhotoCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    /** When the newest photo was taken. */
    public Date getDateUpdate() {
        return date;
    }
}
