/*
 * Slides photos in from the left in two half-height lanes, the top lane and the bottom lane. Each
 * new region is half the screen wide and starts fully off screen at x -width/2. The top flag is
 * shared: getNextRegion reads it to pick a lane, and cleanOldRegions reads it to pick which lane's
 * regions leave, then flips it.
 */
package be.lorvonor.photo.layout;

import android.content.Context;

import be.lorvonor.photo.layout.region.MoveXRegion;
import be.lorvonor.photo.layout.region.Region;

import java.util.ArrayList;
import java.util.List;

public class DoubleFlyLayout extends RegionLayout {
    private int width;
    private int height;

    /**
     * Lane selector: true means the top lane at y 0, false means the bottom lane at y height/2.
     */
    private boolean top = true;

    public DoubleFlyLayout(Context context) {
        super(context);
    }

    @Override
    protected void cleanOldRegions() {
        // Regions past the left edge, as judged by isLeft(width), are dropped. Other regions in
        // the current lane are told to leave. The region being filled, currentRegion, is never
        // touched.
        if (top) {
            synchronized (regions) {
                // Regions are collected first and removed after the loop, so the list is not
                // changed while it is being iterated.
                List<Region> deleted = new ArrayList<>();
                for (Region region : regions) {
                    if (region != currentRegion) {
                        if (((MoveXRegion) region).isLeft(width)) {
                            deleted.add(region);
                        } else if (region.getY() == 0) {
                            ((MoveXRegion) region).leave();
                        }
                    }
                }
                regions.removeAll(deleted);
            }
            // Flipping here sends the next cleanup and the next new region to the other lane.
            this.top = false;
        } else {
            synchronized (regions) {
                List<Region> deleted = new ArrayList<>();
                for (Region region : regions) {
                    if (region != currentRegion) {
                        if (((MoveXRegion) region).isLeft(width)) {
                            deleted.add(region);
                        } else if (region.getY() != 0) {
                            ((MoveXRegion) region).leave();
                        }
                    }
                }
                regions.removeAll(deleted);
            }
            this.top = true;
        }
    }

    @Override
    protected Region getNextRegion() {
        MoveXRegion result;

        if (top) {
            // The region starts one region-width left of the screen. At 1920x1080 this is a
            // 960x540 region at x -960, y 0.
            result = new MoveXRegion(-width / 2, 0, width / 2, height / 2);
            synchronized (regions) {
                regions.add(result);
            }
        } else {
            result = new MoveXRegion(-width / 2, height / 2, width / 2, height / 2);
            synchronized (regions) {
                regions.add(result);
            }
        }
        return result;
    }

    @Override
    public void init(int width, int height) {
        super.init(width, height);
        // Until init runs, these stay 0 and every new region is zero-sized.
        this.width = width;
        this.height = height;
    }

    @Override
    public int toInt() {
        return 7;
    }
}
