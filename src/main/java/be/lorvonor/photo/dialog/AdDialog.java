package be.lorvonor.photo.dialog;

import android.app.Dialog;

import be.lorvonor.photo.PhotoFrameActivity;

/**
 * Dialog that shows an ad while the slideshow waits.
 */
public class AdDialog extends Dialog {

	public AdDialog(PhotoFrameActivity activity) {
		super(activity);
	}

	/**
	 * Runs each time the dialog shows. No ad is ever ready, so the dialog closes again.
	 */
	public void startAd() {
		dismiss();
	}
}
