/*
 * Immutable holder for one album: the constructor sets its id, name and caption once, and the
 * getters only read them back.
 */
package be.lorvonor.photo.menu.facebook.data;

/**
 * An album as the Graph answers it.
 */
public class FacebookAlbum {
    private final String id;
    private final String name;
    private final String caption;

    public FacebookAlbum(String id, String name, String caption) {
        this.id = id;
        this.name = name;
        this.caption = caption;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }
}
