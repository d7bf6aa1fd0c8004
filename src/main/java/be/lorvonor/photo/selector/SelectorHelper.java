/*
 * Builds the slide-show selector for a URI or a list of URIs the user picked. chooseSelector reads
 * the URI's scheme and routes it to one handler per supported source. Each handler builds a
 * source-specific location and wraps it in a BaseSelector together with a fresh UpdateHandler from
 * createUpdateHandler. Local files are always allowed. Remote schemes first pass a network check,
 * and if that fails the Wi-Fi settings dialog opens instead and no selector is made.
 */
package be.lorvonor.photo.selector;

import android.net.Uri;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.HardwareHelper;
import be.lorvonor.common.file.UriHelper;
import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.UpdateHandler;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.selector.dropbox.DropBoxLocation;
import be.lorvonor.photo.selector.facebook.FacebookLocation;
import be.lorvonor.photo.selector.flickr.FlickrLocation;
import be.lorvonor.photo.selector.location.LocalLocation;
import be.lorvonor.photo.selector.location.MultipleLocation;

import java.io.File;
import java.util.List;

public class SelectorHelper {

    private static final String TAG = "Selector";

    /**
     * Returns null when the network check fails, when the scheme is one of the unsupported ones,
     * or when the local handler rejects the path. The ignoreRecursive flag is passed unchanged to
     * each location constructor as its recursive argument.
     */
    public static BaseSelector chooseSelector(PhotoFrameActivity photoFrameActivity, Uri selectedFiles, boolean ignoreRecursive) {
        BaseSelector selector = null;
        Log.i(TAG, "Intent path : " + selectedFiles.getPath());

        UriScheme infer = UriHelper.getScheme(selectedFiles);

        Log.i(TAG, "Scheme " + infer);
        // Remote sources need wifi/ethernet unless mobile data is explicitly allowed
        if (infer.equals(UriScheme.FILE) || HardwareHelper.isConnectedWithWifiOrEthernet(photoFrameActivity)
                || OptionsActivity.getBoolean(photoFrameActivity, "ALLOW_MOBILE", false)) {
            switch (infer) {
                case FILE:
                    selector = handleLocalFiles(photoFrameActivity, ignoreRecursive, selectedFiles);
                    break;
                case FLICKR:
                    selector = handleFlickrFiles(photoFrameActivity, ignoreRecursive, selectedFiles);
                    break;
                case FACEBOOK:
                    selector = handleFacebook(photoFrameActivity, ignoreRecursive, selectedFiles);
                    break;
                case DROPBOX:
                    selector = handleDropBoxFiles(photoFrameActivity, ignoreRecursive, selectedFiles);
                    break;
                // These schemes are recognised but have no location type, so selector stays null
                // and the caller gets null.
                case UPNP:
                case FTP:
                case HTTP:
                case SMB:
                case OTHER:
                    Log.e(TAG, "Unsupported uri");
                    break;
            }
        } else {
            // The dialog is only shown; nothing is retried, so the caller still receives null.
            HardwareHelper.openWifiSettingsDialog(photoFrameActivity);
        }
        return selector;
    }


    private static BaseSelector handleFacebook(PhotoFrameActivity photoFrameActivity, boolean ignoreRecursive, Uri selectedFiles) {
        Log.d(TAG, "Facebook " + selectedFiles);

        FacebookLocation location = new FacebookLocation(photoFrameActivity, selectedFiles, ignoreRecursive);
        return new BaseSelector(photoFrameActivity, createUpdateHandler(photoFrameActivity), location);
    }

    /**
     * Skips both the scheme routing and the network check, so every URI in the list goes straight
     * to MultipleLocation regardless of its source.
     */
    public static BaseSelector chooseSelectorForMultiple(PhotoFrameActivity photoFrameActivity, List<Uri> selectedFiles, boolean recursive) {
        Log.i(TAG, "Making selector for multiple selection " + selectedFiles.size());
        return new BaseSelector(photoFrameActivity, createUpdateHandler(photoFrameActivity), new MultipleLocation(photoFrameActivity, recursive, selectedFiles));
    }

    private static BaseSelector handleFlickrFiles(PhotoFrameActivity photoFrameActivity, boolean ignoreRecursive, Uri selectedFiles) {

        Log.d(TAG, "Flickr " + selectedFiles);

        FlickrLocation location = new FlickrLocation(photoFrameActivity, selectedFiles, ignoreRecursive);
        return new BaseSelector(photoFrameActivity, createUpdateHandler(photoFrameActivity), location);
    }

    /**
     * Only the URI's path is kept. Whether it names a file or a folder is resolved later, when the
     * Dropbox location is initialised.
     */
    private static BaseSelector handleDropBoxFiles(PhotoFrameActivity photoFrameActivity, boolean ignoreRecursive, Uri selectedFiles) {
        String path = selectedFiles.getPath();
        Log.d("DropBox", "Dropbox path of " + selectedFiles + " is " + path);
        DropBoxLocation location = new DropBoxLocation(photoFrameActivity, path, ignoreRecursive);
        return new BaseSelector(photoFrameActivity, createUpdateHandler(photoFrameActivity), location);
    }

    /**
     * Returns null for a null path, or for a path that does not exist or cannot be read. Both
     * files and folders pass the check.
     */
    private static BaseSelector handleLocalFiles(PhotoFrameActivity photoFrameActivity, boolean ignoreRecursive, Uri selectedFiles) {
        String path = selectedFiles.getPath();
        Log.i(TAG, "Running local " + path);

        BaseSelector selector;
        if (path != null) {
            File file = new File(path);
            if (file != null && file.exists() && file.canRead()) {
                Log.i(TAG, "Create selector for " + file);
                selector = new BaseSelector(photoFrameActivity, createUpdateHandler(photoFrameActivity), new LocalLocation(photoFrameActivity, file, ignoreRecursive));
            } else {
                selector = null;
                Log.i(TAG, "Folder does not exist or is null");
            }
        } else {
            selector = null;
        }
        return selector;
    }

    /**
     * A new handler is made per selector and bound to the activity's view as it is at call time,
     * so the view must already exist.
     */
    public static UpdateHandler createUpdateHandler(PhotoFrameActivity photoFrameActivity) {
        return new UpdateHandler(photoFrameActivity, photoFrameActivity.getView());
    }
}
