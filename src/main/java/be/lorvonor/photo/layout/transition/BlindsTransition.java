/*
 * Reveals the end bitmap in ten vertical strips that widen each frame over the start bitmap, which
 * is redrawn unscaled at the region's origin on every call. Each drawTo call paints one frame and
 * then advances innerSize by calculateSpeed(). Once innerSize reaches 1, the transition is ended.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.region.TransitionRegion;

/**
 * A blinds transition revealing the next bitmap in growing vertical strips
 * 
 */
public class BlindsTransition extends Transition {

	/**
	 * Growth fraction from 0 to 1. The half-width of every strip is the region width times
	 * innerSize over 20.
	 */
	private float innerSize = 0;

	private final static String TAG = "BlindsTransition";

	BlindsTransition(final TransitionRegion region, Bitmap prev,
			Bitmap current, int id) {
		super(region, prev, current, id);
		Log.d(TAG, "Create transition");
	}

	@Override
	public void drawTo(Canvas to) {
		if (getStartBitmap() != null && !getStartBitmap().isRecycled()) {
			Rect src = new Rect(0, 0, getStartBitmap().getWidth(),
					getStartBitmap().getHeight());
			Rect dst = new Rect(getRegion().getX(), getRegion().getY(),
					getRegion().getX() + getStartBitmap().getWidth(), getRegion().getY()
							+ getStartBitmap().getHeight());
			to.drawBitmap(getStartBitmap(), src, dst, null);
		}
		if (getEndBitmap() != null && !getEndBitmap().isRecycled()) {
			// Example: region width 400 and innerSize 0.5 give 10, so strip i covers 40*i minus 10
			// to 40*i plus 10 in region coordinates, 20 pixels wide. At innerSize 1 each strip is
			// 40 wide.
			float smallVersion = ((float) getRegion().getWidth()) * innerSize / 20;
			int offSet = 0;
			int intervals = 10;
			for (int i = offSet; i < intervals + offSet; i++) {
				// Strip edges are in region coordinates. Adding the region's x and subtracting
				// getEndX moves them into end-bitmap coordinates, with the bitmap width passed to
				// correctValue.
				int start = correctValue(
						(int) (i * ((float) getRegion().getWidth()) / intervals
								- smallVersion)
								+ getRegion().getRegionX() - getEndX(), getEndBitmap().getWidth());
				int end = correctValue(
						(int) (i * ((float) getRegion().getWidth()) / intervals
								+ smallVersion)
								+ getRegion().getRegionX() - getEndX(), getEndBitmap().getWidth());
				if (end != start) {
					Rect src1 = new Rect(start, 0, end,
							getEndBitmap().getHeight());
					// Source and destination have the same size because the end bitmap is drawn
					// unscaled at its end offset.
					Rect dest1 = new Rect(src1);
					dest1.offset(getEndX(), getEndY());
					to.drawBitmap(getEndBitmap(), src1, dest1, null);
				}
			}
		} else {
			Log.w(TAG, "No end bitmap means nothing to do");
			endTransition();
		}

		innerSize += calculateSpeed();
		if (innerSize >= 1) {
			endTransition();
			innerSize = 1;
		}
	}

	@Override
	public int getInt() {
		return TransitionType.BLINDS.ordinal();
	}

}
