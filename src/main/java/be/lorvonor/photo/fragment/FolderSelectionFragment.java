/*
 * Shows a browsable list backed by a HierarchicalAdapter, together with a location label, an ad
 * banner, a recursive check box and a select-folder button. The host activity, cast on attach,
 * receives list item clicks and select-folder clicks. View fields must be bound before
 * afterViewsInjected runs. onActivityCreated then installs the given adapter or a file adapter,
 * and setAdapter swaps adapters later while keeping the controls and the label in step.
 */
package be.lorvonor.photo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import be.lorvonor.common.Log;
import be.lorvonor.photo.menu.HierarchicalAdapter;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;
import be.lorvonor.photo.menu.file.FileListAdapter;
import be.lorvonor.photo.menu.flickr.FlickrMenuAdapter;
import be.lorvonor.photo.menu.recent.UriArrayAdapter;

import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubView;

import java.io.File;

public class FolderSelectionFragment extends Fragment {

	public static final String TAG = "FolderFragment";
	
	public ListView list;

	MoPubView mpv;

	CheckBox recursiveCheckBox;

	Button selectFolder;

	Button backToSourceButton;

	public TextView location;

	/**
	 * Set in onAttach by a cast, so attaching to any activity other than a PhotoFrameMenuActivity
	 * throws a ClassCastException.
	 */
	PhotoFrameMenuActivity activity = null;
	
	public HierarchicalAdapter adapter;
	
	public void updateLocation() {
		// Does nothing before the views are bound or before any adapter is set.
		if(location != null && getAdapter() != null) {
			location.setText(getAdapter().getCurrentText());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (PhotoFrameMenuActivity) activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	public void afterViewsInjected() {
		Log.d(TAG, "init views");
		mpv
				.setAdUnitId(
				"YOUR_FOLDER_AD_UNIT_ID");
		mpv.loadAd();
		mpv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("MoPubAdClicked");
			}
		});

		selectFolder.setOnClickListener(activity);

		Log.d(TAG, "init views done");

		// adapter may still be null here; enableOrDisableStart then shows both controls, since
		// null is an instance of neither hidden type.
		enableOrDisableStart(adapter);
		updateLocation();

		Log.d(TAG, "backToSourceButton " + backToSourceButton);
		if (backToSourceButton != null) {
			backToSourceButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d(TAG, "Back to source.");
					activity.backToSource();
				}

			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d(TAG, "init adapter");
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		if (adapter != null) {
			list.setAdapter(adapter);
		} else {
			// When no adapter was supplied beforehand, the list starts at the latest local folder
			// if it still exists, and otherwise at the file adapter's own default.
			File defaultDir = new File(activity.getRecentFileHelper().getLatestLocal());
			if (defaultDir.exists()) {
				adapter = new FileListAdapter(activity, defaultDir);
			} else {
				Log.i(getClass().getName(), "Default not used");
				adapter = new FileListAdapter(activity);
			}
			list.setAdapter(adapter);
		}
		list.setOnItemClickListener(activity);

		Log.d(TAG, "init adapter done");
		updateLocation();
	}

	public void setAdapter(HierarchicalAdapter adapter) {
		this.adapter = adapter;
		if(list != null) {
			list.setAdapter(adapter);
		}
		enableOrDisableStart(adapter);
		updateLocation();
	}
	
	public void enableOrDisableStart(HierarchicalAdapter adapter) {
		if (recursiveCheckBox != null && selectFolder != null) {
			// Recent-URI and Flickr lists hide the recursive box and the select button; any other
			// adapter, including null, shows them.
			if (adapter instanceof UriArrayAdapter
					|| adapter instanceof FlickrMenuAdapter) {
				recursiveCheckBox.setVisibility(View.GONE);
				selectFolder.setVisibility(View.GONE);
			} else {
				recursiveCheckBox.setVisibility(View.VISIBLE);
				selectFolder.setVisibility(View.VISIBLE);
			}
		}
	}

	public HierarchicalAdapter getAdapter() {
		return (HierarchicalAdapter) adapter;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if(mpv != null) {
				mpv.destroy();
			}
		} catch (Exception e) {

		}
	}

	public boolean isRecursionSelected() {
		// Requires a bound view, because recursiveCheckBox is null before binding and after
		// onDestroyView.
		return recursiveCheckBox.isChecked();
	}
}
