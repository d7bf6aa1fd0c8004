/*
 * Adds the AndroidAnnotations view-lookup hooks to PhotoFrameView, so the view can act as a
 * HasViews source. build creates an instance and runs onFinishInflate at once. The
 * alreadyInflated_ flag makes the view-changed notification fire only on the first
 * onFinishInflate, whether that call comes from build or from inflation.
 */
package be.lorvonor.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoFrameView_ extends PhotoFrameView
    implements HasViews {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PhotoFrameView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PhotoFrameView build(Context context, AttributeSet attrs) {
        PhotoFrameView_ instance = new PhotoFrameView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_() {
        OnViewChangedNotifier.replaceNotifier(OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_));
    }

}
