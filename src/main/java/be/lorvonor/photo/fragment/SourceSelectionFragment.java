/*
 * Offers the photo sources a user can browse. Most handlers build a HierarchicalAdapter and pass
 * it to the host PhotoFrameMenuActivity through setAdapter. The sources are a saved home URI, the
 * latest local folder, /mnt, Dropbox, Facebook albums and the recent list. Flickr clicks go to a
 * FlickrOnClickListener, and the options button calls IntentStarter. View fields must be bound
 * before afterViewsInjected runs, and initButtons runs later from onActivityCreated.
 */
package be.lorvonor.photo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.HardwareHelper;
import be.lorvonor.common.file.UriHelper;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;
import be.lorvonor.photo.menu.dropbox.DropBoxAdapter;
import be.lorvonor.photo.menu.facebook.FacebookAlbumsAdapter;
import be.lorvonor.photo.menu.file.FileListAdapter;
import be.lorvonor.photo.menu.flickr.FlickrOnClickListener;
import be.lorvonor.photo.menu.recent.UriArrayAdapter;
import be.lorvonor.photo.util.IntentStarter;
import be.lorvonor.photo.web.R;

import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubView;

import java.io.File;

public class SourceSelectionFragment extends Fragment {
	
	public static final String TAG = "SourceFragment";
	
	MoPubView adView;

	Button local;
	
	Button externalLocal;
	
	Button flickrButton;
	
	Button dropBoxButton;

	Button faceBookButton;

	Button recent;
	
	ImageButton options;
	

	Button home;
	
	/**
	 * Set in onAttach by a cast; every handler below relies on it being attached.
	 */
	PhotoFrameMenuActivity activity = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (PhotoFrameMenuActivity) activity;
	}
	/**
	 * Empty and does not call super, so nothing is written into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
    public void afterViewsInjected() {
        Log.d(TAG, "init views");

        // The ad view may be missing from the layout; in that case no ad is loaded and no click
        // logging is set up.
        if(adView != null) {
        	adView.setAdUnitId(
        		"YOUR_SOURCE_AD_UNIT_ID"
        			);
        	adView.loadAd();

			adView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FlurryAgent.logEvent("TapForTapAdClicked");
				}
			});
        }
        
        
        // flickrButton is used without a null check, so the layout must contain it.
        flickrButton.setOnClickListener(new FlickrOnClickListener(activity));
        Log.d(TAG, "init views done");
	}
	
	private void initButtons() {
		// options is also used directly; this is safe to reach only after binding, which
		// onActivityCreated guarantees.
		options.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(final View v) {
		        IntentStarter.startOptionsActivity(activity);
		    }
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The ad view lives as long as the fragment's view, whose fields the subclass clears after
	 * this call.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if (adView != null) {
				adView.destroy();
			}
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initButtons();
	}
	
	public void openHome() {
		// The HOME preference defaults to an empty string, so when no home is saved the user only
		// sees a toast. Otherwise the value is converted to a URI and passed on to pick a resume
		// adapter.
		if(getHome().length() > 0) {
			activity.setAdapter(
					activity.getAdapterHelper().chooseResumeAdapter(UriHelper.convertToUri(getHome())));
		} else {
			Toast.makeText(activity, R.string.make_home_toast, Toast.LENGTH_LONG).show();
		}
	}
	
	private String getHome() {
		return PreferenceManager.getDefaultSharedPreferences(activity).getString("HOME", "");
	}
	
	public void openLocal() {
		Log.i(TAG, "Open Local");
		// Same fallback as the folder list: the latest local folder if it exists, and otherwise
		// the file adapter's default start.
		File defaultDir = new File(activity.getRecentFileHelper().getLatestLocal());
		if (defaultDir.exists()) {
			activity.setAdapter(new FileListAdapter(activity, defaultDir));
		} else {
			Log.i(getClass().getName(), "Default not used");
			activity.setAdapter(new FileListAdapter(activity));
		}
	}
	
	public void openExternalLocal() {
		Log.i(TAG, "Open Local External");
		activity.setAdapter(new FileListAdapter(activity, new File("/mnt")));
	}
	
	public void openDropBox() {
		Log.i(TAG, "Open Dropboxl");
		Log.i(TAG, "Open Dropboxl");
		// Dropbox opens only on Wi-Fi or Ethernet, or when the ALLOW_MOBILE option is on;
		// otherwise the Wi-Fi settings dialog is opened instead.
		if(HardwareHelper.isConnectedWithWifiOrEthernet(activity)
				|| OptionsActivity.getBoolean(activity, "ALLOW_MOBILE", false)) {
			activity.setAdapter(new DropBoxAdapter(activity, true));
		} else {
			HardwareHelper.openWifiSettingsDialog(activity);
		}
	}

	public void openFacebook() {
		activity.setAdapter(new FacebookAlbumsAdapter(activity));
	}
	
	public void openRecent() {
		Log.i(TAG, "Open Recent");
		// Runs before the recent list is built from the same recent-file helper.
		activity.checkIfLocalFolderCanBeSaved();
		activity.setAdapter(new UriArrayAdapter(activity, activity.getRecentFileHelper()));
	}
}
