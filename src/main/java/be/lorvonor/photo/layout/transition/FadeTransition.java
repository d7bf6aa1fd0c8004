/*
 * Fades the start bitmap out during the first half of percentageOpaque, then fades the end bitmap
 * in during the second half, and never draws both in the same frame. Each drawTo call advances
 * percentageOpaque by calculateSpeed() and ends the transition at 1.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.StaticTransitionHelper;
import be.lorvonor.photo.layout.region.TransitionRegion;

/**
 * This linear effects makes sure that the previous picture is really gone, and then fades in the next
 * picture
 * 
 *
 */
public class FadeTransition extends Transition {

	private float percentageOpaque = 0;
	private Paint transparentpainthack= new Paint();
	
	private final static String TAG = "FadeTransition";
	
	FadeTransition(TransitionRegion region, Bitmap prevBitmap, Bitmap nextBitmap, int id) {
		super(region, prevBitmap,nextBitmap, id);
		Log.d(TAG,"Create transition");
	}

	@Override
	public void drawTo(Canvas c) {

		// At exactly 0.5 neither condition holds, so that frame draws no bitmap.
		if (percentageOpaque < 0.5 && getStartBitmap() != null && ! getStartBitmap().isRecycled()) {
			c.drawBitmap(getStartBitmap(), getRegion().getX(), getRegion().getY(), getPaint());
		}

		if (percentageOpaque > 0.5 && getEndBitmap() != null && ! getEndBitmap().isRecycled()) {
			c.drawBitmap(getEndBitmap(), (int) getEndX(), (int) getEndY(), getPaintForNext());
		}

		percentageOpaque+= calculateSpeed();
		
		if (percentageOpaque >= 1) {
			endTransition();
			percentageOpaque = 1;
		}
	}
	
	public Paint getPaint() {
		// Alpha runs linearly from 255 at 0 down to OPACITY_START at 0.5. drawTo uses this paint
		// only below 0.5.
		return 	getPaintForTransparency((int) ((255- StaticTransitionHelper.OPACITY_START)*(1-(percentageOpaque*2)))+StaticTransitionHelper.OPACITY_START);
	}

	public Paint getPaintForNext() {
		// Mirror of getPaint: alpha is OPACITY_END at 0.5 and rises to 255 at 1. The shared Paint
		// is overwritten by either getter.
		return getPaintForTransparency((int) ((255- StaticTransitionHelper.OPACITY_END)*((percentageOpaque-0.5f)*2))+StaticTransitionHelper.OPACITY_END);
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
		return TransitionType.FADE_IN_OUT.ordinal();
	}	
}
