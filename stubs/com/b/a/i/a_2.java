// Stand-in for the obfuscated Flickr client: a photoset.
package com.b.a.i;

import com.b.a.h.e;

import java.util.Date;

public class a_2 {
    private final String id;
    private final int count;
    private final String title;
    private final e photos;
    private final Date date;

    public a_2(String id, int count, String title, e photos, Date date) {
        this.id = id;
        this.count = count;
        this.title = title;
        this.photos = photos;
        this.date = date;
    }

    public String a() {
        return id;
    }

    /** The number of photos. */
    public int b() {
        return count;
    }

    public String c() {
        return title;
    }

    /** The page of photos asked for. */
    public e d() {
        return photos;
    }

    /** When the newest photo was taken. */
    public Date e() {
        return date;
    }
}
