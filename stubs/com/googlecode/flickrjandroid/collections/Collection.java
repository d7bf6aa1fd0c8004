// Stand-in for the Flickr client: a collection, with its sets and child collections.
package com.googlecode.flickrjandroid.collections;

import com.googlecode.flickrjandroid.photosets.Photoset;

import java.util.List;

public class Collection {
    private final String id;
    private final String title;
    private final List<Photoset> sets;
    private final List<Collection> collections;

    public Collection(String id, String title, List<Photoset> sets, List<Collection> collections) {
        this.id = id;
        this.title = title;
        this.sets = sets;
        this.collections = collections;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Photoset> getPhotoSets() {
        return sets;
    }

    public List<Collection> getCollections() {
        return collections;
    }
}
