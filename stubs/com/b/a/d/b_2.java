// Stand-in for the obfuscated Flickr client: a gallery.
package com.b.a.d;

import java.util.Date;

public class b_2 {
    private final String id;
    private final int count;
    private final String title;
    private final Date date;

    public b_2(String id, int count, String title, Date date) {
        this.id = id;
        this.count = count;
        this.title = title;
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

    /** When the newest photo was taken. */
    public Date d() {
        return date;
    }
}
