// Stand-in for the Facebook SDK's login screen. There is no Facebook sign-in here: it grants the
// permissions asked for at once and hands them back as its result.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
