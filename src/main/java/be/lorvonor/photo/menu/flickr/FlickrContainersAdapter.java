package be.lorvonor.photo.menu.flickr;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.MessageHelper;
import be.lorvonor.common.file.HandlerType;
import be.lorvonor.photo.menu.HierarchicalAdapter;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;
import be.lorvonor.photo.web.R;

import com.googlecode.flickrjandroid.FlickrException;
import com.googlecode.flickrjandroid.collections.Collection;
import com.googlecode.flickrjandroid.galleries.Gallery;
import com.googlecode.flickrjandroid.photosets.Photoset;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class FlickrContainersAdapter extends BaseAdapter implements HierarchicalAdapter {
	protected static final String TAG = "FlickrPhotoSetListAdapter";

	/**
	 * Items of the current level as the Flickr library returns them; each successful load replaces
	 * the whole list, and it is not null after construction.
	 */
	private List<Object> list;
	private Uri uri;
	private final PhotoFrameMenuActivity activity;
	/**
	 * The last item opened in place, used only for the heading text; null at the top level.
	 */
	private Object currentContainer;
	private List<Object> selectedItems = new ArrayList<Object>();

	public FlickrContainersAdapter(PhotoFrameMenuActivity activity, Uri uri) {
		this.activity = activity;
		loadContainer(activity, uri);
		// A failed first load leaves list unset, so an empty list is put in to keep getCount and
		// getItem working.
		if (list == null) {
			list = Collections.emptyList();
		}
	}

	public void loadContainer(final PhotoFrameMenuActivity activity, Uri uri) {
		String containerId = null;
		Log.d(TAG, "Loading " + uri);
		this.uri = uri;
		Log.d(TAG, "Check path of " + uri);


		if (uri.getPath() != null && !uri.getPath().trim().equals("") && !uri.getPath().trim().equals("/")) {
			// Remove leading "/"
			containerId = uri.getPath().substring(1);

			Log.d("Flickr","Container id = " + containerId);
		}

		try {
			// Only COLLECTION passes containerId on. The other kinds call their list methods
			// without it, and GALLERY only logs it.
			switch (FlickrContainerType.fromUri(uri)) {
				case COLLECTION:
					if (containerId == null) {
						list = new ArrayList<Object>(FlickrSettings.getFlickrInterface(activity).getCollectionsInterface().getTree(null, null));
					} else {
						Log.d("Flickr","Check collection tree with " + containerId);
						final List tree = FlickrSettings.getFlickrInterface(activity).getCollectionsInterface().getTree(containerId, null);
						Log.d("Flickr","Tree request returned " + tree.size());
						// Only a one-element result is unpacked: its child collections go first,
						// then its photosets. Any other size leaves list as it was.
						if (tree.size() == 1) {
							list = new ArrayList<Object>();
							Collection collection = (Collection) tree.get(0);
							Log.d("Flickr","Collection contains " + collection.getCollections().size() + " collections and " + collection.getPhotoSets().size() + " photosets");
							list.addAll(collection.getCollections());
							list.addAll(collection.getPhotoSets());
						} else {
							Log.e("Flickr","Specific container request returned too much?");
						}
					}
					break;
				case PHOTOSET:
					Log.d("Flickr","Load all photo sets");
					list = new ArrayList<Object>(FlickrSettings.getFlickrInterface(activity).getPhotosetsInterface().getList(null).getPhotosets());
					break;
				case GALLERY:
					Log.d("Flickr","Load gallery with id " + containerId);
					list = new ArrayList<Object>(FlickrSettings.getFlickrInterface(activity).getGalleriesInterface().getList(null, 0, 0));
					break;
				case FAVORITES:
					Log.d("Flickr","Load all favorites");
					list = new ArrayList<Object>(FlickrSettings.getFlickrInterface(activity).getFavoritesInterface().getList(null, null, null, 0, 0, null));
					break;
			}
			if (Log.LOG_ENABLED) {
				Log.d("Flickr","Found nb objects " + list.size());
				for (Object o : list ) {
					Log.d("Flickr","Found " + FlickrSettings.getText(o));
				}
			}
			// The list was replaced on this thread, so only the change notification is posted to
			// the UI thread.
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		} catch (IOException e) {
			MessageHelper.showToastOnException(activity, e);
		} catch (JSONException e) {
			MessageHelper.showToastOnException(activity, e);
		} catch (FlickrException e) {
			MessageHelper.showToastOnException(activity, e);
			if (e.getMessage().contains("Invalid auth token")) {
				// Fresh start
				FlickrSettings.removeTokens(activity);
			}
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		// A negative position returns the first item, and an empty list gives null rather than
		// throwing.
		return list.isEmpty() ? null : (position < 0 ? list.get(0) : list.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// Any recycled view is reused as it is, and every row shows the folder icon.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.item, null);
		} 

		TextView text = (TextView) view.findViewById(R.id.layoutText);
		text.setText(FlickrSettings.getText(getItem(position)));

		ImageView icon = (ImageView)view.findViewById(R.id.layoutIcon);
		icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.folder));

		CheckBox box = (CheckBox) view.findViewById(R.id.layoutCheckbox);
		addListener(box, position);

		return view;
	}

	private void addListener(CheckBox box, final int position) {
		// Rows always render unchecked. The old listener is cleared first, so unchecking a reused
		// row does not unselect the row it showed before. hasParent is always false here, so
		// every row gets a listener.
		box.setOnCheckedChangeListener(null);
		box.setChecked(false);
		if (!hasParent() || position > 0) {
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						Log.d(TAG,"Checked " + position);
						synchronized (selectedItems) {
							// The item is looked up when the box is clicked, so the position
							// indexes the list current at that time.
							Object item = list.get(position);
							if (isChecked) {
								selectedItems.add(item);
							} else {
								selectedItems.remove(item);
							}
						}
					} catch( Exception e) {
						Log.e(TAG,"Exception adding to selected list", e);
					}
				}
			});
		}
	}

	@Override
	public Uri getCurrentUri() {
		return uri;
	}

	@Override
	public void openItem(int position) {
		selectedItems.clear();
		Object item = getItem(position);
		Log.d(TAG,"Open item " + position + " = "+item);
		if (item instanceof Photoset || item instanceof Gallery) {
			// The photo adapter is built on this thread and only installed on the UI thread.
			final FlickrPhotosListAdapter newAdapter = new FlickrPhotosListAdapter(activity, list.get(position));
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.setAdapter(newAdapter);

				}
			});

		} else {
			// Any other item, such as a child collection, is reopened through its own URI and
			// replaces this level's list.
			currentContainer = item;
			loadContainer(activity, FlickrSettings.makeUri(item));
		}
	}

	@Override
	public boolean isDirectory(int position) {
		return true;
	}

	@Override
	public String getCurrentText() {
		// Before any item is opened, the heading names the kind, for example "Flickr photoset";
		// after that it shows the text of the opened container.
		return (currentContainer == null ?
				"Flickr " + FlickrContainerType.fromUri(this.uri).getUriIdentifier()
				: "Flickr " + FlickrSettings.getText(currentContainer));
	}

	@Override
	public boolean hasParent() {
		return false;
	}

	@Override
	public HandlerType getType() {
		return HandlerType.FLICKR;
	}

	@Override
	public Uri getUriAtPosition(int position) {
		// A negative position stands for the current level itself.
		return position < 0 ? getCurrentUri() : FlickrSettings.makeUri(list.get(position));
	}

	@Override
	public boolean hasSelectedItems() {
		return !selectedItems.isEmpty();
	}

	@Override
	public ArrayList<Uri> getSelectedUris() {
		ArrayList<Uri> uris = new ArrayList<Uri>();

		// URIs come out in the order the boxes were checked.
		for (Object o : selectedItems) {
			uris.add(FlickrSettings.makeUri(o));
		}

		return uris;
	}

	@Override
	public boolean containsImages() {
		// The rows here are containers, never photos.
		return false;
	}
}
