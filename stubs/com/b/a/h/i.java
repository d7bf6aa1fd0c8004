// Stand-in for the obfuscated Flickr client: one size of a photo (3 medium, 4 large, 5 original).
package com.b.a.h;

public class i {
    private final int code;
    private final int width;
    private final String url;

    public i(int code, int width, String url) {
        this.code = code;
        this.width = width;
        this.url = url;
    }

    public int a() {
        return code;
    }

    public int b() {
        return width;
    }

    public String c() {
        return url;
    }

    public String d() {
        return url;
    }
}
