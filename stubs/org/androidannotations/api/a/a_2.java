// Stand-in for the obfuscated AndroidAnnotations runtime: the builder of an activity's intent.
package org.androidannotations.api.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class a_2<I extends a_2<I>> {
    protected final Context context;
    protected final Intent intent;
    protected Bundle lastOptions;

    public a_2(Context context, Class<?> clazz) {
        this.context = context;
        this.intent = new Intent(context, clazz);
    }

    public Intent get() {
        return intent;
    }

    public f start() {
        return startForResult(-1);
    }

    public abstract f startForResult(int requestCode);
}
