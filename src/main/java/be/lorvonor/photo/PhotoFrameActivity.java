/*
 * Hosts the photo slideshow: a PhotoFrameView fed by a BaseSelector picked from the launching
 * intent, a sliding side menu for layout, transition and speed, a single-photo view, a progress
 * bar, plus MoPub interstitial ads and Flurry analytics. onCreate runs init first, then sets up
 * the sliding menu and the interstitial unless restartNeeded is set. initViews picks the selector
 * and layout, and onResume sets the shared static transition settings, revives or unpauses the
 * selector and loads the ad. Leaving goes through backToFolderSelection, which may show the ad,
 * and endAll, whose teardown runs once because endRequested stays true afterwards. Once
 * endRequested or restartNeeded is true, each later onResume just finishes the activity.
 */
package be.lorvonor.photo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.AsyncTaskStarter;
import be.lorvonor.common.android.HardwareHelper;
import be.lorvonor.common.bitmap.AspectRatioType;
import be.lorvonor.common.bitmap.BitmapHelper;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.common.prefs.DateMask;
import be.lorvonor.photo.dialog.AdDialog;
import be.lorvonor.photo.dialog.LayoutArrayAdapter;
import be.lorvonor.photo.dialog.LayoutSelectionDialog;
import be.lorvonor.photo.dialog.SinglePhotoView;
import be.lorvonor.photo.dialog.TransitionArrayAdapter;
import be.lorvonor.photo.layout.Layout;
import be.lorvonor.photo.layout.StaticTransitionHelper;
import be.lorvonor.photo.layout.TransitionCallback;
import be.lorvonor.photo.menu.ActivityHandler;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.menu.recent.RecentFileHelper;
import be.lorvonor.photo.selector.BaseSelector;
import be.lorvonor.photo.selector.SelectorHelper;
import be.lorvonor.photo.util.IntentStarter;
import be.lorvonor.photo.web.R;

import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Main activity which will serve to host all views of the application
 */
public class PhotoFrameActivity extends SlidingFragmentActivity implements MoPubInterstitial.InterstitialAdListener {


    /**
     * Set by onInterstitialShown; the next onResume then goes straight to folder selection instead
     * of resuming the slideshow.
     */
    private boolean interstitialShown = false;
    /**
     * Set by endAll and never cleared here; once true, onResume finishes the activity and
     * backToFolderSelection skips the ad.
     */
    private boolean endRequested = false;
    /**
     * When true, onCreate skips sliding menu and interstitial setup, initSlideMenu does nothing,
     * and onResume finishes the activity.
     */
    private boolean restartNeeded = false;
    /**
     * Elapsed-realtime stamp taken on each normal onResume; backToFolderSelection only tries the
     * ad when more than 10000 ms have passed since then.
     */
    private long millisStarted;
    /**
     * Created in onCreate only when no restart is needed, so onDestroy checks it for null before
     * destroying it.
     */
    MoPubInterstitial interstitial;

	public static AspectRatioType currentRatio;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	public static final int DIALOG_SELECT_LAYOUT = 0;
	public static final int DIALOG_NO_FILES = 1;
	public static final int DIALOG_AD = 2;
	/**
	 * Holds either the slideshow view or the single-photo view; toSinglePhoto and backToView swap
	 * its only child.
	 */
	FrameLayout photoContainer;
    PhotoFrameView view;
    TextView progressText;
	public ProgressBar progress;
	public static final String TAG = "PhotoFrame";
	/**
	 * Its latest URI is cleared whenever the user leaves for folder selection.
	 */
	RecentFileHelper recentFileHelper;

	private ActivityHandler globalHandler;
	private SlidingMenu slidingMenu;
	/**
	 * Non-null from showPhoto until backToView; onBackPressed uses it to tell whether Back closes
	 * a single photo or leaves the slideshow.
	 */
	private SinglePhotoView singlePhotoView;
	/**
	 * Stays null when the intent yields no usable photos; in that case onResume sends the user
	 * back to folder selection.
	 */
	private BaseSelector selector;


    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.w(TAG, "Create");
        super.onCreate(savedInstanceState);
        // init must come first because it sets restartNeeded, which the branch below reads, and
        // creates globalHandler.
        init();
		setBehindContentView(R.layout.layout_selection);
        if (restartNeeded) {
        	Log.i(TAG, "Create -> finish");
        } else {
			// Touch mode 0 is restored by backToView after showPhoto switches it to 2.
			slidingMenu = getSlidingMenu();
			slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
			slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			slidingMenu.setFadeDegree(0.35f);
			slidingMenu.setTouchModeAbove(0);

			Log.i(TAG, "Init intersitial " + "YOUR_MOPUB_AD_UNIT_ID");
			// The ad is only loaded in onResume and only shown from backToFolderSelection.
			interstitial = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
        }
	}

	/**
	 * Nothing is put into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// start Flurry Agent
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		// The session opened here is closed in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}


	/**
	 * Reads the default layout and the recursive flag, goes full screen, then picks a selector
	 * from the intent. A null result ends in the no-files dialog.
	 */
	public void initViews() {
        Layout layout = OptionsActivity.getDefaultLayout(this);
        setFullScreen();
        boolean alsoSubfolders = findRecursiveFlag();

		// Without an intent there is nothing to show
		if (this.getIntent() == null) {
			Log.w(TAG, "No intent -> nothing to show.");
			showDialog(DIALOG_NO_FILES);
		} else {
			showProgress();
			// Determine the photos to show from the intent
	        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {  
	            ArrayList<Uri> imageUris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);  
	            if (imageUris != null) {  
	            	Log.i(TAG, imageUris.size() + " items found in parcel");
	                for(Uri item : imageUris) {  
	                	Log.d(TAG, "Item " + item.toString());
	                }  
	                selector = SelectorHelper.chooseSelectorForMultiple(this, imageUris, alsoSubfolders);
	            } else {
	                Log.d(TAG, "No items found in parcel");
	            }
	        }
	        else {
		        // Any other action, including a plain view intent, takes the single folder or file
		        // URI from the intent data.
		        Uri pathUri = getIntent().getData(); 
		        Log.i(TAG, "Intent path : " + pathUri.getPath());
				selector = SelectorHelper.chooseSelector(this, pathUri, alsoSubfolders);
	        }

	        // Start or show the no files dialog
			if (selector == null) {
				// The view still draws and sizes its layout.
				view.setLayout(layout);
				showDialog(DIALOG_NO_FILES);
			} else {
				// The view gets the selector before setLayout, because setLayout unpauses the
				// selector right after applying the layout.
				view.setSelector(selector);
				setLayout(layout);
				// Shows from the network pause while Wi-Fi and Ethernet are gone.
				if (selector.getSlideShow().getLocation().getType().needsNetwork()) {
					// endAll unregisters this receiver and ignores the error thrown when it was
					// never registered for a local source.
					registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				}

				// Must run after the selector is set, since initSlideMenu ends with
				// showCurrentSpeed, which reads the selector.
				initSlideMenu();
                if (OptionsActivity.getHideHint(this)) {
                    findViewById(R.id.hintLayer).setVisibility(View.GONE);
                }
			}
		}
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Info and Menu keys toggle the side menu; the event still goes to super so default key
        // handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_INFO || keyCode == KeyEvent.KEYCODE_MENU) {
            slidingMenu.toggle();
        }
        return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills the layout and transition lists in the behind view from string arrays, marks the
	 * stored defaults as selected and wires clicks that apply a choice and close the menu.
	 */
	public void initSlideMenu() {
		// Menu
		if (!restartNeeded) {

            Log.d(TAG, "Checking views of slidemenu");
			Resources res = getResources();

			final ListView listView = (ListView) findViewById(R.id.layoutList);
			// Layout numbers start at 1 while list rows start at 0, so a default layout whose
			// toInt() is 3 highlights row 2.
			ArrayAdapter<String> adapter = new LayoutArrayAdapter(this, R.layout.item_no_check, R.id.layoutText, OptionsActivity
					.getDefaultLayout(this).toInt() - 1);
			final String[] items = res.getStringArray(R.array.layouts);
			for (String item : items) {
				adapter.add(item);
			}
			listView.setAdapter(adapter);
			Log.d(TAG, "Attach on click listener");
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.i(TAG, "selected " + position);
					// Rows 5 and up open the store listing of the paid app and finish this
					// activity.
					if (position >= 5) {
						Intent storeIntent = new Intent(Intent.ACTION_VIEW);
						storeIntent.setData(Uri.parse("market://details?id=be.lorvonor.photo.buy"));
						startActivity(storeIntent);
						finish();
					}
					// setLayout applies the layout to the view and unpauses the selector; the
					// adapter then moves its highlight to the clicked row.
					Layout layout = LayoutSelectionDialog.getLayoutForPosition(PhotoFrameActivity.this, position);
					setLayout(layout);
					LayoutArrayAdapter adapter = (LayoutArrayAdapter) parent.getAdapter();
					adapter.setSelectedItem(position);
					getSlidingMenu().toggle();
				}
			});

			ListView transitionList = (ListView) findViewById(R.id.transitionList);
			// The transitions array must follow TransitionType order, since the preselected row is
			// the default transition's ordinal and clicks index TransitionType.values() by row.
			ArrayAdapter<String> transitionAdapter = new TransitionArrayAdapter(this, R.layout.item_no_check, R.id.layoutText,
					OptionsActivity.getDefaultTransition(this).ordinal());
			final String[] transitions = res.getStringArray(R.array.transitions);
			for (String item : transitions) {
				transitionAdapter.add(item);
			}
			transitionList.setAdapter(transitionAdapter);
			Log.d(TAG, "Attach on click listener");
			transitionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.i(TAG, "selected " + position);
					// Changes the static transition used by the layouts; an array longer than the
					// enum would throw ArrayIndexOutOfBoundsException here.
					StaticTransitionHelper.currentTransition = TransitionType.values()[position];
					((TransitionArrayAdapter) parent.getAdapter()).setSelectedItem(position);
					getSlidingMenu().toggle();
				}
			});
            // Shows the selector's current delay in the menu label.
            showCurrentSpeed();
		}
	}


	/**
	 * Applies the stored orientation and, unless a restart is needed, sizes BitmapHelper to the
	 * screen and creates the handler.
	 */
	@SuppressLint("NewApi")
    private void init() {
        // Reset on each create so an earlier value does not carry over.
        restartNeeded = false;
        Display display = getWindowManager().getDefaultDisplay();

        if (OptionsActivity.getOrientation(this) != getRequestedOrientation()) {
            Log.d("PhotoFrameActivity", "RestartNeeded " + OptionsActivity.getOrientation(this) + "-" + getRequestedOrientation());

            // Asks for the stored orientation only when it differs from the one currently
            // requested.
            setRequestedOrientation(OptionsActivity.getOrientation(PhotoFrameActivity.this));

            if (OptionsActivity.getOrientation(this) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && OptionsActivity.getOrientation(this) != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                if (OptionsActivity.getOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || OptionsActivity.getOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    restartNeeded = true;
                }
            } else if (OptionsActivity.getOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || OptionsActivity.getOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                restartNeeded = true;
            }
        }

        if (!restartNeeded) {
            int screenWidth;
            int screenHeight;
            // Use getSize to get the screen size on API 13 and later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }

            // For any orientation but portrait, width and height are passed in swapped order.
            if (OptionsActivity.getOrientation(this) != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && OptionsActivity.getOrientation(this) != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                // For example, a display that reports 720 by 1280 with a landscape setting gives
                // BitmapHelper.init(1280, 720).
                BitmapHelper.init(screenHeight, screenWidth);
            } else {
                BitmapHelper.init(screenWidth, screenHeight);
            }
            // Created here once the screen is sized; getGlobalHandler creates one lazily if this
            // step was skipped.
            globalHandler = new ActivityHandler(PhotoFrameActivity.this);
    	}
    }

	/**
	 * Lazily creates the handler so callers get one even when init skipped it.
	 */
	public ActivityHandler getGlobalHandler() {
        if (globalHandler == null) {
            globalHandler = new ActivityHandler(PhotoFrameActivity.this);
        }
		return globalHandler;
	}

	private boolean findRecursiveFlag() {
		// The key comes from a string resource; when the extra is missing, subfolders are
		// included.
		boolean alsoSubfolders = getIntent().getBooleanExtra(getString(R.string.EXTRA_RECURSIVE), true);
		Log.i(TAG, "Recursive : " + alsoSubfolders);
		return alsoSubfolders;
	}

    @SuppressLint("NewApi")
    private void setFullScreen() {
        // Make frame full screen
        try {
            // Window flags let the content cover the status bar area and extend beyond the screen
            // limits.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Each setSystemUiVisibility call replaces the whole flag set, so the last call
                // that runs wins: with full screen on, KitKat and later end with IMMERSIVE plus
                // HIDE_NAVIGATION, and Jelly Bean ends with LAYOUT_FULLSCREEN plus
                // HIDE_NAVIGATION.
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            if (OptionsActivity.getFullScreen(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        } catch (SecurityException se) {
            // Every failure is reported to Flurry and swallowed, so the slideshow starts even when
            // full screen could not be set.
            FlurryAgent.onError("Fullscreen", se.getMessage(), se.getClass().getName());
        } catch (NoSuchMethodError nsme) {
            FlurryAgent.onError("Fullscreen", nsme.getMessage(), nsme.getClass().getName());
        } catch (IllegalArgumentException iae) {
            FlurryAgent.onError("Fullscreen", iae.getMessage(), iae.getClass().getName());
        } catch (Exception e) {
            FlurryAgent.onError("Fullscreen", e.getMessage(), e.getClass().getName());
        }
        Log.i("Full screen", "screen set");
    }


    /**
	 * Handler to manage the progress bar.
	 *
	 * @param title
	 */
	public void updateProgressTitle(final String title) {
		// Any exception from updating the label is reported to Flurry rather than passed to the
		// caller.
		try {
			Log.d("Progress", "Change title to " + title);
			progressText.setText(title);
		} catch (Exception e) {
			FlurryAgent.onError("UpdateProgressTitle", e.getMessage(), e.getClass().getName());
		}
	}

	/**
	 * Handler to manage the progress bar.
	 */
	public void endProgress() {
		// Called from the background tasks of onPause and endAll; any exception goes to Flurry
		// instead of ending the task.
		try {
			Log.d("Progress", "End");
			progress.setVisibility(View.INVISIBLE);
			progressText.setText("");
		} catch (Exception e) {
			FlurryAgent.onError("endProgress", e.getMessage(), e.getClass().getName());
		}
	}

	/**
	 * Show the progress bar.
	 */
	public void showProgress() {
		Log.d("Progress", "Start");
		progress.setVisibility(View.VISIBLE);
		progressText.setText("");
		// Raises the bar above the photo views in the same parent so it stays visible.
		progress.bringToFront();
	}

	/**
	 * Handler to manage the progress bar.
	 *
	 * @param absoluteProgress
	 */
	public void updateProgress(final int absoluteProgress) {
		try {
			Log.d("Progress", "Update " + absoluteProgress);
			// The value goes to the selector rather than the bar; a null selector throws, and that
			// error is reported to Flurry.
			selector.setCurrentProgress(absoluteProgress);
		} catch (Exception e) {
			FlurryAgent.onError("updateProgress", e.getMessage(), e.getClass().getName());
		}
	}

	public void logSource(final String source) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("source", source);
		// Logged as a single-parameter Source event.
		FlurryAgent.logEvent("Source", params);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
        super.onResume();

        // Once a restart is needed or endAll has run, resuming only finishes the activity.
        if (!restartNeeded && !endRequested) {
            if (interstitialShown) {
                // Coming back after the ad was shown leaves for folder selection instead of
                // resuming the slideshow.
                IntentStarter.startFolderSelection(this);
                finish();
                endAll();
            } else {
                millisStarted = SystemClock.elapsedRealtime();
                Log.i(TAG, "Resuming");

                // Prepare static helper
                StaticTransitionHelper.OPACITY_START = OptionsActivity.getDefaultOpacity(this);
                StaticTransitionHelper.OPACITY_END = OptionsActivity.getDefaultOpacity(this);
                StaticTransitionHelper.currentTransition = OptionsActivity.getDefaultTransition(this);
                // Static callback that layouts use to report each transition used and each
                // transition error to Flurry.
                StaticTransitionHelper.callback = new TransitionCallback() {
                    @Override
                    public void logUsedTransition(TransitionType transition) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("transition", transition.name());
                        FlurryAgent.logEvent("Transition", params);
                    }

                    @Override
                    public void logError(Exception e) {
                        FlurryAgent.onError("Transition", e.getMessage(), e.getClass().getName());
                    }
                };

                if (selector != null) {
                    // Check if selector is alive, if not, initialise a new one again
                    if (!selector.isAlive() && !selector.isRunning()) {
                        Log.i(TAG, "Create new selector to start.");
                        selector = selector.copy();
                        view.setSelector(selector);
                        selector.start();
                    }
                    // The progress bar is shown again while the selector resumes.
                    progress.setVisibility(View.VISIBLE);
                    Log.i(TAG, "Resume selector");
                    selector.setPaused(false);
                } else {
                    FlurryAgent.logEvent("NoSelector");
                    Log.i(TAG, "No selector -> choose another folder.");
                    // Without a selector there is nothing to play, so the user is sent back to
                    // choose another folder.
                    backToFolderSelection();
                }
                // The screen stays on only while this window is shown.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                Log.i(TAG, "Intersitial load initiated");
                // The listener is set again on each resume before load, so the callbacks below
                // follow every load.
                interstitial.setInterstitialAdListener(this);
                interstitial.load();
            }
        } else {
            Log.i(TAG, "Resume -> finish");
            finish();
        }
	}

    /**
     * Clears the latest URI, then leaves for folder selection, unless the interstitial gets shown;
     * in that case the ad callbacks handle navigation later.
     */
    private void backToFolderSelection() {
        recentFileHelper.cleanLatestUri();
        long diff = SystemClock.elapsedRealtime() - millisStarted;

        // Conditions are checked left to right and show() is called only when all the earlier ones
        // fail: at 8000 ms the ad is skipped, while at 15000 ms with a ready ad that shows, the
        // activity stays open under the ad.
        if (endRequested || diff <= 10000 || ! interstitial.isReady() || ! interstitial.show()) {
            Log.i(TAG, "Intersitial not ready or not yet 10s : " + diff);
            IntentStarter.startFolderSelection(this);
            finish();
        } else {
            Log.i(TAG, "Intersitial ready & shown : " + diff);
        }

        // Teardown runs on both paths, so the slideshow stops even while the ad is on screen.
        endAll();
    }

    @Override
    public void onBackPressed() {

        // Back first closes a single photo; only from the slideshow does it leave for folder
        // selection.
        if (singlePhotoView != null) {
            FlurryAgent.logEvent("SinglePhotoBack");
            backToView();
        } else {
            FlurryAgent.logEvent("BackPressed");

            recentFileHelper.cleanLatestUri();
            backToFolderSelection();
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		Log.w(TAG, "Pause");
		// View teardown and progress reset run in a background task; the selector's paused state
		// is not changed here.
		AsyncTaskStarter.start(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (view != null) {
                    view.end();
                }
                endProgress();
                return null;
            }
        }, new Void[0]);

		FlurryAgent.logEvent("Pause");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.w(TAG, "Stop");
		FlurryAgent.onEndSession(this);
		// Stopping ends everything, so after endAll the next onResume finishes the activity
		// instead of resuming.
		endAll();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "Destroy");
		endAll();
        try {
            if (interstitial != null) {
                // Errors while destroying the ad are ignored so that destruction completes.
                interstitial.destroy();
            }
        } catch (Exception e) {}
    }

	/**
	 * Sets endRequested and starts one background teardown; later calls find the flag set and
	 * start nothing.
	 */
	public void endAll() {
        if (! endRequested) {
            endRequested = true;
            AsyncTaskStarter.start(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Log.i("endAll", "init end");
                    if (view != null) {
                        view.end();
                    }
                    try {
                        if (networkStateReceiver != null) {
                            // unregisterReceiver throws when the receiver was never registered, as
                            // for local sources; that error is ignored.
                            unregisterReceiver(networkStateReceiver);
                        }
                    } catch (Exception e) {
                    }
                    endProgress();
                    Log.i("endAll", "end end");
                    return null;
                }
            }, new Void[0]);
        }
        endRequested = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.i("Menu", "open");
		// The menu key path opens or closes the side menu instead of an options menu, and
		// returning true marks the menu as handled.
		getSlidingMenu().toggle();
		return true;
	}

	public void minusOneSecond() {
		// Shortens the delay by one second and refreshes the label; needs a non-null selector.
		selector.adaptSpeed(-1);
		showCurrentSpeed();
	}

	public void plusOneSecond() {
		// Lengthens the delay by one second and refreshes the label; needs a non-null selector.
		selector.adaptSpeed(+1);
		showCurrentSpeed();
	}

	public void toOptions() {
		IntentStarter.startOptionsActivity(this);
	}

	private void showCurrentSpeed() {
		// Builds the label as the current-delay text, a space, the number, a space and the seconds
		// text, so a speed of 5 shows the number 5 between the two texts.
		StringBuffer buffer = new StringBuffer(getString(R.string.current_delay));
		buffer.append(" ");
		buffer.append(selector.getCurrentSpeed());
		buffer.append(" ");
		buffer.append(getString(R.string.seconds));

		TextView nbOfSeconds = (TextView) findViewById(R.id.nbSeconds);
		nbOfSeconds.setText(buffer.toString());
	}

	/**
	 * Only registered for network sources: pauses the selector and shows a toast when neither
	 * Wi-Fi nor Ethernet is connected, and resumes it once one is back.
	 */
	BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			if (HardwareHelper.isConnectedWithWifiOrEthernet(context)) {
				selector.setPaused(false);
			} else {
				Toast toast = Toast.makeText(context, "Lost connectivity", Toast.LENGTH_SHORT);
				toast.show();
				selector.setPaused(true);
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Log.i(TAG, "Create dialog " + id);
		// Dialogs are created once per id by the framework; onPrepareDialog runs before each
		// showing.
		if (id == DIALOG_SELECT_LAYOUT) {
			return new LayoutSelectionDialog(this);
        } else if (id == DIALOG_AD) {
            return new AdDialog(this);
        } else if (id == DIALOG_NO_FILES) {
            // Log the uri without files
            Map<String, String> params = new HashMap<String, String>();
            // initViews shows this dialog when there is no intent, so the URI is read null-safely
            // and logged as the string "null".
            Uri data = getIntent() != null ? getIntent().getData() : null;
            params.put("uri", String.valueOf(data));
            FlurryAgent.logEvent("NoFiles", params);

            // Show alert
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String msg = getResources().getString(R.string.error_no_files);
            // With a date mask active, the start date is appended to the message as a likely
            // reason why no files matched.
            if (OptionsActivity.getDateMask(this)!= DateMask.DISABLED) {
                msg += "\nBe aware that date mask is enabled with start date " + DateFormat
                        .format("dd/MM/yyyy kk:mm", OptionsActivity.getDateMaskDate(this)).toString();
            }

            builder.setMessage(msg);
            builder.setTitle(R.string.error_no_files);
            // Not cancelable, so the only way out is OK, which goes back to folder selection.
            builder.setCancelable(false).setNeutralButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    backToFolderSelection();
                }
            });

            return builder.create();
        } else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// The slideshow pauses while the layout dialog is open; setLayout unpauses it once a
		// layout is chosen.
		if (id == DIALOG_SELECT_LAYOUT && selector != null) {
			selector.setPaused(true);
		}
        if (id == DIALOG_AD) {
            // The ad is started again each time the dialog is shown, not just when it is first
            // created.
            AdDialog adDialog = (AdDialog)dialog;
            adDialog.startAd();
        }
	}

    /**
     * Logs the layout class name, applies the layout and unpauses a selector if there is one; the
     * argument is returned unchanged.
     */
    public Layout setLayout(Layout layout) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("layout", layout.getClass().getName());
        FlurryAgent.logEvent("Layout", params);
        view.setLayout(layout);
        if (selector != null) {
            selector.setPaused(false);
        }
        return layout;
    }

    /**
     * Puts the slideshow view back as the container's only child and resumes playback; clearing
     * singlePhotoView lets Back leave the slideshow again.
     */
    public void backToView() {
        Log.d("PhotoFrameActivity", "Back to view");
        singlePhotoView = null;
        photoContainer.removeAllViews();
        photoContainer.addView(view);
        selector.setPaused(false);
        slidingMenu.setTouchModeAbove(0);
    }

    /**
     * Pauses the slideshow and loads photo number nb into a new single-photo view; the view is
     * only attached later by toSinglePhoto.
     */
    public void showPhoto(int nb) {
        selector.setPaused(true);
        progress.setVisibility(View.VISIBLE);
        progress.bringToFront();
        singlePhotoView = IntentStarter.createNewSinglePhotoView(this, globalHandler);
        singlePhotoView.loadPhoto(selector, nb);

        // Touch mode 2 stays in force until backToView sets 0 again.
        slidingMenu.setTouchModeAbove(2);
    }

    public void toSinglePhoto() {
        // Does nothing until showPhoto has created the view; it is added only when it has no
        // parent, because adding a view that already has a parent throws.
        if (singlePhotoView != null) {
            FlurryAgent.logEvent("ShowSingle");
            selector.setPaused(true);
            singlePhotoView.setPhoto();
            if (singlePhotoView.getParent() == null) {
                photoContainer.removeAllViews();
                photoContainer.addView(singlePhotoView);
            }
        }
    }

    public Layout getLayout() {
        // Delegates to the selector, so it needs one to be set.
        return selector.getLayout();
    }

    public BaseSelector getSelector() {
        return selector;
    }

    /**
     * Fades the hint layer out only when it is visible and marks it GONE when the fade ends, so it
     * does not reappear after the animation.
     */
    public void removeHintLayer() {
        final View layer = findViewById(R.id.hintLayer);
        if (layer.getVisibility() == View.VISIBLE) {
            Log.d("Anim", "Start hiding");
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.d("Anim", "Start");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d("Anim", "End");
                    findViewById(R.id.hintLayer).setVisibility(View.GONE);
                }
            });
            layer.startAnimation(animation);
        }
    }

    public PhotoFrameView getView() {
        return view;
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.i(TAG, "Intersitial failed with error code " + errorCode);
        FlurryAgent.logEvent("InterStitialFailedToLoad");
        // Retry via forced refresh
        this.interstitial.forceRefresh();
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        FlurryAgent.logEvent("InterStitialLoaded");
        Log.i(TAG, "Intersitial loaded");
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
        Log.i(TAG, "Intersitial shown");
        // Read by onResume, which then sends the user to folder selection on return.
        interstitialShown = true;
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Log.i(TAG, "Intersitial clicked");
        FlurryAgent.logEvent("InterStitialClicked");
        // Clicking the ad closes this activity.
        finish();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.i(TAG, "Intersitial dismissed");
        FlurryAgent.logEvent("InterStitialDismissed");
        // Dismissing the ad leads to folder selection, as the slideshow has already been ended by
        // backToFolderSelection.
        IntentStarter.startFolderSelection(this);
        finish();
    }

    public void openSlidingMenu() {
        // Opens the side menu with animation.
        slidingMenu.showMenu(true);
    }
}
