/*
 * Animates a vertical push in a transition region, one frame per drawTo call. moveDistanceY counts
 * down from the region height to 0. The end bitmap rises from the bottom with its top rows
 * showing, and the start bitmap keeps only its bottom rows above it. innerSize advances by half
 * the base speed per frame through a 1 - (1 - t)^3 curve. At 1, or without a usable end bitmap,
 * the region's transitionDone is called.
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

public class PushUpTransition extends Transition {
    private static final String TAG = "PushUpTransition";

    private Interpolator interpolator;
    private float         innerSize;

    PushUpTransition(TransitionRegion region, final Bitmap startBitmap, final Bitmap endBitmap, int itemId) {
        super(region, startBitmap, endBitmap, itemId);
        this.innerSize = 0;

        Log.d(TAG, "Create transition");

        interpolator = new DecelerateInterpolator(1.5f);

    }

    @Override
    public void drawTo(final Canvas canvas) {

        // Example: height 600 and innerSize 0.5 give 600 - 525 = 75. With endY 0, start rows
        // 525..600 fill y 0..75, and end rows 0..525 go 75 px below the region top.
        int moveDistanceY = getRegion().getHeight() - (int) (getRegion().getHeight() * interpolator.getInterpolation(innerSize));

        if (null != getStartBitmap() && ! getStartBitmap().isRecycled()) {
            Rect srcRect = new Rect(0, correctValue(getStartBitmap().getHeight() - moveDistanceY+getEndY(), getStartBitmap().getHeight()), getStartBitmap().getWidth() + getEndX(), getStartBitmap().getHeight() + getEndY());
            Rect destRect = new Rect(getEndX(), getEndY(), getEndX() + getStartBitmap().getWidth(), Math.min(getEndY() + getStartBitmap().getHeight(), moveDistanceY));
            canvas.drawBitmap(getStartBitmap(), srcRect, destRect, null);
        }

        if (null != getEndBitmap() && ! getEndBitmap().isRecycled()) {
            Rect srcRect = new Rect(0, 0, getEndBitmap().getWidth(), correctValue(getEndBitmap().getHeight()-moveDistanceY, getEndBitmap().getHeight()));
            Rect destRect = new Rect(srcRect);
            destRect.offset(getRegion().getX(), moveDistanceY+getRegion().getY());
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
        return TransitionType.PUSH_UP.ordinal();
    }
}
