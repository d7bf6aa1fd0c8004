// Stand-in for the obfuscated AndroidAnnotations runtime: the builder of a fragment.
package org.androidannotations.api.a;

import android.os.Bundle;

public abstract class d<I extends d<I, F>, F> {
    protected Bundle args = new Bundle();

    public abstract F build();
}
