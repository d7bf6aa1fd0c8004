/*
 * Robolectric tests of browsing and playing Dropbox folders, run against a folder tree built under
 * a temporary folder whose path is put in the dropbox.root system property. Before each test the
 * tree is made, mobile data is allowed, ORDER is set to 1 and the static Dropbox client in
 * DropBoxSettings is cleared. After that, signIn() only has to store a token for the launcher to
 * list the root. The Launcher helper clicks buttons and exposes the list, its rows and the
 * location text, and most steps waitFor the background listing to reach the main thread. Tests
 * that play a show stop its selector at the end.
 */
package be.lorvonor.photo.menu.dropbox;

import static be.lorvonor.photo.TestSupport.image;
import static be.lorvonor.photo.TestSupport.rows;
import static be.lorvonor.photo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import be.lorvonor.photo.Launcher;
import be.lorvonor.photo.PhotoFrameActivity_;
import be.lorvonor.photo.TestSupport;
import be.lorvonor.photo.web.R;

import com.dropbox.core.android.AuthActivity;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DropboxTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Launcher launcher;

    @Before
    public void makeTheDropbox() throws Exception {
        // The root lists Photos and top.jpg; Photos holds Old, a.jpg, b.png and notes.txt, and Old
        // holds c.jpg. The row lists and file counts the tests expect come from this layout.
        File root = tmp.newFolder("Dropbox");
        image(new File(root, "Photos"), "a.jpg", 40, 30);
        image(new File(root, "Photos"), "b.png", 40, 30);
        image(new File(root, "Photos/Old"), "c.jpg", 40, 30);
        new File(root, "Photos/notes.txt").createNewFile();
        image(root, "top.jpg", 40, 30);
        System.setProperty("dropbox.root", root.getPath());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ALLOW_MOBILE", true).putString("ORDER", "1").commit();
        // Each test is a fresh start of the app: no client of an earlier one.
        java.lang.reflect.Field client = DropBoxSettings.class.getDeclaredField("dropBoxAccount");
        // The field is private and static, so it is reached by reflection, and setting it needs no
        // instance.
        client.setAccessible(true);
        client.set(null, null);
        TestSupport.roomOnDisk();
    }

    /**
     * The preferences file DropBoxSettings reads its token from; a stored KEY_OAUTH_TOKEN is what
     * lets the launcher list without the auth screen.
     */
    private SharedPreferences tokens() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(DropBoxSettings.PREFS_NAME, 0);
    }

    private void signIn() {
        // nanoTime makes each stored token differ from any earlier one.
        tokens().edit().putString(DropBoxSettings.KEY_OAUTH_TOKEN, "token" + System.nanoTime()).commit();
    }

    /**
     * Opens the Dropbox browser and waits for the root's two rows, Photos and top.jpg.
     */
    private void openDropbox() {
        launcher = new Launcher();
        launcher.click(R.id.buttonDropBox);
        waitFor(() -> launcher.list() != null && rows(launcher.list()).size() == 2);
    }

    /**
     * Row 0 at the root is Photos; the location text reads "DropBox " followed by the path.
     */
    private void openPhotos() {
        launcher.list().performItemClick(null, 0, 0);
        waitFor(() -> launcher.location().equals("DropBox /Photos"));
    }

    @Test
    public void theButtonSignsInAndListsTheRoot() {
        launcher = new Launcher();
        launcher.click(R.id.buttonDropBox);
        // With no token stored, the button starts AuthActivity instead of listing.
        waitFor(() -> shadowOf(launcher.activity).peekNextStartedActivity() != null);
        Intent login = launcher.nextStarted();
        assertEquals(new ComponentName(launcher.activity, AuthActivity.class), login.getComponent());
        // Running the auth screen and bringing the launcher back stores a token. The root is then
        // listed, and the thumbnail of top.jpg loads as a bitmap.
        Robolectric.buildActivity(AuthActivity.class, login).setup();
        launcher.leaveAndComeBack();

        assertNotNull(tokens().getString(DropBoxSettings.KEY_OAUTH_TOKEN, null));
        waitFor(() -> launcher.list() != null && rows(launcher.list()).equals(Arrays.asList("Photos", "top.jpg")));
        ImageView thumbnail = launcher.row(1).findViewById(R.id.layoutIcon);
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aReusedRowKeepsItsOwnIcon() {
        signIn();
        openDropbox();
        List<Runnable> thumbnails = new ArrayList<>();
        // Captures thumbnail tasks instead of running them, so their finish can be held back until
        // after the row view is reused.
        ShadowPausedAsyncTask.overrideExecutor(thumbnails::add);
        View row = launcher.row(1);
        // Rebinds the view of top.jpg's row to the Photos folder at position 0, as the list does
        // when it recycles a view.
        launcher.list().getAdapter().getView(0, row, launcher.list());
        ImageView icon = row.findViewById(R.id.layoutIcon);
        Drawable folder = icon.getDrawable();
        // Exactly one thumbnail load is pending; running it and draining the main looper after the
        // rebind must leave the folder icon in place.
        assertEquals(1, thumbnails.size());
        thumbnails.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(folder, icon.getDrawable());
    }

    @Test
    public void withoutNetworkTheWifiSettingsAreOffered() {
        // With mobile data refused and no Wi-Fi network, the button shows a dialog and opens no
        // list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ALLOW_MOBILE", false).commit();
        android.net.ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        shadowOf(manager).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, null);
        launcher = new Launcher();
        launcher.click(R.id.buttonDropBox);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(launcher.list());
    }

    @Test
    public void foldersOpenAndGoUpAndRowsAreSelected() {
        signIn();
        openDropbox();
        openPhotos();
        // Inside a folder row 0 is "..", so a.jpg is row 2; checking it makes the selected URIs
        // hold just that photo.
        waitFor(() -> rows(launcher.list()).equals(Arrays.asList("..", "Old", "a.jpg", "b.png", "notes.txt")));
        DropBoxAdapter adapter = (DropBoxAdapter) launcher.list().getAdapter();
        assertEquals(Uri.parse("dropbox://private/Photos/notes.txt"), adapter.getUriAtPosition(4));
        ((CheckBox) launcher.row(2).findViewById(R.id.layoutCheckbox)).setChecked(true);
        assertEquals(Arrays.asList(Uri.parse("dropbox://private/Photos/a.jpg")), adapter.getSelectedUris());

        // Clicking ".." goes back to the root, whose location text is "DropBox " with an empty
        // path.
        launcher.list().performItemClick(null, 0, 0);
        waitFor(() -> rows(launcher.list()).equals(Arrays.asList("Photos", "top.jpg")));
        assertEquals("DropBox ", launcher.location());
    }

    @Test
    public void upFromAnEmptyFolderListsItsParent() {
        // An extra empty folder lists only "..". Going up from it shows six rows in Photos: the
        // usual five plus Empty.
        new File(System.getProperty("dropbox.root"), "Photos/Empty").mkdir();
        signIn();
        openDropbox();
        openPhotos();
        waitFor(() -> rows(launcher.list()).contains("Empty"));
        launcher.list().performItemClick(null, rows(launcher.list()).indexOf("Empty"), 0);
        waitFor(() -> launcher.location().equals("DropBox /Photos/Empty"));
        assertEquals(Arrays.asList(".."), rows(launcher.list()));

        launcher.list().performItemClick(null, 0, 0);
        waitFor(() -> launcher.location().equals("DropBox /Photos") && rows(launcher.list()).size() == 6);
    }

    @Test
    public void anOpenedFolderReplacesTheRowsOnTheUiThread() throws Exception {
        signIn();
        openDropbox();
        // A single real thread replaces the background executor, so the listing runs off the main
        // thread; the finally block restores the default executor for later tests.
        ExecutorService background = Executors.newSingleThreadExecutor();
        BackgroundExecutor.setExecutor(background);
        try {
            launcher.list().performItemClick(null, 0, 0);
            background.shutdown();
            assertTrue(background.awaitTermination(20, TimeUnit.SECONDS));
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        // After the background work ends, the adapter still holds the root's two rows and text,
        // because the new rows are only posted to the main thread; idling the main looper applies
        // them.
        DropBoxAdapter adapter = (DropBoxAdapter) launcher.list().getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("DropBox ", adapter.getCurrentText());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("..", "Old", "a.jpg", "b.png", "notes.txt"), rows(launcher.list()));
    }

    private PhotoFrameActivity_ play(Intent show) {
        PhotoFrameActivity_ activity = Robolectric.buildActivity(PhotoFrameActivity_.class, show).setup().get();
        waitFor(() -> activity.getSelector().getSlideShow().getLocation().isInitialized());
        return activity;
    }

    @Test
    public void selectFolderPlaysTheDropboxFolderAndCheckedRows() {
        signIn();
        openDropbox();
        openPhotos();
        ((CheckBox) launcher.activity.findViewById(R.id.recursive)).setChecked(true);
        // With recursive on, the Photos folder plays a.jpg, b.png and Old/c.jpg, three files,
        // since notes.txt is no image.
        launcher.click(R.id.buttonSelectFolder);
        Intent show = launcher.nextStarted();
        assertEquals(Uri.parse("dropbox://private/Photos"), show.getData());
        PhotoFrameActivity_ folder = play(show);
        assertEquals(3, folder.getSelector().getNumberOfFiles());
        waitFor(() -> folder.getLayout().touchedPhoto(10, 200) == 1);
        folder.getSelector().setRunning(false);

        ((CheckBox) launcher.row(2).findViewById(R.id.layoutCheckbox)).setChecked(true);
        ((CheckBox) launcher.row(3).findViewById(R.id.layoutCheckbox)).setChecked(true);
        // Rows 2 and 3 are a.jpg and b.png. With rows checked, the button sends
        // ACTION_SEND_MULTIPLE, and the show holds just those two.
        launcher.click(R.id.buttonSelectFolder);
        Intent checked = launcher.nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, checked.getAction());
        PhotoFrameActivity_ rows = play(checked);
        assertEquals(2, rows.getSelector().getNumberOfFiles());
        rows.getSelector().setRunning(false);
    }

    @Test
    public void aDropboxPhotoIsSentAsALocalCopy() {
        signIn();
        PhotoFrameActivity_ show = play(new Intent(Intent.ACTION_SEND).setData(Uri.parse("dropbox://private/Photos")));
        waitFor(() -> show.getLayout().touchedPhoto(10, 200) == 1);
        TestSupport.tapPhoto(show.findViewById(R.id.photoFrameView));
        waitFor(() -> show.findViewById(R.id.imageText) != null);
        ((android.widget.FrameLayout) show.findViewById(R.id.photo_container)).getChildAt(0).findViewById(3).performClick();
        // The click above starts a chooser. Its wrapped send intent carries a stream URI of a
        // local file, whose length must equal that of Photos/a.jpg under the root.
        waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(show).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File copy = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(copy.exists());
        assertEquals(new File(System.getProperty("dropbox.root"), "Photos/a.jpg").length(), copy.length());
        show.getSelector().setRunning(false);
    }

    @Test
    public void aDropboxFolderOfTheHistoryOpensAgain() {
        signIn();
        launcher = new Launcher();
        // A recent entry is added straight through the helper. Clicking its text starts a show of
        // the folder, while its open control browses it and lists five rows.
        launcher.activity.getRecentFileHelper().addFolder(Uri.parse("dropbox://private/Photos"), "Photos", false);
        launcher.click(R.id.buttonRecent);
        waitFor(() -> launcher.list() != null && rows(launcher.list()).size() == 1);
        launcher.clickInRow(0, R.id.recentText);
        assertEquals(Uri.parse("dropbox://private/Photos"), launcher.nextStarted().getData());
        launcher.clickInRow(0, R.id.recent_open);
        waitFor(() -> launcher.location().equals("DropBox /Photos") && rows(launcher.list()).size() == 5);
    }

    @Test
    public void forgettingTheLoginMakesTheButtonSignInAgain() {
        signIn();
        openDropbox();
        // Clearing goes through a freshly built options screen. The test waits until getFolder for
        // the root returns nothing, then checks that the token is gone.
        TestSupport.tapOption(Robolectric.buildActivity(be.lorvonor.photo.menu.OptionsActivity_.class).setup().get(), "CLEAR_DROPBOX");
        TestSupport.ok();
        waitFor(() -> DropBoxSettings.getFolder(launcher.activity, "").isEmpty());
        assertNull(tokens().getString(DropBoxSettings.KEY_OAUTH_TOKEN, null));

        // A new launcher finds no token and starts AuthActivity again.
        Launcher again = new Launcher();
        again.click(R.id.buttonDropBox);
        waitFor(() -> shadowOf(again.activity).peekNextStartedActivity() != null);
        Intent login = again.nextStarted();
        assertEquals(AuthActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void photosParentsAndUrisFollowTheRules() {
        // The parent of a top-level path is the empty string, the same form fixPath gives "/";
        // fixPath also collapses a doubled leading slash.
        assertEquals("/a", DropBoxSettings.getParent("/a/b"));
        assertEquals("", DropBoxSettings.getParent("/a"));
        assertEquals("", DropBoxSettings.fixPath("/"));
        assertEquals("/a", DropBoxSettings.fixPath("//a"));
        signIn();
        openDropbox();
        DropBoxAdapter adapter = (DropBoxAdapter) launcher.list().getAdapter();
        assertTrue(adapter.isDirectory(0));
        assertFalse(adapter.isDirectory(1));
        assertTrue(adapter.containsImages());
        assertEquals(Uri.parse("dropbox://private"), adapter.getCurrentUri());
        assertEquals(Uri.parse("dropbox://private/top.jpg"), adapter.getUriAtPosition(1));
        assertEquals(new ArrayList<Uri>(), adapter.getSelectedUris());
    }
}
