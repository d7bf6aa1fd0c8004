package be.lorvonor.photo.layout;

import static be.lorvonor.photo.TestSupport.image;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import be.lorvonor.common.bitmap.AspectRatioType;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.PhotoFrameActivity;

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

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void plainTransitions() {
        PhotoFrameActivity.currentRatio = AspectRatioType.DEFAULT;
        StaticTransitionHelper.currentTransition = TransitionType.NO_TRANSITION;
        StaticTransitionHelper.callback = new TransitionCallback() {
            public void logUsedTransition(TransitionType transition) {
            }

            public void logError(Exception e) {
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
        assertEquals(1, layout.touchedPhoto(100, 300));
        assertEquals(2, layout.touchedPhoto(500, 100));
        assertEquals(3, layout.touchedPhoto(500, 400));
        assertEquals(4, layout.touchedPhoto(700, 400));

        RegionLayout centered = new CenteredFourRegionLayout(RuntimeEnvironment.getApplication());
        centered.init(800, 400);
        centered.addNextPhoto(image(tmp.getRoot(), "5.jpg", 40, 30), 5);
        assertEquals(-1, centered.touchedPhoto(50, 200));
        assertEquals(5, centered.touchedPhoto(300, 200));
    }

    @Test
    public void exifFlipsMirrorThePhotoOnTheRightAxis() throws Exception {
        BufferedImage halves = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                halves.setRGB(x, y, x < 20 ? 0xFF0000 : 0x0000FF);
            }
        }
        File file = new File(tmp.getRoot(), "flip.jpg");
        ImageIO.write(halves, "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
        exif.saveAttributes();

        RegionLayout layout = new FullScreenLayout(RuntimeEnvironment.getApplication());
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
        Bitmap shown = be.lorvonor.common.bitmap.BitmapHelper.convertBitMap(80, 100, photo, 90, 1, 1, AspectRatioType.ZOOM);
        assertEquals(80, shown.getWidth(), 1);
        assertEquals(100, shown.getHeight(), 1);
    }
}
