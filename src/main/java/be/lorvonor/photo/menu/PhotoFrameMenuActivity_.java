/*
 * Subclass that puts the helpers into the base activity before its onCreate runs. Each setAdapter
 * call is posted to the UI thread, and each row click's base handler runs on a background
 * executor, because that handler opens folders on the calling thread. intent() returns a builder
 * that starts this class.
 */
package be.lorvonor.photo.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import be.lorvonor.photo.menu.recent.RecentFileHelper_;

import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Creates the helpers of PhotoFrameMenuActivity, shows adapters on the UI thread and opens list
 * rows in the background.
 */
public final class PhotoFrameMenuActivity_ extends PhotoFrameMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helpers must exist before the fragments ask for them.
        init_(savedInstanceState);
        // The base onCreate may already call recentFileHelper.getLatestUri for auto-continue, so
        // it must run after init_.
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        adapterHelper = AdapterHelper_.getInstance_(this);
        recentFileHelper = RecentFileHelper_.getInstance_(this);
    }

    public static PhotoFrameMenuActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoFrameMenuActivity_.IntentBuilder_(context);
    }

    @Override
    public void setAdapter(final HierarchicalAdapter adapter) {
        // The base call runs later on the UI thread, so a getAdapter made right after this returns
        // may still give the previous adapter.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhotoFrameMenuActivity_.super.setAdapter(adapter);
            }
        }, 0L);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PhotoFrameMenuActivity_.super.onItemClick(parent, view, position, id);
                } catch (final Throwable e) {
                    // A failure goes to the default uncaught handler instead of ending silently
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<PhotoFrameMenuActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, PhotoFrameMenuActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result. Any other context starts the activity
            // plainly, and requestCode is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
