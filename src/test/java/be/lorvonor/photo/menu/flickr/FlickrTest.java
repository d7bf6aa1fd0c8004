/*
 * Tests the Flickr part of the app under Robolectric: signing in through the browser callback,
 * browsing photosets, collections, galleries and favorites, playing a chosen container as a slide
 * show, choosing photo sizes by quality, reopening history entries and clearing the login. Before
 * each test, a temporary folder with sets, collections, galleries and favorites is named by the
 * flickr.root system property, and the tests expect the Flickr rows to mirror that layout. Helpers
 * build a Launcher, open the Flickr menu and click rows, and each one waits until the list shows
 * the expected names. Every show started through play is kept, so its selector can be stopped
 * after the test.
 */
package be.lorvonor.photo.menu.flickr;

import static be.lorvonor.photo.TestSupport.image;
import static be.lorvonor.photo.TestSupport.rows;
import static be.lorvonor.photo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import be.lorvonor.photo.Launcher;
import be.lorvonor.photo.PhotoFrameActivity_;
import be.lorvonor.photo.TestSupport;
import be.lorvonor.photo.selector.flickr.FlickrLocation;
import be.lorvonor.photo.web.R;

import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.RequestContext;
import com.googlecode.flickrjandroid.galleries.Gallery;
import com.googlecode.flickrjandroid.photos.Photo;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlickrTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private Launcher launcher;
    /**
     * Holds every slide show started by play, so that stopTheShows can stop each selector and none
     * keeps running into the next test.
     */
    private final List<PhotoFrameActivity_> shows = new ArrayList<>();

    @Before
    public void makeTheFlickrAccount() throws Exception {
        root = tmp.newFolder("Flickr");
        image(new File(root, "sets/Summer"), "a.jpg", 60, 40);
        image(new File(root, "sets/Summer"), "b.jpg", 60, 40);
        // A half-size copy of a.jpg under .medium is what the quality test expects LOW to choose
        // for Summer/a.jpg.
        image(new File(root, "sets/Summer/.medium"), "a.jpg", 30, 20);
        image(new File(root, "collections/Travel/Italy"), "c.jpg", 60, 40);
        // Spain sits under More, one level deeper than Italy, so Travel lists More as a nested
        // collection and a recursive play of Travel counts both c and d.
        image(new File(root, "collections/Travel/More/Spain"), "d.jpg", 60, 40);
        image(new File(root, "galleries/Best"), "e.jpg", 60, 40);
        image(new File(root, "favorites"), "f.jpg", 60, 40);
        // A png among the favorites: the tests expect both f and g to show and play, giving 2
        // files.
        image(new File(root, "favorites"), "g.png", 60, 40);
        // The id 42 and the name tester are the values that the sign-in test expects in the login
        // preferences after the callback.
        try (FileWriter user = new FileWriter(new File(root, "user.properties"))) {
            user.write("id=42\nusername=tester\n");
        }
        System.setProperty("flickr.root", root.getPath());
        // These go to the default shared preferences, which the shows read. ORDER "1" matches the
        // name order that SlideShowTest steps through.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ALLOW_MOBILE", true).putString("ORDER", "1").commit();
        TestSupport.roomOnDisk();
    }

    @After
    public void stopTheShows() {
        for (PhotoFrameActivity_ show : shows) {
            show.getSelector().setRunning(false);
        }
    }

    /**
     * The Flickr login preferences, kept apart from the default ones. The sign-in tests read the
     * token, user id and name from here.
     */
    private SharedPreferences login() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(FlickrSettings.PREFS_NAME, 0);
    }

    /**
     * Writes a token, secret, user id and name straight into the login preferences, so a test
     * starts signed in without the browser round trip. The id and name match user.properties.
     */
    private void signedIn() {
        login().edit().putString(FlickrSettings.KEY_OAUTH_TOKEN, "t").putString(FlickrSettings.KEY_TOKEN_SECRET, "s")
                .putString(FlickrSettings.KEY_USER_ID, "42").putString(FlickrSettings.KEY_USER_NAME, "tester").commit();
    }

    /**
     * The expected photoset rows: Summer, and also Italy and Spain from the collections, with no
     * ".." row at this level.
     */
    private static final List<String> SETS = Arrays.asList("Summer", "Italy", "Spain");

    /**
     * Builds a fresh Launcher each time, so the menu starts at its four top rows, then waits until
     * the list exists and holds them.
     */
    private void openMenu() {
        launcher = new Launcher();
        launcher.click(R.id.buttonFlickr);
        waitFor(() -> launcher.list() != null && rows(launcher.list()).size() == 4);
    }

    /**
     * Clicks the row at position and waits until the rows are exactly the expected names. In a
     * list that starts with "..", position 0 goes up a level.
     */
    private void open(int position, List<String> expected) {
        launcher.list().performItemClick(null, position, 0);
        waitFor(() -> rows(launcher.list()).equals(expected));
    }

    /**
     * Waits until the show's location is initialized, so counts read afterwards are complete. The
     * activity goes into shows for teardown.
     */
    private PhotoFrameActivity_ play(Intent show) {
        PhotoFrameActivity_ activity = Robolectric.buildActivity(PhotoFrameActivity_.class, show).setup().get();
        shows.add(activity);
        waitFor(() -> activity.getSelector().getSlideShow().getLocation().isInitialized());
        return activity;
    }

    @Test
    public void theButtonSignsInThroughTheCallback() {
        launcher = new Launcher();
        // A callback with no login pending is only consumed.
        launcher.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("photoframe-flickr-scheme://oauth?oauth_token=t&oauth_verifier=v")));
        shadowOf(Looper.getMainLooper()).idle();
        // The stray callback opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        launcher.click(R.id.buttonFlickr);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.ok();
        // Once the sign-in dialog is confirmed, the next started activity is the browser, and its
        // URL ends with the request token just stored in the login preferences.
        Intent browser = launcher.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String token = login().getString(FlickrSettings.KEY_OAUTH_TOKEN, null);
        assertTrue(browser.getDataString().endsWith("oauth_token=" + token));

        // A callback with a different scheme is ignored even when it carries the right token: no
        // list opens.
        launcher.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("other-scheme://oauth?oauth_token=" + token + "&oauth_verifier=v")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(launcher.list());

        // The matching scheme and token finish the sign-in. The four top rows appear, and the user
        // name and id from user.properties are stored.
        launcher.controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("photoframe-flickr-scheme://oauth?oauth_token=" + token + "&oauth_verifier=v")));
        waitFor(() -> launcher.list() != null && rows(launcher.list()).size() == 4);
        assertEquals(Arrays.asList("Photosets", "Collections", "Galleries", "Favorites"), rows(launcher.list()));
        assertEquals("tester", login().getString(FlickrSettings.KEY_USER_NAME, null));
        assertEquals("42", login().getString(FlickrSettings.KEY_USER_ID, null));
    }

    @Test
    public void aSignInAfterAFailedCallIsUsed() {
        launcher = new Launcher();
        // A history entry for the photosets is opened with no login stored. The call fails with an
        // "Invalid auth token" toast, but the containers adapter is still shown.
        launcher.activity.getRecentFileHelper().addFolder(Uri.parse("flickr://photoset/"), "Sets", false);
        launcher.click(R.id.buttonRecent);
        waitFor(() -> launcher.list() != null && rows(launcher.list()).size() == 1);
        launcher.clickInRow(0, R.id.recent_open);
        waitFor(() -> launcher.list().getAdapter() instanceof FlickrContainersAdapter);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid auth token"));

        // Back at the sources, the Flickr button asks for sign-in again. After the callback, the
        // photoset list loads, so the new token is the one used.
        launcher.click(R.id.backToSource);
        launcher.click(R.id.buttonFlickr);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.ok();
        launcher.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("photoframe-flickr-scheme://oauth?oauth_token="
                + login().getString(FlickrSettings.KEY_OAUTH_TOKEN, null) + "&oauth_verifier=v")));
        waitFor(() -> launcher.list() != null && rows(launcher.list()).size() == 4);
        open(0, SETS);
    }

    @Test
    public void theMenuOpensSetsCollectionsGalleriesAndFavorites() {
        signedIn();
        openMenu();
        open(0, SETS);
        // Inside a set the first row is "..", and the photo rows show their names without
        // extensions.
        open(0, Arrays.asList("..", "a", "b"));
        assertEquals("Flickr - Summer", launcher.location());
        // Clicking ".." goes back to the set list.
        open(0, SETS);

        openMenu();
        open(1, Arrays.asList("Travel"));
        // Travel lists its nested collection More ahead of the set Italy.
        open(0, Arrays.asList("More", "Italy"));
        open(0, Arrays.asList("Spain"));

        openMenu();
        open(2, Arrays.asList("Best"));
        open(0, Arrays.asList("..", "e"));

        openMenu();
        open(3, Arrays.asList("..", "f", "g"));
        // ".." in favorites leads back to the four top rows.
        open(0, Arrays.asList("Photosets", "Collections", "Galleries", "Favorites"));
    }

    @Test
    public void setsCollectionsAndFavoritesPlayAndATappedPhotoComesFirst() {
        signedIn();
        openMenu();
        open(1, Arrays.asList("Travel"));
        ((CheckBox) launcher.activity.findViewById(R.id.recursive)).setChecked(true);
        // With recursive checked, selecting Travel plays c from Italy and d from Spain inside
        // More: 2 files.
        launcher.click(R.id.buttonSelectFolder);
        assertEquals(2, play(launcher.nextStarted()).getSelector().getNumberOfFiles());

        openMenu();
        open(0, SETS);
        // A checked set stays checked when its row shows another set.
        android.view.View summer = launcher.row(0);
        ((CheckBox) summer.findViewById(R.id.layoutCheckbox)).setChecked(true);
        // Binds Summer's checked row view to position 1, Italy. The adapter still counts exactly
        // one selected URI, so the check did not move to Italy.
        launcher.list().getAdapter().getView(1, summer, launcher.list());
        assertEquals(1, ((FlickrContainersAdapter) launcher.list().getAdapter()).getSelectedUris().size());
        open(0, Arrays.asList("..", "a", "b"));
        // Position 2 is photo b, after ".." and a. Tapping it starts the set's show, which is
        // expected to reach file number 2, the tapped photo.
        launcher.list().performItemClick(null, 2, 0);
        waitFor(() -> shadowOf(launcher.activity).peekNextStartedActivity() != null);
        PhotoFrameActivity_ set = play(launcher.nextStarted());
        assertEquals(2, set.getSelector().getNumberOfFiles());
        waitFor(() -> set.getSelector().getCurrentNumberOfFile() == 2);

        ((CheckBox) launcher.row(1).findViewById(R.id.layoutCheckbox)).setChecked(true);
        launcher.click(R.id.buttonSelectFolder);
        Intent checked = launcher.nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, checked.getAction());
        assertEquals(1, play(checked).getSelector().getNumberOfFiles());

        PhotoFrameActivity_ favorites = play(new Intent(Intent.ACTION_SEND).setData(Uri.parse("flickr://favorites/")));
        assertEquals(2, favorites.getSelector().getNumberOfFiles());
        waitFor(() -> favorites.getLayout().touchedPhoto(10, 200) == 1);

        openMenu();
        open(2, Arrays.asList("Best"));
        // Takes the gallery's URI from the adapter's first row instead of building it by hand.
        Uri best = ((FlickrContainersAdapter) launcher.list().getAdapter()).getUriAtPosition(0);
        assertEquals(1, play(new Intent(Intent.ACTION_SEND).setData(best)).getSelector().getNumberOfFiles());
        // With a date mask of a year, the photos of now still play.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DATE_MASK_ENABLED", "FIXED_PERIOD").putInt("DATE_MASK_FIXED_PERIOD", 10000).commit();
        assertEquals(2, play(new Intent(Intent.ACTION_SEND).setData(Uri.parse("flickr://favorites/"))).getSelector().getNumberOfFiles());
    }

    @Test
    public void theQualityPicksTheSizeOfEachPhoto() throws Exception {
        signedIn();
        // Puts the stored login's OAuth token on the request context, so the Flickr calls below
        // run as the signed-in user.
        RequestContext.getRequestContext().setOAuth(FlickrSettings.getOAuthToken(RuntimeEnvironment.getApplication(), true));
        List<Photo> photos = new Flickr("k", "s").getFavoritesInterface().getList(null, null, null, 0, 1, null);
        // The first photo of the first photoset, which the assertions expect to be Summer/a.
        Photo summerA = new Flickr("k", "s").getPhotosetsInterface().getPhotos(new Flickr("k", "s").getPhotosetsInterface().getList(null).getPhotosets().iterator().next().getId(), 0, 1).getPhotoList().get(0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("FLICKR_QUALITY", "LOW").commit();
        // LOW picks the .medium copy, while HIGH and MEDIUM below both pick the full-size file.
        assertTrue(FlickrLocation.getPhotoUrl(RuntimeEnvironment.getApplication(), summerA).getPath().endsWith(".medium/a.jpg"));
        prefs.edit().putString("FLICKR_QUALITY", "HIGH").commit();
        assertTrue(FlickrLocation.getPhotoUrl(RuntimeEnvironment.getApplication(), summerA).getPath().endsWith("Summer/a.jpg"));
        prefs.edit().putString("FLICKR_QUALITY", "MEDIUM").commit();
        assertTrue(FlickrLocation.getPhotoUrl(RuntimeEnvironment.getApplication(), summerA).getPath().endsWith("Summer/a.jpg"));
        prefs.edit().putString("FLICKR_QUALITY", "LOW").commit();
        // f has no .medium copy, so LOW falls back to the full file in favorites.
        assertTrue(FlickrLocation.getPhotoUrl(RuntimeEnvironment.getApplication(), photos.get(0)).getPath().endsWith("favorites/f.jpg"));
    }

    @Test
    public void aFlickrEntryOfTheHistoryOpensAndPlaysAgain() {
        signedIn();
        launcher = new Launcher();
        launcher.activity.getRecentFileHelper().addFolder(Uri.parse("flickr://favorites/"), "Favorites", false);
        launcher.click(R.id.buttonRecent);
        waitFor(() -> launcher.list() != null && rows(launcher.list()).size() == 1);
        // Tapping the entry's text plays it: the started intent carries the favorites URI.
        launcher.clickInRow(0, R.id.recentText);
        assertEquals(Uri.parse("flickr://favorites/"), launcher.nextStarted().getData());
        // The open button browses the entry instead, listing ".." and the photos.
        launcher.clickInRow(0, R.id.recent_open);
        waitFor(() -> rows(launcher.list()).equals(Arrays.asList("..", "f", "g")));
    }

    @Test
    public void forgettingTheLoginMakesTheButtonSignInAgain() {
        signedIn();
        // The CLEAR_FLICKR option, once confirmed, removes the stored login, including the user
        // id.
        TestSupport.tapOption(Robolectric.buildActivity(be.lorvonor.photo.menu.OptionsActivity_.class).setup().get(), "CLEAR_FLICKR");
        TestSupport.ok();
        assertNull(login().getString(FlickrSettings.KEY_USER_ID, null));
        launcher = new Launcher();
        launcher.click(R.id.buttonFlickr);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // With the login gone, the button shows the sign-in dialog instead of opening the menu.
        assertNull(launcher.list());
    }

    @Test
    public void urisTextsAndContainerTypesFollowTheRules() {
        assertEquals(FlickrContainerType.PHOTOSET, FlickrContainerType.fromUri(Uri.parse("flickr://photoset/1")));
        assertEquals(FlickrContainerType.FAVORITES, FlickrContainerType.fromUri(Uri.parse("flickr://favorites/")));
        // A group URI has no container type, so fromUri gives null.
        assertNull(FlickrContainerType.fromUri(Uri.parse("flickr://group/1")));
        assertEquals(Uri.parse("flickr://gallery/"), FlickrContainerType.GALLERY.getBaseUri());
        Gallery gallery = new Gallery("7", 1, "Best", null);
        assertEquals(Uri.parse("flickr://gallery/7"), FlickrSettings.makeUri(gallery));
        assertEquals("Best", FlickrSettings.getText(gallery));
        assertEquals("Favorites", FlickrSettings.getText(Uri.parse("flickr://favorites/")));
        // Text that is neither a container nor a known URI gives the empty string.
        assertEquals("", FlickrSettings.getText("other"));
    }
}
