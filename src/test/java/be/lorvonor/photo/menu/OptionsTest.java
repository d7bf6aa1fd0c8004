/*
 * Robolectric tests of the options screen. Each test writes or changes default shared preferences,
 * opens OptionsActivity_ and works its entries through TestSupport taps and dialog OK presses. It
 * then checks the stored values and, for many options, starts a PhotoFrameActivity_ on a temporary
 * folder of images to see the show act on them. The options field holds the screen opened last by
 * open(), and tap() works on it, so open() must run before any tap. Shows started through show()
 * are collected in shows and stopped after each test. The cutoff reads go through
 * OptionsActivity.getDateMaskDate without opening the screen.
 */
package be.lorvonor.photo.menu;

import static be.lorvonor.photo.TestSupport.image;
import static be.lorvonor.photo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.ListAdapter;
import android.widget.NumberPicker;

import be.lorvonor.common.prefs.DateMask;
import be.lorvonor.photo.PhotoFrameActivity_;
import be.lorvonor.photo.TestSupport;
import be.lorvonor.photo.web.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    /**
     * Gives each test its own folder for images, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The screen opened last by open(); tap() and the findPreference checks use it, so it stays
     * null until open() runs.
     */
    private OptionsActivity_ options;

    /**
     * setup() takes the activity through create, start and resume, so its preferences are inflated
     * and bound to the stored values before the test reads them.
     */
    private OptionsActivity_ open() {
        options = Robolectric.buildActivity(OptionsActivity_.class).setup().get();
        return options;
    }

    /**
     * The default preferences file the screen writes. Values put here before open() become the
     * entries' starting values, and values read here after ok() are what the screen stored.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void tap(String key) {
        TestSupport.tapOption(options, key);
    }

    private void ok() {
        TestSupport.ok();
    }

    /** Turns the picker to the value, telling its listener as a person's turn does. */
    private void turn(NumberPicker picker, int value) throws Exception {
        // The method is private, so it is found by name and made accessible; if the platform has
        // no method with that name and signature, getDeclaredMethod throws NoSuchMethodException
        // and the test fails.
        java.lang.reflect.Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    /**
     * Collects the pickers under a view depth-first in child order, so in the time dialogs index 0
     * is hours, 1 minutes and 2 seconds, as the FIXED_TIME check 2 * 3600 + 6 * 60 bears out; a
     * view with no pickers gives an empty list.
     */
    private List<NumberPicker> pickers(android.view.View view) {
        List<NumberPicker> found = new ArrayList<>();
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(pickers(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void theScreenHoldsEveryEntryWithItsValue() {
        // Written before open() so the entries start from these values: ORDER "2" must show the
        // summary Time, and TEXT_POSITION the label Bottom right.
        prefs().edit().putString("ORDER", "2").putString("TEXT_POSITION", "BOTTOM_RIGHT").commit();
        open();
        String[] keys = {"DELAY", "ORDER", "RELOAD", "RELOAD_INTERVAL", "AUTO_CONTINUE", "HOME", "ALLOW_MOBILE",
            "DATE_MASK_ENABLED", "DATE_MASK_FIXED_DATE", "DATE_MASK_FIXED_PERIOD", "DATE_MASK_FIXED_TIME", "LAYOUT",
            "TRANSITION", "ASPECT_RATIO", "OPACITY", "ENABLE_FULL_SCREEN", "ORIENTATION", "HIDE_HINT", "FLICKR_QUALITY",
            "NB_PHOTOS", "SHOW_FILENAME", "SHOW_FOLDERNAME", "SHOW_DATE", "SHOW_TIME", "SHOW_COUNTER", "INCLUDE_DATE",
            "INCLUDE_TITLE", "DATE_FORMAT", "TEXT_POSITION", "TEXT_COLOR", "SHOW_MANUAL_FILENAME", "CLEAR_DROPBOX",
            "CLEAR_FLICKR", "CLEAR_FACEBOOK", "FOLLOW_GOOGLE", "FOLLOW_FACEBOOK"};
        // Each key is passed as the assertion message, so a missing entry is named in the failure.
        for (String key : keys) {
            assertNotNull(key, options.findPreference(key));
        }
        assertEquals("Time", options.findPreference("ORDER").getSummary().toString());
        assertEquals("Bottom right", options.findPreference("TEXT_POSITION").getSummary().toString());
        // NB_PHOTOS, OPACITY and LAYOUT were not written, so these checks see their defaults:
        // checked, text 90 and five layout choices.
        assertTrue(((CheckBoxPreference) options.findPreference("NB_PHOTOS")).isChecked());
        assertEquals("90", ((android.preference.EditTextPreference) options.findPreference("OPACITY")).getText());
        assertEquals(5, ((ListPreference) options.findPreference("LAYOUT")).getEntryValues().length);
    }

    @Test
    public void theDateMaskModeEnablesItsEntryAndTheShowLeavesOutOlderPhotos() throws Exception {
        open();
        ((ListPreference) options.findPreference("DATE_MASK_ENABLED")).setValue("FIXED_PERIOD");
        // Setting FIXED_PERIOD through the preference enables only the period entry; the fixed
        // date and fixed time entries are disabled.
        assertFalse(options.findPreference("DATE_MASK_FIXED_DATE").isEnabled());
        assertTrue(options.findPreference("DATE_MASK_FIXED_PERIOD").isEnabled());
        assertFalse(options.findPreference("DATE_MASK_FIXED_TIME").isEnabled());
        // With no period written, the summary is the cutoff one month back, formatted to the
        // minute as dd/MM/yyyy kk:mm.
        Calendar cutoff = new GregorianCalendar();
        cutoff.add(Calendar.MONTH, -1);
        assertEquals(DateFormat.format("dd/MM/yyyy kk:mm", cutoff).toString(),
                options.findPreference("DATE_MASK_ENABLED").getSummary().toString());

        File folder = tmp.newFolder("Photos");
        image(folder, "new.jpg", 40, 30);
        // old.jpg is dated 100 days back, before the one-month cutoff, so only new.jpg counts and
        // the show holds one file.
        image(folder, "old.jpg", 40, 30).setLastModified(System.currentTimeMillis() - 100L * 24 * 3600 * 1000);
        PhotoFrameActivity_ show = Robolectric.buildActivity(PhotoFrameActivity_.class,
                new Intent(Intent.ACTION_SEND).setData(Uri.fromFile(folder))).setup().get();
        // The show loads its folder off the main thread; waitFor polls until the location is
        // initialized before the count is read.
        waitFor(() -> show.getSelector().getSlideShow().getLocation().isInitialized());
        assertEquals(1, show.getSelector().getNumberOfFiles());
        show.getSelector().setRunning(false);

        // With new.jpg gone every remaining file is older than the cutoff, so the second show
        // opens a dialog whose message names the cutoff day.
        new File(folder, "new.jpg").delete();
        PhotoFrameActivity_ none = Robolectric.buildActivity(PhotoFrameActivity_.class,
                new Intent(Intent.ACTION_SEND).setData(Uri.fromFile(folder))).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                .contains("date mask is enabled with start date " + DateFormat.format("dd/MM/yyyy", cutoff)));
    }

    @Test
    public void theDelayPickerStoresSecondsThatTheNextShowUses() throws Exception {
        open();
        // Opens the delay dialog; its decor view holds three pickers, and the seconds picker
        // starts at 5.
        tap("DELAY");
        List<NumberPicker> hms = pickers(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(3, hms.size());
        assertEquals(5, hms.get(2).getValue());
        // One minute and seven seconds: 1 * 60 + 7 = 67, stored as an int of seconds under DELAY.
        turn(hms.get(1), 1);
        turn(hms.get(2), 7);
        ok();
        assertEquals(67, prefs().getInt("DELAY", 0));

        File folder = tmp.newFolder("Photos");
        image(folder, "a.jpg", 40, 30);
        // A show started afterwards reads DELAY and runs at 67, so the stored seconds reach the
        // slideshow unchanged.
        PhotoFrameActivity_ show = Robolectric.buildActivity(PhotoFrameActivity_.class,
                new Intent(Intent.ACTION_SEND).setData(Uri.fromFile(folder))).setup().get();
        assertEquals(67, show.getSelector().getCurrentSpeed());
        show.getSelector().setRunning(false);
    }

    @Test
    public void thePickersStartAtTheValueTheReaderFallsBackTo() throws Exception {
        // Only the switches are written; nothing is stored for RELOAD_INTERVAL or
        // DATE_MASK_FIXED_TIME, so each picker must open at the value the reader uses when the key
        // is absent.
        prefs().edit().putBoolean("RELOAD", true).putString("DATE_MASK_ENABLED", "FIXED_TIME").commit();
        open();
        tap("RELOAD_INTERVAL");
        List<NumberPicker> hms = pickers(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The reload interval falls back to one minute and zero seconds.
        assertEquals(1, hms.get(1).getValue());
        assertEquals(0, hms.get(2).getValue());
        // Closed without OK, so nothing is stored and the next tap finds its own dialog as the
        // latest one.
        ShadowDialog.getLatestDialog().dismiss();

        tap("DATE_MASK_FIXED_TIME");
        hms = pickers(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The fixed time falls back to six minutes. Turning hours to 2 and pressing OK keeps those
        // minutes and stores 2 * 3600 + 6 * 60 = 7560 seconds.
        assertEquals(6, hms.get(1).getValue());
        turn(hms.get(0), 2);
        ok();
        assertEquals(2 * 3600 + 6 * 60, prefs().getInt("DATE_MASK_FIXED_TIME", 0));
    }

    @Test
    public void theCutoffDateFollowsEachMode() {
        // Read before any cutoff is computed, as the base for each expected value.
        Calendar before = new GregorianCalendar();
        // The test expects the period 10203 to mean one year, two months and three days back,
        // matching the subtractions below. Only day of year and year are compared, so the time of
        // day does not matter.
        prefs().edit().putString("DATE_MASK_ENABLED", "FIXED_PERIOD").putInt("DATE_MASK_FIXED_PERIOD", 10203).commit();
        Calendar period = OptionsActivity.getDateMaskDate(RuntimeEnvironment.getApplication());
        Calendar expected = (Calendar) before.clone();
        expected.add(Calendar.YEAR, -1);
        expected.add(Calendar.MONTH, -2);
        expected.add(Calendar.DATE, -3);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), period.get(Calendar.DAY_OF_YEAR));
        assertEquals(expected.get(Calendar.YEAR), period.get(Calendar.YEAR));

        // A fixed time of 90 seconds puts the cutoff about 90 seconds before now; the 89 to 91
        // window absorbs the time between reading before and the call, plus the truncation to
        // whole seconds.
        prefs().edit().putString("DATE_MASK_ENABLED", "FIXED_TIME").putInt("DATE_MASK_FIXED_TIME", 90).commit();
        long seconds = (before.getTimeInMillis() - OptionsActivity.getDateMaskDate(RuntimeEnvironment.getApplication()).getTimeInMillis()) / 1000;
        assertTrue("" + seconds, seconds >= 89 && seconds <= 91);

        // The fixed date is stored as a year-month-day string; month 05 comes out as Calendar.MAY
        // because Calendar counts months from zero.
        prefs().edit().putString("DATE_MASK_ENABLED", "FIXED_DATE").putString("DATE_MASK_FIXED_DATE", "2019-05-06").commit();
        Calendar fixed = OptionsActivity.getDateMaskDate(RuntimeEnvironment.getApplication());
        assertEquals(2019, fixed.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, fixed.get(Calendar.MONTH));
        assertEquals(6, fixed.get(Calendar.DAY_OF_MONTH));

        // An unknown mode string does not fail; getDateMask falls back to DISABLED.
        prefs().edit().putString("DATE_MASK_ENABLED", "nonsense").commit();
        assertEquals(DateMask.DISABLED, OptionsActivity.getDateMask(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theOpacityEntryRefusesTextThatIsNotANumber() {
        open();
        tap("OPACITY");
        // The preference reuses this EditText for both taps, so setting its text after each tap
        // changes what OK submits.
        android.widget.EditText text = ((android.preference.EditTextPreference) options.findPreference("OPACITY")).getEditText();
        text.setText("half");
        // Text that is not a number is refused, so OPACITY keeps its default of 90; the numeric
        // text 75 is then accepted and stored as an int.
        ok();
        assertEquals(90, prefs().getInt("OPACITY", 0));
        tap("OPACITY");
        text.setText("75");
        ok();
        assertEquals(75, prefs().getInt("OPACITY", 0));
    }

    @Test
    public void followOpensThePage() {
        open();
        // The follow entry asks for confirmation; after OK the screen starts an ACTION_VIEW intent
        // on an https page.
        tap("FOLLOW_FACEBOOK");
        ok();
        Intent page = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https", page.getData().getScheme());
    }

    @Test
    public void forgettingALoginForgetsThatOneOnly() {
        // Each service keeps its login in its own preferences file, so both are filled to check
        // that clearing one leaves the other alone.
        RuntimeEnvironment.getApplication().getSharedPreferences("dropbox-android-pref", 0).edit()
                .putString("dropbox-android-oauthToken", "token").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("flickrj-android-pref", 0).edit()
                .putString("flickrj-android-oauthToken", "token").putString("flickrj-android-userId", "1").commit();
        open();
        // CLEAR_FLICKR empties the Flickr token while the Dropbox token survives; CLEAR_DROPBOX
        // then clears that one as well.
        tap("CLEAR_FLICKR");
        ok();
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("flickrj-android-pref", 0)
                .getString("flickrj-android-oauthToken", null));
        assertEquals("token", RuntimeEnvironment.getApplication().getSharedPreferences("dropbox-android-pref", 0)
                .getString("dropbox-android-oauthToken", null));

        tap("CLEAR_DROPBOX");
        ok();
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("dropbox-android-pref", 0)
                .getString("dropbox-android-oauthToken", null));
    }

    /**
     * Starts a show on a local folder through ACTION_SEND and registers it, so stopTheShows halts
     * it after the test.
     */
    private PhotoFrameActivity_ show(File folder) {
        PhotoFrameActivity_ show = Robolectric.buildActivity(PhotoFrameActivity_.class,
                new Intent(Intent.ACTION_SEND).setData(Uri.fromFile(folder))).setup().get();
        shows.add(show);
        return show;
    }

    private final List<PhotoFrameActivity_> shows = new ArrayList<>();

    /**
     * Runs after each test; only shows started through show() are in the list, so shows built
     * inline in other tests are not stopped here.
     */
    @org.junit.After
    public void stopTheShows() {
        for (PhotoFrameActivity_ show : shows) {
            show.getSelector().setRunning(false);
        }
    }

    /**
     * Returns the text TestSupport.drawnText finds on the photo view; the tests search it for the
     * counter and the folder path.
     */
    private String line(PhotoFrameActivity_ show) {
        return be.lorvonor.photo.TestSupport.drawnText(show.findViewById(R.id.photoFrameView));
    }

    @Test
    public void orderAndReloadActOnTheShow() throws Exception {
        File folder = tmp.newFolder("Photos");
        // a.jpg gets a later modification time than b.jpg, so ordering by time must put b first,
        // shown as 1/2 b.
        image(folder, "a.jpg", 40, 30).setLastModified(3000000000000L);
        image(folder, "b.jpg", 40, 30).setLastModified(1000000000000L);
        open();
        ((ListPreference) options.findPreference("ORDER")).setValue("2");
        ((CheckBoxPreference) options.findPreference("RELOAD")).setChecked(true);
        // Written straight to the preferences, since only the stored values matter to the show
        // started next.
        prefs().edit().putInt("RELOAD_INTERVAL", 20).putString("TRANSITION", "NO_TRANSITION").commit();
        PhotoFrameActivity_ show = show(folder);
        waitFor(() -> line(show).contains("1/2 b"));
        // Added after the show has started; the reload must pick it up and raise the count to 3
        // without a restart.
        image(folder, "c.jpg", 40, 30);
        waitFor(() -> show.getSelector().getNumberOfFiles() == 3);
    }

    @Test
    public void theLookOfTheShowFollowsTheOptions() throws Exception {
        File folder = tmp.newFolder("Photos");
        image(folder, "a.jpg", 40, 30);
        open();
        ((ListPreference) options.findPreference("LAYOUT")).setValue("1");
        ((ListPreference) options.findPreference("TRANSITION")).setValue("BLINDS");
        ((ListPreference) options.findPreference("ASPECT_RATIO")).setValue("STRETCH");
        ((ListPreference) options.findPreference("ORIENTATION")).setValue("1");
        ((CheckBoxPreference) options.findPreference("ENABLE_FULL_SCREEN")).setChecked(true);
        // Opacity is written directly; the show copies it into
        // StaticTransitionHelper.OPACITY_START.
        prefs().edit().putInt("OPACITY", 40).commit();
        PhotoFrameActivity_ show = show(folder);
        // LAYOUT 1 gives the four-region layout. Transition and opacity are read from static
        // fields, which keep their values across tests in the same process.
        assertTrue(show.getLayout() instanceof be.lorvonor.photo.layout.FourRegionLayout);
        assertEquals(be.lorvonor.common.bitmap.TransitionType.BLINDS, be.lorvonor.photo.layout.StaticTransitionHelper.currentTransition);
        assertEquals(40, be.lorvonor.photo.layout.StaticTransitionHelper.OPACITY_START);
        assertEquals(1, show.getRequestedOrientation());
        // Full screen shows up as the hide-navigation flag in the photo view's system UI
        // visibility.
        assertTrue((show.findViewById(R.id.photoFrameView).getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // The aspect ratio is applied after setup, so the check polls instead of asserting at
        // once.
        waitFor(() -> be.lorvonor.photo.PhotoFrameActivity.currentRatio == be.lorvonor.common.bitmap.AspectRatioType.STRETCH);
    }

    @Test
    public void theInfoLineFollowsTheOptions() throws Exception {
        File folder = tmp.newFolder("Photos");
        image(folder, "a.jpg", 40, 30);
        open();
        ((CheckBoxPreference) options.findPreference("NB_PHOTOS")).setChecked(false);
        ((CheckBoxPreference) options.findPreference("SHOW_FOLDERNAME")).setChecked(true);
        ((CheckBoxPreference) options.findPreference("SHOW_FILENAME")).setChecked(false);
        ((ListPreference) options.findPreference("TEXT_POSITION")).setValue("BOTTOM_LEFT");
        // Opaque red as an ARGB int, checked below against the paint used for the info text.
        prefs().edit().putInt("TEXT_COLOR", 0xFFFF0000).commit();
        PhotoFrameActivity_ show = show(folder);
        // With SHOW_FOLDERNAME on, the line holds the folder path; with NB_PHOTOS off, it lacks
        // the 1/1 counter.
        waitFor(() -> line(show).contains(folder.getPath()));
        assertFalse(line(show).contains("1/1"));
        final float[] drawnAt = new float[1];
        final int[] color = new int[1];
        android.view.View view = show.findViewById(R.id.photoFrameView);
        // This canvas records the y position and colour of the last drawText call instead of
        // drawing. With BOTTOM_LEFT, that baseline must lie in the lower half of the view.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawnAt[0] = y;
                color[0] = paint.getColor();
            }
        });
        assertTrue(drawnAt[0] > view.getHeight() / 2);
        assertEquals(0xFFFF0000, color[0]);
    }

    @Test
    public void theNameOfASinglePhotoCanBeHidden() throws Exception {
        File folder = tmp.newFolder("Photos");
        image(folder, "a.jpg", 40, 30);
        open();
        ((CheckBoxPreference) options.findPreference("SHOW_MANUAL_FILENAME")).setChecked(false);
        PhotoFrameActivity_ show = show(folder);
        // Waits until the point (10, 200) falls on photo 1, so the tap below lands on a photo and
        // opens it.
        waitFor(() -> show.getLayout().touchedPhoto(10, 200) == 1);
        TestSupport.tapPhoto(show.findViewById(R.id.photoFrameView));
        waitFor(() -> show.findViewById(R.id.imageText) != null);
        // With SHOW_MANUAL_FILENAME off, the name view exists but is invisible rather than gone.
        assertEquals(android.view.View.INVISIBLE, show.findViewById(R.id.imageText).getVisibility());
    }
}
