package be.lorvonor.photo.dialog;

import android.widget.ImageSwitcher;
import android.widget.TextView;

import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.menu.ActivityHandler;
import be.lorvonor.photo.web.R;

import org.androidannotations.api.b.a_2;
import org.androidannotations.api.b.b_2;
import org.androidannotations.api.b.c_2;

/**
 * Inflates R.layout.single into itself and binds the image switcher and caption from it.
 */
public final class SinglePhotoView_ extends SinglePhotoView implements a_2, b_2 {

	private boolean alreadyInflated_ = false;

	private final c_2 onViewChangedNotifier_ = new c_2();

	public SinglePhotoView_(PhotoFrameActivity activity,
			ActivityHandler activityHandler) {
		super(activity, activityHandler);
		init_();
	}

	/**
	 * Builds the view in code and runs onFinishInflate at once. The guard there keeps any later
	 * call from inflating the layout a second time.
	 */
	public static SinglePhotoView build(PhotoFrameActivity activity,
			ActivityHandler activityHandler) {
		SinglePhotoView_ instance = new SinglePhotoView_(activity, activityHandler);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// Inflate and bind only on the first call. Later calls still reach super.onFinishInflate.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.single, this);
			onViewChangedNotifier_.a((a_2) this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
		c_2.a((b_2) this);
		c_2.a(previousNotifier);
	}

	/**
	 * Both fields are assigned before initViews runs. Either is null if the layout lacks its id.
	 */
	public void onViewChanged(a_2 hasViews) {
		imageSwitcher = (ImageSwitcher) hasViews
				.findViewById(R.id.singleImage);
		textView = (TextView) hasViews.findViewById(R.id.imageText);
		initViews();
	}

	@Override
	protected void showDeleteNotPossibleForUPNPToast() {
		org.androidannotations.api.b_2.a("",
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
		org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0L, "") {

			@Override
			public void execute() {
				// Any Throwable from the inherited work goes to the default uncaught handler, not
				// back to the caller.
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
		org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0L, "") {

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
