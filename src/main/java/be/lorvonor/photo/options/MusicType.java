/*
 * Background music modes: off, played in order, or shuffled.
 */
package be.lorvonor.photo.options;

public enum MusicType {
	OFF, SEQUENTIAL, SHUFFLE;
}
