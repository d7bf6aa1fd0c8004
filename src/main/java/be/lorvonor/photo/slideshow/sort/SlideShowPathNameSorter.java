/*
 * Orders slideshow items by case-sensitive lexical comparison of their names alone, ignoring
 * folders.
 */
package be.lorvonor.photo.slideshow.sort;

import be.lorvonor.photo.slideshow.SlideShowItem;

import java.util.Comparator;

public class SlideShowPathNameSorter implements Comparator<SlideShowItem> {

    @Override
    public int compare(SlideShowItem lhs, SlideShowItem rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }
}
