/*
 * Chooses which media kinds are accepted: the allows methods map each value to photo, video and
 * HTML-list permission, and play lists are allowed for every value.
 */
package be.lorvonor.common.file;

/**
 * Define the photo/video types we accept.
 * 
 */
public enum PhotoVideoType {
    PHOTO_VIDEO_WWW, PHOTO_VIDEO, PHOTO, VIDEO, WWW;

    public boolean allowsPhoto() {
        return this == PHOTO || this == PHOTO_VIDEO || this == PHOTO_VIDEO_WWW;
    }

    public boolean allowsVideo() {
        return this == VIDEO || this == PHOTO_VIDEO || this == PHOTO_VIDEO_WWW;
    }

    public boolean allowsHtml() {
        return this == WWW || this == PHOTO_VIDEO_WWW;
    }

    public boolean allowsPlayList() {
        return true;
    }
}
