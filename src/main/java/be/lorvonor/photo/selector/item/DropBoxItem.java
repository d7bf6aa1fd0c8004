/*
 * Wraps one Dropbox metadata entry as a slide show item, exposing its name, display path,
 * client-modified time and byte size. getContent hands back the item itself, so whatever displays
 * it receives the wrapper and reads the entry through it.
 */
package be.lorvonor.photo.selector.item;

import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowContent;
import be.lorvonor.photo.slideshow.SlideShowItem;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.Metadata;

/**
 * Slide show entry backed by a Dropbox entry; options are always null.
 */
public class DropBoxItem extends SlideShowContent {

	/**
	 * The Dropbox entry may be a file or any other metadata kind, so time and size are read only
	 * after an instanceof FileMetadata check.
	 */
	private final Metadata file;

	public DropBoxItem(SlideShow galleryActivity, Metadata file) {
		super(galleryActivity, null);
		this.file = file;
	}

	@Override
	public Object getContent() {
		return this;
	}

	@Override
	public String getLogDescription() {
		return file.getName();
	}

	@Override
	public String getInfo() {
		return file != null ? file.getName() : "";
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public String getFullPath() {
		return file.getPathDisplay();
	}

	@Override
	public int compareTime(SlideShowItem other) {
		// Orders by client-modified time only when both entries are FileMetadata; a folder on
		// either side, or another item type, gives 0.
		int compare = 0;
		if (other instanceof DropBoxItem) {
			DropBoxItem otherLast = (DropBoxItem) other;
			if (otherLast != null && otherLast.file != null
					&& file instanceof FileMetadata
					&& otherLast.file instanceof FileMetadata) {
				compare = ((FileMetadata) file).getClientModified().compareTo(((FileMetadata) otherLast.file).getClientModified());
			}
		}
		return compare;
	}

	@Override
	public UriScheme getType() {
		return UriScheme.DROPBOX;
	}

	@Override
	public String getSize() {
		// Entries that are not files report a size of "0".
		return file instanceof FileMetadata ? ""+((FileMetadata)file).getSize() : "0";
	}

}
