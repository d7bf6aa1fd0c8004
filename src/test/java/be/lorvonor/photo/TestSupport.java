package be.lorvonor.photo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import be.lorvonor.photo.web.R;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Waiting for the app's threads, and the files the tests show. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper, and its clock, until the condition holds, while the app's own threads work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text the view draws. */
    public static String drawnText(View view) {
        final StringBuilder text = new StringBuilder();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String drawn, float x, float y, Paint paint) {
                text.append(drawn);
            }
        };
        view.draw(canvas);
        return text.toString();
    }

    /** An image file of that size, in the format its name ends with. */
    public static File image(File folder, String name, int width, int height) throws IOException {
        folder.mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, new Color(x * 255 / width, y * 255 / height, 128).getRGB());
            }
        }
        File file = new File(folder, name);
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1).replace("jpeg", "jpg"), file);
        return file;
    }

    /**
     * The texts of the rows of a list, as its adapter shows them. Some adapters change their rows
     * off the UI thread; a list read while it changes comes back empty.
     */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        try {
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                TextView text = row.findViewById(R.id.layoutText);
                rows.add((text != null ? text : (TextView) row.findViewById(R.id.recentText)).getText().toString());
            }
        } catch (IndexOutOfBoundsException changing) {
            rows.clear();
        }
        return rows;
    }

    /** Taps the photo in the middle of the running show, as a person does. */
    public static void tapPhoto(PhotoFrameView view) {
        view.simpleOnGestureListener.onSingleTapConfirmed(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Taps the entry of the options screen. */
    public static void tapOption(android.preference.PreferenceActivity options, String key) {
        ListAdapter entries = options.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (entries.getItem(i) == options.findPreference(key)) {
                options.getListView().performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No entry " + key);
    }

    /** Confirms the dialog that shows. */
    public static void ok() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Room on the disk for the app's copies of remote photos (the shadow reports none). */
    public static void roomOnDisk() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        for (File folder : new File[] {app.getFilesDir(), app.getCacheDir(),
            android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)}) {
            org.robolectric.shadows.ShadowStatFs.registerStats(folder, 100000, 100000, 100000);
        }
    }
}
