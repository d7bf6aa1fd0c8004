package be.lorvonor.photo.layout;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.net.URL;

/**
 * Max layout
 * <p/>
 * Uses all available screen height and width to show the photo
 */
public class MaxLayout extends FixedRegionsLayout {
    /**
     * Constructor
     *
     * @param context Android context
     */
    public MaxLayout(Context context) {
        super(context);
    }

    /**
     * Initializes the layout
     *
     * @param width  Total width of a screen
     * @param height Total height of a screen
     */
    @Override
    public void init(int width, int height) {
        super.init(width, height);
        addRegion(0, 0, width, height);
    }

    /**
     * Forces the photo to exactly the region size after the base scaling. An 800x600 photo on a
     * 1920x1080 screen therefore loses its aspect ratio.
     */
    @Override
    protected Bitmap scaleImage(File file, float max_width, float max_height) {
        Bitmap temp = super.scaleImage(file, max_width, max_height);

        return Bitmap.createScaledBitmap(temp, (int) max_width, (int) max_height, true);
    }

    /**
     * Same forced stretch for photos loaded from a URL.
     */
    @Override
    protected Bitmap scaleImage(URL url, float max_width, float max_height) {
        Bitmap temp = super.scaleImage(url, max_width, max_height);

        return Bitmap.createScaledBitmap(temp, (int) max_width, (int) max_height, true);
    }


    /**
     * Returns the number of the layout
     *
     * @return Layout Type
     */
    @Override
    public int toInt() {
        return 11;
    }
}
