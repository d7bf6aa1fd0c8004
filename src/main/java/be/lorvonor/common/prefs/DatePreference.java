/*
 * Keeps one date per key as yyyy-MM-dd text: the dialog opens on the stored date, or on now, and a
 * confirmed close writes the picked date back under the same key, where getDateFor parses it with
 * the same pattern.
 */
package be.lorvonor.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Picks a date and persists it as text, yyyy-MM-dd.
 */
public class DatePreference extends DialogPreference {

    private static final String FORMAT = "yyyy-MM-dd";

    private DatePicker datePicker;

    public DatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The date stored under key, or now when none is stored or it cannot be read.
     */
    public static Calendar getDateFor(SharedPreferences preferences, String key) {
        Calendar date = new GregorianCalendar();
        String value = preferences.getString(key, null);
        if (value != null) {
            try {
                // Locale.US keeps the digits ASCII whatever the device locale, and a new formatter
                // is made on each call because SimpleDateFormat keeps parse state. The parsed
                // result is midnight of that day in the default time zone.
                date.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(value));
            } catch (ParseException e) {
                // unreadable: now
            }
        }
        return date;
    }

    @Override
    protected View onCreateDialogView() {
        Calendar date = getDateFor(getSharedPreferences(), getKey());
        datePicker = new DatePicker(getContext());
        // Calendar and DatePicker both count months from zero, so the month passes straight
        // through without adjustment.
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return datePicker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            Calendar date = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            // Month index 2 from the picker is written as 03 in the MM field, which getDateFor
            // reads back as index 2.
            persistString(new SimpleDateFormat(FORMAT, Locale.US).format(date.getTime()));
        }
    }
}
