package be.lorvonor.photo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import be.lorvonor.photo.menu.PhotoFrameMenuActivity_;
import be.lorvonor.photo.web.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher screen as a person uses it: its buttons, its folder list and what it starts. */
public class Launcher {
    public final ActivityController<PhotoFrameMenuActivity_> controller;
    public final PhotoFrameMenuActivity_ activity;

    public Launcher(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(PhotoFrameMenuActivity_.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Launcher() {
        this(new Intent(Intent.ACTION_MAIN));
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public ListView list() {
        return activity.findViewById(R.id.fileList);
    }

    public String location() {
        return ((TextView) activity.findViewById(R.id.location)).getText().toString();
    }

    /** A row of the list, as its adapter shows it now. */
    public android.view.View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    public void clickInRow(int position, int id) {
        row(position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the launcher started, or null. */
    public Intent nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Leaves the launcher for another screen and comes back to it. */
    public void leaveAndComeBack() {
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
