/*
 * Adapts a Facebook photo to the slide show item contract: content is a URL built from the photo
 * source, and name, info, log text and full path all come from the caption, with an empty string
 * when it is null.
 */
package be.lorvonor.photo.selector.item;

import be.lorvonor.common.Log;
import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.menu.facebook.data.FacebookPhoto;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowContent;
import be.lorvonor.photo.slideshow.SlideShowItem;

import java.net.MalformedURLException;
import java.net.URL;

public class FacebookItem extends SlideShowContent {

	private static final String TAG = "FacebookItem";
	private final FacebookPhoto file;


	public FacebookItem(SlideShow slideShow, FacebookPhoto photo) {
		super(slideShow, null);
		this.file = photo;
	}

	@Override
	public Object getContent() {
		// Returns null when the source string is not a valid URL; the failure is only logged.
		URL url = null;
		try {
			url = new URL(file.getSource());
		} catch (MalformedURLException e) {
			Log.e(TAG, "Could not handle "+file.getPicture());
		}
		return url;
	}

	@Override
	public String getLogDescription() {
		return getName();
	}

	@Override
	public String getInfo() {
		return (file != null) ? getName() : "";
	}

	@Override
	public String getName() {
		return file.getCaption() == null ? "" :  file.getCaption();
	}

	@Override
	public String getFullPath() {
		return getName();
	}

	@Override
	public int compareTime(SlideShowItem other) {
		// Always returns 0, so Facebook items have no time order among themselves or with other
		// items.
		int compare = 0;
		if (other instanceof FacebookItem) {
		}
		return compare;
	}

	@Override
	public UriScheme getType() {
		return UriScheme.FACEBOOK;
	}

	@Override
	public String getSize() {
		return null;
	}
}
