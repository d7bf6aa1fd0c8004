/*
 * Animates a horizontal push in a transition region, one frame per drawTo call. The start bitmap
 * shifts right and loses its right side. The right-hand part of the end bitmap widens from the
 * left edge of its centered position. innerSize goes from 0 to 1 by half the base speed per frame
 * and is eased by a 1 - (1 - t)^3 curve. At 1, or without a usable end bitmap, the region's
 * transitionDone is called.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.region.TransitionRegion;

public class PushLeftTransition extends Transition {
    private final static String TAG = "PushLeftTransition";

    private Interpolator interpolator;
    private float         innerSize;

    PushLeftTransition(TransitionRegion region, final Bitmap startBitmap, final Bitmap endBitmap, int itemId) {
        super(region, startBitmap, endBitmap, itemId);
        this.innerSize = 0;

        Log.d(TAG, "Create transition");

        interpolator = new DecelerateInterpolator(1.5f);
    }

    @Override
    public void drawTo(final Canvas canvas) {
        // Example: region width 800, both bitmaps 800 wide, endX 0 and innerSize 0.5 give 700.
        // Start columns 0..100 land at x 700..800, and end columns 100..800 land at x 0..700.
        int moveDistanceX = (int) (getRegion().getWidth() * interpolator.getInterpolation(innerSize));
        if (null != getStartBitmap() && ! getStartBitmap().isRecycled()) {
            int startAt = correctValue(getStartBitmap().getWidth() - moveDistanceX, getStartBitmap().getWidth());
            int endAt   = getStartBitmap().getHeight();
            Rect srcRect = new Rect(0, 0, startAt, endAt);
            Rect destRect = new Rect(srcRect);
            destRect.offset(getRegion().getX() + moveDistanceX, getRegion().getY());
            canvas.drawBitmap(getStartBitmap(), srcRect, destRect, null);
        }

        if (null != getEndBitmap() && ! getEndBitmap().isRecycled()) {

            // Nothing of the end bitmap is drawn until the distance passes endX.
            if(moveDistanceX > getEndX()) {
                int startAt = correctValue(getEndBitmap().getWidth() - moveDistanceX, getEndBitmap().getWidth());
                int endAt   = getEndBitmap().getWidth();
                int defaultHeight = getEndBitmap().getHeight();

                Rect srcRect = new Rect(startAt, 0, endAt, defaultHeight);
                int xStart = getEndX();
                int yStart = getEndY();
                // The destination width is min(distance, bitmap width), which matches the width of
                // the source slice taken from startAt to the right edge.
                int width = Math.min(moveDistanceX, getEndBitmap().getWidth());
                Rect destRect = new Rect(xStart, yStart,
                                    getEndX() + width,
                                    getEndY() + getEndBitmap().getHeight());
                canvas.drawBitmap(getEndBitmap(), srcRect, destRect, null);
            }
        }
        else
        {
            Log.w(TAG, "No end bitmap means nothing to do");
            endTransition();

        }
        innerSize += calculateSpeed()/2;

        if (innerSize >= 1.0f) {
            endTransition();
            innerSize = 1;
        }
    }

    @Override
    public int getInt() {
        return TransitionType.PUSH_LEFT.ordinal();
    }
}
