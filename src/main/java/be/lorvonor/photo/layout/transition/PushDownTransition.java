/*
 * Animates a vertical push in a transition region, one frame per drawTo call. The start bitmap
 * moves down and is cut off at the region bottom, while the lower part of the end bitmap fills the
 * space above it. Progress in innerSize is eased and turned into a pixel distance. At 1, or when
 * there is no usable end bitmap, the region is told the transition is done.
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

public class PushDownTransition extends Transition {
    private static final String TAG = "PushUpTransition";

    private Interpolator interpolator;
    private float         innerSize;

    PushDownTransition(TransitionRegion region, final Bitmap startBitmap, final Bitmap endBitmap, int itemId) {
        super(region, startBitmap, endBitmap, itemId);
        this.innerSize = 0;

        Log.d(TAG, "Create transition");

        // With factor 1.5 the curve is 1 - (1 - t)^3, so motion starts fast: t 0.5 gives 0.875.
        interpolator = new DecelerateInterpolator(1.5f);
    }

    @Override
    public void drawTo(final Canvas canvas) {
        // Example: region height 600 and innerSize 0.5 give 600 * 0.875 = 525, so the start bitmap
        // shows its top 75 rows, 525 px below the region top.
        int moveDistanceY = (int) (getRegion().getHeight() * interpolator.getInterpolation(innerSize));
        if (null != getStartBitmap() && ! getStartBitmap().isRecycled()) {
            Rect srcRect = new Rect(0, 0, getStartBitmap().getWidth(), correctValue(getStartBitmap().getHeight() - moveDistanceY, getStartBitmap().getHeight()));
            Rect destRect = new Rect(srcRect);
            destRect.offset(getRegion().getX(), getRegion().getY() + moveDistanceY);
            canvas.drawBitmap(getStartBitmap(), srcRect, destRect, null);
        }

        if (null != getEndBitmap() && ! getEndBitmap().isRecycled()) {

            if(moveDistanceY > getEndY()) {
                Rect srcRect = new Rect(0, correctValue(getEndBitmap().getHeight() - moveDistanceY + getEndY(), getEndBitmap().getHeight()), getEndBitmap().getWidth() + getEndX(), getEndBitmap().getHeight() + getEndY());
                Rect destRect = new Rect(getEndX(), getEndY(), getEndX() + getEndBitmap().getWidth(), Math.min(getEndY() + getEndBitmap().getHeight(), moveDistanceY));
                canvas.drawBitmap(getEndBitmap(), srcRect, destRect, null);
            }
        }
        else
        {
            Log.w(TAG, "No end bitmap means nothing to do");
            endTransition();

        }
        // Adding half the shared speed means a push takes twice as many frames as a slide or a
        // zoom.
        innerSize += calculateSpeed()/2;

        if (innerSize >= 1.0f) {
            endTransition();
            innerSize = 1;
        }
    }

    @Override
    public int getInt() {
        return TransitionType.PUSH_DOWN.ordinal();
    }
}
