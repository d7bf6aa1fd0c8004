/*
 * Animates a horizontal push in a transition region, one frame per drawTo call. The end bitmap
 * slides in from the right with its left part showing. The start bitmap keeps only its rightmost
 * columns, drawn at the end bitmap's centered position. innerSize goes from 0 to 1 by half the
 * base speed per frame through a 1 - (1 - t)^3 curve. At 1, or without a usable end bitmap, the
 * region's transitionDone is called.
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

public class PushRightTransition extends Transition {
    private final static String TAG = "PushRightTransition";

    private Interpolator interpolator;
    private float         innerSize;

    PushRightTransition(TransitionRegion region, final Bitmap startBitmap, final Bitmap endBitmap, int itemId) {
        super(region, startBitmap, endBitmap, itemId);
        this.innerSize = 0;

        Log.d(TAG, "Create transition");

        interpolator = new DecelerateInterpolator(1.5f);
    }

    @Override
    public void drawTo(final Canvas canvas) {
        // This is the distance still to travel, not the distance moved. Region width 800 and
        // innerSize 0.5 give 800 - 700 = 100. Start columns 700..800 go to endX..endX+100, and end
        // columns 0..700 go to region x 100..800.
        int moveDistanceX = getRegion().getWidth() - (int) (getRegion().getWidth() * interpolator.getInterpolation(innerSize));
        if (null != getStartBitmap() && ! getStartBitmap().isRecycled()) {
            int startAt = correctValue(getStartBitmap().getWidth() - moveDistanceX, getStartBitmap().getWidth());
            int endAt   = getStartBitmap().getWidth();
            int defaultHeight = getStartBitmap().getHeight();

            Rect srcRect = new Rect(startAt, 0, endAt, defaultHeight);
            int xStart = getEndX();
            int yStart = getEndY();
            int width = Math.min(moveDistanceX, getStartBitmap().getWidth());
            Rect destRect = new Rect(xStart, yStart,
                    getEndX() + width,
                    getEndY() + getStartBitmap().getHeight());
            canvas.drawBitmap(getStartBitmap(), srcRect, destRect, null);
        }

        if (null != getEndBitmap() && ! getEndBitmap().isRecycled()) {

            // Takes the end bitmap's first width - distance columns. This is clamped to 0 on the
            // first frame, where the distance equals the full region width.
            int startAt = correctValue(getEndBitmap().getWidth() - moveDistanceX, getEndBitmap().getWidth());
            int defaultHeight = getEndBitmap().getHeight();

            Rect srcRect = new Rect(0, 0, startAt, defaultHeight);
            Rect destRect = new Rect(srcRect);
            destRect.offset(moveDistanceX + getRegion().getX(), getRegion().getY());
            canvas.drawBitmap(getEndBitmap(), srcRect, destRect, null);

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
        return TransitionType.PUSH_RIGHT.ordinal();
    }
}
