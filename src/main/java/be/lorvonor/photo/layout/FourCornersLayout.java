/*
 * Tiles the screen into four equal quarters, filled top-left, top-right, bottom-left,
 * bottom-right.
 */
package be.lorvonor.photo.layout;

import android.content.Context;

public class FourCornersLayout extends FixedRegionsLayout {
    public FourCornersLayout(Context context) {
        super(context);
    }


    @Override
    public void init(int width, int height) {
        super.init(width, height);
        // With odd sizes, integer halving leaves a one-pixel strip uncovered. For example, width
        // 1081 gives two 540-wide columns.
        addRegion(0, 0, width / 2, height / 2);
        addRegion(width / 2, 0, width / 2, height / 2);
        addRegion(0, height / 2, width / 2, height / 2);
        addRegion(width / 2, height / 2, width / 2, height / 2);
    }

    @Override
    public int toInt() {
        return 5;
    }
}
