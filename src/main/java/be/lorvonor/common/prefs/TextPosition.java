/*
 * Six places text can be anchored: the top or bottom row, at left, center or right.
 */
package be.lorvonor.common.prefs;

public enum TextPosition {

    TOP_LEFT, BOTTOM_LEFT, TOP_CENTER, BOTTOM_CENTER, TOP_RIGHT, BOTTOM_RIGHT;

}
