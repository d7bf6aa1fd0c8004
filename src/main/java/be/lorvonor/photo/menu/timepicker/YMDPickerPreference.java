/*
 * A dialog preference that stores a period as one packed decimal int, year * 10000 + month * 100 +
 * day, and edits it through the setters and getters of a YMDTimePicker. It follows the flow of
 * HMSTimePickerPreference: an initial value from storage or the default, a split into parts to
 * seed the picker, and a repack on every change. On a positive close it repacks from the picker
 * and persists the result. Only one key reloads the stored value when the dialog opens.
 */
package be.lorvonor.photo.menu.timepicker;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import be.lorvonor.common.Log;
import be.lorvonor.photo.menu.OptionsActivity;

public class YMDPickerPreference extends DialogPreference implements YMDTimePicker.OnTimeChangedListener {
    private YMDTimePicker mTP;
    /**
     * The default is 100, which unpacks to year 0, month 1, day 0.
     */
    private int currentTime = 100;

    public YMDPickerPreference(Context context) {
        super(context, null);
        initialize();
    }


    public YMDPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public YMDPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        setPersistent(true);
    }

    @Override
    protected View onCreateDialogView() {
        // Only this key reloads from OptionsActivity. For other keys, currentTime keeps the value
        // last set by onSetInitialValue or onTimeChanged.
        if (getKey().equals("DATE_MASK_FIXED_PERIOD")) {
            currentTime = OptionsActivity.getInt(getContext(), "DATE_MASK_FIXED_PERIOD", 100);
        }
        LinearLayout linearLayout = new LinearLayout(getContext());
        mTP = new YMDTimePicker(getContext());
        mTP.setOnTimeChangedListener(this);
        int year = getYear();
        int month = getMonth();
        int day = getDay();
        Log.d("HMSTimePicker", "Create dialog " + year + " " + month + " " + day);
        // Month and day must fit two decimal digits, 0 to 99, to match the packing. If the check
        // fails, the picker keeps its own starting values.
        if (year >= 0 && 99 >= month && month >= 0 && 99 >= day && day >= 0) {
            mTP.setYear(year);
            mTP.setMonth(month);
            mTP.setDay(day);
        }
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.addView(mTP);
        return linearLayout;
    }


    @Override
    public void onDialogClosed(boolean positiveResult) {
        Log.d("HMSTimePicker", "Close picker " + positiveResult + " " + currentTime);
        if (positiveResult) {
            if (isPersistent()) {
                // The value is repacked from the picker's current parts and then persisted.
                onTimeChanged(mTP, mTP.getYear(), mTP.getMonth(), mTP.getDay());
                persistInt(currentTime);
            }
        }
    }

    @Override
    public void onTimeChanged(YMDTimePicker view, int year, int month, int day) {
        // For example, year 2, month 3, day 4 gives 200, then 203, then 20300, then 20304. A month
        // or day above 99 would carry into the part above it.
        currentTime = year * 100;
        currentTime += month;
        currentTime *= 100;
        currentTime += day;
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        Log.d("HMSTimePicker", "Initial value " + defaultValue);
        int result;
        // A Long or an Integer default is handled in the same way as in HMSTimePickerPreference,
        // and a negative result falls back to the default value.
        if (defaultValue instanceof Long) {
            if (restorePersistedValue) {
                result = (int) this.getPersistedLong(5);
            } else {
                result = ((Long) defaultValue).intValue();
            }
            if (result < 0) {
                result = ((Long) defaultValue).intValue();
            }
        } else {
            if (restorePersistedValue) {
                result = this.getPersistedInt(5);
            } else {
                result = ((Integer) defaultValue).intValue();
            }
            if (result < 0) {
                result = ((Integer) defaultValue).intValue();
            }
        }
        if (!restorePersistedValue) {
            persistInt(result);
        }
        currentTime = result;
    }

    private int getYear() {
        // For example, 20304 / 10000 gives year 2.
        return currentTime / 10000;
    }

    private int getMonth() {
        // For example, 20304 / 100 gives 203, and 203 % 100 gives month 3.
        return (currentTime / 100) % 100;
    }

    private int getDay() {
        // For example, 20304 % 100 gives day 4.
        return currentTime % 100;
    }
}
