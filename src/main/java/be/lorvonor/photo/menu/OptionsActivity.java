/*
 * Shows the app's preference screen from an XML resource and offers static getters that read the
 * default SharedPreferences, each using a fallback value when its key is absent. While the
 * activity is resumed it listens for preference changes. The date-mask mode key decides which of
 * the three date-mask sub-settings is enabled and what summary the mode shows. getDateMask reads
 * that mode and getDateMaskDate turns it into a cutoff Calendar, which the summary here also uses.
 * Several getters clamp stored values or parse them from strings, and return a default when a
 * value cannot be read.
 */
package be.lorvonor.photo.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.AspectRatioType;
import be.lorvonor.common.bitmap.TransitionType;
import be.lorvonor.common.prefs.DateMask;
import be.lorvonor.common.prefs.DatePreference;
import be.lorvonor.common.prefs.TextPosition;
import be.lorvonor.photo.dialog.LayoutSelectionDialog;
import be.lorvonor.photo.layout.Layout;
import be.lorvonor.photo.menu.pref.ClearTokenPreference;
import be.lorvonor.photo.menu.pref.FollowDialogPreference;
import be.lorvonor.photo.options.FlickrQuality;
import be.lorvonor.photo.web.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class OptionsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Public so other classes can use the same key; getDefaultDelay reads it as an int.
	 */
	public static final String			DELAY			  = "DELAY";

	private static final String			AUTO_CONTINUE	  = "AUTO_CONTINUE";

	private static final String			ASPECT_RATIO	  = "ASPECT_RATIO";
	private static final String			OPACITY			  = "OPACITY";
	private static final String			ENABLE_FULL_SCREEN = "ENABLE_FULL_SCREEN";
	private static final String			ORIENTATION		  = "ORIENTATION";
	private static final String			ORDER			  = "ORDER";
	private static final String			LAYOUT			  = "LAYOUT";
	private static final String			HIDE_HINT		  = "HIDE_HINT";
	private static final String			TAG				  = "Options";
	/**
	 * Key of the mode preference, stored as a DateMask constant name; updateDateMask also writes
	 * the summary of this preference.
	 */
	private static final String			DATE_MASK_ENABLED  = "DATE_MASK_ENABLED";
	private static final String			FLICKR_QUALITY	  = "FLICKR_QUALITY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findPreference calls below, which find nothing until the screen is
		// inflated; the casts assume the XML declares these keys with these preference classes.
		addPreferencesFromResource(R.xml.preferences);

		((FollowDialogPreference) findPreference("FOLLOW_GOOGLE")).setActivity(this);
		((FollowDialogPreference) findPreference("FOLLOW_FACEBOOK")).setActivity(this);
		((ClearTokenPreference) findPreference("CLEAR_FACEBOOK")).setActivity(this);
		((ClearTokenPreference) findPreference("CLEAR_FLICKR")).setActivity(this);
		((ClearTokenPreference) findPreference("CLEAR_DROPBOX")).setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume because the listener is unregistered while paused, so changes
		// made in that time are not reported through it.
		this.checkDependencies();
		updateDateMask();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the listener is only active while the screen
		// is in front.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		Log.i("Shared pref", "Changed " + key);
		// Only a mode change alters which sub-setting is enabled.
		if (key.equals(DATE_MASK_ENABLED)) {
			this.checkDependencies();
		}

		// The summary depends on the mode and on the value that mode uses, so a change to any of
		// the four keys refreshes it.
		if (key.equals(DATE_MASK_ENABLED) || key.equals("DATE_MASK_FIXED_DATE") || key.equals("DATE_MASK_FIXED_PERIOD")
				|| key.equals("DATE_MASK_FIXED_TIME")) {
			updateDateMask();
		}
	}

	public void updateDateMask() {
		if (OptionsActivity.getDateMask(this) == DateMask.DISABLED) {
			findPreference(DATE_MASK_ENABLED).setSummary("Disabled");
		} else {
			// For FIXED_PERIOD and FIXED_TIME the date is computed back from the current time, so
			// the summary reflects the moment of this refresh.
			final String date = DateFormat.format("dd/MM/yyyy kk:mm", OptionsActivity.getDateMaskDate(this).getTime())
					.toString();
			findPreference(DATE_MASK_ENABLED).setSummary(date);
		}
	}

	public void checkDependencies() {
		Log.d(TAG, "Checking dependencies");
		// Exactly one sub-setting is enabled, the one matching the current mode, and all three are
		// disabled for DISABLED.
		switch (OptionsActivity.getDateMask(getBaseContext())) {
			case FIXED_DATE:
				getPreferenceManager().findPreference("DATE_MASK_FIXED_DATE").setEnabled(true);
				getPreferenceManager().findPreference("DATE_MASK_FIXED_PERIOD").setEnabled(false);
				getPreferenceManager().findPreference("DATE_MASK_FIXED_TIME").setEnabled(false);
				break;
			case FIXED_PERIOD:
				getPreferenceManager().findPreference("DATE_MASK_FIXED_DATE").setEnabled(false);
				getPreferenceManager().findPreference("DATE_MASK_FIXED_PERIOD").setEnabled(true);
				getPreferenceManager().findPreference("DATE_MASK_FIXED_TIME").setEnabled(false);
				break;
			case FIXED_TIME:
				getPreferenceManager().findPreference("DATE_MASK_FIXED_DATE").setEnabled(false);
				getPreferenceManager().findPreference("DATE_MASK_FIXED_PERIOD").setEnabled(false);
				getPreferenceManager().findPreference("DATE_MASK_FIXED_TIME").setEnabled(true);
				break;
			case DISABLED:
				getPreferenceManager().findPreference("DATE_MASK_FIXED_DATE").setEnabled(false);
				getPreferenceManager().findPreference("DATE_MASK_FIXED_PERIOD").setEnabled(false);
				getPreferenceManager().findPreference("DATE_MASK_FIXED_TIME").setEnabled(false);
		}
	}

	public static int getDefaultDelay(Context context) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Default 5; values below 1, such as a stored 0 or -3, are raised to 1.
		final int result = mSharedPreferences.getInt(OptionsActivity.DELAY, 5);
		return result >= 1 ? result : 1;
	}

	public static int getDefaultLayoutNb(final Context context) {
		// The layout position is stored as a string and parsed by getIntFromString; an unreadable
		// value gives 0.
		return getIntFromString(context, LAYOUT, 0);
	}

	public static Layout getDefaultLayout(final Context context) {
		// Turns the stored position into a Layout through the selection dialog's lookup.
		return LayoutSelectionDialog.getLayoutForPosition(context, getDefaultLayoutNb(context));
	}

	public static TransitionType getDefaultTransition(final Context context) {
		TransitionType result;
		try {
			final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// valueOf throws IllegalArgumentException for a stored name that is not a
			// TransitionType constant, and the catch then returns RANDOM.
			result = TransitionType.valueOf(mSharedPreferences.getString("TRANSITION", TransitionType.RANDOM.name()));
		} catch (IllegalArgumentException e) {
			result = TransitionType.RANDOM;
		}
		return result;
	}

	public static int getDefaultOrder(Context context) {
		return getIntFromString(context, "ORDER", 0);
	}

	public static int getDefaultOpacity(Context context) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return mSharedPreferences.getInt(OPACITY, 90);
	}

	public static boolean showNumbering(Context context) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return mSharedPreferences.getBoolean("NB_PHOTOS", true);
	}

	public static boolean showFileName(Context c) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		return mSharedPreferences.getBoolean("SHOW_FILENAME", true);
	}

	public static boolean getRefreshEnabled(Context c) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		return mSharedPreferences.getBoolean("RELOAD", false);
	}

	public static int getRefreshInterval(Context c) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		final int result = mSharedPreferences.getInt("RELOAD_INTERVAL", 60);
		// Default 60; smaller values are raised to 20, so a stored 5 becomes 20.
		return result >= 20 ? result : 20;
	}

	public static boolean getAutoContinueEnabled(Context context) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		return mSharedPreferences.getBoolean(AUTO_CONTINUE, false);
	}

	public static boolean getFullScreen(Context c) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		return mSharedPreferences.getBoolean(ENABLE_FULL_SCREEN, false);
	}

	public static int getOrientation(Context c) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		return Integer.parseInt(mSharedPreferences.getString(ORIENTATION, "0"));
	}

	public static String getDefaultAddress(Context context) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return mSharedPreferences.getString("FIXED_IP", "");
	}

	public static int getNumberOfInits(Context context) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return mSharedPreferences.getInt("NB_INIT_v5.0", 0);
	}
	
	public static void upNumberOfInits (final Context context) {
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// Reads the current count and writes it plus one, so 0 becomes 1; commit writes
		// synchronously.
		editor.putInt("NB_INIT_v5.0", getNumberOfInits(context)+1);
		editor.commit();
	}

	public static long getMaxNumberUpnp(Context c) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		long result;
		try {
			// Any failure, such as a stored value with non-digits, yields 1000, the same value as
			// the default.
			result = Long.parseLong(mSharedPreferences.getString("NB_UPNP", "1000"));
		} catch (Exception e) {
			result = 1000;
		}
		return result;
	}

	public static boolean getHideHint(final Context c) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		return mSharedPreferences.getBoolean(HIDE_HINT, false);
	}

	public static int getTextColor(final Context context) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return mSharedPreferences.getInt("TEXT_COLOR", -1);
	}

	public static TextPosition getTextPosition(final Context context) {
		TextPosition result;
		try {
			final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			result = TextPosition.valueOf(mSharedPreferences.getString("TEXT_POSITION",
					TextPosition.TOP_LEFT.name()));
		} catch (Exception ex) {
			// An unknown name or unreadable value falls back to TOP_LEFT after the stack trace is
			// printed.
			ex.printStackTrace();
			result = TextPosition.TOP_LEFT;
		}
		return result;
	}

	public static boolean getBoolean(final Context context, final String preference, final boolean defaultValue) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return mSharedPreferences.getBoolean(preference, defaultValue);
	}

	public static String getString(final Context context, final String preference, final String defaultValue) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return mSharedPreferences.getString(preference, defaultValue);
	}

	/**
	 * The default is passed in its string form, so a missing key parses back to defaultValue; a
	 * non-numeric string or a value stored as another type also returns defaultValue.
	 */
	private static int getIntFromString(final Context context, final String preference, final int defaultValue) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			return Integer.parseInt(mSharedPreferences.getString(preference, "" + defaultValue));
		} catch (Exception ex) {
			Log.e(TAG, "Error while retrieving value -> return default");
			return defaultValue;
		}
	}

	public static int getInt(final Context context, final String preference, final int defaultValue) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			// SharedPreferences.getInt throws ClassCastException when the key holds another type;
			// the catch turns that into the default.
			return mSharedPreferences.getInt(preference, defaultValue);
		} catch (Exception ex) {
			Log.e(TAG, "Error while retrieving value -> return default");
			return defaultValue;
		}
	}

	public static DateMask getDateMask(final Context context) {
		DateMask result;
		try {
			final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// Any failure to read or match the stored name gives DISABLED, so callers always get a
			// mode.
			result = DateMask.valueOf(mSharedPreferences.getString(DATE_MASK_ENABLED, DateMask.DISABLED.name()));
		} catch (Exception ex) {
			ex.printStackTrace();
			result = DateMask.DISABLED;
		}
		return result;
	}

	public static Calendar getDateMaskDate(final Context context) {
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

		// Starts at the current time; FIXED_PERIOD and FIXED_TIME count back from it, and DISABLED
		// returns it unchanged.
		Calendar result = new GregorianCalendar();
		switch (getDateMask(context)) {
			case FIXED_DATE:
				result = DatePreference.getDateFor(sharedPref, "DATE_MASK_FIXED_DATE");
				break;
			case FIXED_PERIOD:
				// period is stored as YYMMDD
				final int period = getInt(context, "DATE_MASK_FIXED_PERIOD", 100);
				// Example: 10203 gives 1 year, 2 months and 3 days; the default 100 gives 0 years,
				// 1 month and 0 days.
				final int years = period / 10000;
				final int months = period / 100 % 100;
				final int days = period % 100;
				// The largest unit is subtracted first; Calendar.add clamps the day, so from 31
				// March one month back lands on the last day of February before the days are taken
				// off.
				result.add(Calendar.YEAR, -years);
				result.add(Calendar.MONTH, -months);
				result.add(Calendar.DATE, -days);
				break;
			case FIXED_TIME:
				// Subtracts the stored number of seconds, default 360; the case then runs on into
				// DISABLED, whose break ends the switch.
				result.add(Calendar.SECOND, -getInt(context, "DATE_MASK_FIXED_TIME", 360));
			case DISABLED:
				break;
		}
		return result;
	}

	public static FlickrQuality getFlickrQuality(final Context context) {
		final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return FlickrQuality.valueOf(mSharedPreferences.getString(FLICKR_QUALITY, FlickrQuality.LOW.name()));
	}

	public static boolean includeTitle(Context context) {
		return getBoolean(context, "INCLUDE_TITLE", true);
	}

	public static boolean includeDate(Context context) {
		return getBoolean(context, "INCLUDE_DATE", true);
	}

	public static AspectRatioType getAspectRatio(Context context) {
		// A null context yields DEFAULT instead of reading preferences.
		if (context == null) {
			return AspectRatioType.DEFAULT;
		}
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return AspectRatioType.valueOf(preferences.getString(ASPECT_RATIO, AspectRatioType.DEFAULT.name()));
	}

	public static String getDateFormat(Context context) {
		// The pattern is returned as stored, with no check that it is a valid date format.
		return getString(context, "DATE_FORMAT", "dd/MM/yyyy");
	}

}
