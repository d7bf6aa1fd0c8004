package be.lorvonor.photo.slideshow.sort;

import be.lorvonor.photo.slideshow.SlideShowItem;

import java.util.Comparator;

/**
 * Items of the same class order by time, then by name; items of different classes order by class
 * name, so that the order stays transitive.
 */
public class SlideShowDateSorter implements Comparator<SlideShowItem> {
    @Override
    public int compare(SlideShowItem lhs, SlideShowItem rhs) {
        int retVal;

        if (lhs.equals(rhs)) {
            retVal = 0;
        } else if (lhs.getClass().equals(rhs.getClass())) {
            retVal = lhs.compareTime(rhs);
            if (retVal != 0) {
                return retVal;
            }
            retVal = lhs.getName().compareTo(rhs.getName());
        } else {
            retVal = lhs.getClass().getName().compareTo(rhs.getClass().getName());
        }
        return retVal;
    }
}
