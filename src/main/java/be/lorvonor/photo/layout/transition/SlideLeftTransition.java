/*
 * Animates a linear wipe in a transition region, one frame per drawTo call. A vertical edge moves
 * right. The start bitmap stays in place but loses the columns left of the edge, and the end
 * bitmap shows its left part up to that edge. innerSize grows by the full base speed per frame
 * with no easing. At 1, or without a usable end bitmap, the region's transitionDone is called.
 * calculateZoomRect gives a centered crop of the end bitmap that grows with the same progress.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.region.TransitionRegion;

public class SlideLeftTransition extends Transition {
    private static final String TAG = "SlideLeftTransition";

    private float         innerSize;

    SlideLeftTransition(TransitionRegion region, final Bitmap startBitmap, final Bitmap endBitmap, int itemId) {
        super(region, startBitmap, endBitmap, itemId);
        this.innerSize = 0;

        Log.d(TAG, "Create transition");

    }

    @Override
    public void drawTo(final Canvas canvas) {
        // Example: width 800, innerSize 0.25, and region x and endX both 0 give 200. Start columns
        // 200..800 stay at x 200..800, and end columns 0..200 fill x 0..200.
        int moveDistanceX = (int) (getRegion().getWidth() * innerSize);
        if (null != getStartBitmap() && ! getStartBitmap().isRecycled()) {
            Rect srcRect = new Rect(correctValue(moveDistanceX-getRegion().getX(), getStartBitmap().getWidth()), 0, getStartBitmap().getWidth(), getStartBitmap().getHeight());
            Rect destRect = new Rect(srcRect);
            destRect.offset(getRegion().getX(), getRegion().getY());
            canvas.drawBitmap(getStartBitmap(), srcRect, destRect, null);
        }

        if (null != getEndBitmap() && ! getEndBitmap().isRecycled()) {

            if(moveDistanceX > getEndX()) {

                Rect srcRect = new Rect(0, 0, correctValue(moveDistanceX - getEndX(), getEndBitmap().getWidth()), getEndBitmap().getHeight());
                Rect destRect = new Rect(getEndX(), getEndY(), Math.min(moveDistanceX, getEndX() + getEndBitmap().getWidth()), getEndY() + getEndBitmap().getHeight());

                canvas.drawBitmap(getEndBitmap(), srcRect, destRect, null);
            }
        }
        else
        {
            Log.w(TAG, "No end bitmap means nothing to do");
            endTransition();

        }
        innerSize += calculateSpeed();

        if (innerSize >= 1.0f) {
            endTransition();
            innerSize = 1;
        }
    }


    /**
     * Needs a non-null end bitmap. An 800x600 bitmap at innerSize 0.5 gives (200, 150, 600, 450),
     * and at 1 the rect covers the whole bitmap.
     */
    public Rect calculateZoomRect() {

        int leftRightIncrease = (int) (innerSize * getEndBitmap().getWidth() / 2);
        int topBottomIncrease = (int) (innerSize * getEndBitmap().getHeight() / 2);

        int left = correctValue((getEndBitmap().getWidth() / 2) - leftRightIncrease, getEndBitmap().getWidth());
        int top = correctValue((getEndBitmap().getHeight() / 2) - topBottomIncrease, getEndBitmap().getHeight());
        int right = correctValue(leftRightIncrease + getEndBitmap().getWidth() / 2, getEndBitmap().getWidth());
        int bottom = correctValue(topBottomIncrease + getEndBitmap().getHeight() / 2, getEndBitmap().getHeight());

        return new Rect(left, top, right, bottom);
    }

    @Override
    public int getInt() {
        return TransitionType.SLIDE_LEFT.ordinal();
    }
}
