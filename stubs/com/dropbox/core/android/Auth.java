// Stand-in for the Dropbox client (the Android sign-in). There is no Dropbox sign-in here: the
// sign-in screen grants a local token at once, which getOAuth2Token() then hands back.
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Auth {
    static String token;

    /** Opens the sign-in screen. */
    public static void startOAuth2Authentication(Context context, String appKey) {
        Intent intent = new Intent(context, AuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The token of the sign-in that just ended, handed out once; null when there is none. */
    public static String getOAuth2Token() {
        String granted = token;
        token = null;
        return granted;
    }
}
