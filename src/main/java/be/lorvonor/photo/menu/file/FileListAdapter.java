/*
 * Lists the media files and subfolders of one local folder as rows of an Android list, with a ".."
 * row first whenever the folder has a parent, and keeps the set of files the user has checked.
 * showFolder reads and sorts the folder on the calling thread, then sets fileList and
 * currentFolder together on the UI thread and refreshes the view. Every position-based method
 * shifts by addForParentItem to skip the ".." row. openItem clears the selection and moves into or
 * out of folders, and getSelectedUris turns the checked files into file URIs. The context must be
 * an Activity, since it is cast for permission requests and UI-thread posts.
 */
package be.lorvonor.photo.menu.file;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.BitmapHelper;
import be.lorvonor.common.file.HandlerType;
import be.lorvonor.common.file.MediaFileAndFoldersFilter;
import be.lorvonor.photo.menu.AdapterHandler;
import be.lorvonor.photo.menu.HierarchicalAdapter;
import be.lorvonor.photo.web.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileListAdapter extends BaseAdapter implements HierarchicalAdapter {
	private static final String TAG ="LocalFileAdapter";

	/**
	 * Sorted folder listing, null until the first successful showFolder posts its result; getCount
	 * reports 0 while it is null.
	 */
	private File[] fileList;
	private File currentFolder;
	private static final FileFilter fileFilter = new MediaFileAndFoldersFilter();

	/**
	 * Thumbnail size shared by all instances and replaced whenever a measured icon is seen, so
	 * rows drawn before layout reuse the last measured size, or 24 by 24 if none has been seen.
	 */
	private static int defaultWidth = 24;
	private static int defaultHeight = 24;
	/**
	 * Checked files, kept across scrolling so recycled rows can restore their check state;
	 * openItem empties it.
	 */
	private List<File> selectedItems = new ArrayList<File>();
	final AdapterHandler refresh;

	@Override
	public boolean hasParent() {
		// False at the file system root, whose parent is null, and before any folder has been
		// shown.
		return (currentFolder != null && currentFolder.getParentFile() != null);
	}

	private final Context context;

	public FileListAdapter(Context context, File initialFolder) {
		if (Log.LOG_ENABLED) {
			Log.d("File","Starting " + initialFolder.getAbsolutePath());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				Log.d("File","Starting should be " +  Environment.DIRECTORY_PICTURES);
			}
		}
		// The request is asynchronous, so the constructor goes on to list the folder before the
		// user has answered.
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions((Activity) context,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					88);
		}
		refresh = new AdapterHandler(context, this);
		this.context = context;
		// Otherwise it uses the public Pictures folder on API level 8 and later, and "/" if
		// looking that up throws.
		if (initialFolder.exists() && initialFolder.isDirectory()) {
			showFolder(initialFolder);
		} else {
			// By default start in Pictures
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					showFolder(pictures);
				}
			} catch (Exception e) {
				Log.d(TAG, "Failed starting thus using root : " + e.getMessage());
				showFolder(new File("/"));
			}
		}
	}

	public FileListAdapter(Context context) {
		refresh = new AdapterHandler(context, this);
		this.context = context;
		showFolder(new File("/"));
	}

	private int addForParentItem() {
		return hasParent()?1:0;
	}

	@Override
	public int getCount() {
		// Example: a folder with three entries and a parent gives 3 + 1 = 4 rows.
		return ((fileList == null)?0:fileList.length+addForParentItem());
	}

	@Override
	public Object getItem(int position) {
		// With a parent, position 0 is the parent folder and position 2 maps to fileList[1];
		// without one, positions map straight to fileList.
		return (hasParent() && position == 0) ? this.currentFolder.getParentFile() : this.fileList[position - addForParentItem()];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0 && !hasParent();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view is reused only if it holds both the text and icon views; otherwise a
		// fresh item layout is inflated.
		if (view == null  || view.findViewById(R.id.layoutText) == null || view.findViewById(R.id.layoutIcon) == null) {
			LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.item, null);
		} 
		if (position < getCount()) {
			TextView text = (TextView) view.findViewById(R.id.layoutText);
			text.setText(getText(position));
			ImageView icon = (ImageView) view.findViewById(R.id.layoutIcon);
			// The icon's width and height are 0 until it has been laid out, and in that case
			// getThumb keeps the previous size.
			icon.setImageDrawable(getBitMap(position, icon.getWidth(), icon.getHeight()));

			CheckBox box = (CheckBox) view.findViewById(R.id.layoutCheckbox);

			addListener(box, position);
		}
		return view;
	}

	private void addListener(CheckBox box, final int position) {
		// Removing the old listener before setChecked stops the restored state of a recycled row
		// from firing the listener bound to the row it showed before.
		box.setOnCheckedChangeListener(null);
		// Only the ".." parent item has no selectable file behind it
		if (!hasParent() || position > 0) {
			box.setChecked(selectedItems.contains(fileList[position-addForParentItem()]));
			if (!hasParent() || position > 0) {
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						try {
							Log.d(TAG,"Checked " + position);
							synchronized (selectedItems) {
								if (isChecked) {
									// The index is recomputed when the box is clicked, so it uses
									// the list and parent state current at that moment.
									selectedItems.add(fileList[position - addForParentItem()]);
								} else {
									selectedItems.remove(fileList[position - addForParentItem()]);
								}
							}
						} catch( Exception e) {
							Log.e(TAG,"Exception adding to selected list", e);
						}
					}
				});
			}
		}
	}

	private Drawable getBitMap(int position, int width, int height) {
		File file = (File) getItem(position);
		// Folders, including the ".." row, get the folder icon; plain files get a thumbnail.
		return file.isFile() ? getThumb(width, height, file) : context.getResources().getDrawable(R.drawable.folder);
	}

	private Drawable getThumb(int width, int height, File file) {
		if (width > 0 && height > 0) {
			defaultWidth = width;
			defaultHeight = height;
		}
		try {
			// Only an embedded EXIF thumbnail is used. A file without one, or whose thumbnail
			// BitmapHelper rejects or BitmapFactory cannot decode, gets the generic picture icon.
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			if (exif.hasThumbnail()) {
				byte[] data = exif.getThumbnail();
				Bitmap thumb = BitmapHelper.checkBitmapFitsInMemory(data.length, 1L, 4) ? BitmapFactory.decodeByteArray(data,0,data.length) : null;
				if (thumb != null) {
					// Scaling ignores the aspect ratio and uses no filtering, so the thumbnail
					// fills the icon size exactly.
					Bitmap bitmap = Bitmap.createScaledBitmap(thumb, defaultWidth, defaultHeight, false);
									return new BitmapDrawable(context.getResources(),bitmap);
				}
			}
		} catch (IOException e) {
			Log.e(this.getClass().getName(),"IO error exif " + e.getMessage());
		}
		return context.getResources().getDrawable(R.drawable.picture);
	}

	private CharSequence getText(int position) {
		if (hasParent() && position == 0) {
			return "..";
		}
		return this.fileList[position - addForParentItem()].getName();
	}
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public void showFolder(final File folder) {
		if (folder != null) {
			// Reading happens on the calling thread. Only the field swap and refresh are posted,
			// so fileList and currentFolder change together on the UI thread where the rows are
			// drawn.
			final File[] files = readFiles(folder);

			// A null result leaves the current listing untouched. This happens for an unreadable
			// folder or for a File that is not a directory.
			if ( files != null) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fileList = files;
						currentFolder = folder;
						notifyDataSetChanged();
					}
				});
			}
		}
	}

	private File[] readFiles(File folder) {
		File[] files;
		if (folder.canRead()) {
			// listFiles returns null when folder is not a directory or cannot be listed, and that
			// null is passed through.
			files = folder.listFiles(fileFilter);
			if( files != null && files.length > 0) {
				// Folders sort before files, and otherwise names compare ignoring case. For
				// example, a folder "Zoo" comes before a file "a.jpg", and "b.jpg" comes after
				// "A.jpg".
				Arrays.sort(files, new Comparator<File>() {

					@Override
					public int compare(File lhs, File rhs) {
						int compare = -1;
						if (lhs != null && lhs.getName() != null) {
							if (rhs == null || rhs.getName() == null) {
								compare = 1;
							} else if (lhs.isDirectory() && rhs.isFile()) {
								compare = -1;
							} else if (lhs.isFile() && rhs.isDirectory()) {
								compare = 1;
							} else {
								compare = lhs.getName().compareToIgnoreCase(rhs.getName());
							}
						}
						return compare;
					}
				});
			}
		} else {
			refresh.showToast("Unreadable folder " + folder.getAbsolutePath());
			files = null;
		}
		return files;
	}


	@Override
	public void openItem(int position) {
		// The selection is per folder: opening any item drops it, even a plain file for which the
		// listing stays as it is.
		selectedItems.clear();
		showFolder((File)getItem(position));
	}

	@Override
	public boolean isDirectory(int position) {
		boolean dir = false;
		try {
			// Any failure, such as a position past the end, reads as not a directory.
			dir = ((File)getItem(position)).isDirectory();
		} catch (Exception e) {
		}
		return dir;
	}

	@Override
	public Uri getCurrentUri() {
		return (this.currentFolder == null ? null : Uri.fromFile(this.currentFolder));
	}

	@Override
	public Uri getUriAtPosition(int position) {
		Uri uri;
		try {
			uri = Uri.fromFile((File)getItem(position));
		} catch (Exception e) {
			// When the position cannot be resolved, the current folder's URI is returned instead.
			uri = getCurrentUri();
		}
		return uri;
	}

	/**
	 * Returns null when no folder is shown yet, whereas getCurrentText returns an empty string.
	 */
	public String getCurrentFolder() {
		return currentFolder == null ? null : currentFolder.getAbsolutePath();
	}

	@Override
	public String getCurrentText() {
		return (this.currentFolder == null ? "" : currentFolder.getAbsolutePath());
	}

	@Override
	public HandlerType getType() {
		return HandlerType.ROOT;
	}

	@Override
	public boolean hasSelectedItems() {
		return !selectedItems.isEmpty();
	}

	@Override
	public ArrayList<Uri> getSelectedUris() {
		ArrayList<Uri> result = new ArrayList<Uri>();
		// Locks the same list that the checkbox listeners lock, so a click cannot change it during
		// the copy.
		synchronized (selectedItems) {
			for (File f : selectedItems) {
				result.add(Uri.fromFile(f));
			}
		}
		return result;
	}

	@Override
	public boolean containsImages() {
		boolean result = false;
		// Returns true as soon as one entry is a plain file; folders alone, or no list yet, give
		// false.
		if (fileList != null) {
			for (File f : fileList) {
				if (f.isFile()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
