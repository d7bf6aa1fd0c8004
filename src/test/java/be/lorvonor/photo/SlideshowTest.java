/*
 * Drives the slideshow activity end to end under Robolectric with native drawing, fed a local
 * folder, a single file, a list of URIs, an empty folder or a network URI. The @Before step writes
 * three photos and fixes name order and no transition in the default shared preferences, each test
 * starts a show through show() or its own controller, and every started activity goes into shows
 * so @After can stop each one's selector. Helpers read the latest activity: waitForPhoto waits
 * until both the drawn info line and the layout report a photo number, and click() and the gesture
 * calls act on the same activity.
 */
package be.lorvonor.photo;

import static be.lorvonor.photo.TestSupport.drawnText;
import static be.lorvonor.photo.TestSupport.image;
import static be.lorvonor.photo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.dialog.SinglePhotoView;
import be.lorvonor.photo.layout.FourRegionLayout;
import be.lorvonor.photo.layout.StaticTransitionHelper;
import be.lorvonor.photo.menu.OptionsActivity_;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity_;
import be.lorvonor.photo.web.R;

import com.slidingmenu.lib.SlidingMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds a.jpg, b.png and Sub/c.jpg, so a non-recursive show has two photos and a recursive one
     * three.
     */
    private File root;
    /**
     * The latest activity started; view(), showing() and click() all read it, so a second show()
     * in a test redirects them.
     */
    private PhotoFrameActivity_ activity;
    private final List<PhotoFrameActivity_> shows = new ArrayList<>();

    @Before
    public void makePhotos() throws Exception {
        // All fixture photos are 64×48.
        root = tmp.newFolder("Photos");
        image(root, "a.jpg", 64, 48);
        image(root, "b.png", 64, 48);
        image(new File(root, "Sub"), "c.jpg", 64, 48);
        // In name order, so that tests know which photo comes next, and each photo at once.
        prefs().putString("ORDER", "1").putString("TRANSITION", "NO_TRANSITION").commit();
    }

    @After
    public void stopTheShows() {
        for (PhotoFrameActivity_ shown : shows) {
            // The selector may still be null if the activity never got that far.
            if (shown.getSelector() != null) {
                shown.getSelector().setRunning(false);
            }
        }
    }

    /**
     * Returns a new editor each call, so each chain must end in commit().
     */
    private android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    private PhotoFrameActivity_ show(Intent intent) {
        activity = Robolectric.buildActivity(PhotoFrameActivity_.class, intent).setup().get();
        shows.add(activity);
        return activity;
    }

    /**
     * The recursive flag travels as an extra whose key is a string resource.
     */
    private PhotoFrameActivity_ show(File file, boolean recursive) {
        return show(new Intent(Intent.ACTION_SEND).setData(Uri.fromFile(file))
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.EXTRA_RECURSIVE), recursive));
    }

    private PhotoFrameView view() {
        return activity.findViewById(R.id.photoFrameView);
    }

    /** Waits until photo number is in the layout, and in the info line. */
    private void waitForPhoto(int number) {
        // Both conditions are needed: the info line must contain "number/" and the layout must
        // place that photo under one of the probe points.
        waitFor(() -> drawnText(view()).contains(number + "/") && showing(number));
    }

    /**
     * Probes four points at 25 or 75 percent across and 40 or 60 percent down, so a layout with
     * several regions still gets a hit; any one point is enough.
     */
    private boolean showing(int number) {
        for (float x : new float[] {0.25f, 0.75f}) {
            for (float y : new float[] {0.4f, 0.6f}) {
                if (activity.getLayout().touchedPhoto(view().getWidth() * x, view().getHeight() * y) == number) {
                    return true;
                }
            }
        }
        return false;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFolderPlaysOnePhotoPerDelayWithItsNumberAndName() {
        // With the default transition the second photo must come at least 5000 ms after the first,
        // the default delay the test expects.
        prefs().remove("TRANSITION").commit();
        show(root, false);
        waitFor(() -> drawnText(view()).contains("1/2 a"));
        long shown = SystemClock.elapsedRealtime();
        waitFor(() -> drawnText(view()).contains("2/2 b"));
        assertTrue(SystemClock.elapsedRealtime() - shown >= 5000);
    }

    /** Moves the clock in steps while the show runs, without running the UI thread, which loads the photos. */
    private void stepClock(int steps, BooleanSupplier until) throws InterruptedException {
        // Each step moves the clock 100 ms and sleeps 10 ms of real time so worker threads can
        // react; it stops early once until holds, so 100 steps are at most 10 s of clock.
        for (int step = 0; step < steps && !until.getAsBoolean(); step++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void aPhotoStillLoadingHoldsTheShowUpToTwiceTheDelay() throws Exception {
        show(root, false);
        waitForPhoto(1);
        waitFor(() -> !activity.getSelector().isLoading());
        // Up to 10 s of clock until the show moves to photo 2, whose loading cannot finish while
        // the main looper is not run.
        stepClock(100, () -> activity.getSelector().getCurrentNumberOfFile() == 2);
        // Photo 2 is loading; 9 s is less than twice the delay.
        stepClock(90, () -> false);
        assertEquals(2, activity.getSelector().getCurrentNumberOfFile());
        // Past twice the delay the show goes on, loaded or not.
        stepClock(70, () -> activity.getSelector().getCurrentNumberOfFile() == 1);
        // With only two photos the show wraps from 2 back to 1; 9 s plus up to 7 s more passes
        // twice the 5 s delay.
        assertEquals(1, activity.getSelector().getCurrentNumberOfFile());
    }

    @Test
    public void subfoldersPlayWhenRecursiveAndAnImageComesFirst() {
        // The given image starts the show at its place in name order a, b, Sub/c, which makes it
        // number 2 of 3.
        show(new File(root, "b.png"), true);
        waitForPhoto(2);
        assertEquals(3, activity.getSelector().getNumberOfFiles());
        assertTrue(drawnText(view()), drawnText(view()).contains("2/3 b"));
    }

    @Test
    public void exifTurnsThePhotoAndDatesIt() throws Exception {
        prefs().putString("TRANSITION", "NO_TRANSITION").commit();
        // A 64×32 landscape image whose rotate-90 tag makes it stand 32 wide by 64 high.
        File turned = image(tmp.newFolder("Exif"), "t.jpg", 64, 32);
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        // EXIF dates use "yyyy:MM:dd HH:mm:ss"; the info line is expected to show 4 March as
        // 04/03/2020, day first.
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2020:03:04 10:11:12");
        exif.saveAttributes();
        show(turned.getParentFile(), false);
        waitForPhoto(1);
        waitFor(() -> drawnText(view()).contains("04/03/2020"));
        // Standing upright, the photo fills the height and leaves the sides empty.
        Bitmap screen = Bitmap.createBitmap(view().getWidth(), view().getHeight(), Bitmap.Config.ARGB_8888);
        view().draw(new Canvas(screen));
        // A pixel near the top of the middle column is covered, while one 5 pixels from the left
        // edge at mid height stays transparent.
        assertTrue(screen.getPixel(view().getWidth() / 2, 30) != 0);
        assertEquals(0, screen.getPixel(5, view().getHeight() / 2));
    }

    @Test
    public void aListPlaysItsImagesAndTheImagesOfItsFolders() {
        // a.jpg is listed alone and again inside root, so the recursive show counts 4 files: a.jpg
        // twice, b.png and Sub/c.jpg.
        ArrayList<Uri> uris = new ArrayList<>(Arrays.asList(Uri.fromFile(new File(root, "a.jpg")), Uri.fromFile(root)));
        show(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.EXTRA_RECURSIVE), true));
        waitForPhoto(1);
        assertEquals(4, activity.getSelector().getNumberOfFiles());
    }

    @Test
    public void nothingToShowGivesTheNoFilesDialogThatLeadsBack() throws Exception {
        show(tmp.newFolder("Empty"), true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_no_files), shadowOf(dialog).getMessage());
        // The neutral button is expected to start the launcher with FROM_SLIDE set to true and
        // finish the show.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, PhotoFrameMenuActivity_.class), back.getComponent());
        assertTrue(back.getBooleanExtra("FROM_SLIDE", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuSetsTheLayoutTransitionAndDelay() {
        show(root, false);
        waitForPhoto(1);
        SlidingMenu menu = activity.getSlidingMenu();
        // The menu key opens the sliding menu.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(menu.isMenuShowing());

        ListView layouts = activity.findViewById(R.id.layoutList);
        // The current layout's label ends in " *": item 0 before the click, item 1 after it.
        assertTrue(((TextView) layouts.getAdapter().getView(0, null, layouts).findViewById(R.id.layoutText)).getText().toString().endsWith(" *"));
        layouts.performItemClick(null, 1, 0);
        assertTrue(activity.getLayout() instanceof FourRegionLayout);
        assertTrue(((TextView) layouts.getAdapter().getView(1, null, layouts).findViewById(R.id.layoutText)).getText().toString().endsWith(" *"));

        ListView transitions = activity.findViewById(R.id.transitionList);
        // The fourth transition item is expected to set ZOOM_OUT as the current transition.
        transitions.performItemClick(null, 3, 0);
        assertEquals(TransitionType.ZOOM_OUT, StaticTransitionHelper.currentTransition);

        // From the 5 s default, +1 +1 -1 gives 6, shown on the seconds label.
        click(R.id.plusOneSecondButton);
        click(R.id.plusOneSecondButton);
        click(R.id.minusOneSecondButton);
        assertEquals(6, activity.getSelector().getCurrentSpeed());
        assertTrue(((TextView) activity.findViewById(R.id.nbSeconds)).getText().toString().contains("6"));

        click(R.id.toOptionsButton);
        assertEquals(new ComponentName(activity, OptionsActivity_.class), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void aShowThatWasLeftEndsWhenItComesBack() {
        // A controller is kept so the test can drive the activity's lifecycle by hand.
        org.robolectric.android.controller.ActivityController<PhotoFrameActivity_> controller =
                Robolectric.buildActivity(PhotoFrameActivity_.class, new Intent(Intent.ACTION_SEND).setData(Uri.fromFile(root))).setup();
        activity = controller.get();
        shows.add(activity);
        waitForPhoto(1);
        // Leaving the show and coming back is expected to finish it.
        controller.pause().stop().restart().start().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boughtLayoutsOpenTheStoreAndFinish() {
        show(root, false);
        waitForPhoto(1);
        ListView layouts = activity.findViewById(R.id.layoutList);
        // Item 5 of the layout list is expected to open a market: URI with a view intent and
        // finish the show.
        layouts.performItemClick(null, 5, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        assertTrue(activity.isFinishing());
    }

    private MotionEvent at(float x, float y) {
        // An ACTION_UP event at the point with zero times; the listener calls here only need the
        // coordinates.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void gesturesInTheBottomStripChangeTheSpeedAndADoubleTapOpensTheMenu() {
        // Centered four regions leave the bottom strip free.
        prefs().putString("LAYOUT", "2").commit();
        show(root, false);
        waitForPhoto(1);
        PhotoFrameView view = view();
        int w = view.getWidth();
        int h = view.getHeight();
        // A tap at 15 percent across in the bottom strip changes the speed from 5 to 6 and shows
        // it in a toast; one at 85 percent brings it back to 5.
        assertTrue(view.simpleOnGestureListener.onSingleTapConfirmed(at(w * 0.15f, h * 0.95f)));
        assertEquals(6, activity.getSelector().getCurrentSpeed());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("6"));
        assertTrue(view.simpleOnGestureListener.onSingleTapConfirmed(at(w * 0.85f, h * 0.95f)));
        assertEquals(5, activity.getSelector().getCurrentSpeed());

        // A double tap in the middle opens the sliding menu.
        view.simpleOnGestureListener.onDoubleTap(at(w / 2f, h / 2f));
        assertTrue(activity.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void aRightSwipeShowsTheNextPhotoAtOnce() {

        show(root, false);
        waitForPhoto(1);
        // Once the countdown runs, a fling from x 10 to the width less 10 must bring photo 2 in
        // less than the 5000 ms delay.
        waitFor(() -> activity.getSelector().getTimeLeft() > 0);
        long before = SystemClock.elapsedRealtime();
        view().simpleOnGestureListener.onFling(at(10, 100), at(view().getWidth() - 10, 100), 1000, 0);
        waitForPhoto(2);
        assertTrue(SystemClock.elapsedRealtime() - before < 5000);
    }

    private SinglePhotoView single() {
        // While a single photo is open, its view replaces the frame view as the container's first
        // child; otherwise this returns null.
        View child = ((FrameLayout) activity.findViewById(R.id.photo_container)).getChildAt(0);
        return child instanceof SinglePhotoView ? (SinglePhotoView) child : null;
    }

    private String singleName() {
        return ((TextView) single().findViewById(R.id.imageText)).getText().toString();
    }

    @Test
    public void aTappedPhotoShowsAloneAndItsMenuWalksSendsDeletesAndStops() {
        show(root, false);
        waitForPhoto(1);
        PhotoFrameView view = view();
        assertTrue(view.simpleOnGestureListener.onSingleTapConfirmed(at(view.getWidth() / 2f, view.getHeight() / 2f)));
        waitFor(() -> single() != null);
        assertEquals("a.jpg", singleName());

        // The single view's controls carry plain ids: 2 goes to the next photo, b.png, and 1 back
        // to a.jpg.
        single().findViewById(2).performClick();
        waitFor(() -> singleName().equals("b.png"));
        single().findViewById(1).performClick();
        waitFor(() -> singleName().equals("a.jpg"));

        // Control 3 starts a chooser wrapping an ACTION_SEND whose stream is the current file's
        // URI.
        single().findViewById(3).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(root, "a.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back closes only the single view; the show keeps running.
        activity.onBackPressed();
        waitFor(() -> single() == null);
        assertFalse(activity.isFinishing());

        assertTrue(view.simpleOnGestureListener.onSingleTapConfirmed(at(view.getWidth() / 2f, view.getHeight() / 2f)));
        waitFor(() -> single() != null && singleName().equals("a.jpg"));
        // Control 5 asks for confirmation; the positive button deletes a.jpg from disk and moves
        // on to b.png.
        single().findViewById(5).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !new File(root, "a.jpg").exists() && singleName().equals("b.png"));

        // Control 6 closes the single view and puts the same frame view instance back.
        single().findViewById(6).performClick();
        waitFor(() -> single() == null);
        assertEquals(view, ((FrameLayout) activity.findViewById(R.id.photo_container)).getChildAt(0));
    }

    @Test
    public void backLeavesForTheLauncherAndForgetsTheShow() {
        show(root, false);
        waitForPhoto(1);
        // A stored latest URI must be cleared when the show is left with back.
        activity.recentFileHelper.setLatestUri(Uri.fromFile(root), false);
        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, PhotoFrameMenuActivity_.class), back.getComponent());
        assertTrue(activity.isFinishing());
        assertNull(activity.recentFileHelper.getLatestUri());
    }

    @Test
    public void theHintFadesOnceThePhotosShowOrIsHiddenFromTheStart() {
        show(root, false);
        // The hint shows at start and is gone once the photos show.
        View hint = activity.findViewById(R.id.hintLayer);
        assertEquals(View.VISIBLE, hint.getVisibility());
        waitFor(() -> hint.getVisibility() == View.GONE);

        // With HIDE_HINT set, a second show in the same test has no hint from the start.
        prefs().putBoolean("HIDE_HINT", true).commit();
        show(root, false);
        assertEquals(View.GONE, activity.findViewById(R.id.hintLayer).getVisibility());
    }

    @Test
    public void theInfoLineShowsDateTimeAndCountdown() {
        // The line is expected to start with today's date in yyyy-MM-dd, then a HH:mm time, "1/2
        // a", further text, " * " and a countdown digit from 1 to 5.
        prefs().putBoolean("SHOW_DATE", true).putBoolean("SHOW_TIME", true).putBoolean("SHOW_COUNTER", true)
                .putString("DATE_FORMAT", "yyyy-MM-dd").commit();
        show(root, false);
        waitForPhoto(1);
        waitFor(() -> activity.getSelector().getTimeLeft() > 0);
        String line = drawnText(view());
        assertTrue(line, line.startsWith(android.text.format.DateFormat.format("yyyy-MM-dd", new java.util.Date()) + " "));
        assertTrue(line, line.matches(".* \\d\\d:\\d\\d 1/2 a .* \\* [1-5]"));
    }

    private void wifi(boolean connected) {
        // Sets the Wi-Fi network state through Robolectric's shadow, broadcasts the connectivity
        // change and idles so receivers run.
        android.net.ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        shadowOf(manager).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI,
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(null, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                        connected ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNetworkShowPausesWithoutWifiWhileALocalShowGoesOn() throws Exception {
        // The network URI's files come from a local folder named by a system property, with a
        // token in a preference file.
        File dropbox = tmp.newFolder("Dropbox");
        image(new File(dropbox, "Trip"), "a.jpg", 64, 48);
        image(new File(dropbox, "Trip"), "b.jpg", 64, 48);
        System.setProperty("dropbox.root", dropbox.getPath());
        RuntimeEnvironment.getApplication().getSharedPreferences("dropbox-android-pref", 0).edit()
                .putString("dropbox-android-oauthToken", "token").commit();
        wifi(true);
        show(new Intent(Intent.ACTION_SEND).setData(Uri.parse("dropbox://private/Trip")));
        waitForPhoto(1);
        wifi(false);
        // The photo already on its way still comes; then the show stands still.
        long lost = SystemClock.elapsedRealtime();
        waitFor(() -> SystemClock.elapsedRealtime() - lost > 6000);
        // After 6 s the number shown is taken; 12 s later, more than twice the delay, it must be
        // unchanged until Wi-Fi returns.
        int shown = activity.getSelector().getCurrentNumberOfFile();
        long paused = SystemClock.elapsedRealtime();
        waitFor(() -> SystemClock.elapsedRealtime() - paused > 12000);
        assertEquals(shown, activity.getSelector().getCurrentNumberOfFile());
        wifi(true);
        waitFor(() -> activity.getSelector().getCurrentNumberOfFile() != shown);

        // A local show started with Wi-Fi off still moves on to photo 2.
        show(root, false);
        waitForPhoto(1);
        wifi(false);
        waitForPhoto(2);
    }
}
