/*
 * Handles messages on the looper of the thread that created it and turns numbered messages from
 * the slideshow code into UI work on the activity and its view: a redraw, the ad or no-files
 * dialog, removing the hint layer, or loading the next photo. ADD_IMAGE takes a SlideShowContent
 * in msg.obj and loads it on a background task into the activity's layout. The selector is marked
 * as loading until that task finishes.
 */
package be.lorvonor.photo;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import be.lorvonor.common.android.AsyncTaskStarter;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.selector.item.DropBoxItem;
import be.lorvonor.photo.slideshow.SlideShowContent;

import java.io.File;
import java.net.URL;

public class UpdateHandler extends Handler {
    private final View view;
    private final PhotoFrameActivity activity;

    /**
     * Values for Message.what; any other value is ignored.
     */
    public static final int INVALIDATE = 0;
    public static final int SHOW_AD = 1;
    public static final int ADD_IMAGE = 2;
    public static final int NO_FILES = 3;
    public static final int REMOVE_HINT = 4;

    public UpdateHandler(PhotoFrameActivity activity, View view) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case INVALIDATE: {
                view.invalidate();
                break;
            }
            case SHOW_AD: {
                try {
                    // The dialog is not shown once the activity is finishing, and an exception
                    // from showDialog is caught so the message is dropped.
                    if (!activity.isFinishing()) {
                        activity.showDialog(PhotoFrameActivity.DIALOG_AD);
                    }
                } catch (Exception e) {
                }
                break;
            }
            case ADD_IMAGE: {
                AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {

                    @Override
                    protected Void doInBackground(Object... params) {

                        // msg.obj arrives as params[0] and must be a SlideShowContent, or the cast
                        // throws.
                        if (params != null && params.length != 0) {
                            SlideShowContent selectedFile = (SlideShowContent) params[0];
                            Object content = selectedFile.getContent();
                            // Nothing is loaded if the content, the layout or the selector is
                            // missing. Otherwise the content type picks the addNextPhoto overload:
                            // File, DropBoxItem and URL are handled, and other types are skipped.
                            // The selector's current file number goes along with the photo.
                            if (content != null && activity.getLayout() != null && activity.getSelector() != null) {
                                if (content instanceof File) {
                                    activity.getLayout().addNextPhoto((File) content, activity.getSelector().getCurrentNumberOfFile());
                                }
                                if (content instanceof DropBoxItem) {
                                    activity.getLayout().addNextPhoto((DropBoxItem) content, activity.getSelector().getCurrentNumberOfFile());
                                }
                                if (content instanceof URL) {
                                    activity.getLayout().addNextPhoto((URL) content, activity.getSelector().getCurrentNumberOfFile());
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        // The loading flag brackets the background load. It is set on the UI
                        // thread before the load starts and cleared after the load ends, and the
                        // progress display is ended at the same time.
                        activity.getSelector().setLoading(true);
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        activity.getSelector().setLoading(false);
                        activity.endProgress();
                    }
                };
                // AsyncTaskStarter launches the task with msg.obj as its only parameter.
                AsyncTaskStarter.start(task, msg.obj);
                // Hide the navigation bar in full screen mode.
                try {
                    // setSystemUiVisibility with this flag needs API level 14, hence the version
                    // check; the navigation bar is hidden again for every added image.
                    if (OptionsActivity.getFullScreen(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                } catch (Exception e) {
                }
                break;
            }
            case NO_FILES: {
                try {
                    // The progress display ends even if the dialog cannot be shown, because the
                    // exception is caught first.
                    activity.showDialog(PhotoFrameActivity.DIALOG_NO_FILES);
                } catch (Exception e) {
                }
                activity.endProgress();
                break;
            }
            case REMOVE_HINT: {
                activity.removeHintLayer();
                break;
            }
            default: {
                break;
            }
        }
    }

}
