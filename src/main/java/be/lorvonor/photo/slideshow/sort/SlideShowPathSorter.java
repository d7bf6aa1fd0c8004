/*
 * Each instance lazily gives every parent folder a random weight and orders items from different
 * folders by those weights; the map keeps the weights fixed for the instance's lifetime, so a new
 * instance yields a new folder order.
 */
package be.lorvonor.photo.slideshow.sort;

import be.lorvonor.common.Log;
import be.lorvonor.photo.slideshow.SlideShowItem;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Groups items by parent folder in a random folder order. Within a folder, same-class items order
 * by time, and mixed classes by class name, so that the order stays transitive.
 */
public class SlideShowPathSorter implements Comparator<SlideShowItem> {
    private static final String TAG = "SlideShowPathSorter";
    final Map<String, Integer> orderOfFolder = new HashMap<String, Integer>();

    @Override
    public int compare(SlideShowItem lhs, SlideShowItem rhs) {
        String parentLhs = getParent(lhs.getFullPath(), lhs.getName());
        String parentRhs = getParent(rhs.getFullPath(), rhs.getName());
        int result;

        if (parentLhs.equals(parentRhs)) {
            if (lhs.getClass().equals(rhs.getClass())) {
                result = lhs.compareTime(rhs);
            } else {
                result = lhs.getClass().getName().compareTo(rhs.getClass().getName());
            }
        } else {
            // Weights are drawn only for folders that reach this branch; two folders that draw the
            // same weight compare as equal.
            if (orderOfFolder.get(parentLhs) == null) {
                // create weight
                int val = (int) (Math.random() * Integer.MAX_VALUE);
                Log.d(TAG, parentLhs + " gets value " + val);
                orderOfFolder.put(parentLhs, val);
            }

            if (orderOfFolder.get(parentRhs) == null) {
                // create weight
                int val = (int) (Math.random() * Integer.MAX_VALUE);
                Log.d(TAG, parentRhs + " gets value " + val);
                orderOfFolder.put(parentRhs, val);
            }
            result = orderOfFolder.get(parentLhs) - orderOfFolder.get(parentRhs);
        }
        return result;
    }

    /**
     * Strips name from the end of fullPath and upper-cases the rest, e.g. "/sd/Pics/a.jpg" with
     * "a.jpg" gives "/SD/PICS/", so folders differing only in case share one weight; fullPath must
     * end with name.
     */
    private String getParent(final String fullPath, final String name) {
        return fullPath.substring(0, fullPath.length() - name.length()).toUpperCase();
    }
}
