/*
 * Runs the launcher activity through create, start and resume on Robolectric, with native drawing
 * at 800 by 480 landscape. It lets queued main-thread work settle, then draws the window into a
 * PNG. When start.uri is set, it does the same for the slideshow activity, using the intent that a
 * shortcut would send.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import be.lorvonor.photo.PhotoFrameActivity_;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity_;
import be.lorvonor.photo.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does, from its launcher intent, on Robolectric, and writes what is on
 * screen to target/launcher.png. With -Dstart.uri=file:///some/folder it also starts the
 * slideshow of that folder, as the launcher's Select folder does, and writes target/slideshow.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The intent has no FROM_SLIDE extra, so the auto-continue check in onCreate runs as it
        // would on a real launch.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The subclass is used so that the helpers are set before the base onCreate needs them.
        Activity menu = Robolectric.buildActivity(PhotoFrameMenuActivity_.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        write(menu, "target/launcher.png");

        String uri = System.getProperty("start.uri");
        if (uri != null) {
            Intent show = new Intent(menu, PhotoFrameActivity_.class).setAction(Intent.ACTION_SEND)
                    .setData(Uri.parse(uri)).putExtra(menu.getString(R.string.EXTRA_RECURSIVE), true);
            Activity slideshow = Robolectric.buildActivity(PhotoFrameActivity_.class, show).setup().get();
            // The loop runs 40 rounds of 250 ms looper time plus 50 ms of real sleep. That gives
            // the show 10 s of clock time and gives background threads 2 s of real time.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(50);
            }
            write(slideshow, "target/slideshow.png");
        }
    }

    private static void write(Activity activity, String file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
