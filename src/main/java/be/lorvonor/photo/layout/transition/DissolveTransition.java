/*
 * Cross-fades two bitmaps. Each frame draws the start bitmap at the region origin and the end
 * bitmap at its end offset, with alphas that sum to about 255. It then advances percentageOpaque
 * by calculateSpeed() and ends the transition once that reaches 1.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.region.TransitionRegion;

public class DissolveTransition extends Transition {

	/**
	 * Both getters share this one Paint and each call overwrites its alpha, so a returned Paint
	 * must be used before the next getter is called.
	 */
	Paint transparentpainthack = new Paint();
	private float percentageOpaque = 0;

	private final static String TAG = "DissolveTransition";

	DissolveTransition(TransitionRegion region, Bitmap prev, Bitmap current,
			int id) {
		super(region, prev, current, id);
		Log.d(TAG, "Create transition");
	}

	@Override
	public void drawTo(Canvas to) {
		if (getStartBitmap() != null && !getStartBitmap().isRecycled()) {
			to.drawBitmap(getStartBitmap(), getRegion().getX(), getRegion().getY(), getPaint());
		}
		if (getEndBitmap() != null && !getEndBitmap().isRecycled()) {
			to.drawBitmap(getEndBitmap(), (int) getEndX(), (int) getEndY(), getPaintForNext());
		}
		
		percentageOpaque += calculateSpeed();
		
		if (percentageOpaque >= 1) {
			endTransition();
			percentageOpaque = 1;
		}
	}

	public Paint getPaint() {
		// At percentageOpaque 0.25 this gives alpha 191, and getPaintForNext gives 63, both
		// truncated.
		return getPaintForTransparency((int)(255f*(1f-percentageOpaque)));
	}

	public Paint getPaintForNext() {
		return getPaintForTransparency((int)(255f*percentageOpaque));
	}

	public Paint getPaintForTransparency(int alpha) {
		transparentpainthack.setAlpha(alpha);
		transparentpainthack.setAntiAlias(true);
		transparentpainthack.setFilterBitmap(true);
		transparentpainthack.setDither(true);
		return transparentpainthack;
	}
	
	@Override
	public int getInt() {
		return TransitionType.DISSOLVE.ordinal();
	}

}
