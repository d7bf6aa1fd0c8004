/*
 * Extends PhotoFrameActivity with the AndroidAnnotations wiring that the base class relies on.
 * onCreate runs init_ and the base onCreate with this instance's notifier installed, and then sets
 * the slideshow layout. Each setContentView variant fires that notifier, which calls onViewChanged
 * to look up the views, attach the button click handlers and finally call initViews. The four
 * progress methods are rerouted so that the base implementation runs through the UI thread
 * executor, which lets background code call them. The static intent methods return an
 * IntentBuilder_ that starts this activity from a context, a framework fragment or a support
 * fragment.
 */
package be.lorvonor.photo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.lorvonor.photo.menu.recent.RecentFileHelper_;
import be.lorvonor.photo.web.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoFrameActivity_ extends PhotoFrameActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; init_ registers the activity as its listener, and the
     * setContentView overrides fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one while init_ and the base onCreate
        // run, so listener registrations made then land on it; the previous notifier is put back
        // before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so that the helper and the window flags are already in
        // place when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here goes through the override below, which triggers onViewChanged,
        // so the views are bound only after the base onCreate has finished.
        setContentView(R.layout.slideshow);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        recentFileHelper = RecentFileHelper_.getInstance_(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires window features to be requested before any content view is set, which
        // holds here because setContentView runs later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds the views through onViewChanged; without this call the view
        // fields would stay unset.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PhotoFrameActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoFrameActivity_.IntentBuilder_(context);
    }

    public static PhotoFrameActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PhotoFrameActivity_.IntentBuilder_(fragment);
    }

    public static PhotoFrameActivity_.IntentBuilder_ intent(
        android.support.v4.app.Fragment supportFragment) {
        return new PhotoFrameActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts throw if one of these ids belongs to a view of another type, while an id
        // missing from the layout leaves its field null.
        view = ((PhotoFrameView) hasViews.internalFindViewById(R.id.photoFrameView));
        progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        progressText = ((TextView) hasViews.internalFindViewById(R.id.progressText));
        photoContainer =
            ((FrameLayout) hasViews.internalFindViewById(R.id.photo_container));

        View view_minusOneSecondButton =
            hasViews.internalFindViewById(R.id.minusOneSecondButton);
        View view_plusOneSecondButton =
            hasViews.internalFindViewById(R.id.plusOneSecondButton);
        View view_toOptionsButton =
            hasViews.internalFindViewById(R.id.toOptionsButton);

        // The buttons are optional: a layout without one of these ids simply gets no click handler
        // for it.
        if (view_minusOneSecondButton != null) {
            view_minusOneSecondButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoFrameActivity_.this.minusOneSecond();
                    }
                });
        }
        if (view_plusOneSecondButton != null) {
            view_plusOneSecondButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoFrameActivity_.this.plusOneSecond();
                    }
                });
        }
        if (view_toOptionsButton != null) {
            view_toOptionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoFrameActivity_.this.toOptions();
                }
            });
        }
        // initViews is called last so that it sees every field and click handler already set.
        initViews();
    }

    @Override
    public void updateProgressTitle(final String newTitle) {
        // Hands the base method to the UI thread executor with no delay, so callers on a loading
        // thread can update the progress views.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhotoFrameActivity_.super.updateProgressTitle(newTitle);
            }
        }, 0L);
    }

    @Override
    public void endProgress() {
        // Same UI-thread hand-off as updateProgressTitle.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhotoFrameActivity_.super.endProgress();
            }
        }, 0L);
    }

    @Override
    public void showProgress() {
        // Same UI-thread hand-off as updateProgressTitle.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhotoFrameActivity_.super.showProgress();
            }
        }, 0L);
    }

    @Override
    public void updateProgress(final int nbOfFilesRead) {
        // Same UI-thread hand-off; the count is captured as a final value for the runnable.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhotoFrameActivity_.super.updateProgress(nbOfFilesRead);
            }
        }, 0L);
    }

    /**
     * Builds the Intent for this activity and remembers the fragment, if any, so that a result
     * goes back to the component that started it.
     */
    public static class IntentBuilder_ extends org.androidannotations.api.builder.ActivityIntentBuilder<PhotoFrameActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotoFrameActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context of the intent.
            super(fragment.getActivity(), PhotoFrameActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoFrameActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of preference is the support fragment, then the framework fragment, then
            // an Activity context. Any other context cannot receive a result, so it falls back to
            // a plain startActivity and the request code is not used. The support fragment path
            // passes no options.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
