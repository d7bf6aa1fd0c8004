// Stand-in for the Facebook SDK: hands the result of the login screen to the login callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.HashSet;

/**
 * Makes a current token from the intent's permissions; unlike Facebook's SDK, failures reach
 * onCancel, never onError.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {
        public FacebookCallback<LoginResult> callback;

        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LoginManager.REQUEST_CODE) {
                return false;
            }
            if (callback != null) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    AccessToken token = new AccessToken(new HashSet<>(data.getStringArrayListExtra(LoginManager.PERMISSIONS)));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
            return true;
        }
    }
}
