/*
 * Presents the fixed top-level Flickr menu from the flickr_menu string array. When an entry is
 * opened, it builds the adapter for that part of Flickr and installs it in the activity. The menu
 * has no parent row, no URI and no selection of its own, so those methods return false or null.
 */
package be.lorvonor.photo.menu.flickr;

import android.net.Uri;
import android.widget.ArrayAdapter;

import be.lorvonor.common.Log;
import be.lorvonor.common.file.HandlerType;
import be.lorvonor.photo.menu.HierarchicalAdapter;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;
import be.lorvonor.photo.web.R;

import java.util.ArrayList;

public class FlickrMenuAdapter extends ArrayAdapter<String> implements HierarchicalAdapter {

	private final PhotoFrameMenuActivity activity;
	private static final String TAG = "FlickrMenuAdapter";
	
	public FlickrMenuAdapter(PhotoFrameMenuActivity activity) {
		// Rows use the layout without a checkbox, since nothing here can be selected.
		super(activity, R.layout.item_no_check, R.id.layoutText);
		this.activity = activity;
		String[] menu = activity.getResources().getStringArray(R.array.flickr_menu);
		for (String s : menu) {
			add(s);
		}

	}

	@Override
	public void openItem(int position) {
		// The loading dialog stays up while an adapter is built below; construction loads its data
		// on this thread before the dialog is dismissed.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showDialog(PhotoFrameMenuActivity.DIALOG_LOADING);
			}
		});

		Log.d(TAG,"Open " + position);
		// Positions 0 to 2 open photosets, collections and galleries as container lists, and
		// position 3 opens favorites directly as a photo list. Any other position changes nothing,
		// but still shows and hides the loading dialog.
		if (position == 0) {
			Log.d(TAG,"Start task " + position);
			activity.setAdapter(new FlickrContainersAdapter(activity, FlickrContainerType.PHOTOSET.getBaseUri()));
		}
		if (position == 1) {
			Log.d(TAG,"Start task " + position);
			activity.setAdapter(new FlickrContainersAdapter(activity, FlickrContainerType.COLLECTION.getBaseUri()));
		}
		if (position == 2) {
			Log.d(TAG,"Start task " + position);
			activity.setAdapter(new FlickrContainersAdapter(activity, FlickrContainerType.GALLERY.getBaseUri()));
		}
		if (position == 3) {
			Log.d(TAG,"Start task " + position);
			activity.setAdapter(new FlickrPhotosListAdapter(activity, FlickrContainerType.FAVORITES.getBaseUri()));
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissDialog(PhotoFrameMenuActivity.DIALOG_LOADING);
			}
		});
	}

	@Override
	public boolean isDirectory(int position) {
		return true;
	}

	@Override
	public String getCurrentText() {
		return "Flickr";
	}

	@Override
	public Uri getCurrentUri() {
		return null;
	}

	@Override
	public boolean hasParent() {
		return false;
	}

	@Override
	public Uri getUriAtPosition(int position) {
		return null;
	}

	@Override
	public HandlerType getType() {
		return HandlerType.FLICKR;
	}

	@Override
	public boolean hasSelectedItems() {
		return false;
	}

	@Override
	public ArrayList<Uri> getSelectedUris() {
		// Returns null rather than an empty list, which matches hasSelectedItems always being
		// false here.
		return null;
	}

	@Override
	public boolean containsImages() {
		return false;
	}
}
