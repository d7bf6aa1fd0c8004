// Stand-in for the obfuscated Flickr client: a collection, with its sets and child collections.
package com.b.a.b;

import java.util.List;

public class a_2 {
    private final String id;
    private final String title;
    private final List<com.b.a.i.a_2> sets;
    private final List<a_2> collections;

    public a_2(String id, String title, List<com.b.a.i.a_2> sets, List<a_2> collections) {
        this.id = id;
        this.title = title;
        this.sets = sets;
        this.collections = collections;
    }

    public String a() {
        return id;
    }

    public String b() {
        return title;
    }

    public List<com.b.a.i.a_2> c() {
        return sets;
    }

    public List<a_2> d() {
        return collections;
    }
}
