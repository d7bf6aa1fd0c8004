/*
 * Checks that the font manager lists only the font files it can read in its configured folders,
 * keyed by absolute path with the family name as value, and that a font preference on the options
 * screen offers those names and stores the chosen font's path under its own key.
 */
package be.lorvonor.common.prefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import be.lorvonor.photo.TestSupport;
import be.lorvonor.photo.menu.OptionsActivity_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FontTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theFontsFoundAreListedAndTheChosenPathIsStored() throws Exception {
        File fonts = tmp.newFolder("fonts");
        File sans = new File(fonts, "Sans.ttf");
        // Needs the DejaVu Sans file installed at this system path.
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), sans.toPath());
        // Three bytes are not a font, so the size of 1 shows that unreadable files are skipped.
        Files.write(new File(fonts, "broken.ttf").toPath(), new byte[] {1, 2, 3});
        // The static folder list is replaced so only the temporary folder is searched.
        FontManager.fontFolders = new String[] {fonts.getPath()};
        assertEquals("DejaVu Sans", FontManager.enumerateFonts().get(sans.getAbsolutePath()));
        assertEquals(1, FontManager.enumerateFonts().size());

        OptionsActivity_ options = Robolectric.buildActivity(OptionsActivity_.class).setup().get();
        // The key names the shared preference that receives the chosen path; adding it to the
        // screen lets tapOption find it.
        FontPreference font = new FontPreference(options, null);
        font.setKey("FONT");
        options.getPreferenceScreen().addPreference(font);
        // Lets the screen bind the new preference before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.tapOption(options, "FONT");
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("DejaVu Sans", list.getAdapter().getItem(0));
        // Idling after the click lets the choice be stored before the preference is read.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sans.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("FONT", null));
    }
}
