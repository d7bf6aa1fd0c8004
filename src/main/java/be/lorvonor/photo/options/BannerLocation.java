/*
 * Three banner positions: top-left, centre and bottom-right.
 */
package be.lorvonor.photo.options;

public enum BannerLocation {
	TOP_LEFT, CENTER, BOTTOM_RIGHT
}
