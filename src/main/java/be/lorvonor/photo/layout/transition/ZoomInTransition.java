/*
 * Animates an opening window in a transition region, one frame per drawTo call. The start bitmap
 * is drawn unscaled at the region's corner. A centered crop of the end bitmap, growing with
 * innerSize, is drawn at the same size over it, placed by the region's getXFor and getYFor
 * offsets. Progress grows linearly by the base speed per frame. At 1, or without a usable end
 * bitmap, the region's transitionDone is called.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.region.TransitionRegion;

public class ZoomInTransition extends Transition {
    private static final String TAG = "ZoomInTransition";

    private float         innerSize;

    ZoomInTransition(TransitionRegion region, final Bitmap startBitmap, final Bitmap endBitmap, int itemId) {
        super(region, startBitmap, endBitmap, itemId);
        this.innerSize = 0;

        Log.d(TAG, "Create transition");

    }


    @Override
    public void drawTo(final Canvas canvas) {

        if (null != getStartBitmap() && ! getStartBitmap().isRecycled()) {
            Rect srcRect = new Rect(0, 0, getStartBitmap().getWidth(), getStartBitmap().getHeight());
            Rect destRect = new Rect(getRegion().getX(), getRegion().getY(), getRegion().getX() + getStartBitmap().getWidth(), getRegion().getY() + getStartBitmap().getHeight());
            canvas.drawBitmap(getStartBitmap(), srcRect, destRect, null);
        }

        if (null != getEndBitmap() && ! getEndBitmap().isRecycled()) {
            Rect zoomRect = calculateZoomRect();
            // The target rect is the same size as the crop, so the end bitmap is revealed, not
            // scaled.
            Rect toRect = new Rect(zoomRect);
            toRect.offset(getRegion().getXFor(getEndBitmap()),getRegion().getYFor(getEndBitmap()));
            canvas.drawBitmap(getEndBitmap(), zoomRect,toRect  , null);
        }
        else
        {
            endTransition();
        }



        innerSize += calculateSpeed();

        if (innerSize >= 1.0f) {
            // End of the transition
            endTransition();
            innerSize = 1;
        }
    }

    /**
     * Example: an 800x600 bitmap at innerSize 0.5 gives increases of 200 and 150, so the rect is
     * (200, 150, 600, 450). At 0 the rect is empty at the center.
     */
    public Rect calculateZoomRect() {
        int width = getEndBitmap().getWidth();
        int height = getEndBitmap().getHeight();
        int leftRightIncrease = (int) (innerSize * width / 2);
        int topBottomIncrease = (int) (innerSize * height / 2);

        int left = correctValue((width / 2) - leftRightIncrease, width);
        int top = correctValue((height / 2) - topBottomIncrease, height);
        int right = correctValue(leftRightIncrease + width / 2, width);
        int bottom = correctValue(topBottomIncrease + height / 2, height);

        return new Rect(left, top, right, bottom);
    }

    @Override
    public int getInt() {
        return TransitionType.ZOOM_IN.ordinal();
    }
}
