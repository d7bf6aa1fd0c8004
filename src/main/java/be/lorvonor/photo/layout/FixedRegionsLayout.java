/*
 * Base for layouts whose regions are all created up front in init through addRegion and then
 * reused in turn. getNextRegion cycles through them round-robin, and cleanOldRegions removes
 * nothing.
 */
package be.lorvonor.photo.layout;

import android.content.Context;

import be.lorvonor.photo.layout.region.Region;
import be.lorvonor.photo.layout.region.TransitionRegion;

public abstract class FixedRegionsLayout extends RegionLayout {

    /**
     * Index of the region to return next; it wraps to 0 after the last region.
     */
    private int nextRegionToPopulate = 0;

    public FixedRegionsLayout(Context context) {
        super(context);
    }

    /**
     * Returns this so calls can be chained.
     */
    public RegionLayout addRegion(int x, int y, int width, int height) {
        regions.add(new TransitionRegion(x, y, width, height));
        return this;

    }

    @Override
    public Region getNextRegion() {
        Region result = null;
        // With no regions yet, null is returned and the index stays 0.
        if (regions.size() > 0) {
            result = regions.get(nextRegionToPopulate);
            // With 4 regions the index runs 0, 1, 2, 3, 0 and so on.
            nextRegionToPopulate = ++nextRegionToPopulate % regions.size();
        }
        return result;
    }

    @Override
    protected void cleanOldRegions() {

    }
}
