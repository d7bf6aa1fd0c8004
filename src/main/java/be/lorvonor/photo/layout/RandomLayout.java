/*
 * Places each photo at a random spot in a new half-screen region and draws it over a white frame.
 * getNextRegion appends regions and cleanOldRegions trims the oldest. The regions list is locked
 * for adding, trimming and drawing.
 */
package be.lorvonor.photo.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import be.lorvonor.photo.layout.region.Region;
import be.lorvonor.photo.layout.region.TransitionRegion;

import java.util.Random;

/**
 * Random layout implementation.
 * Shows pictures at random positions, each with a white border.
 */
public class RandomLayout extends RegionLayout {

    /**
     * Half the screen size, set in init; every region uses it.
     */
    private int imageWidth;
    private int imageHeight;

    private final Random randomizer = new Random();
    /**
     * Fills the frame drawn behind each photo.
     */
    private Paint whiteColorPaint = new Paint();

    public RandomLayout(Context context) {
        super(context);
        whiteColorPaint.setColor(Color.WHITE);
    }

    @Override
    public void init(int width, int height) {
        super.init(width, height);
        this.imageWidth = width / 2;
        this.imageHeight = height / 2;
    }

    @Override
    protected Region getNextRegion() {

        // x runs from -100 to imageWidth+99, so a region may overhang either edge by up to 100
        // pixels. At 1920 wide, imageWidth is 960 and x lies in -100..1059.
        int x = randomizer.nextInt(imageWidth + 200) - 100;
        int y = randomizer.nextInt(imageHeight + 200) - 100;

        TransitionRegion result = new TransitionRegion(x, y, imageWidth, imageHeight);

        synchronized (regions) {
            regions.add(result);
        }

        return result;
    }

    @Override
    protected void cleanOldRegions() {
        synchronized (regions) {
            // Each call removes at most one region, the oldest. The list shrinks back to 10 only
            // if this runs as often as regions are added.
            if (regions.size() > 10) {
                regions.remove(0);
            }
        }
    }

    @Override
    public int toInt() {
        return 4;
    }


    @Override
    public void draw(Canvas canvas) {
        synchronized (regions) {
            // Regions are drawn in list order, so newer photos cover older ones.
            for (Region region : regions) {
                // Missing or recycled bitmaps are skipped, because drawing a recycled bitmap
                // throws.
                if (region.getCurrentPhoto() != null && !region.getCurrentPhoto().isRecycled()) {
                    // The frame extends 5 pixels beyond the bitmap on every side. It is sized from
                    // the bitmap, not the region, so a smaller scaled photo gets a tighter frame.
                    canvas.drawRect(region.getX() - 5, region.getY() - 5, region.getX() + region.getCurrentPhoto().getWidth() + 5,
                            region.getY() + region.getCurrentPhoto().getHeight() + 5, whiteColorPaint);
                    canvas.drawBitmap(region.getCurrentPhoto(), region.getX(), region.getY(), region.getPaint());
                }
            }
        }

        checkForInfoBox();

    }
}
