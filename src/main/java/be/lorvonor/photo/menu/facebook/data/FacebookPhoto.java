package be.lorvonor.photo.menu.facebook.data;

/**
 * A photo as the Graph answers it: picture is the URL of its thumbnail, source that of the image.
 */
public class FacebookPhoto {
    private final String id;
    private final String caption;
    private final String picture;
    private final String source;

    public FacebookPhoto(String id, String caption, String picture, String source) {
        this.id = id;
        this.caption = caption;
        this.picture = picture;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getPicture() {
        return picture;
    }

    public String getSource() {
        return source;
    }
}
