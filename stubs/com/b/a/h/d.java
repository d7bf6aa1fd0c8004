// Stand-in for the obfuscated Flickr client: a photo.
package com.b.a.h;

import java.util.Date;

public class d {
    private final String id;
    private final String title;
    private final Date date;
    private final String url;

    public d(String id, String title, Date date, String url) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.url = url;
    }

    public String a() {
        return id;
    }

    public String f() {
        return title;
    }

    /** The description. */
    public String g() {
        return "";
    }

    /** When it was added. */
    public Date h() {
        return date;
    }

    /** When it was posted. */
    public Date i() {
        return date;
    }

    /** When it was taken. */
    public Date j() {
        return date;
    }

    public String l() {
        return url;
    }

    public String m() {
        return url;
    }

    public String n() {
        return url;
    }
}
