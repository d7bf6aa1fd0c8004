package be.lorvonor.photo.selector;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.AsyncTaskStarter;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.UpdateHandler;
import be.lorvonor.photo.layout.Layout;
import be.lorvonor.photo.layout.StaticTransitionHelper;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowItem;
import be.lorvonor.photo.slideshow.SlideShowLocation;
import be.lorvonor.photo.util.ExifInfo;

import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.Random;

/**
 * A base selector for content.
 * 
 */
public class BaseSelector extends Thread {

	public static final int MAX_NB_FILES = 20000;

	/**
	 * Logging tag.
	 */
	private static final String TAG = "BaseSelector";

	public static final int UPDATESPEED = 3;

	/**
	 * Whether the thread is running.
	 */
	protected volatile boolean running = true;

	/**
	 * Whether the selector is paused.
	 */
	protected volatile boolean paused = false;

	/**
	 * The current delay in seconds.
	 */
	protected int delayInSeconds = 5; // delay between two pictures in seconds

	/**
	 * A random object.
	 */
	protected final Random randomFile = new Random();

	/**
	 * Indicator that the hint layer is hidden.
	 */
	private boolean hintIsHidden = false;

	/**
	 * Count of the number of shown files.
	 */
	private int shownFiles = 0;

	/**
	 * Count of the number of files read at any point in time.
	 */
	private int nbOfFilesRead = 0;

	/**
	 * The update handler.
	 */
	protected final Handler updateHandler;

	/**
	 * The current slide show.
	 */
	private SlideShow slideShow;

	/**
	 * The current layout.
	 */
	private Layout layout;

	/**
	 * When the next photo needs to be displayed.
	 */
	private long nextPhoto;

	/**
	 * Set by addImage and cleared through setLoading. While it is true, the run loop schedules no
	 * next image.
	 */
	private boolean loading;

	/**
	 * Contruct as new selector with the given activity, handler and location.
	 * 
	 * @param activity
	 *            the context in which the selector runs.
	 * @param updateHandler
	 *            an update handler on which to post handler messages.
	 * @param location
	 *            the slide show location.
	 */
	public BaseSelector(PhotoFrameActivity activity, Handler updateHandler,
			SlideShowLocation location) {
		this.updateHandler = updateHandler;
		delayInSeconds = OptionsActivity.getDefaultDelay(activity);
		slideShow = new SlideShow(activity, slideShow, location,
				new DefaultSlideShowOptions(activity), "TOP");
		slideShow.reset();
	}

	/**
	 * @return whether the selector has files to display.
	 */
	public boolean hasFiles() {
		return slideShow.hasFiles();
	}

	/**
	 * Called to make the selector terminate.
	 * 
	 * @param running
	 *            whether the selector is still running or not.
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Called to pause the selector.
	 * 
	 * @param paused
	 *            whether the selector is paused or not.
	 */
	public void setPaused(boolean paused) {
		Log.d("Selector", "Set paused = " + paused);
		this.paused = paused;
	}

	/**
	 * Adapt the speed with the given delta; the delay never drops below one
	 * second.
	 * 
	 * @param delta
	 *            the delta to apply.
	 */
	public void adaptSpeed(int delta) {
		delayInSeconds += delta;
		if (delayInSeconds < 1) {
			delayInSeconds = 1;
		}
		Log.i("PhotoSelector", "Current delay = " + delayInSeconds);
	}

	/**
	 * @return the current speed in seconds.
	 */
	public int getCurrentSpeed() {
		return delayInSeconds;
	}

	/**
	 * Inform the view the UI should be updated.
	 */
	protected void updateView() {
		updateHandler.sendMessage(Message.obtain(updateHandler, UpdateHandler.INVALIDATE));
	}

	/**
	 * Add a new image to the view.
	 * 
	 * @param image
	 *            the image to add.
	 */
	protected void addImage(Object image) {
		FlurryAgent.onPageView();

		loading = true;
		if (image == null) {
			Log.e(TAG, "No file to add.");
		} else {
			// The count only moves when the current transition's ordinal is above NO_TRANSITION,
			// so it depends on TransitionType's enum order.
			if (StaticTransitionHelper.currentTransition.ordinal() > TransitionType.NO_TRANSITION
					.ordinal()) {
				shownFiles++;
				Log.d(TAG, "Shown file count " + shownFiles);
			}

			// The ratio is set before the image message is posted, so the handler reads the ratio
			// for this image.
			PhotoFrameActivity.currentRatio = slideShow.getOptions()
					.getAspectRatio();
			// ADD_IMAGE carries the image in obj.
			Message message = Message.obtain(updateHandler, UpdateHandler.ADD_IMAGE);
			message.obj = image;
			updateHandler.sendMessage(message);
		}
	}

	/**
	 * Remove the hint layer.
	 */
	private void removeHintLayer() {
		if (!hintIsHidden) {
			Message message = Message.obtain(updateHandler, UpdateHandler.REMOVE_HINT);
			updateHandler.sendMessage(message);
			hintIsHidden = true;
		}
	}

	/**
	 * Does nothing in the base selector.
	 */
	public void updateInfoBox() {
	}

	@Override
	public void run() {
		FlurryAgent.logEvent("InitPhotos", true);
		// Initialization runs off this thread. The loop below polls isInitialized every 250 ms and
		// keeps posting view updates meanwhile.
		AsyncTaskStarter.start(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				slideShow.initialize();
				return null;
			}
		});

		// Initialize the file list
		while (!slideShow.getLocation().isInitialized()) {
			try {
				sleep(250);
				updateView();
			} catch (InterruptedException e) {
				// SQUELCH
			}
			Log.d(TAG, "Awaiting init");
		}
		if (Log.LOG_ENABLED) {
			slideShow.print("");
		}
		Log.i(TAG, "Running for " + getNumberOfFiles() + "images.");

		if (!hasFiles()) {
			Log.e(TAG, "No files found.");
			updateHandler.sendMessage(Message.obtain(updateHandler, UpdateHandler.NO_FILES));
		} else {
			sort();

			boolean reload = slideShow.getOptions().enableReload();
			long nextReload = 0;
			if (reload) {
				// Converts seconds to elapsed-realtime milliseconds; for example, 300 gives now +
				// 300000.
				nextReload = SystemClock.elapsedRealtime()
						+ slideShow.getOptions().reloadInterval() * 1000;
			}

			addImage(getNextFile());
			FlurryAgent.endTimedEvent("InitPhotos");

			long previousTime = SystemClock.elapsedRealtime();

			while (running) {
				// Waits in 20 ms steps while paused, loading or without a layout, and still posts
				// view updates.
				if (paused || loading || (layout == null)) {
					// A photo still loading after twice the delay no longer holds the show.
					if (loading && (((delayInSeconds * 1000 * 2) + previousTime) < SystemClock
							.elapsedRealtime())) {
						setLoading(false);
					}
					try {
						sleep(20);
						updateView();
					} catch (InterruptedException e) {
						Log.e("PhotoFrame", "Sleep interrupted");
					}
				} else {
					// run code as soon as possible
					long startProcessing = SystemClock.elapsedRealtime();
					// Before the layout is warmed up, the next image is due after 10 ms.
					// Afterwards it is due after the delay plus 10 ms; for example, 5 s gives 5010
					// ms. toNextPhoto sets this to 0, which ends the wait early.
					nextPhoto = startProcessing
							+ (layout.isWarmedUp() ? delayInSeconds * 1000 : 0)
							+ 10;
					while (nextPhoto > SystemClock.elapsedRealtime()) {
						try {
							sleep(20);
						} catch (InterruptedException e) {
							Log.e("PhotoFrame", "Sleep interrupted");
						}
						// Checked after every sleep, so stopping does not wait out the whole
						// delay.
						if (!running) {
							break;
						}
						updateView();
					}

					if (layout.isWarmedUp()) {
						// REMOVE_HINT is sent at most once, because hintIsHidden stays true after
						// the first send.
						removeHintLayer();
					}
					previousTime = SystemClock.elapsedRealtime();
					addImage(getNextFile());

					// Refresh data
					if (reload) {
						Log.d("Refresh", "Currently waiting for refresh at "
								+ nextReload);
						if (nextReload < SystemClock.elapsedRealtime()) {
							Log.d("Refresh", "Perform refresh!");
							// Marks the location as uninitialized before the background task
							// rebuilds and sorts the list.
							slideShow.getLocation().setInitialized(false);
							AsyncTaskStarter
									.start(new AsyncTask<Void, Void, Void>() {
										@Override
										protected Void doInBackground(
												Void... params) {
											slideShow.initialize();
											sort();
											return null;
										}
									});
							// The next reload is counted from now rather than from the old
							// deadline, so a late pass does not trigger reloads back to back.
							nextReload = SystemClock.elapsedRealtime()
									+ slideShow.getOptions().reloadInterval()
									* 1000;
						}
					}
				}
			}

		}
	}

	Object getNextFile() {

		return slideShow.getNextItem();
	}

	void sort() {
		slideShow.sort();
	}

	/**
	 * @return the number of files. If not initialized, return the number of
	 *         files read at that moment.
	 */
	public int getNumberOfFiles() {
		int nb = slideShow.getNumberOfFiles();
		// With no items known yet, this falls back to the progress count passed to
		// setCurrentProgress.
		if (nb == 0) {
			nb = nbOfFilesRead;
		}
		return nb;
	}

	public int getCurrentNumberOfFile() {
		return slideShow.getCurrentNumberOfFile();
	}

	/**
	 * Fisher-Yates shuffle: each position i is swapped with a random index in [i, n). An empty
	 * list is left unchanged.
	 */
	void shuffleList(List<Object> fileList) {
		int n = fileList.size();
		Random random = new Random();
		random.nextInt();
		for (int i = 0; i < n; i++) {
			int change = i + random.nextInt(n - i);
			swap(fileList, i, change);
		}
	}

	void swap(List<Object> folderList, int i, int change) {
		Object helper = folderList.get(i);
		folderList.set(i, folderList.get(change));
		folderList.set(change, helper);
	}

	public SlideShowItem getItem(int index) {
		return slideShow.getItem(index);
	}

	/**
	 * The copy shares this SlideShow instance and layout, and replaces the one its constructor
	 * built. The layout must be set, and its context must be a PhotoFrameActivity.
	 */
	public BaseSelector copy() {
		BaseSelector newSelector = new BaseSelector(
				(PhotoFrameActivity) layout.getContext(), updateHandler,
				slideShow.getLocation());
		newSelector.delayInSeconds = delayInSeconds;
		newSelector.slideShow = slideShow;
		newSelector.setLayout(layout);
		return newSelector;
	}

	public boolean isRunning() {
		return running;
	}

	public void setLoading(boolean loading) {
		Log.d("Selector", "Set loading = " + loading);
		this.loading = loading;
	}

	public String getCurrentFullPath() {
		String currentFullPath = "Awaiting info";
		// Returns placeholder text and clears ExifInfo when there is no current item.
		if ((slideShow == null)
				|| (slideShow.getCurrentContentItem() == null)) {
			ExifInfo.clear();
		} else {
			currentFullPath = slideShow.getCurrentContentItem().getFullPath();
		}
		return currentFullPath;
	}

	public String getCurrentFileName() {
		String currentFileName = "Awaiting info";
		if ((slideShow == null)
				|| (slideShow.getCurrentContentItem() == null)) {
		} else {
			currentFileName = slideShow.getCurrentContentItem().getInfo();
		}
		return currentFileName;
	}

	public SlideShow getSlideShow() {
		return slideShow;
	}

	public Layout getLayout() {
		return layout;
	}

	public long getTimeLeft() {
		// Milliseconds until the next photo, never negative.
		if (nextPhoto < SystemClock.elapsedRealtime()) {
			return 0;
		}
		return nextPhoto - SystemClock.elapsedRealtime();
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	public boolean isLoading() {
		return loading;
	}

	public void toNextPhoto() {
		nextPhoto = 0;
	}

	public void setCurrentProgress(int progressStatus) {
		nbOfFilesRead = progressStatus;
	}

}
