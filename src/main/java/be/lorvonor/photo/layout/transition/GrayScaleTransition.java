/*
 * Draws only the end bitmap and moves it from grayscale to full color. Each frame applies a
 * saturation filter of percentageGray, then advances that value by calculateSpeed() and ends the
 * transition at 1. The start bitmap is never drawn.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.region.TransitionRegion;

public class GrayScaleTransition extends Transition {

	Paint transparentpainthack = new Paint();
	/**
	 * Saturation level, from 0 to 1.
	 */
	private float percentageGray = 0;

	private final static String TAG = "GrayScaleTransition";

	GrayScaleTransition(TransitionRegion region, Bitmap prev, Bitmap current,
			int id) {
		super(region, prev, current, id);
		Log.d(TAG, "Create transition");
	}

	@Override
	public void drawTo(Canvas to) {
		if (getEndBitmap() != null && !getEndBitmap().isRecycled()) {
			to.drawBitmap(getEndBitmap(), (int) getEndX(), (int) getEndY(), getColorFilter());
		} 
		
		percentageGray += calculateSpeed();

		if (percentageGray >= 1) {
			endTransition();
			percentageGray = 1;
		}
	}

	/**
	 * Saturation 0 gives gray and 1 leaves colors unchanged. A new filter is built for every frame
	 * and set on the shared Paint.
	 */
	public Paint getColorFilter() {
		transparentpainthack.setAntiAlias(true);
		transparentpainthack.setFilterBitmap(true);
		transparentpainthack.setDither(true);
		ColorMatrix cm= new ColorMatrix();
		cm.setSaturation(percentageGray);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		transparentpainthack.setColorFilter(f);
		return transparentpainthack;
	}

	@Override
	public int getInt() {
		return TransitionType.GRAY_SCALE.ordinal();
	}

}
