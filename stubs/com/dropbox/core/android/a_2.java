// Stand-in for the obfuscated Dropbox client (the Android sign-in). There is no Dropbox sign-in
// here: the sign-in screen grants a local token at once, which a() then hands back.
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class a_2 {
    static String token;

    /** Opens the sign-in screen. */
    public static void a(Context context, String appKey) {
        Intent intent = new Intent(context, AuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The token of the sign-in that just ended, handed out once; null when there is none. */
    public static String a() {
        String granted = token;
        token = null;
        return granted;
    }
}
