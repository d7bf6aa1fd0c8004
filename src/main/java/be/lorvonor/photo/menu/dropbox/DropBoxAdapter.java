package be.lorvonor.photo.menu.dropbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.AsyncTaskStarter;
import be.lorvonor.common.file.FileHelper;
import be.lorvonor.common.file.HandlerType;
import be.lorvonor.common.file.MediaFileFilter;
import be.lorvonor.photo.menu.HierarchicalAdapter;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;
import be.lorvonor.photo.web.R;

import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DropBoxAdapter extends BaseAdapter implements HierarchicalAdapter {

	protected static final String TAG = "DropBoxAdapter";

	/**
	 * Starts as an empty list so counts and lookups work before the first fetch arrives.
	 */
	private List<Metadata> list = Collections.emptyList();
	private String currentPath;
	/**
	 * Entries the user checked; cleared whenever another folder is opened.
	 */
	private List<Metadata> selectedItems = new ArrayList<Metadata>();

	PhotoFrameMenuActivity activity;

	public DropBoxAdapter(final PhotoFrameMenuActivity context, boolean open) {
		this.activity = context;

		currentPath = "";

		if (open) {
			AsyncTaskStarter.start(new AsyncTask<Void, Void, List<Metadata>>() {

				@Override
				protected List<Metadata> doInBackground(Void... params) {
					Log.i(TAG, "Check dropbox connection.");

					List<Metadata> foundList;
					// With no token this starts the authorisation flow and yields an empty list;
					// DropBoxSettings.checkDropBoxCredentials later builds a new adapter once a
					// token comes back.
					if (DropBoxSettings.makeConnection(context)) {
						foundList = DropBoxSettings.getFolder(context, "");
					} else {
						foundList = Collections.emptyList();
					}
					return foundList;
				}

				@Override
				protected void onPostExecute(List<Metadata> result) {
					if (result != null) {
						list = result;
						notifyDataSetChanged();
					}
				}

			}, new Void[0]);
		}
	}

	@Override
	public int getCount() {
		// Adds one for the ".." row: three entries in "/Photos" give four rows.
		return list != null ? list.size() + (hasParent() ? 1 : 0) : 0;
	}

	/**
	 * The first position refers to the parent folder when there is one.
	 */
	@Override
	public Object getItem(int position) {
		Metadata entry = null;
		if (position == 0 && hasParent()) {
			// Looks up the current folder first, then the folder found by passing its lower-case
			// path through getParent.
			entry = DropBoxSettings.getEntry(activity, currentPath);

			if (entry != null && !currentPath.equals("")) {
				// For "/Photos/2020" the lower-case path "/photos/2020" gives "/photos", which is
				// looked up; a first-level folder gives "", the root.
				entry = DropBoxSettings.getEntry(activity, DropBoxSettings.getParent(entry.getPathLower()));
			}
		} else if (list.isEmpty()) {
			// With no entries, every position other than the ".." row yields null.
			entry = null;
		} else if (position < 0) {
			// A negative position returns the first entry rather than failing.
			entry = list.get(0);
		} else if (hasParent() ) {
			// Shifts past the ".." row: position 1 maps to entry 0.
			entry = list.get(position - 1);
		} else {
			entry = list.get(position);
		}
		return entry;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.item, null);
		}

		TextView t = (TextView) rowView.findViewById(R.id.layoutText);
		ImageView img = (ImageView) rowView.findViewById(R.id.layoutIcon);
		// A thumbnail still loading for what this view showed before must not be painted, even
		// when the view comes back to the same position in another folder.
		if (img.getTag() instanceof ViewHolder) {
			((ViewHolder) img.getTag()).position = -1;
		}
		// The ".." row is drawn without calling getItem, so no request is made while drawing it.
		if (position == 0 && hasParent()) {
			t.setText("..");
			img.setImageDrawable(activity.getResources().getDrawable(R.drawable.folder));
		} else {
			Metadata entry = (Metadata) getItem(position);
			String text = entry.getName();
			t.setText(text);
			if (entry instanceof FolderMetadata) {
				img.setImageDrawable(activity.getResources().getDrawable(R.drawable.folder));
			} else {
				String extension = FileHelper.getExtension(entry.getName());
				if (MediaFileFilter.extensionIsPhoto(extension)) {
					// The view size may still be 0 before layout; ViewHolder then falls back to 24
					// by 24.
					ViewHolder vh = new ViewHolder(img, position, activity, img.getWidth(), img.getHeight(),
							entry);
					vh.position = position;
					vh.thumbnail = img;
					// The tag lets a later getView on this view cancel the pending paint by
					// resetting the holder's position.
					img.setTag(vh);

					// load the thumbnail in the background
					AsyncTaskStarter.start(new ThumbnailTask(position, vh), new Void[0]);
				} else {
					img.setImageDrawable(activity.getResources().getDrawable(R.drawable.picture));
				}
			}
		}

		CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.layoutCheckbox);
		addListener(checkBox, position);

		return rowView;
	}

	private void addListener(CheckBox checkBox, final int position) {
		// The old listener is removed before setChecked, so restoring this row's state cannot add
		// or remove the entry of the row the view showed before.
		checkBox.setOnCheckedChangeListener(null);
		if (!hasParent() || position != 0) {
			final Metadata entry = (Metadata) getItem(position);
			// The check mark is restored from selectedItems, so it survives recycling and
			// scrolling.
			boolean selected = selectedItems.contains(entry);
			Log.d(TAG, "Is selected " + position + " : " + selected + " " + selectedItems.size());
			checkBox.setChecked(selected);

			if (!hasParent() || (hasParent() && position > 0)) {
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						try {
							Log.d(TAG, "Checked " + position);
							synchronized (DropBoxAdapter.this.selectedItems) {
								if (isChecked) {
									selectedItems.add(entry);
								} else {
									selectedItems.remove(entry);
								}
							}
						} catch (Exception e) {
							Log.e(TAG, "Exception adding to selected list", e);
						}
					}

				});
			}
		}
	}

	@Override
	public Uri getCurrentUri() {
		return Uri.parse("dropbox://private" + currentPath);
	}

	@Override
	public void openItem(int position) {

		// The selection belongs to the folder being left, so it is dropped before moving.
		selectedItems.clear();

		Metadata entry = (Metadata) getItem(position);
		// For the ".." row getItem asks Dropbox for the parent, so that lookup and the folder
		// fetch both run on the thread that calls openItem.
		selectPath(entry.getPathDisplay());
	}

	@Override
	public boolean isDirectory(int position) {
		Metadata entry = (Metadata) getItem(position);
		// A null entry, from an empty list or a failed parent lookup, counts as not a folder.
		return entry != null ? entry instanceof FolderMetadata : false;
	}

	@Override
	public String getCurrentText() {
		return "DropBox " + currentPath;
	}

	@Override
	public boolean hasParent() {
		// Both "" and "/" mean the root, which has no ".." row.
		return StringUtils.isNotBlank(currentPath) && !currentPath.equals("/");
	}

	@Override
	public HandlerType getType() {
		return HandlerType.DROPBOX;
	}

	@Override
	public Uri getUriAtPosition(int position) {
		// Out-of-range positions fall back to the URI of the folder shown; position 0 under a
		// parent gives the parent's URI.
		if (list != null && position >= 0 && position < getCount()) {
			Metadata entry = (Metadata) getItem(position);
			return entry != null ? Uri.parse("dropbox://private" + entry.getPathDisplay()) : null;
		} else {
			return getCurrentUri();
		}
	}

	@Override
	public boolean hasSelectedItems() {
		return !selectedItems.isEmpty();
	}

	@Override
	public ArrayList<Uri> getSelectedUris() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (Metadata entry: selectedItems) {
			uris.add(Uri.parse("dropbox://private" + entry.getPathDisplay()));
		}
		return uris;
	}

	/**
	 * The folder is fetched on the calling thread. list and currentPath are swapped together on
	 * the UI thread, with the refresh, so callers may run this in the background. A null path
	 * opens the root.
	 */
	public void selectPath(String path) {
		final String folder = path == null ? "" : path;
		final List<Metadata> found = DropBoxSettings.getFolder(activity, folder);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				list = found;
				currentPath = folder;
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Ties one pending thumbnail load to the ImageView it should paint and the position it was
	 * started for; getView sets position to -1 when the view is rebound.
	 */
	private static class ViewHolder {

		public ImageView thumbnail;
		public int position;

		public Context context;
		public int width;
		public int height;
		public Metadata entry;

		/**
		 * 48 / 2 is 24 pixels, used for any side not yet measured.
		 */
		private static int defaultWidth = 48 / 2;
		private static int defaultHeight = 48 / 2;

		public ViewHolder(ImageView thumbnail, int position, Context context, int width,
				int height, Metadata entry) {
			this.thumbnail = thumbnail;
			this.position = position;
			this.context = context;
			if (width > 0) {
				this.width = width;
			} else {
				this.width = defaultWidth;
			}
			if (height > 0) {
				this.height = height;
			} else {
				this.height = defaultHeight;
			}
			this.entry = entry;
		}
	}

	/**
	 * Fetches one thumbnail off the UI thread and paints it only if the holder still carries the
	 * position the task started with.
	 */
	private static class ThumbnailTask extends AsyncTask<Void, Void, Drawable> {

		private int mPosition;
		private ViewHolder mHolder;

		public ThumbnailTask(int position, ViewHolder holder) {
			mPosition = position;
			mHolder = holder;
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			return DropBoxSettings.getThumb(mHolder.context, mHolder.entry, mHolder.width,
					mHolder.height);
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			if (mHolder.position == mPosition) {
				// A failed load gives null, which clears the icon.
				mHolder.thumbnail.setImageDrawable(drawable);
			}
		}
	}

	@Override
	public boolean containsImages() {
		// True as soon as any entry is not a folder; file types are not checked, and an empty
		// folder gives false.
		boolean containsImages = false;
		for (Metadata entry : list) {
			if (!(entry instanceof FolderMetadata)) {
				containsImages = true;
				break;
			}
		}
		return containsImages;
	}
}
