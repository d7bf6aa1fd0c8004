/*
 * Reads the horizontal pixel density of the given context's display.
 */
package app.crashreport;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayInfo {

	private Context context;

	public DisplayInfo(Context context) {
		this.context = context;
	}

	/**
	 * Returns 0 if the metrics lookup throws, for example when the context is null.
	 */
	public final float getXdpi() {
		float result = 0;
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			result = metrics.xdpi;
		} catch (Exception e) {
		}
		return result;
	}
}
