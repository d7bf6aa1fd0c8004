/*
 * Keeps the Flickr login in private shared preferences and maps Flickr objects to URIs and titles.
 * During login, saveRequestTokenSecret stores the request token pair. checkIfUrlIsFlickr then
 * takes the callback URL, exchanges the pair for an access token on a background task, and saves
 * it with the user name and id. The same two token keys hold the request pair first and the access
 * pair afterwards. getOAuthToken rebuilds an OAuth from the four keys, getFlickrInterface puts it
 * into the shared RequestContext before making a client, and removeTokens deletes all four keys.
 */
package be.lorvonor.photo.menu.flickr;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.AsyncTaskStarter;
import be.lorvonor.common.android.MessageHelper;
import be.lorvonor.photo.menu.HierarchicalAdapter;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;

import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.FlickrException;
import com.googlecode.flickrjandroid.RequestContext;
import com.googlecode.flickrjandroid.collections.Collection;
import com.googlecode.flickrjandroid.galleries.Gallery;
import com.googlecode.flickrjandroid.groups.Group;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.oauth.OAuthToken;
import com.googlecode.flickrjandroid.people.User;
import com.googlecode.flickrjandroid.photosets.Photoset;

import java.io.IOException;

public class FlickrSettings {
    /**
     * The scheme of the OAuth callback URI. checkIfUrlIsFlickr claims only URLs with this scheme.
     */
    public static final String ID_SCHEME = "photoframe-flickr-scheme";
    /**
     * The four keys in PREFS_NAME. The token and secret keys are shared by the request pair and
     * the access pair.
     */
    public final static String KEY_TOKEN_SECRET = "flickrj-android-tokenSecret";
    public final static String KEY_OAUTH_TOKEN = "flickrj-android-oauthToken";
    public final static String KEY_USER_NAME = "flickrj-android-userName";
    public final static String KEY_USER_ID = "flickrj-android-userId";
    public final static String PREFS_NAME = "flickrj-android-pref";
    public static final String API_SECRET = "YOUR_FLICKR_API_SECRET";
    public static final String API_KEY = "YOUR_FLICKR_API_KEY";
    public static final Uri OAUTH_CALLBACK_URI = Uri.parse(ID_SCHEME + "://oauth");

    /**
     * Returns true for any URL with ID_SCHEME, whether or not a login goes ahead, and false
     * otherwise so the caller can handle other URLs.
     */
    public static boolean checkIfUrlIsFlickr(final PhotoFrameMenuActivity context, String url) {
        Uri uri = Uri.parse(url);
        if (ID_SCHEME.equals(uri.getScheme())) {
            String queryString = uri.getQuery();
            // The query must split on "&" into exactly two parts. Each value is the text after its
            // first "=", and parameter names are not checked. Example: "a=x&b=y" gives token "x"
            // and tokenSecret "y". A part with no "=" is taken whole, since indexOf returns -1.
            String[] query = queryString == null ? null : queryString.split("&");
            if (query != null && query.length == 2) {
                final String token = query[0].substring(query[0].indexOf("=") + 1);
                final String tokenSecret = query[1].substring(query[1].indexOf("=") + 1);

                // Reads the value saved under KEY_TOKEN_SECRET by saveRequestTokenSecret.
                // logInNeeded is false, so no user id is required yet. Without a pending login
                // nothing is stored and the URL is only consumed.
                final OAuthToken requestToken = getOAuthToken(context, false).getToken();
                final String secret = requestToken == null ? null : requestToken.getOauthTokenSecret();
                if (secret == null)
                    return true;

                // The loading dialog is dismissed in onPostExecute.
                context.showDialog(PhotoFrameMenuActivity.DIALOG_LOADING);

                AsyncTask<PhotoFrameMenuActivity, Void, HierarchicalAdapter> t = new AsyncTask<PhotoFrameMenuActivity, Void, HierarchicalAdapter>() {
                    private PhotoFrameMenuActivity context;

                    @Override
                    protected HierarchicalAdapter doInBackground(PhotoFrameMenuActivity... params) {
                        try {
                            context = params[0];
                            // The stored request secret is passed between the URL's two values.
                            // The access token is saved before the menu adapter is built, so the
                            // adapter's calls already use it.
                            OAuth accessToken = new Flickr(API_KEY, API_SECRET).getOAuthInterface().getAccessToken(token, secret, tokenSecret);
                            saveFlickrAuthToken(context, accessToken);
                            return new FlickrMenuAdapter(context);
                        } catch (IOException e) {
                            Log.e("Error to oauth", e.getMessage());
                            MessageHelper.showToastOnException(context, e);
                        } catch (FlickrException e) {
                            Log.e("Error to oauth", e.getMessage());
                            MessageHelper.showToastOnException(context, e);
                        }
                        // On failure a toast is shown and null is returned. onPostExecute still
                        // dismisses the loading dialog and passes null on.
                        return null;
                    }

                    @Override
                    protected void onPostExecute(HierarchicalAdapter result) {
                        // The dialog shown before the task started is closed before the adapter is
                        // installed.
                        context.dismissDialog(PhotoFrameMenuActivity.DIALOG_LOADING);
                        context.setAdapter(result);
                    }
                };
                // The activity passed here is stored in the task's own field in doInBackground,
                // and onPostExecute reads it from that field.
                AsyncTaskStarter.start(t, new PhotoFrameMenuActivity[]{context});

            }
            return true;
        }
        return false;
    }

    /**
     * Overwrites the request token pair with the access pair and adds the user name and id. commit
     * writes synchronously, on the background thread that calls it.
     */
    private static void saveFlickrAuthToken(Context context, OAuth accessToken) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FlickrSettings.PREFS_NAME, Context.MODE_PRIVATE).edit();
        User user = accessToken.getUser();
        OAuthToken secret = accessToken.getToken();
        editor.putString(FlickrSettings.KEY_OAUTH_TOKEN, secret.getOauthToken());
        editor.putString(FlickrSettings.KEY_TOKEN_SECRET, secret.getOauthTokenSecret());
        editor.putString(FlickrSettings.KEY_USER_NAME, user.getUsername());
        editor.putString(FlickrSettings.KEY_USER_ID, user.getId());
        editor.commit();
    }

    /**
     * With logInNeeded true and no stored user id, this returns null; in every other case it
     * returns a new OAuth. If both token values are missing, the OAuth gets an empty User and no
     * token. Otherwise a user is set only when an id is stored, and the token is built from both
     * stored values, either of which may be null.
     */
    public static OAuth getOAuthToken(Context context, boolean logInNeeded) {
        OAuth oAuthToken = null;
        SharedPreferences settings = context.getSharedPreferences(FlickrSettings.PREFS_NAME, Context.MODE_PRIVATE);
        String userId = settings.getString(KEY_USER_ID, null);

        // the user id should be OK to start a session...
        if (logInNeeded && userId == null)
            return oAuthToken;

        String oauthToken = settings.getString(KEY_OAUTH_TOKEN, null);
        String tokenSecret = settings.getString(KEY_TOKEN_SECRET, null);
        oAuthToken = new OAuth();
        if (oauthToken == null && tokenSecret == null) {
            Log.w("OAuth", "No oauth token retrieved");
            User user = new User();
            oAuthToken.setUser(user);
        } else {
            // The name may be null even when an id is stored.
            String userName = settings.getString(KEY_USER_NAME, null);
            if (userId != null) {
                User user = new User();
                user.setUsername(userName);
                user.setId(userId);
                oAuthToken.setUser(user);
            }
            OAuthToken accessToken = new OAuthToken();
            oAuthToken.setToken(accessToken);
            accessToken.setOauthToken(oauthToken);
            accessToken.setOauthTokenSecret(tokenSecret);
            Log.d("OAuth", "Retrieved token from preference store");
        }

        return oAuthToken;
    }

    /**
     * Writes only the token pair and leaves the user keys untouched. checkIfUrlIsFlickr reads the
     * secret back when the callback arrives.
     */
    public static void saveRequestTokenSecret(Context context, OAuthToken rq) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FlickrSettings.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_OAUTH_TOKEN, rq.getOauthToken());
        editor.putString(KEY_TOKEN_SECRET, rq.getOauthTokenSecret());
        editor.commit();
    }

    /**
     * Once these are removed, getOAuthToken(context, true) returns null, so the next Flickr click
     * starts a new login.
     */
    public static void removeTokens(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FlickrSettings.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(KEY_OAUTH_TOKEN);
        editor.remove(KEY_TOKEN_SECRET);
        editor.remove(KEY_USER_NAME);
        editor.remove(KEY_USER_ID);
        editor.commit();
    }

    /**
     * The stored token is loaded into the request context on every call, so each call goes out
     * with the login stored at that time. A new Flickr is built on every call.
     */
    public static Flickr getFlickrInterface(Context context) {
        RequestContext.getRequestContext().setOAuth(getOAuthToken(context, false));
        return new Flickr(API_KEY, API_SECRET);
    }

    public static Uri makeUri(Object item) {
        if (item instanceof Collection)
            return Uri.parse("flickr://collection/" + ((Collection) item).getId());
        if (item instanceof Photoset)
            return Uri.parse("flickr://photoset/" + ((Photoset) item).getId());
        if (item instanceof Gallery)
            return Uri.parse("flickr://gallery/" + ((Gallery) item).getGalleryId());
        if (item instanceof Group)
            return Uri.parse("flickr://group/" + ((Group) item).getId());
        if (item instanceof Uri)
            return (Uri) item;

        return null;

    }

    /**
     * Any Uri gives "Favorites" whatever it holds. Unknown types and null give the empty string.
     */
    public static String getText(Object item) {
        if (item instanceof Collection)
            return ((Collection) item).getTitle();
        if (item instanceof Photoset)
            return ((Photoset) item).getTitle();
        if (item instanceof Gallery)
            return ((Gallery) item).getTitle();
        if (item instanceof Group)
            return ((Group) item).getName();
        if (item instanceof Uri)
            return "Favorites";

        return "";
    }
}
