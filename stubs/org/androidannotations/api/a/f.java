// Stand-in for the obfuscated AndroidAnnotations runtime: what a started activity hands back.
package org.androidannotations.api.a;

import android.content.Context;

public class f {
    public f(Context context) {
    }
}
