// Stand-in for the Flickr client: a photo.
package com.googlecode.flickrjandroid.photos;

import java.util.Date;

public class Photo {
    private final String id;
    private final String title;
    private final Date date;
    private final String url;

    public Photo(String id, String title, Date date, String url) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "";
    }

    public Date getDateAdded() {
        return date;
    }

    public Date getDatePosted() {
        return date;
    }

    public Date getDateTaken() {
        return date;
    }

    /**
     * Every size gives the same url here, unlike flickrj, which builds a distinct address per
     * size.
     */
    public String getSmallUrl() {
        return url;
    }

    public String getMediumUrl() {
        return url;
    }

    public String getLargeUrl() {
        return url;
    }
}
