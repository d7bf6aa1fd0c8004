/*
 * Builds handler messages that carry text, and shows toasts on an activity's UI thread, logging a
 * warning when no activity is available.
 */
package be.lorvonor.common.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class MessageHelper {

	private final static String TAG = "MessageHelper";

	private MessageHelper() {
	}

	/**
	 * Stores the text under the key "message" in the message's data bundle; the receiving handler
	 * must read that key.
	 */
	public static Message getMessage(Handler messageHandler, int messageId, String message) {
		Message result = Message.obtain(messageHandler, messageId);
		Bundle notice = new Bundle();
		notice.putString("message", message);
		result.setData(notice);
		return result;
	}

	public static void showToastOnException(final Context context, final Exception e) {
		android.util.Log.e(TAG, e.getClass().getName() + " : " + e.getMessage(), e);
		// The error is always logged, but the toast appears only when the context is an Activity.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToastOnUiThread(Context context, String message) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// The static type Activity selects the Activity overload rather than calling this
			// method again.
			showToastOnUiThread(activity, message);
		} else {
			android.util.Log.w(TAG, "Could not show message : " + message);
		}
	}

	public static void showToastOnUiThread(final Activity context, final String toastText) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
			}
		});
	}
}
