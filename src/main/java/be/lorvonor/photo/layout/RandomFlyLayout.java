/*
 * Slides photos in from the left at a random height, each in a new region half the screen wide and
 * half as high that starts off screen at x -width/2. During cleanup, regions past the left edge
 * are dropped, and every other region except currentRegion is told to leave.
 */
package be.lorvonor.photo.layout;

import android.content.Context;

import be.lorvonor.photo.layout.region.MoveXRegion;
import be.lorvonor.photo.layout.region.Region;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomFlyLayout extends RegionLayout {
    private int imageWidth;
    private int imageHeight;

    private final Random randomizer = new Random();

    public RandomFlyLayout(Context context) {
        super(context);
    }

    @Override
    protected Region getNextRegion() {
        // nextInt needs a positive bound, so the height must be at least 2. The top edge falls in
        // 0..height/2-1, which keeps the region on screen. At 1080 high it lies in 0..539, so the
        // bottom edge is at most 1079.
        int height = randomizer.nextInt(imageHeight / 2);

        MoveXRegion result = new MoveXRegion(-imageWidth / 2, height, imageWidth / 2, imageHeight / 2);
        synchronized (regions) {
            regions.add(result);
        }
        return result;
    }

    @Override
    protected void cleanOldRegions() {
        synchronized (regions) {
            // Regions are collected first and removed after the loop, so the list is not changed
            // while it is being iterated.
            List<Region> deleted = new ArrayList<>();
            for (Region region : regions) {
                if (region != currentRegion) {
                    if (((MoveXRegion) region).isLeft(imageWidth)) {
                        deleted.add(region);
                    } else {
                        ((MoveXRegion) region).leave();
                    }
                }
            }
            regions.removeAll(deleted);
        }
    }

    @Override
    public void init(int imageWidth, int imageHeight) {
        super.init(imageWidth, imageHeight);
        // These hold the full screen size, not an image size. Regions are made half of it.
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public int toInt() {
        return 8;
    }
}
