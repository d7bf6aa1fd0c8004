// Stand-in for the obfuscated Flickr client: one page of photos.
package com.b.a.h;

import java.util.ArrayList;
import java.util.List;

public class e extends ArrayList<d> {
    private final int pages;

    public e(List<d> photos, int pages) {
        super(photos);
        this.pages = pages;
    }

    /** The number of pages. */
    public int a() {
        return pages;
    }

    /** The number of photos on this page. */
    public int b() {
        return size();
    }
}
