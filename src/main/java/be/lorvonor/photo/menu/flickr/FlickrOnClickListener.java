/*
 * Opens Flickr browsing when a view is clicked. A click first checks the network: it needs Wi-Fi
 * or Ethernet, or a stored option that allows mobile data, and otherwise opens the Wi-Fi settings
 * dialog. loginUser then reads the stored login from FlickrSettings. If that login is incomplete,
 * it starts FlickrLoginTask. Otherwise it registers the login and shows the top Flickr menu. The
 * static selectAdapter picks an adapter for a URI and builds it on a background task behind a
 * cancelable loading dialog, then installs it on the activity.
 */
package be.lorvonor.photo.menu.flickr;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.AsyncTaskStarter;
import be.lorvonor.common.android.HardwareHelper;
import be.lorvonor.photo.menu.HierarchicalAdapter;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;
import be.lorvonor.photo.web.R;

import com.flurry.android.FlurryAgent;
import com.googlecode.flickrjandroid.RequestContext;
import com.googlecode.flickrjandroid.oauth.OAuth;

import java.util.HashMap;
import java.util.Map;

public class FlickrOnClickListener implements View.OnClickListener {
    private static final String TAG = "FlickrOnClickListener";
    /**
     * The activity used for network checks and preferences, and whose adapter is replaced once a
     * login is found.
     */
    final PhotoFrameMenuActivity mContext;

    public FlickrOnClickListener(final PhotoFrameMenuActivity anContext) {
        super();
        mContext = anContext;
    }

    /**
     * A null URI gives the top menu, a FAVORITES URI gives a photo list, and any other URI gives a
     * containers adapter. FlickrPhotosListAdapter fetches its photos in its constructor, so the
     * adapter is built in doInBackground rather than on the UI thread.
     */
    public static void selectAdapter(FlickrOnClickListener listener, final PhotoFrameMenuActivity activity, final Uri uri) {
        Log.d(TAG, "Select adapter for " + uri);
        AsyncTask<Void, Void, HierarchicalAdapter> t = new AsyncTask<Void, Void, HierarchicalAdapter>() {
            private AlertDialog dialog;

            @Override
            protected HierarchicalAdapter doInBackground(Void... params) {
                HierarchicalAdapter hierarchy = null;
                if (uri == null)
                    hierarchy = new FlickrMenuAdapter(activity);
                else if (FlickrContainerType.fromUri(uri) == FlickrContainerType.FAVORITES)
                    hierarchy = new FlickrPhotosListAdapter(activity, uri);
                else {
                    FlickrContainersAdapter fca = new FlickrContainersAdapter(activity, uri);
                    hierarchy = fca;
                }
                return hierarchy;
            }

            @Override
            protected void onPreExecute() {
                dialog = new AlertDialog.Builder(activity).setMessage(R.string.flickr_loading).setCancelable(true).create();
                dialog.show();
            }

            @Override
            protected void onPostExecute(HierarchicalAdapter result) {
                if (result != null)
                    activity.setAdapter(result);

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    // ignore, the dialog may already be gone
                }

            }
        };
        AsyncTaskStarter.start(t, new Void[]{});

    }

    @Override
    public void onClick(final View v) {
        // Mobile data is used only when the ALLOW_MOBILE option is set; it defaults to false.
        if (HardwareHelper.isConnectedWithWifiOrEthernet(mContext) || OptionsActivity.getBoolean(mContext, "ALLOW_MOBILE", false))
            loginUser();
        else
            HardwareHelper.openWifiSettingsDialog(mContext);

    }

    private void loginUser() {
        final OAuth oAuthToken = FlickrSettings.getOAuthToken(mContext, true);
        // With logInNeeded true, getOAuthToken returns null when no user id is stored. If a user
        // id is stored but no token, the returned user has no username. Either way the login task
        // starts.
        if (oAuthToken == null || oAuthToken.getUser() == null || oAuthToken.getUser().getUsername() == null) {
            FlurryAgent.logEvent("flickr_start_oath");
            // The login task receives this listener.
            AsyncTaskStarter.start(new FlickrLoginTask(this), new Void[]{});
        } else {
            // The stored token is registered before the menu adapter is built. getFlickrInterface
            // loads it again on each call.
            RequestContext.getRequestContext().setOAuth(oAuthToken);
            // The stored username goes with the analytics event as its only parameter.
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", oAuthToken.getUser().getUsername());
            FlurryAgent.logEvent("flickr_login_user", params);
            mContext.setAdapter(new FlickrMenuAdapter(mContext));
        }
    }
}
