/*
 * Three image quality levels, declared from lowest to highest.
 */
package be.lorvonor.photo.selector.flickr;

public enum FlickrQuality {
    LOW, MEDIUM, HIGH;
}
