package be.lorvonor.photo.menu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import be.lorvonor.photo.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsTheSourceButtons() {
        PhotoFrameMenuActivity_ activity = Robolectric.buildActivity(PhotoFrameMenuActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.buttonLocal));
        assertNotNull(activity.findViewById(R.id.buttonFlickr));
    }
}
