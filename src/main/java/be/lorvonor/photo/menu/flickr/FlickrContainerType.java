package be.lorvonor.photo.menu.flickr;

import android.net.Uri;

public enum FlickrContainerType {
	COLLECTION("collection"), PHOTOSET("photoset"), GALLERY("gallery"), FAVORITES("favorites");

	private String uriIdentifier;

	private FlickrContainerType(String uriIdentifier) {
		this.uriIdentifier = uriIdentifier;
	}

	public String getUriIdentifier() {
		return this.uriIdentifier;
	}

	/**
	 * The host must equal an identifier exactly, case included; any other host, for example
	 * "photosets", gives null.
	 */
	public static FlickrContainerType fromUri(Uri host) {
		String url = host.getHost();
		for (FlickrContainerType fc : values()) {
			if (fc.getUriIdentifier().equals(url)) {
				return fc;
			}
		}

		return null;
	}

	public Uri getBaseUri() {
		return Uri.parse("flickr://" + uriIdentifier + "/");
	}
}
