/*
 * Region that slides its photo up by a fixed share of its height on every paint request, stopping
 * one height higher after each leave call.
 */
package be.lorvonor.photo.layout.region;

import android.graphics.Paint;

public class MoveUpRegion extends Region {

	private boolean leaving = true;
	private int leaveCalled = 0;

	public MoveUpRegion(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public Paint getPaint() {
		if (leaving) {
			// Stop points are negative: 0 first, then -800 after one leave for height 800.
			int top = -(leaveCalled * height);
			// Each call moves 3% of the height, e.g. 24 px for height 800.
			y = (int) (y - height * MOVE_PERCENTAGE);
			if (y <= top) {
				y = top;
				leaving = false;
			}
		}
		return null;
	}

	public void leave() {
		leaving = true;
		leaveCalled++;
	}

	public boolean isUp(int height) {
		return y <= -height;
	}

}
