/*
 * Skips any animation: the first drawTo call ends the transition without drawing anything.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.region.TransitionRegion;

/** Just immediately set the next picture in full */
public class NoTransition extends Transition {

	private final static String TAG = "NoTransition";
	
	NoTransition(TransitionRegion region, Bitmap prev, Bitmap current, int id) {
		super(region, prev, current, id);
		Log.d(TAG,"Create transition");
	}

	@Override
	public void drawTo(Canvas to) {
		// The canvas is left untouched on every call.
		endTransition();
	}

	@Override
	public int getInt() {
		// Identifies the type by its TransitionType ordinal, which changes if the enum constants
		// are reordered.
		return TransitionType.NO_TRANSITION.ordinal();
	}

	
}
