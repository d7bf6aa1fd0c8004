/*
 * Animates a linear wipe in a transition region, one frame per drawTo call. innerSize starts at 1
 * and falls to 0, so a vertical edge moves left. The start bitmap keeps its columns left of the
 * edge, and the end bitmap, at its centered position, shows the columns right of it. Progress
 * changes by the full base speed per frame without easing. At 0, or without a usable end bitmap,
 * the region's transitionDone is called.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.region.TransitionRegion;

public class SlideRightTransition extends Transition {
    private static final String TAG = "SlideRightTransition";

    private float         innerSize;

    SlideRightTransition(TransitionRegion region, final Bitmap startBitmap, final Bitmap endBitmap, int itemId) {
        super(region, startBitmap, endBitmap, itemId);
        this.innerSize = 1.0f;

        Log.d(TAG, "Create transition");

    }

    @Override
    public void drawTo(final Canvas canvas) {
        // Example: width 800, innerSize 0.75, and region x and endX both 0 give 600. Start columns
        // 0..600 fill x 0..600, and end columns 600..800 stay at x 600..800.
        int moveDistanceX = (int) (getRegion().getWidth() * innerSize);
        if (null != getStartBitmap() && ! getStartBitmap().isRecycled()) {
            if(moveDistanceX > getRegion().getX()) {
                Rect srcRect = new Rect(0, 0, correctValue(moveDistanceX - getRegion().getX(), getStartBitmap().getWidth()), getStartBitmap().getHeight());
                Rect destRect = new Rect(getRegion().getX(), getRegion().getY(),
                        Math.min(moveDistanceX, getRegion().getX() + getStartBitmap().getWidth()),
                        getRegion().getY() + getStartBitmap().getHeight());
                canvas.drawBitmap(getStartBitmap(), srcRect, destRect, null);
            }
        }

        if (null != getEndBitmap() && ! getEndBitmap().isRecycled()) {
            Rect srcRect = new Rect(correctValue(moveDistanceX - getEndX(), getEndBitmap().getWidth()), 0, getEndBitmap().getWidth(), getEndBitmap().getHeight());
            Rect destRect = new Rect(srcRect);
            destRect.offset(getEndX(), getEndY());

            canvas.drawBitmap(getEndBitmap(), srcRect, destRect, null);
        }
        else
        {
            Log.w(TAG, "No end bitmap means nothing to do");
            endTransition();

        }

        // Progress counts down here, the opposite of the other transitions, so the end test is <=
        // 0.
        innerSize -= calculateSpeed();
        if (innerSize <= 0.0f) {
            endTransition();
            innerSize = 0.0f;
        }
    }


    /**
     * Needs a non-null start bitmap. As innerSize falls from 1, the centered rect shrinks from the
     * full bitmap; for example, 800x600 at 0.5 gives (200, 150, 600, 450).
     */
    public Rect calculateZoomRect() {

        int leftRightIncrease = (int) (innerSize * getStartBitmap().getWidth() / 2);
        int topBottomIncrease = (int) (innerSize * getStartBitmap().getHeight() / 2);

        int left = correctValue(getStartBitmap().getWidth() / 2 - leftRightIncrease, getStartBitmap().getWidth());
        int top = correctValue(getStartBitmap().getHeight() / 2 - topBottomIncrease, getStartBitmap().getHeight());
        int right = correctValue(leftRightIncrease + getStartBitmap().getWidth() / 2, getStartBitmap().getWidth());
        int bottom = correctValue(topBottomIncrease + getStartBitmap().getHeight() / 2, getStartBitmap().getHeight());
        return new Rect(left, top, right, bottom);
    }

    @Override
    public int getInt() {
        return TransitionType.SLIDE_RIGHT.ordinal();
    }
}
