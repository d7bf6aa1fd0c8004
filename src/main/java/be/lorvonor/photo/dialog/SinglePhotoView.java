/*
 * Shows one photo at a time in a full-screen switcher, with a satellite menu and horizontal swipes
 * to move through the items of a BaseSelector. loadPhoto or a navigation call picks an item;
 * loadFile and internalLoadFile decode it into the shared bitmap and fileName fields; the handler
 * is then told either to enable this view or to go back. setPhoto pushes that bitmap and name into
 * the widgets. imageSwitcher and textView must be assigned before initViews runs, since it
 * dereferences both. Share and edit hand the current photo to other apps, first copying remote
 * images to a local file on a background task.
 */
package be.lorvonor.photo.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.AsyncTaskStarter;
import be.lorvonor.common.android.MessageHelper;
import be.lorvonor.common.bitmap.BitmapHelper;
import be.lorvonor.common.file.FileHelper;
import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.menu.ActivityHandler;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.menu.dropbox.DropBoxSettings;
import be.lorvonor.photo.selector.BaseSelector;
import be.lorvonor.photo.selector.item.DropBoxItem;
import be.lorvonor.photo.selector.item.FlickrItem;
import be.lorvonor.photo.selector.item.LocalFileItem;
import be.lorvonor.photo.slideshow.SlideShowContent;
import be.lorvonor.photo.slideshow.SlideShowItem;
import be.lorvonor.photo.web.R;

import com.dropbox.core.DbxException;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class SinglePhotoView extends FrameLayout implements View.OnTouchListener, ViewSwitcher.ViewFactory {
	
	/**
	 * Half-transparent grey that replaces the black background set earlier in makeView, so it
	 * shows in the 1-pixel padding and around letterboxed images.
	 */
	private static final int BORDER_COLOR = Color.argb(128, 98, 98, 98);

	private static final String TAG = "SinglePhoto";

	/**
	 * Index into photoSelector; navigation may push it one step out of range, and correctPosition
	 * then wraps it back.
	 */
	private int currentPhotoPosition = 0;

    ImageSwitcher imageSwitcher;
	
	private BaseSelector photoSelector;
	
	private final ActivityHandler handler;
	private final PhotoFrameActivity activity;
	/**
	 * Touch-down and touch-up x coordinates; their difference decides the swipe direction in
	 * onTouch.
	 */
	private float downX;
	private float upX;
	/**
	 * Minimum horizontal travel in pixels; a swipe must strictly exceed it to count.
	 */
	static final int MIN_DISTANCE = 100;
	/**
	 * Last decoded image, shared by internalLoadFile, setPhoto and makeView; cleared in
	 * backToView.
	 */
	private Bitmap bitmap;
	private String fileName;
	/**
	 * Item last given to loadFile; delete, share and edit act on it.
	 */
	private SlideShowContent currentPhoto;
    TextView textView;

	public SinglePhotoView(PhotoFrameActivity activity, ActivityHandler handler) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
	}
	
	/**
	 * Menu ids below match the switch cases; no item with id 4 is added here, so the edit branch
	 * is not reachable from this menu.
	 */
	public void initViews() {
        imageSwitcher.setFactory(this);
        imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
        imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));

        imageSwitcher.setOnTouchListener(this);

        SatelliteMenu menu = (SatelliteMenu) findViewById(R.id.menu);
        List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
        items.add(new SatelliteMenuItem(1, R.drawable.previous));
        items.add(new SatelliteMenuItem(2, R.drawable.next));
        items.add(new SatelliteMenuItem(3, R.drawable.send));
        items.add(new SatelliteMenuItem(5, android.R.drawable.ic_menu_delete));
        items.add(new SatelliteMenuItem(6, R.drawable.stop));

        menu.addItems(items);
        menu.expand();
        menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
            public void eventOccured(int id) {
                Log.i("sat", "Clicked on " + id);
                switch (id) {
                    case 1:
                        showPrevious();
                        break;
                    case 2:
                        showNext();
                        break;
                    case 3: sharePhoto();
                        break;
                    case 4:
                        editPhoto();
                        break;
                    case 5:
                        deletePhoto();
                        break;
                    case 6:
                        backToView();
                        break;
                }
            }
        });
        // The filename label stays visible unless the option is explicitly set to false.
        if (!OptionsActivity.getBoolean(activity, "SHOW_MANUAL_FILENAME", true)) {
            textView.setVisibility(View.INVISIBLE);
        }
	}

	/**
	 * The start index goes through correctPosition, so with 10 files a startPhoto of -1 opens
	 * index 9.
	 */
	public void loadPhoto(BaseSelector photoSelector, int startPhoto) {
        Log.i(getClass().getName(), "Initial photo " + startPhoto);
        this.photoSelector = photoSelector;
		this.currentPhotoPosition = startPhoto;
        SlideShowItem item = this.photoSelector.getItem(correctPosition(currentPhotoPosition));
        loadFile(item);
	}

    /**
     * Null items are ignored; any non-null item must be a SlideShowContent or the cast throws.
     */
    public void loadFile(Object item) {
        if (item != null) {
            activity.showProgress();

            currentPhoto = (SlideShowContent) item;
            internalLoadFile(currentPhoto.getContent());
        }
    }

    /**
     * Decodes the source into bitmap and fileName, then reports success or failure to the handler
     * exactly once per call.
     */
    void internalLoadFile(final Object source) {
        try {
            Log.i(getClass().getName(), "Showing single photo " + source + " of class " + source.getClass().getName());

            int width = imageSwitcher.getWidth();
            int height = imageSwitcher.getHeight();
            // Before layout the switcher can report 0, so the full display size is used as the
            // target instead.
            if (width <= 0 || height <= 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                height = metrics.heightPixels;
                width = metrics.widthPixels;
            }
            Log.i(getClass().getName(), "Use size " + width + "/" + height);
            if (source instanceof File) {
                bitmap = BitmapHelper.decodeSampledBitmap((File) source, width, height);
                fileName = ((File) source).getName();
            }
            if (source instanceof URL) {
                // The URL is opened twice because loadStream takes two separate streams of the
                // same image.
                BufferedInputStream in1 = new BufferedInputStream(((URL) source).openConnection().getInputStream());
                BufferedInputStream in2 = new BufferedInputStream(((URL) source).openConnection().getInputStream());
                bitmap = BitmapHelper.loadStream(in1, in2);
                in2.close();
                in1.close();
                float scaleFactor = BitmapHelper.calculateScaleFactor(width, height, bitmap);
                // The decoded image is resized by the computed factor; a factor of 0.5 turns
                // 4000x3000 into 2000x1500.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth()*scaleFactor), (int) (bitmap.getHeight()*scaleFactor), true);
                // The name is the URL path after its last slash, with %20 turned back into spaces:
                // "/photos/my%20cat.jpg" becomes "my cat.jpg"; a path whose only slash is at index
                // 0 keeps it.
                fileName = ((URL) source).getFile();
                if (fileName != null && fileName.lastIndexOf('/') > 0) {
                    fileName = fileName.substring(fileName.lastIndexOf('/') + 1).replace("%20", " ");
                }
            }
            if (source instanceof DropBoxItem) {
                DropBoxItem item = (DropBoxItem) source;
                // Resolves the item to a URL and recurses into the URL branch; returning here
                // keeps the handler from being called a second time by this outer call.
                internalLoadFile(DropBoxSettings.getFile(item.getFullPath()));
                return;
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "Exception " + e.getMessage());
            handler.backToView();
            return;
        }
        if (bitmap == null) {
            Log.e(getClass().getName(), "Bitmap could not be resolved!");
            handler.backToView();
        } else {
            handler.enableSinglePhotoView();
        }
    }
	
	/**
	 * Displays the result of the last load; a recycled bitmap is skipped because drawing it would
	 * throw.
	 */
	public void setPhoto() {
        FlurryAgent.logEvent("SinglePhotoStart");
        if (fileName != null) {
            textView.setText(fileName);
        } else {
            textView.setText("No file name retrieved");
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            imageSwitcher.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        imageView.setBackgroundColor(BORDER_COLOR);
        imageView.setPadding(1, 1, 1, 1);
        return imageView;
    }
	
	public void showNext() {
		Log.i(TAG, "next " + currentPhotoPosition);
        // Pre-increments, wraps, and keeps stepping until it reaches a SlideShowContent, so the
        // selector must hold at least one such item or this loop never ends.
        SlideShowItem item = photoSelector.getItem(correctPosition(++currentPhotoPosition));
        while (!(item instanceof SlideShowContent)) {
            item = photoSelector.getItem(correctPosition(++currentPhotoPosition));
        }
        loadFile(item);
	}

	public void showPrevious() {
		Log.i(TAG, "prev " + currentPhotoPosition);
        // Same as showNext but stepping backwards; wrapping below 0 lands on the last item.
        SlideShowItem item= photoSelector.getItem(correctPosition(--currentPhotoPosition));
        while (!(item instanceof SlideShowContent)) {
            item = photoSelector.getItem(correctPosition(--currentPhotoPosition));
        }
        loadFile(item);
	}
	
	public void sharePhoto() {
        FlurryAgent.logEvent("SinglePhotoShare");
		Log.i(TAG, "share " + currentPhotoPosition);
        callIntentChooser(Intent.ACTION_SEND);
	}

    public void editPhoto() {
        FlurryAgent.logEvent("SinglePhotoEdit");
        callIntentChooser(Intent.ACTION_EDIT);
    }
	
	/**
	 * Asks for confirmation; on OK the current item is deleted and the next one is loaded.
	 */
	public void deletePhoto() {
        FlurryAgent.logEvent("SinglePhotoDelete");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.areYouSure)
		       .setCancelable(true)
		       .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
	               	deleteCurrentItem();
	               	showNext();
	               	dialog.dismiss();
		           }
		       })
		       .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
	            	   dialog.dismiss();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void backToView() {
        FlurryAgent.logEvent("SinglePhotoStop");
		Log.i(TAG, "close " + currentPhotoPosition);
        // Dropping the bitmap reference lets the image be garbage-collected once this view is
        // left.
        bitmap = null;
		handler.backToView();
	}
	
	/**
	 * Only local File content is deleted, and the boolean result of delete is not checked; any
	 * other content only shows a toast.
	 */
	protected void deleteCurrentItem() {
		Object content = currentPhoto.getContent();
		if (content instanceof File) {
			((File) content).delete();
		} else {
			showDeleteNotPossibleForUPNPToast();
		}
	}

	protected void showDeleteNotPossibleForUPNPToast() {
		Toast toast = Toast.makeText(activity, "Delete not yet possible for flickr and dropbox.", Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Local files are shared directly by file Uri; any other item is first downloaded to a local
	 * file, because the receiving app needs readable content.
	 */
	public void callIntentChooser(String intent) {
        final Intent shareIntent = new Intent(intent);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (currentPhoto instanceof LocalFileItem) {
            Uri screenshotUri = Uri.fromFile((File) currentPhoto.getContent());
            shareIntent.setData(screenshotUri);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            activity.startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
        } else {
            activity.showProgress();
            activity.updateProgressTitle("Copying image to share.");
            // Progress is shown before starting, and onPostExecute ends it whether or not a file
            // was produced.
            AsyncTaskStarter.start(new AsyncTask<Object, Void, File>() {
                @Override
                protected File doInBackground(Object... params) {
                    // The item passed to AsyncTaskStarter.start, read here so the task works on
                    // the item that was current when sharing began.
                    Object currentPhoto = params[0];
                    File file = null;
                    Log.d("SPV", "Save remote file to local file to share");
                    try {
                        URL url = null;
                        if (currentPhoto instanceof FlickrItem) {
                            url = (URL) ((FlickrItem) currentPhoto).getContent();
                        }
                        if (currentPhoto instanceof DropBoxItem) {
                            url = DropBoxSettings.getFile(((DropBoxItem) currentPhoto).getFullPath());
                        }
                        if (url != null) {
                            URLConnection uc = url.openConnection();
                            BufferedInputStream in = new BufferedInputStream(uc.getInputStream());
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                    // Uses a fixed name in the public Pictures folder, so each
                                    // share overwrites the previous copy.
                                    File publicFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                                    publicFolder.mkdirs();
                                    file = FileHelper.copyFile(in, new File(publicFolder, "shared_photoframe.jpg"));
                                } else {
                                    file = FileHelper.copyFile(in, FileHelper.openCachedFile(activity));
                                }
                            } catch (Exception e) {
                                // Falls back to the app's cached file if writing to public storage
                                // fails.
                                file = FileHelper.copyFile(in, FileHelper.openCachedFile(activity));
                            }
                        }
                    } catch (IOException e) {
                        MessageHelper.showToastOnException(activity, e);
                    } catch (DbxException e) {
                        MessageHelper.showToastOnException(activity, e);
                    }
                    // Null when the item is neither a FlickrItem nor a DropBoxItem, or when the
                    // download failed.
                    return file;
                }

                @Override
                protected void onPostExecute(File file) {
                    Log.d("SPV", "Created file " + file);
                    if (file != null) {
                        Uri screenshotUri = Uri.fromFile(file);
                        shareIntent.setData(screenshotUri);
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                        activity.startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
                    }
                    activity.endProgress();
                }
            }, currentPhoto);
        }
	}

    /**
     * Wraps by rewriting the field rather than the argument and returns the field; this works
     * because callers pass the field's own value. With 10 files, 10 becomes 0 and -1 becomes 9.
     */
    private int correctPosition(int position) {
        if (position < 0) currentPhotoPosition = photoSelector.getNumberOfFiles() - 1;
        if (position >= photoSelector.getNumberOfFiles()) currentPhotoPosition = 0;
        return currentPhotoPosition;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            // Returning true on down is needed to receive the matching up event.
            case MotionEvent.ACTION_DOWN:
            	downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            	upX = event.getX();
                // Positive delta means the finger moved left; for example, down at 400 and up at
                // 250 gives 150, which exceeds 100 and shows the next photo.
                float deltaX = downX - upX;

                if (Math.abs(deltaX) > MIN_DISTANCE) {
		        	if (deltaX < 0) {
			            showPrevious();
			            return true;
					}
					if (deltaX > 0) {
			            showNext();
			            return true;
					}
                } else {
                    Log.i("Swipe", "Swipe was only " + Math.abs(deltaX) + " long, need at least "
                    		+ MIN_DISTANCE);
                }
            case MotionEvent.ACTION_MOVE:
                return false;
	    }
	    return false;
    }
}
