/*
 * Process-wide holder for one title and one date; the setters turn null into an empty string so
 * the getters never return null, and clear resets both.
 */
package be.lorvonor.photo.util;

import be.lorvonor.common.Log;

public class ExifInfo {
    private static String title = "";
    private static String date = "";


    public static void setDate(final String s) {
        Log.d("Exif", "New date " + s);
        if (s == null) {
            date = "";
        } else {
            date = s;
        }
    }

    public static void setTitle(final String s) {
        Log.d("Exif", "New title " + s);
        if (s == null) {
            title = "";
        } else {
            title = s;
        }
    }

    public static String getTitle() {
        return title;
    }

    public static String getDate() {
        return date;
    }

    public static void clear() {
        date = "";
        title = "";
    }

}
