// Stand-in for the Dropbox sign-in screen. There is no Dropbox sign-in here: it grants a local
// token at once and closes, so the app is back in front to pick the token up.
package com.dropbox.core.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Auth.token = "local-" + UUID.randomUUID();
        finish();
    }
}
