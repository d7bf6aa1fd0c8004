/*
 * Robolectric tests of the Facebook album browser and its shows, run against albums built as
 * folders under a temporary root named by the facebook.root system property. Before each test the
 * albums are made, mobile data is allowed, ORDER is set to 1 and the current access token is
 * cleared. A test then either logs in through FacebookActivity or calls signedIn() to set a token
 * directly. Shows started through play() are kept in shows and stopped after each test. One test
 * feeds a hand-built GraphResponse to FacebookAlbumPhotosAdapter to check how ids and captions are
 * read.
 */
package be.lorvonor.photo.menu.facebook;

import static be.lorvonor.photo.TestSupport.image;
import static be.lorvonor.photo.TestSupport.rows;
import static be.lorvonor.photo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import be.lorvonor.photo.Launcher;
import be.lorvonor.photo.PhotoFrameActivity_;
import be.lorvonor.photo.TestSupport;
import be.lorvonor.photo.menu.facebook.data.FacebookAlbum;
import be.lorvonor.photo.web.R;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Launcher launcher;
    private final List<PhotoFrameActivity_> shows = new ArrayList<>();

    @Before
    public void makeTheAlbums() throws Exception {
        // Two albums: Holidays with two images and a text file, and Party with one image, so both
        // albums together play three photos.
        File root = tmp.newFolder("Facebook");
        image(new File(root, "Holidays"), "beach.jpg", 60, 40);
        image(new File(root, "Holidays"), "sea.png", 60, 40);
        new File(root, "Holidays/notes.txt").createNewFile();
        image(new File(root, "Party"), "cake.jpg", 60, 40);
        System.setProperty("facebook.root", root.getPath());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ALLOW_MOBILE", true).putString("ORDER", "1").commit();
        // Clearing the token makes each test start logged out.
        AccessToken.setCurrentAccessToken(null);
        TestSupport.roomOnDisk();
    }

    @After
    public void stopTheShows() {
        for (PhotoFrameActivity_ show : shows) {
            show.getSelector().setRunning(false);
        }
    }

    private void signedIn() {
        // Sets a current token with the public_profile and user_photos permissions, skipping the
        // login screen.
        AccessToken.setCurrentAccessToken(new AccessToken(new HashSet<>(Arrays.asList("public_profile", "user_photos"))));
    }

    private void openAlbums() {
        launcher = new Launcher();
        launcher.click(R.id.buttonFacebook);
        // Waits for the two album rows.
        waitFor(() -> launcher.list() != null && rows(launcher.list()).size() == 2);
    }

    private PhotoFrameActivity_ play(Intent show) {
        PhotoFrameActivity_ activity = Robolectric.buildActivity(PhotoFrameActivity_.class, show).setup().get();
        // Registered before the wait, so the show is stopped after the test even if the wait
        // fails.
        shows.add(activity);
        waitFor(() -> activity.getSelector().getSlideShow().getLocation().isInitialized());
        return activity;
    }

    /** The number of the first photo the show puts on the screen. */
    private int firstShown(PhotoFrameActivity_ show) {
        // Polls until the point (10, 200) lies on a numbered photo, then reads that number again.
        waitFor(() -> show.getLayout().touchedPhoto(10, 200) > 0);
        return show.getLayout().touchedPhoto(10, 200);
    }

    @Test
    public void theButtonLogsInAndListsTheAlbums() {
        launcher = new Launcher();
        launcher.click(R.id.buttonFacebook);
        // The button starts FacebookActivity for a result. That screen is run, and its result code
        // and intent are handed back to the launcher, which then lists the albums.
        ShadowActivity.IntentForResult login = shadowOf(launcher.activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(FacebookActivity.class, login.intent).setup().get();
        shadowOf(launcher.activity).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> launcher.list() != null && rows(launcher.list()).size() == 2);
        // An album row reads as the album name followed by " - ".
        assertTrue(rows(launcher.list()).get(0).startsWith("Holidays - "));
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_photos"));
    }

    @Test
    public void anAlbumOpensItsPhotosWithTheirCaptions() {
        signedIn();
        openAlbums();
        // Holidays lists its images by name without extension, and notes.txt is left out.
        launcher.list().performItemClick(null, 0, 0);
        waitFor(() -> rows(launcher.list()).equals(Arrays.asList("beach", "sea")));
    }

    @Test
    public void albumsPlayAndATappedPhotoComesFirst() {
        signedIn();
        openAlbums();
        launcher.click(R.id.buttonSelectFolder);
        Intent all = launcher.nextStarted();
        assertEquals(Uri.parse("facebook://album/"), all.getData());
        PhotoFrameActivity_ albums = play(all);
        assertEquals(3, albums.getSelector().getNumberOfFiles());
        assertEquals("beach", albums.getSelector().getItem(0).getName());

        // Opening Holidays and pressing the button plays that album's two photos, with photo 1
        // shown first.
        launcher.list().performItemClick(null, 0, 0);
        waitFor(() -> rows(launcher.list()).size() == 2);
        launcher.click(R.id.buttonSelectFolder);
        PhotoFrameActivity_ album = play(launcher.nextStarted());
        assertEquals(2, album.getSelector().getNumberOfFiles());
        assertEquals(1, firstShown(album));

        // Tapping the second photo row starts a show at once, and that show starts at photo 2.
        launcher.list().performItemClick(null, 1, 0);
        waitFor(() -> shadowOf(launcher.activity).peekNextStartedActivity() != null);
        Intent tapped = launcher.nextStarted();
        // The check amounts to two path segments, album and photo, as in the photo URI checked in
        // idsAndCaptionsAreReadFromTheAnswers.
        assertEquals(4, tapped.getData().getPathSegments().size() + 2);
        assertEquals(2, firstShown(play(tapped)));
    }

    @Test
    public void aFacebookEntryOfTheHistoryPlaysAgain() {
        signedIn();
        launcher = new Launcher();
        // A recent Facebook entry added through the helper plays all three photos when its text is
        // clicked.
        launcher.activity.getRecentFileHelper().addFolder(Uri.parse("facebook://album/"), "Facebook", false);
        launcher.click(R.id.buttonRecent);
        waitFor(() -> launcher.list() != null && rows(launcher.list()).size() == 1);
        launcher.clickInRow(0, R.id.recentText);
        assertEquals(3, play(launcher.nextStarted()).getSelector().getNumberOfFiles());
    }

    @Test
    public void forgettingTheLoginMakesTheButtonLogInAgain() {
        signedIn();
        // Clearing through the options screen drops the current token, so the button starts
        // FacebookActivity again.
        TestSupport.tapOption(Robolectric.buildActivity(be.lorvonor.photo.menu.OptionsActivity_.class).setup().get(), "CLEAR_FACEBOOK");
        TestSupport.ok();
        assertNull(AccessToken.getCurrentAccessToken());
        launcher = new Launcher();
        launcher.click(R.id.buttonFacebook);
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(launcher.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void idsAndCaptionsAreReadFromTheAnswers() throws Exception {
        signedIn();
        openAlbums();
        FacebookAlbum holidays = (FacebookAlbum) launcher.list().getAdapter().getItem(0);
        // An album with no caption gets "No caption " followed by its id.
        assertEquals("No caption " + holidays.getId(), holidays.getCaption());
        FacebookAlbumPhotosAdapter photos = new FacebookAlbumPhotosAdapter(launcher.activity, holidays);
        photos.onCompleted(answer("{\"data\":[{\"id\":\"1\",\"picture\":\"file:/p\",\"source\":\"file:/s\"},"
                + "{\"id\":\"2\",\"caption\":\"Sunset\",\"picture\":\"file:/p\",\"source\":\"file:/s\"}]}"));
        assertEquals("No caption 1", ((be.lorvonor.photo.menu.facebook.data.FacebookPhoto) photos.getItem(0)).getCaption());
        assertEquals("Sunset", ((be.lorvonor.photo.menu.facebook.data.FacebookPhoto) photos.getItem(1)).getCaption());
        assertEquals(Uri.parse("facebook://album/" + holidays.getId() + "/2"), photos.getUriAtPosition(1));
    }

    private com.facebook.GraphResponse answer(String json) throws Exception {
        // The GraphResponse constructor taking a JSONObject and a String is not public, so it is
        // reached by reflection, with null passed for the String.
        java.lang.reflect.Constructor<com.facebook.GraphResponse> make =
                com.facebook.GraphResponse.class.getDeclaredConstructor(org.json.JSONObject.class, String.class);
        make.setAccessible(true);
        return make.newInstance(new org.json.JSONObject(json), null);
    }
}
