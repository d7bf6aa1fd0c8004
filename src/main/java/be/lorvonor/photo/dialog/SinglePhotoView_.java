/*
 * Extends SinglePhotoView to inflate its layout, bind its image switcher and text view, and move
 * some work onto worker or UI threads. The constructor registers this object on a private
 * notifier. build() then calls onFinishInflate, which inflates the layout once and fires that
 * notifier, so onViewChanged looks the views up and calls initViews. loadFile and
 * deleteCurrentItem run the parent's code on a background executor, while the delete-not-possible
 * toast is posted to the UI thread.
 */
package be.lorvonor.photo.dialog;

import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.menu.ActivityHandler;
import be.lorvonor.photo.web.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SinglePhotoView_ extends SinglePhotoView implements HasViews, OnViewChangedListener {

	/**
	 * Guards onFinishInflate so the layout is inflated and the views bound at most once, even if
	 * it is called again.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public SinglePhotoView_(PhotoFrameActivity activity,
			ActivityHandler activityHandler) {
		super(activity, activityHandler);
		init_();
	}

	public static SinglePhotoView build(PhotoFrameActivity activity,
			ActivityHandler activityHandler) {
		SinglePhotoView_ instance = new SinglePhotoView_(activity, activityHandler);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.single, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_() {
		// The notifier is swapped in only for the registration and then the previous one is
		// restored, so this listener lands only on the notifier that onFinishInflate fires.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public void onViewChanged(HasViews hasViews) {
		imageSwitcher = (ImageSwitcher) hasViews
				.internalFindViewById(R.id.singleImage);
		textView = (TextView) hasViews.internalFindViewById(R.id.imageText);
		initViews();
	}

	@Override
	protected void showDeleteNotPossibleForUPNPToast() {
		// Posted with zero delay so the parent's toast runs on the UI thread even when this is
		// called from a worker thread.
		org.androidannotations.api.UiThreadExecutor.runTask("",
				new Runnable() {

					@Override
					public void run() {
						SinglePhotoView_.super
								.showDeleteNotPossibleForUPNPToast();
					}
				}, 0L);
	}

	@Override
	public void loadFile(final Object photo) {
		org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				// Any Throwable from the parent is passed to the default uncaught-exception
				// handler, because nothing on the worker thread waits for a result.
				try {
					SinglePhotoView_.super.loadFile(photo);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	protected void deleteCurrentItem() {
		org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					SinglePhotoView_.super.deleteCurrentItem();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
