/*
 * Splits the largest centered 4:3 box that fits the screen into four regions: a left half at full
 * height, a top-right quarter and two bottom-right eighths.
 */
package be.lorvonor.photo.layout;

import android.content.Context;

public class CenteredFourRegionLayout extends FixedRegionsLayout {
    public CenteredFourRegionLayout(Context context) {
        super(context);
    }


    @Override
    public void init(int width, int height) {
        super.init(width, height);

        int start_x = 0;
        int start_y = 0;
        int new_width = width;
        int new_height = height;

        // A screen wider than 4:3 is trimmed at the sides. For 1920x1080, 1440 > 1080, so the box
        // becomes 1440 wide starting at x 240.
        if (width * 3 / 4 > height) {
            new_width = height * 4 / 3;
            start_x = (width - new_width) / 2;
        }

        // A screen taller than 4:3 is trimmed at the top and bottom instead, keeping the box
        // centered vertically.
        if (height * 4 / 3 > width) {
            new_height = width * 3 / 4;
            start_y = (height - new_height) / 2;
        }

        addRegion(start_x, start_y, new_width / 2, new_height);
        addRegion(start_x + new_width / 2, start_y, new_width / 2, new_height / 2);
        addRegion(start_x + new_width / 2, start_y + new_height / 2, new_width / 4, new_height / 2);
        addRegion(start_x + new_width * 3 / 4, start_y + new_height / 2, new_width / 4, new_height / 2);
    }

    @Override
    public int toInt() {
        return 3;
    }


}
