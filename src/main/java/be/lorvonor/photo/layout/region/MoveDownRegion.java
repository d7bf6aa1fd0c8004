/*
 * Region that slides its photo down by a fixed share of its height on every paint request,
 * stopping one height further down after each leave call.
 */
package be.lorvonor.photo.layout.region;

import android.graphics.Paint;

public class MoveDownRegion extends Region {

	/**
	 * Starts true so a new region slides in at once.
	 */
	private boolean leaving = true;
	private int leaveCalled = 0;

	public MoveDownRegion(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public Paint getPaint() {
		if (leaving) {
			int bottom = leaveCalled * height;
			// Each call moves 3% of the height, e.g. 24 px for height 800, so going from -800 to 0
			// takes 34 calls before clamping.
			y = (int) (y + height * MOVE_PERCENTAGE);
			if (y >= bottom) {
				y = bottom;
				leaving = false;
			}
		}
		return null;
	}

	/**
	 * Each call raises the stop point by one height, e.g. from 0 to 800, which moves the region
	 * fully below an 800 high surface.
	 */
	public void leave() {
		leaving = true;
		leaveCalled++;
	}

	public boolean isDown(int height) {
		return y >= height;
	}

}
