/*
 * Kinds of banner content, with NONE meaning the slot is empty.
 */
package be.lorvonor.photo.options;

public enum BannerType {
	NONE, TEXT, IMAGE, CLOCK, INFO, RSS, DIGITAL_CLOCK, NAME, EXIF, CALENDAR
}
