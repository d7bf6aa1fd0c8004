package be.lorvonor.photo;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.b.a_2;
import org.androidannotations.api.b.c_2;

public final class PhotoFrameView_ extends PhotoFrameView
    implements a_2 {

    private boolean alreadyInflated_ = false;
    private final c_2 onViewChangedNotifier_ = new c_2();

    public PhotoFrameView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code is not inflated, so build calls onFinishInflate itself.
     */
    public static PhotoFrameView build(Context context, AttributeSet attrs) {
        PhotoFrameView_ instance = new PhotoFrameView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the view-changed notification run only once, even if onFinishInflate is
        // called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.a(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        c_2.a(c_2.a(onViewChangedNotifier_));
    }

}
