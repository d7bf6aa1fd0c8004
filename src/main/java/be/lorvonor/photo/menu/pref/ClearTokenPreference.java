/*
 * Turns a confirmation dialog into a logout for one photo service. When the dialog closes with a
 * positive result, the preference key picks Facebook, Flickr or Dropbox. An analytics event is
 * then logged through FlurryAgent and that service's stored credentials are removed. The Flickr
 * and Dropbox paths use the activity passed to setActivity, so that setter must run before a
 * confirmed close.
 */
package be.lorvonor.photo.menu.pref;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import be.lorvonor.common.Log;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.menu.dropbox.DropBoxSettings;
import be.lorvonor.photo.menu.facebook.FaceBookHelper;
import be.lorvonor.photo.menu.flickr.FlickrSettings;

import com.flurry.android.FlurryAgent;

public class ClearTokenPreference extends DialogPreference {

    /**
     * Null until setActivity runs; used only as the context for the Flickr and Dropbox credential
     * removals.
     */
    private OptionsActivity activity;

    public ClearTokenPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearTokenPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDialogClosed(boolean result) {
        Log.d("ClearDialogPreference", "Result " + result);
        // Only a confirmed dialog clears anything, and only the login its key names.
        if (result) {
            if (getKey().equals("CLEAR_FACEBOOK")) {
                clearFacebook();
            } else if (getKey().equals("CLEAR_FLICKR")) {
                clearFlickr();
            } else if (getKey().equals("CLEAR_DROPBOX")) {
                clearDropbox();
            }
        }
        // Runs for every result and every key, including keys that match none of the three
        // branches, so the base dialog handling is never skipped.
        super.onDialogClosed(result);
    }

    private void clearFlickr() {
        FlurryAgent.logEvent("clearFlickr");
        FlickrSettings.removeTokens(activity);
    }

    private void clearDropbox() {
        FlurryAgent.logEvent("clearDropbox");
        DropBoxSettings.removeDropboxCredentials(activity);
    }

    private void clearFacebook() {
        FlurryAgent.logEvent("clearFacebook");
        FaceBookHelper.forgetCredentials();
    }

    public void setActivity(OptionsActivity activity) {
        this.activity = activity;
    }

}
