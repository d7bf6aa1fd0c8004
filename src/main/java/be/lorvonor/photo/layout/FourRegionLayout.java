/*
 * Divides the full screen into a left half at full height, a top-right quarter and two
 * bottom-right eighths, filled in that order.
 */
package be.lorvonor.photo.layout;

import android.content.Context;

public class FourRegionLayout extends FixedRegionsLayout {
    public FourRegionLayout(Context context) {
        super(context);
    }


    @Override
    public void init(int width, int height) {
        super.init(width, height);
        addRegion(0, 0, width / 2, height);
        addRegion(width / 2, 0, width / 2, height / 2);
        // At 1920x1080 the last two regions are 480x540, at x 960 and x 1440.
        addRegion(width / 2, height / 2, width / 4, height / 2);
        addRegion(width * 3 / 4, height / 2, width / 4, height / 2);
    }

    @Override
    public int toInt() {
        return 2;
    }


}
