// Stand-in for the Flickr client: one page of photos.
package com.googlecode.flickrjandroid.photos;

import java.util.ArrayList;
import java.util.List;

public class PhotoList extends ArrayList<Photo> {
    private final int pages;

    public PhotoList(List<Photo> photos, int pages) {
        super(photos);
        this.pages = pages;
    }

    public int getPages() {
        return pages;
    }

    /** The number of photos on this page. */
    public int getPerPage() {
        return size();
    }
}
