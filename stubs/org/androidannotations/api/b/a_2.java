// Stand-in for the obfuscated AndroidAnnotations runtime: something that holds views.
package org.androidannotations.api.b;

import android.view.View;

public interface a_2 {
    <T extends View> T findViewById(int id);
}
