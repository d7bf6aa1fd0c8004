/*
 * Fetches a user's Facebook albums and the photos in an album through the Facebook SDK login and
 * Graph API. Each public entry point without a token first reads the current access token. If
 * there is none, it stores a fresh CallbackManager in the shared static field, registers a login
 * callback that re-enters the token overload on success, and starts a read-permission login. The
 * token overloads do nothing but log an analytics event when the token is expired. Otherwise they
 * ask for user_photos if it is missing, then post a GET Graph request to the UI thread, and the
 * response reaches the caller's GraphRequest.Callback.
 */
package be.lorvonor.photo.menu.facebook;

import android.app.Activity;
import android.os.Bundle;

import be.lorvonor.common.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flurry.android.FlurryAgent;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class FaceBookHelper {

    private static final String TAG = "FaceBookHelper";

    /**
     * Shared by every call: getAlbumPhotos, getAlbums and init replace it each time they start a
     * login. It therefore holds the manager of the most recent login attempt and is null until the
     * first one.
     */
    public static CallbackManager callbackManager;


    /**
     * If a login is needed and fails or is cancelled, only a log line is written and the caller's
     * callback is never invoked.
     */
    public static void getAlbumPhotos(final Activity activity, final GraphRequest.Callback callback, final String id) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "Callback");
                    getAlbumPhotos(activity, loginResult.getAccessToken(), callback, id);
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d(TAG, "Error");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "Cancel");
                }

            });
            // The callback is registered before the login starts, so the login result reaches the
            // anonymous callback that resumes the photo request.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_photos"));
        } else {
            getAlbumPhotos(activity, accessToken, callback, id);
        }

    }

    /**
     * The token must be non-null. For an expired token no request is sent and the callback never
     * runs. The photo request goes out right after requestPermission, without waiting for any
     * login that call starts.
     */
    public static void getAlbumPhotos(Activity activity, final AccessToken token, final GraphRequest.Callback callback, final String id) {

        if (token.isExpired()) {
            FlurryAgent.logEvent("AccessTokenNotOpen");
        } else {
            requestPermission(activity, token, "user_photos");
            // For id "123" the path is "/123/photos", asking for id, caption, picture and source,
            // with the limit of 500 added by doRequest.
            doRequest(activity, token, callback, "/" + id + "/photos", "id,caption,picture,source");
        }
    }

    /**
     * Builds one GET request per album id and gives each the same callback, so the callback runs
     * once per album response. An empty collection sends nothing. Unlike doRequest, no limit
     * parameter is set, and the token's expiry is not checked.
     */
    public static void getAlbumPhotosInBatch(Activity activity, final AccessToken token,
                                             final GraphRequest.Callback callback, Collection<String> albums) {
        if (!albums.isEmpty()) {
            final GraphRequestBatch batch = new GraphRequestBatch();

            for (String id : albums) {
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,caption,picture,source");

                GraphRequest request = new GraphRequest(token, "/" + id + "/photos", parameters, HttpMethod.GET);
                request.setCallback(callback);

                batch.add(request);
            }

            // The batch is executed from the UI thread, and the final local lets the Runnable
            // reach it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    batch.executeAsync();
                }
            });
        }
    }

    /**
     * The request argument is a relative Graph path such as "/me/albums". Only the first page of
     * up to 500 items reaches the callback, because no further pages are requested.
     */
    public static void doRequest(final Activity activity, AccessToken accessToken, final GraphRequest.Callback callback, String request, String fields) {
        Log.d(TAG, "Do request for " + request);
        Bundle parameters = new Bundle();
        parameters.putString("fields", fields);
        Log.d(TAG, "Make limit 500.");
        parameters.putInt("limit", 500);

        final GraphRequest graphRequest = new GraphRequest(accessToken, request, parameters, HttpMethod.GET);
        graphRequest.setCallback(callback);

        // executeAsync is started on the UI thread, so callers may invoke doRequest from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                graphRequest.executeAsync();
            }
        });

    }

    /**
     * This follows the same login-then-delegate pattern as the token-less getAlbumPhotos. A failed
     * or cancelled login leaves the callback uncalled.
     */
    public static void getAlbums(final Activity activity, final GraphRequest.Callback callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "Callback");
                    getAlbums(activity, loginResult.getAccessToken(), callback);
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d(TAG, "Error");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "Cancel");
                }

            });
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_photos"));
        } else {
            getAlbums(activity, accessToken, callback);
        }

    }


    public static void getAlbums(Activity activity, final AccessToken token, final GraphRequest.Callback requestCallback) {
        if (token.isExpired()) {
            FlurryAgent.logEvent("AccessTokenNotOpen");
        } else {
            Log.d(TAG, "Retrieve albums of user");
            requestPermission(activity, token, "user_photos");
            // Lists the albums of the logged-in user, with each album's id, name and message.
            doRequest(activity, token, requestCallback, "/me/albums", "id,name,message");
        }
    }

    /**
     * The check compares against the permissions already granted on the token. When the permission
     * is absent, a login asking for only that permission starts, and its outcome goes to whatever
     * callback was last registered with LoginManager.
     */
    public static void requestPermission(Activity activity, final AccessToken token, final String permission) {
        Log.d(TAG, "Current permissions " + token.getPermissions());
        if (!token.getPermissions().contains(permission)) {
            Collection<String> temp = new HashSet<>();
            Log.d(TAG, "Need to request permission " + permission);
            temp.add(permission);
            LoginManager.getInstance().logInWithReadPermissions(activity, temp);
        }
    }

    /**
     * Any exception from the logout is logged and swallowed, so callers never see a failure.
     */
    public static void forgetCredentials() {
        try {
            Log.d(TAG, "Log out");
            LoginManager.getInstance().logOut();
        } catch (Exception ex) {
            Log.e(TAG, "Error log out", ex);
        }
    }

    /**
     * Runs only when Log.LOG_ENABLED is set. The adapters call it when getJSONObject returned
     * null; in that case keys() throws, and the empty catch swallows it so the array logging still
     * runs.
     */
    public static void debugResponse(GraphResponse response) {
        if (Log.LOG_ENABLED) {
            Log.d(TAG, "Result was empty : " + response.getJSONObject());
            try {
                Iterator<String> keys = response.getJSONObject().keys();
                while (keys.hasNext()) {
                    Log.d(TAG, "Has key - " + keys.next());
                }
            } catch (Exception ex) {
                // intentionally does nothing
            }
            try {
                Log.d(TAG, "Array - " + response.getJSONArray());
            } catch (Exception ex) {
                // intentionally does nothing
            }
        }
    }

    /**
     * Unlike the other entry points, this treats an expired token the same as a missing one. The
     * registered callback only logs and starts no request.
     */
    public static void init(final Activity activity) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            Log.d(TAG, "Login to facebook " + accessToken);
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "Success");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "Cancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d(TAG, "Erropr");
                }

            });
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_photos"));
        }
    }

}
