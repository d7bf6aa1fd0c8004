/*
 * Region whose photo changes run through a Transition object. setCurrentPhoto takes the next
 * transition type from StaticTransitionHelper, reports it through the shared callback, and builds
 * a transition from the old bitmap to the new one. While a transition exists, drawTo hands drawing
 * to it; transitionDone stores the new photo and ends it. Any exception while drawing is passed to
 * the callback, so a failed frame does not escape drawTo.
 */
package be.lorvonor.photo.layout.region;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.StaticTransitionHelper;
import be.lorvonor.photo.layout.transition.Transition;

public class TransitionRegion extends Region {
    private static final String TAG = "TransitionRegion";

    private Paint paint;

    private Transition transition;


	public TransitionRegion(int x, int y, int width, int height) {
		super(x, y, width, height);
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setFilterBitmap(true);
        paint.setDither(true);
	}

	@Override
	public Paint getPaint() {
        return null;
	}
    
	public long drawTo(Canvas canvas) {
        long start = SystemClock.elapsedRealtime();
        try {

        // Without a transition the photo is drawn unscaled at its centered position with no paint.
        if (transition == null) {
            if (getCurrentPhoto() != null && !getCurrentPhoto().isRecycled()) {
                canvas.drawBitmap(getCurrentPhoto(), getX(), getY(), null);
            }
        } else {
            transition.drawTo(canvas);
        }
        } catch (Exception e) {
            StaticTransitionHelper.callback.logError(e);
        }

        long total = SystemClock.elapsedRealtime() - start;
        // Logs only frames taking more than 2 ms, and only when logging is on.
        if (Log.LOG_ENABLED && total > 2) {
            Log.d(TAG,"Drawing cost : " + total + " ms");
        }
        return total;
	}

    @Override
    public void setCurrentPhoto(Bitmap photo, int originalFile) {
        // This call consumes a pending skip request.
        TransitionType transitionType = StaticTransitionHelper.getNextTransition();
        StaticTransitionHelper.callback.logUsedTransition(transitionType);
        Log.d(TAG,"Next bitmap requested -> should start transition");
        // The current photo is still the old one here, so the transition gets both bitmaps.
        transition = Transition.createTransition(transitionType, this, getCurrentPhoto(), photo, originalFile);
        // An empty region stores the new photo at once; otherwise the old one stays current until
        // transitionDone.
        if (getCurrentPhoto() == null) {
            super.setCurrentPhoto(photo, originalFile);
        }
    }

    /**
     * Calls the base setter to bypass the override, so no new transition starts, then clears the
     * transition so drawTo draws plainly again.
     */
    public void transitionDone(Bitmap photo, int originalFile) {
        super.setCurrentPhoto(photo, originalFile);
        transition = null;
    }
}
