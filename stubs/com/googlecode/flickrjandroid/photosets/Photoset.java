// Stand-in for the Flickr client: a photoset.
package com.googlecode.flickrjandroid.photosets;

import com.googlecode.flickrjandroid.photos.PhotoList;

import java.util.Date;

public class Photoset {
    private final String id;
    private final int count;
    private final String title;
    private final PhotoList photos;
    private final Date date;

    public Photoset(String id, int count, String title, PhotoList photos, Date date) {
        this.id = id;
        this.count = count;
        this.title = title;
        this.photos = photos;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public int getPhotoCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    /** The page of photos asked for. */
    public PhotoList getPhotoList() {
        return photos;
    }

    /** When the newest photo was taken. */
    public Date getDateUpdate() {
        return date;
    }
}
