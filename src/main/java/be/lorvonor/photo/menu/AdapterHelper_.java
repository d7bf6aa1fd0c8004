/*
 * Supplies AdapterHelper with its activity. getInstance_ returns a new helper on each call, and
 * init_ fills the activity field only when the context is a PhotoFrameMenuActivity; otherwise it
 * logs a warning and leaves the field unchanged. rebind repeats this for a new context.
 */
package be.lorvonor.photo.menu;

import android.content.Context;
import android.util.Log;

public final class AdapterHelper_
    extends AdapterHelper
{


    private Context context_;

    private AdapterHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static AdapterHelper_ getInstance_(Context context) {
        return new AdapterHelper_(context);
    }

    private void init_() {
        if (context_ instanceof PhotoFrameMenuActivity) {
            activity = ((PhotoFrameMenuActivity) context_);
        } else {
            Log.w("AdapterHelper_", ((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext PhotoFrameMenuActivity won't be populated"))); // NOI18N
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
