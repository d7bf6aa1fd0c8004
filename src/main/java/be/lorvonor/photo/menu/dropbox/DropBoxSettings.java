/*
 * Keeps one shared Dropbox client for the whole app, built from a token kept in the
 * "dropbox-android-pref" preferences. makeConnection builds the client or, with no token, starts
 * the Dropbox authorisation; when the user comes back, checkDropBoxCredentials stores the returned
 * token, builds the client and gives the menu a new DropBoxAdapter. getEntry and getFolder connect
 * on demand, while getFile, getThumb and copyFile need the client to exist already. Failures
 * become toasts or log lines and a null, empty or unchanged result; a stored value under
 * KEY_TOKEN_SECRET causes the stored credentials to be wiped.
 */
package be.lorvonor.photo.menu.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.AsyncTaskStarter;
import be.lorvonor.common.android.MessageHelper;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DropBoxSettings {

	private static final String TAG = "DropBox";

	/**
	 * Shared by every caller; null until a token has been used, and set back to null only after a
	 * successful revoke.
	 */
	private static DbxClientV2 dropBoxAccount;

	public static final String PREFS_NAME = "dropbox-android-pref";
	public static final String KEY_TOKEN_SECRET = "dropbox-android-tokenSecret";
	public static final String KEY_OAUTH_TOKEN = "dropbox-android-oauthToken";

	/**
	 * Returns true once a client is built; false means the authorisation screen was launched and
	 * the token will arrive through checkDropBoxCredentials.
	 */
	public static boolean makeConnection(Context context) {
		boolean oAuthDone = false;

		String token = getDropBoxToken(context);
		if (token == null) {
			Auth.startOAuth2Authentication(context, "YOUR_DROPBOX_APP_KEY");
		} else {
			Log.d(TAG, "Got existing token ");

			DbxRequestConfig requestConfig = new DbxRequestConfig("FrameXX", "en_US");
			dropBoxAccount = new DbxClientV2(requestConfig, token);

			oAuthDone = true;
		}

		return oAuthDone;
	}

	/**
	 * Stores the token returned by the DropBox authentication, if there is one.
	 */
	public static void checkDropBoxCredentials(Activity activity) {
		Log.d(TAG, "Verify if request was retrieved from dropbox");
		// Gives the token from a just-finished authorisation, or null when there is none.
		String token = Auth.getOAuth2Token();
		if (token != null) {
			Log.d(TAG, "Authentication was successfull");
			try {
				saveDropBoxToken(activity, token);

				DbxRequestConfig requestConfig = new DbxRequestConfig("FrameXX", "en_US");
				dropBoxAccount = new DbxClientV2(requestConfig, token);

				// Replacing the adapter makes the menu fetch the root now that a client exists.
				if (activity instanceof PhotoFrameMenuActivity) {
					((PhotoFrameMenuActivity) activity).setAdapter(new DropBoxAdapter(
							(PhotoFrameMenuActivity) activity, true));
				}
			} catch (IllegalStateException e) {
				Log.i("DbAuthLog", "Error authenticating", e);
			}
		}
	}

	private static void saveDropBoxToken(Context activity, String token) {

		SharedPreferences sp = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_OAUTH_TOKEN, token);
		editor.commit();
	}

	public static void removeDropboxCredentials(final Context context) {
		// remove from dropbox context
		if (dropBoxAccount != null) {
			// The revoke needs the network, so it runs in the background; the stored token and
			// cookies below are cleared at once without waiting for it.
			AsyncTaskStarter.start(new AsyncTask<Object, Object, Void>() {

				@Override
				protected Void doInBackground(Object... params) {
					try {
						dropBoxAccount.auth().tokenRevoke();
						// Reached only when the revoke succeeds; on failure the client stays set.
						dropBoxAccount = null;
					} catch (DbxException e) {
						MessageHelper.showToastOnException(context, e);
					}
					return null;
				}
			}, (Void) null);
		}

		// remove from settings
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(KEY_OAUTH_TOKEN);
		editor.remove(KEY_TOKEN_SECRET);
		editor.commit();

		// remove cookies
		CookieManager cookieManager = CookieManager.getInstance();
		// Clears every WebView cookie of the app, not only Dropbox ones.
		cookieManager.removeAllCookie();
	}

	public static boolean isConnectedWithDropBox(Context context) {
		// Because getDropBoxToken falls back to a pending authorisation token, this is also true
		// right after authorisation, before the token is saved.
		return getDropBoxToken(context) != null;
	}

	private static String getDropBoxToken(Context context) {

		String token = null;

		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String oldToken = sp.getString(KEY_OAUTH_TOKEN, null);
		String secret = sp.getString(KEY_TOKEN_SECRET, null);
		// A value under KEY_TOKEN_SECRET wipes all stored credentials and returns null, so
		// makeConnection starts a new authorisation.
		if (secret != null) {
			removeDropboxCredentials(context);
		} else {
			Log.v(TAG, "Found token: " + (oldToken != null));
			// An empty stored token counts as missing.
			token = oldToken != null && oldToken.length() > 0 ? oldToken : Auth.getOAuth2Token();
		}

		return token;
	}

	public static Metadata getEntry(Context context, String path) {

		Metadata entry = null;
		if (dropBoxAccount == null) {
			Log.w(TAG, "No connection");

			if (!makeConnection(context)) {
				return entry;
			}
		}

		// The root is answered locally with an empty-named folder entry, without a request.
		if (StringUtils.isBlank(fixPath(path))) {
			entry = new FolderMetadata("", "123456");
		} else {
			try {
				Log.v(TAG, "Request file " + path);
				entry = dropBoxAccount.files().getMetadata(fixPath(path));
			} catch (DbxException e) {
				MessageHelper.showToastOnException(context, e);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Path not ok : " + path);
				MessageHelper.showToastOnException(context, e);
			}
		}

		return entry;
	}

	public static String fixPath(String path) {
		// "/" becomes "" and "//Photos" becomes "/Photos"; other paths pass unchanged.
		if (path.equals("/")) {
			path = "";
		} else if (path.startsWith("//")) {
			path = path.substring(1);
		}
		return path;
	}

	public static List<Metadata> getFolder(Context context, String path) {
		List<Metadata> list;

		if (dropBoxAccount == null) {
			Log.w(TAG, "No connection");

			if (!makeConnection(context)) {
				list = Collections.emptyList();
				return list;
			}
		}

		try {
			Log.i(TAG, "Make connection for " + path + "-" + fixPath(path));

			// Media info is requested along with the first page of entries.
			ListFolderResult dir = dropBoxAccount.files().listFolderBuilder(fixPath(path)).withIncludeMediaInfo(Boolean.valueOf(true)).start();
			list = new ArrayList<Metadata>();
			list.addAll(dir.getEntries());

			Log.d(TAG, "Open Dropbox folder " + path + " " + dir.getHasMore() + " got " + list.size());
			while (dir.getHasMore()) {
				list.addAll(dir.getEntries());
				Log.d(TAG, "Open Dropbox folder " + dir.getHasMore() + " got " + list.size());
			}
		} catch (DbxException e) {
			MessageHelper.showToastOnException(context, e);
			list = Collections.emptyList();
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Path not ok : " + path);
			MessageHelper.showToastOnException(context, e);
			list = Collections.emptyList();
		}

		return list;
	}

	public static URL getFile(String path) throws DbxException, MalformedURLException {
		// Returns a temporary direct-download link for the file; the client must already exist.
		return new URL(dropBoxAccount.files().getTemporaryLink(fixPath(path)).getLink());
	}

	/**
	 * Loads the thumbnail of the entry, scaled to the given size.
	 * 
	 * @return the thumbnail, or null when it could not be loaded
	 */
	public static Drawable getThumb(Context context, Metadata entry, int width, int height) {
		Drawable drawable = null;
		try {
			// Any exception, including one from a client not yet created, is caught below and
			// yields null; the bitmap is stretched to exactly width by height, ignoring aspect
			// ratio, without filtering.
			InputStream stream = dropBoxAccount.files().getThumbnail(entry.getPathDisplay()).getInputStream();
			drawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(
					BitmapFactory.decodeStream(stream), width, height, false));
			stream.close();
		} catch (Exception e) {
			Log.e(TAG, "Could not load thumb", e);
		}
		return drawable;
	}

	public static File copyFile(String path, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Streams the whole file into the given File; errors are only logged, and the same
			// File is returned either way.
			FileMetadata metadata = dropBoxAccount.files().download(fixPath(path))
					.download(out);
			out.close();
			Log.i(TAG, "Copied file : " + metadata.getSize() + " " + metadata.getName());
		} catch (DbxException e1) {
			Log.e(TAG, "Could not get input stream", e1);
		} catch (IOException e) {
			Log.e(TAG, "Error downloading", e);
		}
		return file;
	}

	public static String getParent(String path) {
		// "/photos/2020" gives "/photos"; "/photos" gives "", the root, because its only slash is
		// at index 0.
		return path.lastIndexOf("/") > 0 ? path.substring(0, path.lastIndexOf("/")) : "";
	}
}
