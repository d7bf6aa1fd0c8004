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

import com.b.a.b_2;
import com.b.a.f.d;
import com.b.a.f_2;

import java.io.IOException;

public class FlickrSettings {
    public static final String ID_SCHEME = "photoframe-flickr-scheme";
    public final static String KEY_TOKEN_SECRET = "flickrj-android-tokenSecret";
    public final static String KEY_OAUTH_TOKEN = "flickrj-android-oauthToken";
    public final static String KEY_USER_NAME = "flickrj-android-userName";
    public final static String KEY_USER_ID = "flickrj-android-userId";
    public final static String PREFS_NAME = "flickrj-android-pref";
    public static final String API_SECRET = "YOUR_FLICKR_API_SECRET";
    public static final String API_KEY = "YOUR_FLICKR_API_KEY";
    public static final Uri OAUTH_CALLBACK_URI = Uri.parse(ID_SCHEME + "://oauth");

    /**
     * Any URL with ID_SCHEME is consumed and returns true, even when its query does not have
     * exactly two parameters. Values are taken by position, not by name: "a=b&c=d" gives token "b"
     * and tokenSecret "d", and a parameter without "=" is kept whole.
     */
    public static boolean checkIfUrlIsFlickr(final PhotoFrameMenuActivity context, String url) {
        Uri uri = Uri.parse(url);
        if (ID_SCHEME.equals(uri.getScheme())) {
            String queryString = uri.getQuery();
            String[] query = queryString == null ? null : queryString.split("&");
            if (query != null && query.length == 2) {
                final String token = query[0].substring(query[0].indexOf("=") + 1);
                final String tokenSecret = query[1].substring(query[1].indexOf("=") + 1);

                // Reads the value saved under KEY_TOKEN_SECRET by saveRequestTokenSecret.
                // logInNeeded is false, so no user id is required yet. Without a pending login
                // nothing is stored and the URL is only consumed.
                final d requestToken = getOAuthToken(context, false).a();
                final String secret = requestToken == null ? null : requestToken.b();
                if (secret == null)
                    return true;

                // Dialog 3 is dismissed in onPostExecute.
                context.showDialog(3);

                AsyncTask<PhotoFrameMenuActivity, Void, HierarchicalAdapter> t = new AsyncTask<PhotoFrameMenuActivity, Void, HierarchicalAdapter>() {
                    private PhotoFrameMenuActivity context;

                    @Override
                    protected HierarchicalAdapter doInBackground(PhotoFrameMenuActivity... params) {
                        try {
                            // The activity is taken from params, so onPostExecute uses the
                            // instance passed to start.
                            context = params[0];
                            com.b.a.f.a_2 accessToken = new com.b.a.a_2(API_KEY, API_SECRET).a().a(token, secret, tokenSecret);
                            // The access token is persisted before the menu adapter is built.
                            saveFlickrAuthToken(context, accessToken);
                            return new FlickrMenuAdapter(context);
                        } catch (IOException e) {
                            Log.e("Error to oauth", e.getMessage());
                            MessageHelper.showToastOnException(context, e);
                        } catch (b_2 e) {
                            Log.e("Error to oauth", e.getMessage());
                            MessageHelper.showToastOnException(context, e);
                        }
                        // On failure a toast is shown and null is returned. onPostExecute still
                        // dismisses dialog 3 and passes null on.
                        return null;
                    }

                    @Override
                    protected void onPostExecute(HierarchicalAdapter result) {
                        context.dismissDialog(3);
                        context.setAdapter(result);
                    }
                };
                AsyncTaskStarter.start(t, new PhotoFrameMenuActivity[]{context});

            }
            return true;
        }
        return false;
    }

    /**
     * Overwrites the request-token values under the same keys and adds the user name and id.
     * commit() writes synchronously.
     */
    private static void saveFlickrAuthToken(Context context, com.b.a.f.a_2 accessToken) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FlickrSettings.PREFS_NAME, Context.MODE_PRIVATE).edit();
        com.b.a.g.a_2 user = accessToken.b();
        d secret = accessToken.a();
        editor.putString(FlickrSettings.KEY_OAUTH_TOKEN, secret.a());
        editor.putString(FlickrSettings.KEY_TOKEN_SECRET, secret.b());
        editor.putString(FlickrSettings.KEY_USER_NAME, user.b());
        editor.putString(FlickrSettings.KEY_USER_ID, user.a());
        editor.commit();
    }

    /**
     * With logInNeeded true, returns null when no user id is stored; otherwise it always returns a
     * new object. When both token values are missing, only an empty user is attached. Otherwise
     * the user part is attached only if a user id is stored.
     */
    public static com.b.a.f.a_2 getOAuthToken(Context context, boolean logInNeeded) {
        com.b.a.f.a_2 oAuthToken = null;
        SharedPreferences settings = context.getSharedPreferences(FlickrSettings.PREFS_NAME, Context.MODE_PRIVATE);
        String userId = settings.getString(KEY_USER_ID, null);

        // the user id should be OK to start a session...
        if (logInNeeded && userId == null)
            return oAuthToken;

        String oauthToken = settings.getString(KEY_OAUTH_TOKEN, null);
        String tokenSecret = settings.getString(KEY_TOKEN_SECRET, null);
        oAuthToken = new com.b.a.f.a_2();
        if (oauthToken == null && tokenSecret == null) {
            Log.w("OAuth", "No oauth token retrieved");
            com.b.a.g.a_2 user = new com.b.a.g.a_2();
            oAuthToken.a(user);
        } else {
            String userName = settings.getString(KEY_USER_NAME, null);
            if (userId != null) {
                com.b.a.g.a_2 user = new com.b.a.g.a_2();
                user.b(userName);
                user.a(userId);
                oAuthToken.a(user);
            }
            d accessToken = new d();
            oAuthToken.a(accessToken);
            accessToken.a(oauthToken);
            accessToken.b(tokenSecret);
            Log.d("OAuth", "Retrieved token from preference store");
        }

        return oAuthToken;
    }

    /**
     * Uses the same keys as the access token, so a pending login replaces stored token values but
     * leaves the user keys untouched.
     */
    public static void saveRequestTokenSecret(Context context, d rq) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FlickrSettings.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_OAUTH_TOKEN, rq.a());
        editor.putString(KEY_TOKEN_SECRET, rq.b());
        editor.commit();
    }

    public static void removeTokens(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FlickrSettings.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(KEY_OAUTH_TOKEN);
        editor.remove(KEY_TOKEN_SECRET);
        editor.remove(KEY_USER_NAME);
        editor.remove(KEY_USER_ID);
        editor.commit();
    }

    /**
     * The stored token is loaded into f_2.a() on every call, so each call goes out with the login
     * stored at that time. A new a_2 is built on every call.
     */
    public static com.b.a.a_2 getFlickrInterface(Context context) {
        f_2.a().a(getOAuthToken(context, false));
        return new com.b.a.a_2(API_KEY, API_SECRET);
    }

    public static Uri makeUri(Object item) {
        if (item instanceof com.b.a.b.a_2)
            return Uri.parse("flickr://collection/" + ((com.b.a.b.a_2) item).a());
        if (item instanceof com.b.a.i.a_2)
            return Uri.parse("flickr://photoset/" + ((com.b.a.i.a_2) item).a());
        if (item instanceof com.b.a.d.b_2)
            return Uri.parse("flickr://gallery/" + ((com.b.a.d.b_2) item).a());
        if (item instanceof com.b.a.e.a_2)
            return Uri.parse("flickr://group/" + ((com.b.a.e.a_2) item).a());
        if (item instanceof Uri)
            return (Uri) item;

        return null;

    }

    /**
     * Uri items are always labelled "Favorites", and unknown types give "".
     */
    public static String getText(Object item) {
        if (item instanceof com.b.a.b.a_2)
            return ((com.b.a.b.a_2) item).b();
        if (item instanceof com.b.a.i.a_2)
            return ((com.b.a.i.a_2) item).c();
        if (item instanceof com.b.a.d.b_2)
            return ((com.b.a.d.b_2) item).c();
        if (item instanceof com.b.a.e.a_2)
            return ((com.b.a.e.a_2) item).b();
        if (item instanceof Uri)
            return "Favorites";

        return "";
    }
}
