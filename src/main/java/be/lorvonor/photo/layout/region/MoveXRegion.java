/*
 * Region that slides its photo to the right by a fixed share of its width on every paint request,
 * stopping one width further right after each leave call. It draws with a smoothing paint set up
 * in the constructor.
 */
package be.lorvonor.photo.layout.region;

import android.graphics.Paint;

public class MoveXRegion extends Region {

	private Paint paint;
	private final int border;
	private boolean leaving = true;
	private int leaveCalled = 0;

	public MoveXRegion(int x, int y, int width, int height) {
		super(x, y, width, height);
		border = 0;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
	}

	public Paint getPaint() {
		if (leaving) {
			// Stop point is border plus one width per leave call, e.g. 0, then 1280 for width
			// 1280.
			int leftStop = border + leaveCalled * width;
			// Each call moves 3% of the width, e.g. 38.4 px truncated per step for width 1280.
			x = (int) (x + width * MOVE_PERCENTAGE);
			if (x >= leftStop) {
				x = leftStop;
				leaving = false;
			}
		}
		return paint;
	}

	public void leave() {
		leaving = true;
		leaveCalled++;
	}

	public boolean isLeft(int width) {
		// True once the region's left edge has reached the given width, that is, it is fully past
		// the right edge.
		return x >= width;
	}

}
