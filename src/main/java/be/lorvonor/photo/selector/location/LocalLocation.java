/*
 * Loads the photos of one local folder into a slide show. When built from a file, its parent
 * folder is scanned and that file, if it passes the date filter, becomes the first item. init does
 * its work only once: it lists filtered files, adds subfolder contents when recursive, drops files
 * older than the date mask and hands the items to the slide show.
 */
package be.lorvonor.photo.selector.location;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.MessageHelper;
import be.lorvonor.common.file.MediaFileAndFoldersFilter;
import be.lorvonor.common.file.UriScheme;
import be.lorvonor.common.prefs.DateMask;
import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.selector.item.LocalFileItem;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LocalLocation extends CustomSlideShowLocation {

	private static final String TAG = "LocalLocation";
	private final MediaFileAndFoldersFilter filter;
	/**
	 * Current scan depth, raised before and lowered after each descent.
	 */
	private int maxRecursive = 0;
	private final File folder;
	/**
	 * Set only when the constructor gets a file; null otherwise, so no item is marked first.
	 */
	private File firstFile;

	public LocalLocation(PhotoFrameActivity activity, File file, boolean recursive) {
        super(activity, recursive);
		if (file.isFile()) {
			this.firstFile = file;
			file = file.getParentFile();
		}
        filter = new MediaFileAndFoldersFilter(false);
        this.folder = file;
	}
	
	@Override
	public void init(SlideShow slideShow) {
		if (!isInitialized()) {
			Log.d(TAG,"Init for "+folder);

			List<File> allFiles = new ArrayList<File>();
			if (folder != null && folder.exists() && folder.isDirectory() && folder.canRead()) {
				// Any exception while listing, such as listFiles returning null, is shown as a
				// toast and the files gathered so far are kept.
				try {
					List<File> inFolder = Arrays.asList(folder.listFiles(this.filter));
					allFiles.addAll(inFolder);
					if (isRecursive())
						allFiles = addRecursiveFiles(allFiles, folder);
				} catch (Exception e) {
					MessageHelper.showToastOnException(getContext(), e);
				}
			}
			Log.d(TAG, "Found "+allFiles.size()+" files in "+folder.getAbsolutePath());
			if (Log.LOG_ENABLED && folder.listFiles() != null){
				for(File f : folder.listFiles())
					Log.d(TAG, "Contained file " + f.getName());
				for(File f : folder.listFiles(this.filter))
					Log.d(TAG, "Filtered file " + f.getName());
			}

			List<SlideShowItem> allItems = new ArrayList<SlideShowItem>();
			boolean datePassed;
			// Read once; a file is dropped only when the mask is enabled and its last-modified
			// time is strictly before this date.
			Date compareDate = OptionsActivity.getDateMaskDate(getContext()).getTime();

			for (File file : allFiles) {
				datePassed = true;
				if (OptionsActivity.getDateMask(getContext()) != DateMask.DISABLED) {
					Log.d(TAG, "Minimal date " + compareDate);
					Date lastModified = new Date(file.lastModified());
					if (lastModified.before(compareDate))
						datePassed = false;
				}

				if (datePassed) {
					LocalFileItem fileItem = new LocalFileItem(slideShow, file);
					if (file.equals(firstFile))
						slideShow.setFirstItem(fileItem);

					allItems.add(fileItem);
				}
			}

			slideShow.addItems(allItems);

			setInitialized(true);
		}
	}

	private List<File> addRecursiveFiles(List<File> allFiles, File folder) {
		// If the scan is stopped, init assigns the returned empty list to allFiles and adds no
		// items.
		if (!isRunning())
			return (List<File>) Collections.EMPTY_LIST;

		getContext().getGlobalHandler().updateProgress(allFiles.size());
		if (folder != null && folder.exists() && folder.isDirectory()) {
			File[] files = folder.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file == null || !file.isDirectory() || file.isHidden() || file.getName().startsWith("."))
						continue;
					File[] inRecursiveFolder = file.listFiles(this.filter);
					if (inRecursiveFolder != null && inRecursiveFolder.length > 0) {
						allFiles.addAll(Arrays.asList(inRecursiveFolder));
					}
					maxRecursive++;
					// Calls run at depth 0 to 9, so files come from subfolders up to ten levels
					// below the base.
					if (maxRecursive < 10)
						addRecursiveFiles(allFiles, file);
					maxRecursive--;
				}
			}
		}
		return allFiles;
	}

	protected File getFolder() { 
		return folder;
	}

	@Override
	public String getBaseFolder() {
		return getFolder().getAbsolutePath();
	}

	@Override
	public UriScheme getType() {
		return UriScheme.FILE;
	}

}
