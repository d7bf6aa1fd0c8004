/*
 * Orders slideshow items by case-sensitive lexical comparison of their full paths.
 */
package be.lorvonor.photo.slideshow.sort;

import be.lorvonor.photo.slideshow.SlideShowItem;

import java.util.Comparator;

public class SlideShowNameSorter implements Comparator<SlideShowItem> {

    @Override
    public int compare(SlideShowItem lhs, SlideShowItem rhs) {
        return lhs.getFullPath().compareTo(rhs.getFullPath());
    }
}
