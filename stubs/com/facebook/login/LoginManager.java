// Stand-in for the Facebook SDK: starts the login screen, whose result the activity hands to the
// CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    public static final String PERMISSIONS = "permissions";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).callback = callback;
    }

    /** Asks for the permissions, on top of those the current token holds. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        ArrayList<String> asked = new ArrayList<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            asked.addAll(current.getPermissions());
        }
        Intent intent = new Intent(activity, FacebookActivity.class).putStringArrayListExtra(PERMISSIONS, asked);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
