/*
 * Drives the launcher menu activity through the Launcher helper, which starts it from an intent,
 * clicks its buttons and rows, and reports the shown list, the current folder and the next started
 * activity. Before each test a folder of photos, a subfolder and two files that must not be listed
 * are made in a temporary folder. Listing and some starts happen off the UI thread, so tests poll
 * with waitFor before asserting. The tests cover local and external browsing, starting a show from
 * a folder, checked rows or one image, the recent history with its edit, shortcut and delete
 * buttons, the home button, automatic continuation and the options screen.
 */
package be.lorvonor.photo.menu;

import static be.lorvonor.photo.TestSupport.image;
import static be.lorvonor.photo.TestSupport.rows;
import static be.lorvonor.photo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import be.lorvonor.photo.Launcher;
import be.lorvonor.photo.PhotoFrameActivity_;
import be.lorvonor.photo.TestSupport;
import be.lorvonor.photo.menu.recent.RecentFileHelper;
import be.lorvonor.photo.web.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds b.jpg, a.png, the folder Sub with c.jpg, an empty hidden JPEG and a text file; only
     * "..", Sub, a.png and b.jpg are expected as rows.
     */
    private File root;
    /**
     * The activity of the latest start call; start replaces it.
     */
    private PhotoFrameMenuActivity_ activity;

    /**
     * The hidden and text files are empty and exist only to prove the listing leaves them out.
     */
    @Before
    public void makeFolders() throws Exception {
        root = tmp.newFolder("Photos");
        image(root, "b.jpg", 40, 30);
        image(root, "a.png", 40, 30);
        image(new File(root, "Sub"), "c.jpg", 40, 30);
        new File(root, ".hidden.jpg").createNewFile();
        new File(root, "notes.txt").createNewFile();
    }

    /**
     * Each start makes a new Launcher, and the helpers below always act on the latest one.
     */
    private Launcher launcher;

    /**
     * Tests may start several times in a row, for instance to try different intents against the
     * same stored preferences.
     */
    private PhotoFrameMenuActivity_ start(Intent intent) {
        launcher = new Launcher(intent);
        activity = launcher.activity;
        return activity;
    }

    private PhotoFrameMenuActivity_ start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    private void click(int id) {
        launcher.click(id);
    }

    private ListView list() {
        return launcher.list();
    }

    private String location() {
        return launcher.location();
    }

    private void openLocal() {
        // commit writes synchronously, so the Local button opens this folder as soon as the
        // activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("RECENT_FOLDERS", 0).edit()
                .putString("RECENT_LOCAL", root.getPath()).commit();
        start();
        click(R.id.buttonLocal);
        // Four rows means the listing of the root has finished: "..", Sub, a.png and b.jpg.
        waitFor(() -> list() != null && rows(list()).size() == 4);
    }

    private Intent nextStarted() {
        return launcher.nextStarted();
    }

    @Test
    public void launcherShowsTheSourceButtons() {
        start();
        for (int id : new int[] {R.id.buttonHome, R.id.buttonLocal, R.id.buttonExternalLocal, R.id.buttonDropBox,
                R.id.buttonFacebook, R.id.buttonFlickr, R.id.buttonRecent, R.id.buttonOptions}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void localListsFoldersFirstThenImagesAndNavigates() {
        openLocal();
        // Folders come before images, and a.png comes before b.jpg although b.jpg was made first.
        assertEquals(Arrays.asList("..", "Sub", "a.png", "b.jpg"), rows(list()));
        assertEquals(root.getPath(), location());

        // Position 1 is Sub; position 0 later is "..", which leads back to the root.
        list().performItemClick(null, 1, 0);
        // The rows change off the UI thread and read as empty meanwhile, so the test polls for the
        // new list.
        waitFor(() -> rows(list()).equals(Arrays.asList("..", "c.jpg")));
        assertEquals(new File(root, "Sub").getPath(), location());

        list().performItemClick(null, 0, 0);
        waitFor(() -> rows(list()).size() == 4);
        assertEquals(root.getPath(), location());
    }

    @Test
    public void anUnreadableFolderGivesAToastAndKeepsTheList() throws Exception {
        openLocal();
        ((be.lorvonor.photo.menu.file.FileListAdapter) activity.getAdapter()).showFolder(new File(root, "gone"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unreadable folder"));
        assertEquals(root.getPath(), location());
    }

    @Test
    public void externalListsMnt() {
        start();
        click(R.id.buttonExternalLocal);
        waitFor(() -> list() != null);
        // The expected location depends on whether /mnt exists on the machine running the test.
        assertEquals(new File("/mnt").exists() ? "/mnt" : "", location());
    }

    @Test
    public void selectFolderStartsTheShowAndRecordsIt() {
        openLocal();
        ((CheckBox) activity.findViewById(R.id.recursive)).setChecked(true);
        // With no rows checked, the whole current folder is shown, and the recursive checkbox is
        // passed on as an extra.
        click(R.id.buttonSelectFolder);

        Intent show = nextStarted();
        assertEquals(new ComponentName(activity, PhotoFrameActivity_.class), show.getComponent());
        assertEquals(Intent.ACTION_SEND, show.getAction());
        assertEquals(Uri.fromFile(root), show.getData());
        assertTrue(show.getBooleanExtra(activity.getString(R.string.EXTRA_RECURSIVE), false));

        RecentFileHelper recent = activity.getRecentFileHelper();
        // Selecting a folder records it both in the history and as the latest URI and latest local
        // folder.
        assertEquals(1, recent.getItems().size());
        assertEquals(Uri.fromFile(root), recent.getItems().get(0).getConvertedUri());
        assertEquals(Uri.fromFile(root), recent.getLatestUri().getConvertedUri());
        assertEquals(root.getPath(), recent.getLatestLocal());
    }

    @Test
    public void checkedRowsStartAShowOfThoseRows() {
        openLocal();
        ((CheckBox) list().getAdapter().getView(2, null, list()).findViewById(R.id.layoutCheckbox)).setChecked(true);
        ((CheckBox) list().getAdapter().getView(3, null, list()).findViewById(R.id.layoutCheckbox)).setChecked(true);
        click(R.id.buttonSelectFolder);

        Intent show = nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, show.getAction());
        ArrayList<Uri> uris = show.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(new File(root, "a.png")), Uri.fromFile(new File(root, "b.jpg"))), uris);
    }

    @Test
    public void anImageRowStartsTheShowAtThatImage() {
        openLocal();
        // Position 3 is b.jpg; the show starts after work off the UI thread, so the test polls for
        // it before taking it.
        list().performItemClick(null, 3, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Uri.fromFile(new File(root, "b.jpg")), nextStarted().getData());
    }

    /**
     * Sub is added first and Photos second, so Photos, the newer entry, is the top row; a
     * recursive entry is shown between (R) markers.
     */
    private void openRecent() {
        start();
        RecentFileHelper recent = activity.getRecentFileHelper();
        recent.addFolder(Uri.fromFile(new File(root, "Sub")), "Sub", false);
        recent.addFolder(Uri.fromFile(root), "Photos", true);
        click(R.id.buttonRecent);
        waitFor(() -> list() != null && rows(list()).size() == 2);
    }

    private void clickInRow(int position, int id) {
        launcher.clickInRow(position, id);
    }

    @Test
    public void recentPlaysAndOpensAnEntry() {
        openRecent();
        assertEquals(Arrays.asList("(R) Photos (R)", "Sub"), rows(list()));

        // Row 1 is Sub, added without recursion; the default of true makes the check fail if the
        // extra is missing.
        clickInRow(1, R.id.recentText);
        Intent show = nextStarted();
        assertEquals(Uri.fromFile(new File(root, "Sub")), show.getData());
        assertFalse(show.getBooleanExtra(activity.getString(R.string.EXTRA_RECURSIVE), true));

        // Playing Sub moved it to the top, so row 0 now opens Sub, whose listing has two rows:
        // ".." and c.jpg.
        clickInRow(0, R.id.recent_open);
        waitFor(() -> location().equals(new File(root, "Sub").getPath()));
        assertEquals(2, rows(list()).size());
    }

    /**
     * The edit button opens a dialog whose only view is the text field holding the entry's title.
     */
    private EditText editRow(int position) {
        clickInRow(position, R.id.recent_edit);
        return (EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
    }

    @Test
    public void afterAPlayTheRowsFollowTheHistory() {
        openRecent();
        clickInRow(1, R.id.recentText);
        // A played entry moves to the top of the history and of the rows.
        assertEquals(Arrays.asList("Sub", "(R) Photos (R)"), rows(list()));

        EditText text = editRow(0);
        assertEquals("Sub", text.getText().toString());
        text.setText("Garden");
        TestSupport.ok();
        assertEquals("Garden", rows(list()).get(0));
        // Renaming changes only the title; the entry keeps its URI.
        assertEquals(Uri.fromFile(new File(root, "Sub")), activity.getRecentFileHelper().getItems().get(0).getConvertedUri());
        assertEquals("Garden", activity.getRecentFileHelper().getItems().get(0).getTitle());
    }

    @Test
    public void aBlankTitleKeepsTheOldOne() {
        openRecent();
        // A title of one space counts as blank, so the old title stays and the order is unchanged.
        editRow(0).setText(" ");
        TestSupport.ok();
        assertEquals(Arrays.asList("(R) Photos (R)", "Sub"), rows(list()));
        assertEquals("Sub", editRow(1).getText().toString());
    }

    @Test
    public void recentRenamesDeletesAndMakesShortcuts() {
        openRecent();
        EditText text = editRow(1);
        assertEquals("Sub", text.getText().toString());
        text.setText("Holidays");
        TestSupport.ok();
        assertEquals("Holidays", rows(list()).get(1));
        assertEquals("Holidays", activity.getRecentFileHelper().getItems().get(1).getTitle());

        // The pinned shortcut starts the show activity directly with the renamed entry's URI.
        clickInRow(1, R.id.recent_shortcut);
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        Intent shortcut = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(new ComponentName(activity, PhotoFrameActivity_.class), shortcut.getComponent());
        assertEquals(Uri.fromFile(new File(root, "Sub")), shortcut.getData());

        // Row 0 is the recursive Photos entry, so only the renamed Sub entry remains.
        clickInRow(0, R.id.recent_delete);
        assertEquals(Arrays.asList("Holidays"), rows(list()));
        assertEquals(1, activity.getRecentFileHelper().getItems().size());
    }

    @Test
    public void homeOpensTheHomeFolderOrAsksForOne() {
        start();
        click(R.id.buttonHome);
        // With no HOME preference the button only shows a toast asking for a home folder.
        assertEquals(activity.getString(R.string.make_home_toast), ShadowToast.getTextOfLatestToast());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("HOME", root.getPath()).commit();
        click(R.id.buttonHome);
        waitFor(() -> list() != null && root.getPath().equals(location()));
    }

    @Test
    public void backToSourceShowsTheButtonsAgain() {
        openLocal();
        click(R.id.backToSource);
        assertNull(list());
        assertNotNull(activity.findViewById(R.id.buttonLocal));
    }

    @Test
    public void theLastShowContinuesOnlyWhenNotComingBackFromIt() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("AUTO_CONTINUE", true).commit();
        start();
        assertNull(nextStarted());
        // Stores the root as the latest show, recursive, for the later starts to continue.
        activity.getRecentFileHelper().setLatestUri(Uri.fromFile(root), true);

        // An intent marked as coming back from the show must not restart it, even with
        // AUTO_CONTINUE set.
        start(new Intent(Intent.ACTION_MAIN).putExtra("FROM_SLIDE", true));
        assertNull(nextStarted());

        start();
        // A plain start with AUTO_CONTINUE and a latest URI starts the show again with the stored
        // folder and its recursive flag.
        Intent show = nextStarted();
        assertEquals(Uri.fromFile(root), show.getData());
        assertTrue(show.getBooleanExtra(activity.getString(R.string.EXTRA_RECURSIVE), false));
    }

    @Test
    public void optionsOpensTheOptionsScreen() {
        start();
        click(R.id.buttonOptions);
        assertEquals(new ComponentName(activity, OptionsActivity_.class), nextStarted().getComponent());
    }

    @Test
    public void historyKeepsTheTenNewestAndMovesARepeatToTheTop() {
        start();
        RecentFileHelper recent = activity.getRecentFileHelper();
        // Adds f0 to f11, newest first, so once the limit of ten is reached f0 and f1 are dropped
        // and the list runs f11 down to f2.
        for (int i = 0; i < 12; i++) {
            recent.addFolder(Uri.fromFile(new File(root, "f" + i)), "f" + i, false);
        }
        // Adding f5 again moves it to the top instead of adding a duplicate, giving f5, f11, f10,
        // f9, f8, f7, f6, f4, f3, f2.
        recent.addFolder(Uri.fromFile(new File(root, "f5")), "f5", false);
        List<Uri> uris = recent.getRecentUris();
        assertEquals(10, uris.size());
        assertEquals(Uri.fromFile(new File(root, "f5")), uris.get(0));
        assertEquals(Uri.fromFile(new File(root, "f11")), uris.get(1));
        assertEquals(Uri.fromFile(new File(root, "f2")), uris.get(9));

        // Deleting index 1 removes f11, so f10 moves to index 1, gets the title "ten", and f2 ends
        // at index 8 of nine entries.
        recent.delete(1);
        recent.updateTitle(1, "ten");
        assertEquals(9, recent.getItems().size());
        assertEquals("f5", recent.getItems().get(0).getTitle());
        assertEquals("ten", recent.getItems().get(1).getTitle());
        assertEquals(Uri.fromFile(new File(root, "f10")), recent.getItems().get(1).getConvertedUri());
        assertEquals(Uri.fromFile(new File(root, "f2")), recent.getItems().get(8).getConvertedUri());
    }
}
