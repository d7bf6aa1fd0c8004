/*
 * Three Flickr image quality levels, ordered from low to high.
 */
package be.lorvonor.photo.options;

public enum FlickrQuality {
	LOW, MEDIUM, HIGH
}
