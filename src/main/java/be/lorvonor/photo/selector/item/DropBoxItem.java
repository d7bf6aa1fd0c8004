package be.lorvonor.photo.selector.item;

import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowContent;
import be.lorvonor.photo.slideshow.SlideShowItem;

import com.dropbox.core.e.b.aa;
import com.dropbox.core.e.b.g;

/**
 * Slide show entry backed by an aa entry; options are always null.
 */
public class DropBoxItem extends SlideShowContent {

	private final aa file;

	public DropBoxItem(SlideShow galleryActivity, aa file) {
		super(galleryActivity, null);
		this.file = file;
	}

	@Override
	public Object getContent() {
		// Returns the item itself rather than a file or URL.
		return this;
	}

	@Override
	public String getLogDescription() {
		return file.a();
	}

	@Override
	public String getInfo() {
		return file != null ? file.a() : "";
	}

	@Override
	public String getName() {
		return file.a();
	}

	@Override
	public String getFullPath() {
		return file.c();
	}

	@Override
	public int compareTime(SlideShowItem other) {
		int compare = 0;
		if (other instanceof DropBoxItem) {
			DropBoxItem otherLast = (DropBoxItem) other;
			if (otherLast != null && otherLast.file != null
					&& file instanceof g
					&& otherLast.file instanceof g) {
				compare = ((g) file).d().compareTo(((g) otherLast.file).d());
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
		// Entries that are not g report a size of "0".
		return file instanceof g ? ""+((g)file).e() : "0";
	}

}
