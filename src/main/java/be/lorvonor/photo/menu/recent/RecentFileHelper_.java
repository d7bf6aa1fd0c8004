/*
 * Builds a RecentFileHelper bound to a Context, returning a new object on each getInstance_ call.
 * init_ copies the context into the inherited field only when it is an Activity, otherwise logging
 * a warning and leaving it unset, and then loads the preferences. rebind repeats this for a new
 * context.
 */
package be.lorvonor.photo.menu.recent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class RecentFileHelper_
    extends RecentFileHelper
{

    private Context context_;

    private RecentFileHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static RecentFileHelper_ getInstance_(Context context) {
        return new RecentFileHelper_(context);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            context = ((Activity) context_);
        } else {
            Log.w("RecentFileHelper_", ("Due to Context class "+ context_.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        loadPreferences();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
