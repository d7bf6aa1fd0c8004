/*
 * Sweeps a vertical edge from the region's right side to its left, keeping the start bitmap to its
 * left and the end bitmap to its right, with a white fold drawn at the edge. innerSize falls from
 * 1 to 0 by a quarter of calculateSpeed() per frame and places the edge at that fraction of the
 * region width. At 0 the transition ends.
 */
package be.lorvonor.photo.layout.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.layout.region.TransitionRegion;

public class PageTurnTransition extends Transition {

	private float innerSize = 1;
	private Paint whitePaint;

	private final static String TAG = "PageTurnTransition";
	

	PageTurnTransition(final TransitionRegion region, Bitmap prev,
			Bitmap current, int id) {
		super(region, prev, current, id);
		Log.d(TAG,"Create transition");
		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
	}

	@Override
	public void drawTo(Canvas to) {
		int beginx = (int) (getRegion().getWidth() * innerSize) + getRegion().getRegionX();

		// Once the edge passes the region's x, nothing of the start bitmap remains. The Math.min
		// keeps the destination no wider than the bitmap.
		if (getStartBitmap() != null && !getStartBitmap().isRecycled() && beginx > getRegion().getX()) {
			Rect src = new Rect(0, 0, correctValue(beginx - getRegion().getX(), getStartBitmap().getWidth()),
					getStartBitmap().getHeight());
			Rect dst = new Rect(getRegion().getX(), getRegion().getY(),
					Math.min(beginx, getRegion().getX() + getStartBitmap().getWidth()), getRegion().getY()
							+ getStartBitmap().getHeight());
			to.drawBitmap(getStartBitmap(), src, dst, null);
		}
		if (getEndBitmap() != null && !getEndBitmap().isRecycled()) {
			// The end bitmap is drawn unscaled from the edge rightwards, so source and destination
			// share one size.
			Rect src = new Rect(correctValue(beginx - getEndX(), getEndBitmap().getWidth()),
					0, getEndBitmap().getWidth(), getEndBitmap().getHeight());
			Rect dest = new Rect(src);
			dest.offset(getEndX(), getEndY());
			to.drawBitmap(getEndBitmap(), src, dest, null);
		} else {
			Log.w(TAG, "No end bitmap means nothing to do");
			endTransition();
		}
		
		// white fold of the turning page at the current edge
		final int MAX_DEPTH = 10;
		// Fold depth grows as the page turns: 10 at innerSize 1, 60 at 0.5 and 110 at 0. The top
		// point trails the edge by 50 times (1 - innerSize), which is 25 pixels at 0.5.
		int depth = MAX_DEPTH-(int)(100*(innerSize-1));
		Path p = new Path();
		int yOffSet = getRegion().getRegionY();
		p.moveTo(beginx, yOffSet);
		p.lineTo(beginx, (int) ((getRegion().getHeight())+yOffSet));
		p.lineTo(beginx-depth, (int) ((getRegion().getHeight())+yOffSet-depth/2));
		p.lineTo((int)((50)*(innerSize-1))+beginx, yOffSet);
		p.lineTo(beginx, yOffSet);
		to.drawPath(p, whitePaint);

		innerSize -= calculateSpeed()/4f;
		if (innerSize <= 0) {
			endTransition();
			innerSize = 0;
		}
	}

	public Rect calculateZoomRect() {

		// Example: an 800-wide start bitmap at innerSize 0.5 gives xDelta 200 and a raw span from
		// 200 to 600, centered in the bitmap.
		int xDelta = (int) ((innerSize * getStartBitmap().getWidth()) / 2f);
		int yDelta = (int) ((innerSize * getStartBitmap().getHeight()) / 2f);

		int startX = correctValue((getStartBitmap().getWidth()/2 - xDelta), getStartBitmap().getWidth());
		int startY = correctValue(getStartBitmap().getHeight()/2 - yDelta, getStartBitmap().getHeight());
		int endX = correctValue((getStartBitmap().getWidth()/2 + xDelta), getStartBitmap().getWidth());
		int endY = correctValue((getStartBitmap().getHeight()/2 + yDelta), getStartBitmap().getHeight());

		return new Rect(startX, startY, endX, endY);
	}


	@Override
	public int getInt() {
		return TransitionType.PAGE_TURN.ordinal();
	}
	
}
