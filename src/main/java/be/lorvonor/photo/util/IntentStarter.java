/*
 * Static helpers that launch the app's screens through the intent builders of the
 * underscore-suffixed activity classes, and create its fragments and single-photo view, so callers
 * never assemble these intents themselves.
 */
package be.lorvonor.photo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.PhotoFrameActivity_;
import be.lorvonor.photo.dialog.SinglePhotoView;
import be.lorvonor.photo.dialog.SinglePhotoView_;
import be.lorvonor.photo.fragment.FolderSelectionFragment;
import be.lorvonor.photo.fragment.FolderSelectionFragment_;
import be.lorvonor.photo.fragment.SourceSelectionFragment;
import be.lorvonor.photo.fragment.SourceSelectionFragment_;
import be.lorvonor.photo.menu.ActivityHandler;
import be.lorvonor.photo.menu.OptionsActivity_;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity_;
import be.lorvonor.photo.web.R;

import java.util.ArrayList;

public class IntentStarter {
    public static void startOptionsActivity(Context context) {
        OptionsActivity_.intent(context).start();
    }

    public static void startFolderSelection(Context context) {
        Intent intent = PhotoFrameMenuActivity_.intent(context).get();
        // Adds a boolean FROM_SLIDE extra set to true for the receiving menu activity.
        intent.putExtra("FROM_SLIDE", true);
        context.startActivity(intent);
    }

    public static void startSlideShow(Context context, Uri slideShowUri, boolean recursive) {
        Intent intent = PhotoFrameActivity_.intent(context).get();

        // A single source travels as the intent data under ACTION_SEND, while the list overload
        // uses ACTION_SEND_MULTIPLE with EXTRA_STREAM, so the receiver must tell the two apart by
        // action.
        intent.setAction(Intent.ACTION_SEND);
        intent.setData(slideShowUri);
        // The key for the recursive flag comes from a string resource, so sender and receiver
        // share it through R.string.EXTRA_RECURSIVE.
        intent.putExtra(context.getString(R.string.EXTRA_RECURSIVE), recursive);

        context.startActivity(intent);
    }

    public static void startSlideShow(Context context, ArrayList<Uri> slideShowUris, boolean recursive) {
        Intent intent = PhotoFrameActivity_.intent(context).get();

        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, slideShowUris);
        intent.putExtra(context.getString(R.string.EXTRA_RECURSIVE), recursive);

        context.startActivity(intent);
    }

    public static SourceSelectionFragment createNewSourceSelection() {
        return new SourceSelectionFragment_();
    }

    public static FolderSelectionFragment createNewFolderSelection() {
        return new FolderSelectionFragment_();
    }

    /**
     * Builds the single-photo dialog through its build factory, passing the activity and the menu
     * handler.
     */
    public static SinglePhotoView createNewSinglePhotoView(PhotoFrameActivity photoFrameActivity, ActivityHandler menuHandler) {
        return SinglePhotoView_.build(photoFrameActivity, menuHandler);
    }
}
