// Stand-in for the Flickr client: one size of a photo.
package com.googlecode.flickrjandroid.photos;

public class Size {
    public static final int MEDIUM = 3;
    public static final int LARGE = 4;
    public static final int ORIGINAL = 5;

    private final int code;
    private final int width;
    private final String url;

    public Size(int code, int width, String url) {
        this.code = code;
        this.width = width;
        this.url = url;
    }

    public int getLabel() {
        return code;
    }

    public int getWidth() {
        return width;
    }

    public String getSource() {
        return url;
    }

    /**
     * Same as getSource here, while in flickrj source is the image file and url its page.
     */
    public String getUrl() {
        return url;
    }
}
