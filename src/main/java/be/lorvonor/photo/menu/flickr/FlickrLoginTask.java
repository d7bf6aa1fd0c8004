/*
 * Starts Flickr OAuth sign-in as an AsyncTask. In the background it gets a request token for the
 * callback URI from FlickrSettings, saves that token's secret for when the callback returns, and
 * builds an authentication URL asking for READ permission. On the UI thread, onPostExecute hands
 * the URL to the owning activity and shows the Flickr login dialog.
 */
package be.lorvonor.photo.menu.flickr;

import android.os.AsyncTask;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.MessageHelper;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;

import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.auth.Permission;
import com.googlecode.flickrjandroid.oauth.OAuthToken;

import java.net.URL;

final class FlickrLoginTask extends AsyncTask<Void, Void, URL> {
	private final FlickrOnClickListener flickrOnClickListener;
	private final static String TAG = "FlickrLogin";

	FlickrLoginTask(FlickrOnClickListener flickrOnClickListener) {
		this.flickrOnClickListener = flickrOnClickListener;
	}

	@Override
	protected URL doInBackground(Void... params) {
		return initialOauth();
	}
	
	private URL initialOauth() {

		// Stays null if any step throws; the error is then logged and shown as a toast.
		URL authUrl = null;

		try {
			// create the authorization object
			Flickr flickr = new Flickr("YOUR_FLICKR_API_KEY", "YOUR_FLICKR_SECRET");
			// get the request token from Flickr with the callback uri
			OAuthToken requestToken = flickr.getOAuthInterface().getRequestToken(FlickrSettings.OAUTH_CALLBACK_URI.toString());
			// save the secret for later when the callback has completed
			FlickrSettings.saveRequestTokenSecret(flickrOnClickListener.mContext, requestToken);
			// get the Authentication url
			authUrl = flickr.getOAuthInterface().buildAuthenticationUrl(Permission.READ, requestToken);
			Log.d(TAG,"OAuth url : " + authUrl);
		} catch (Exception e) {
			Log.e("Error to oauth", e.getMessage());
			MessageHelper.showToastOnException(flickrOnClickListener.mContext, e);

		}
		return authUrl;
	}

	@Override
	protected void onPostExecute(URL result) {
	    // Runs on the UI thread, and the dialog is shown even when result is null after a failure.
	    Log.i("FLICKR", "Url : " + result);
	    flickrOnClickListener.mContext.setOAuthUrl(result);
	    flickrOnClickListener.mContext.showDialog(PhotoFrameMenuActivity.DIALOG_FLICKR_LOGIN);
	}
}
