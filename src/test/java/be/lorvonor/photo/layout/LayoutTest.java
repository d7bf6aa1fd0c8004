/*
 * Checks the photo layouts and transition regions under Robolectric by building real image files
 * in a temporary folder, adding them to a layout sized in pixels, and reading back the touched
 * photo, the region's bitmap or drawn pixels. Transition state lives in static fields of
 * StaticTransitionHelper and PhotoFrameActivity, so the setup method resets them before every
 * test, and single tests then set the transition they need. Errors that transitions report go to a
 * list that tests can assert is empty.
 */
package be.lorvonor.photo.layout;

import static be.lorvonor.photo.TestSupport.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import be.lorvonor.common.bitmap.AspectRatioType;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.layout.region.Region;
import be.lorvonor.photo.layout.region.TransitionRegion;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Native graphics mode gives bitmaps real pixels, which the colour and size assertions below
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by the transition callback set up before each test; a test that expects no failure
     * asserts it stays empty.
     */
    private final List<Exception> errors = new ArrayList<>();

    /**
     * Static fields survive from one test to the next, so each test starts from the default ratio,
     * no transition and a callback that only records errors.
     */
    @Before
    public void plainTransitions() {
        PhotoFrameActivity.currentRatio = AspectRatioType.DEFAULT;
        StaticTransitionHelper.currentTransition = TransitionType.NO_TRANSITION;
        StaticTransitionHelper.callback = new TransitionCallback() {
            public void logUsedTransition(TransitionType transition) {
            }

            public void logError(Exception e) {
                errors.add(e);
            }
        };
    }

    @Test
    public void touchedPhotoFindsThePhotoOfEachRegion() throws Exception {
        RegionLayout layout = new FourRegionLayout(RuntimeEnvironment.getApplication());
        layout.init(800, 600);
        for (int n = 1; n <= 4; n++) {
            layout.addNextPhoto(image(tmp.getRoot(), n + ".jpg", 40, 30), n);
        }
        // Each point lies inside one of the four regions of the 800 by 600 screen, and each region
        // shows the photo whose number it was given.
        assertEquals(1, layout.touchedPhoto(100, 300));
        assertEquals(2, layout.touchedPhoto(500, 100));
        assertEquals(3, layout.touchedPhoto(500, 400));
        assertEquals(4, layout.touchedPhoto(700, 400));

        RegionLayout centered = new CenteredFourRegionLayout(RuntimeEnvironment.getApplication());
        centered.init(800, 400);
        centered.addNextPhoto(image(tmp.getRoot(), "5.jpg", 40, 30), 5);
        // On the centered layout a point near the left edge hits no region and gives -1, while a
        // point nearer the middle hits photo 5.
        assertEquals(-1, centered.touchedPhoto(50, 200));
        assertEquals(5, centered.touchedPhoto(300, 200));
    }

    @Test
    public void theTouchedPhotoIsTheTopmostOfThoseOverlapping() throws Exception {
        RegionLayout layout = new RandomLayout(RuntimeEnvironment.getApplication());
        layout.init(800, 600);
        File photo = image(tmp.getRoot(), "r.jpg", 40, 30);
        // Random placement may take several photos before two overlap, so the loop gives up to 100
        // chances and stops at the first overlap.
        for (int n = 1; n <= 100; n++) {
            layout.addNextPhoto(photo, n);
            Region top = layout.regions.get(layout.regions.size() - 1);
            // One pixel inside the newest region's corner is a point that region is sure to
            // contain.
            float x = top.getRegionX() + 1, y = top.getRegionY() + 1;
            for (Region below : layout.regions) {
                if (below != top && below.containsPoint(x, y)) {
                    // Where an older region also holds the point, the newest photo, number n, must
                    // be the one reported.
                    assertEquals(n, layout.touchedPhoto(x, y));
                    return;
                }
            }
        }
        fail("No photos overlapped");
    }

    @Test
    public void aPngFromAUrlAtTheRegionsSizeStaysDrawable() throws Exception {
        File png = new File(tmp.getRoot(), "p.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        RegionLayout layout = new FullScreenLayout(RuntimeEnvironment.getApplication());
        // The layout has the PNG's own size of 40 by 30, so the photo needs no scaling, and the
        // region must still hold a bitmap that has not been recycled.
        layout.init(40, 30);
        layout.addNextPhoto(png.toURI().toURL(), 1);
        assertFalse(layout.regions.get(0).getCurrentPhoto().isRecycled());
    }

    @Test
    public void blindsOpenInARegionAwayFromTheLeftEdge() {
        StaticTransitionHelper.currentTransition = TransitionType.BLINDS;
        // The region starts at x 400 on an 800-wide screen, so the pixels read from the screen are
        // offset by the region's left edge.
        TransitionRegion region = new TransitionRegion(400, 0, 400, 300);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        region.setCurrentPhoto(photo, 1);
        Bitmap screen = Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888);
        // Halfway: strips of about 20 px around every 40 px of the region.
        for (int frame = 0; frame < 25; frame++) {
            region.drawTo(new Canvas(screen));
        }
        // Pixel 440 is 40 px into the region, on a strip; pixel 460 is 60 px in, between strips.
        assertEquals(Color.RED, screen.getPixel(440, 150));
        assertNotEquals(Color.RED, screen.getPixel(460, 150));
    }

    @Test
    public void kenBurnsWithoutAnEndPictureEnds() {
        for (TransitionType type : new TransitionType[] {TransitionType.KEN_BURNS_ZOOM_IN, TransitionType.KEN_BURNS_ZOOM_OUT}) {
            StaticTransitionHelper.currentTransition = type;
            TransitionRegion region = new TransitionRegion(0, 0, 40, 30);
            region.setCurrentPhoto(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), 1);
            // A photo that failed to load.
            region.setCurrentPhoto(null, 2);
            region.drawTo(new Canvas(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
            assertEquals(type + " " + errors, 0, errors.size());
            assertNull(region.getCurrentPhoto());
        }
    }

    @Test
    public void exifFlipsMirrorThePhotoOnTheRightAxis() throws Exception {
        BufferedImage halves = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                // Left half red, right half blue, so a horizontal flip swaps the colours between
                // the two sides.
                halves.setRGB(x, y, x < 20 ? 0xFF0000 : 0x0000FF);
            }
        }
        File file = new File(tmp.getRoot(), "flip.jpg");
        // JPEG is lossy, so the checks below divide each channel by 128 and only ask whether it is
        // low (0) or high (1); a red of 250 gives 1 and a red of 5 gives 0.
        ImageIO.write(halves, "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
        exif.saveAttributes();

        RegionLayout layout = new FullScreenLayout(RuntimeEnvironment.getApplication());
        // The layout has the photo's size, so the region's bitmap can be read at the same
        // coordinates as the source image.
        layout.init(40, 20);
        layout.addNextPhoto(file, 1);
        Bitmap photo = layout.regions.get(0).getCurrentPhoto();
        // Mirrored left to right: blue on the left, red on the right.
        assertEquals(0, Color.red(photo.getPixel(5, 10)) / 128);
        assertEquals(1, Color.blue(photo.getPixel(5, 10)) / 128);
        assertEquals(1, Color.red(photo.getPixel(35, 10)) / 128);
    }

    @Test
    public void zoomCropsATurnedPhotoAlongTheScreensAxes() {
        Bitmap photo = Bitmap.createBitmap(110, 100, Bitmap.Config.ARGB_8888);
        // Turned by 90 degrees the 110 by 100 photo becomes 100 wide and 110 high; zooming into an
        // 80 by 100 target must crop it to 80 by 100, give or take 1 px of rounding.
        Bitmap shown = be.lorvonor.common.bitmap.BitmapHelper.convertBitMap(80, 100, photo, 90, 1, 1, AspectRatioType.ZOOM);
        assertEquals(80, shown.getWidth(), 1);
        assertEquals(100, shown.getHeight(), 1);
    }
}
