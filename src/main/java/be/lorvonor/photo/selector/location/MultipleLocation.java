/*
 * Builds slide show items from a list of URIs. The scheme of the first URI picks one branch that
 * handles every URI: local files and folders, Flickr photos or containers, or Dropbox entries.
 * Local and Dropbox folders are expanded by helper methods that recurse when the location is
 * recursive, and local files also pass the date-mask check. All items are added to the slide show
 * in one call before the location is marked initialized.
 */
package be.lorvonor.photo.selector.location;

import android.net.Uri;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.MessageHelper;
import be.lorvonor.common.file.FileHelper;
import be.lorvonor.common.file.MediaFileAndFoldersFilter;
import be.lorvonor.common.file.UriHelper;
import be.lorvonor.common.file.UriScheme;
import be.lorvonor.common.prefs.DateMask;
import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.menu.dropbox.DropBoxSettings;
import be.lorvonor.photo.menu.flickr.FlickrContainerType;
import be.lorvonor.photo.menu.flickr.FlickrSettings;
import be.lorvonor.photo.selector.flickr.FlickrLocation;
import be.lorvonor.photo.selector.item.DropBoxItem;
import be.lorvonor.photo.selector.item.FlickrItem;
import be.lorvonor.photo.selector.item.LocalFileItem;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowItem;

import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.googlecode.flickrjandroid.FlickrException;
import com.googlecode.flickrjandroid.photos.Photo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class MultipleLocation extends CustomSlideShowLocation {

	/**
	 * Must hold at least one URI: init and getType both read the scheme from the first entry.
	 */
	private List<Uri> uris;

	public MultipleLocation(PhotoFrameActivity context, boolean recursive, List<Uri> uris) {
		super(context, recursive);
		this.uris = uris;
	}

	@Override
	public void init(SlideShow slideShow) {
		List<SlideShowItem> allItems = new ArrayList<SlideShowItem>();
		// Every URI is handled under this scheme, so a URI of another scheme in the list goes
		// through the same branch.
		UriScheme scheme = UriHelper.getScheme(uris.get(0));
		Date compareDate = OptionsActivity.getDateMaskDate(getContext()).getTime();
		switch (scheme) {
			case FILE :
				for (Uri uri : uris) {
					File file = UriHelper.toFile(uri);
					if (file.isFile()) {
						if (checkDateOfFile(compareDate, file))
							allItems.add(new LocalFileItem(slideShow, file));
					} else {
						addLocalFiles(slideShow, allItems, file, compareDate);
					}
				}
				break;
			case FLICKR :
				for (Uri uri : uris) {
					FlickrContainerType flickrContainerType = FlickrContainerType.fromUri(uri);
					String id = null;
					String photoId = null;
					Log.d("Flickr", "Check path of "+uri);
					if (uri.getPath() != null && !uri.getPath().trim().equals("")) {
						Log.d("Flickr", "Path = " + uri.getPath());
						// Drops the leading slash; "/abc/def" yields id "abc" and photo id "def",
						// while "/abc" yields id "abc" and no photo id. An empty or null path
						// leaves both null.
						String path = uri.getPath().substring(1);
						Log.d("Flickr", "Set = " + path);
						if (path.contains("/")) {
							// The pattern "/+" treats runs of slashes as one separator, so
							// "abc//def" splits the same way.
							String[] split = path.split("/+");
							id = split[0];
							photoId = split[1];
							Log.d("Flickr", "id = " + photoId);
						} else {
							id = path;
							photoId = null;
						}
					}
					try {
						// A photo id, or an id of a favorites URI, loads one photo by its id;
						// otherwise the whole container is loaded.
						if (photoId != null) {
							Photo flickrPhoto = FlickrSettings.getFlickrInterface(getContext()).getPhotosInterface().getPhoto(photoId);
							allItems.add(new FlickrItem(slideShow, flickrPhoto));
						} else if (id != null && flickrContainerType == FlickrContainerType.FAVORITES) {
							Photo flickrPhoto = FlickrSettings.getFlickrInterface(getContext()).getPhotosInterface().getPhoto(id);
							allItems.add(new FlickrItem(slideShow, flickrPhoto));
						} else {
							addFlickrFiles(getContext(), slideShow, allItems, flickrContainerType, id, compareDate);
						}
					} catch (IOException e) {
						// Each failure is shown as a toast and the loop goes on with the next URI.
						MessageHelper.showToastOnException(getContext(), e);
					} catch (FlickrException e) {
						MessageHelper.showToastOnException(getContext(), e);
					} catch (JSONException e) {
						MessageHelper.showToastOnException(getContext(), e);
					}
				}
				break;
			case DROPBOX:
				// The connection is set up once before any entry lookup; a null entry is skipped.
				DropBoxSettings.makeConnection(getContext());
				for (Uri uri : uris) {
					Metadata entry = DropBoxSettings.getEntry(getContext(), uri.getPath());
					if (entry != null) {
						// Folder entries are expanded as folders; other entries are added directly,
						// without the photo-extension check.
						if (entry instanceof FolderMetadata)
							addDropBoxFiles(slideShow, allItems, entry, compareDate);
						else
							allItems.add(new DropBoxItem(slideShow,entry));
					}
				}
				break;
			default:
				break;
		}
		slideShow.addItems(allItems);
		setInitialized(true);
	}

	private void addFlickrFiles(PhotoFrameActivity activity, SlideShow slideShow, List<SlideShowItem> allItems, FlickrContainerType containerType, String id, Date compareDate) {
		// Unlike local files, Flickr photos are not checked against the date mask.
		List<Photo> flickrPhotos = FlickrLocation.loadAll(activity, containerType, id, true);
		for (Photo flickrPhoto : flickrPhotos) {
			allItems.add(new FlickrItem(slideShow, flickrPhoto));
		}
	}
	
	public void addDropBoxFiles(SlideShow slideShow, List<SlideShowItem> allItems, Metadata fileOrFolder, Date compareDate) {
		// Lists entries by path. Subfolders are followed only when recursive, and only files with
		// photo extensions are kept.
		for (Metadata entry: DropBoxSettings.getFolder(getContext(), fileOrFolder.getPathDisplay())) {
			// Subfolders are followed with no depth limit, each level listed by its display path.
			if (entry instanceof FolderMetadata) {
				if (isRecursive())
					addDropBoxFiles(slideShow, allItems, entry, compareDate);
			} else {
				if (MediaFileAndFoldersFilter.extensionIsPhoto(FileHelper.getExtension(entry.getName()))) {
					allItems.add(new DropBoxItem(slideShow, entry));
				}
			}
		}
	}
	
	/**
	 * Returns true when the date mask is disabled or the file was modified at or after
	 * compareDate; Date.before is strict, so an equal time passes.
	 */
	public boolean checkDateOfFile(Date compareDate, File file) {
		boolean dateOk = true;
		if (OptionsActivity.getDateMask(getContext()) != DateMask.DISABLED) {
			Date lastModified = new Date(file.lastModified());
			if (lastModified.before(compareDate))
				dateOk = false;
		}
		return dateOk;
	}

	public void addLocalFiles(SlideShow slideShow, List<SlideShowItem> allItems, File fileOrFolder, Date compareDate) {
		// listFiles returns null when fileOrFolder is not a directory or cannot be read, so a
		// missing path adds nothing.
		File[] listFiles = fileOrFolder.listFiles(new MediaFileAndFoldersFilter());
		if (listFiles != null) {
			for (File file : listFiles) {
				if (file.isFile()) {
					if (checkDateOfFile(compareDate, file))
						allItems.add(new LocalFileItem(slideShow, file));
				} else if (isRecursive()) {
					// Entries that are not files are treated as folders and descended only when
					// recursive, with no depth limit.
					addLocalFiles(slideShow, allItems, file, compareDate);
				}
			}
		}
	}

	@Override
	public UriScheme getType() {
		return UriHelper.getScheme(uris.get(0));
	}
}
