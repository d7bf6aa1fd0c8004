// Stand-in for the obfuscated AndroidAnnotations runtime: told when the views have changed.
package org.androidannotations.api.b;

public interface b_2 {
    void onViewChanged(a_2 hasViews);
}
