/*
 * Shows one photo at a time in a single region covering the whole screen. Once init has run, each
 * getNextRegion call returns that same region.
 */
package be.lorvonor.photo.layout;

import android.content.Context;

import be.lorvonor.common.Log;

public class FullScreenLayout extends FixedRegionsLayout {
    public FullScreenLayout(Context context) {
        super(context);
    }


    @Override
    public void init(int width, int height) {
        super.init(width, height);
        Log.d("Layout", "Init called");
        addRegion(0, 0, width, height);
    }

    @Override
    public int toInt() {
        return 1;
    }


}
