/*
 * Wraps a local File as a slide show item; the File itself is the content, and the texts shown or
 * compared are derived from its name and path.
 */
package be.lorvonor.photo.selector.item;

import be.lorvonor.common.file.FileHelper;
import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.options.SlideShowOptions;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowContent;
import be.lorvonor.photo.slideshow.SlideShowItem;

import java.io.File;

public class LocalFileItem extends SlideShowContent {

	private final File file;

	public LocalFileItem(SlideShow slideShow, File file) {
		this(slideShow, file, null);
	}

	public LocalFileItem(SlideShow slideShow, File file, SlideShowOptions options) {
		super(slideShow, options);
		this.file = file;
	}

	@Override
	public Object getContent() {
		return this.file;
	}

	@Override
	public String getLogDescription() {
		// The extension is dropped only when it is JPG in any letter case, so "b.jpg" logs without
		// it while "a.png" keeps its full name.
		return FileHelper.getExtension(file).toUpperCase().equals("JPG") ? FileHelper.getWithoutExtension(file) : file.getName();
	}

	@Override
	public String getInfo() {
		return (file != null) ? FileHelper.getWithoutExtension(file) : "No last file found!";
	}

	@Override
	public String getName() {
		// Upper-cased, so "a.jpg" and "A.JPG" give the same name.
		return file.getName().toUpperCase();
	}
	
	@Override
	public String getFullPath() {
		return file.getAbsolutePath().toUpperCase();
	}
	
	@Override
	public int compareTime(SlideShowItem other) {
		// Compares last-modified milliseconds; other must be a LocalFileItem, since the cast
		// throws for any other type.
		return Long.valueOf(file.lastModified()).compareTo(Long.valueOf(((LocalFileItem)other).file.lastModified()));
	}

	public String toString() {
		return "Item "+file.getAbsolutePath();
	}

	@Override
	public UriScheme getType() {
		return UriScheme.FILE;
	}

	@Override
	public String getSize() {
		return null;
	}
}
