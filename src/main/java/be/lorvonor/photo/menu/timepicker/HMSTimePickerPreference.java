/*
 * A dialog preference that stores a duration as one int of total seconds and edits it with an
 * HMSTimePicker. onSetInitialValue fills currentTime from the persisted value or the default.
 * Opening the dialog reloads the value, splits it into hours, minutes and seconds, and seeds the
 * picker. Every picker change recomputes currentTime through onTimeChanged. A positive close reads
 * the picker again and persists the total.
 */
package be.lorvonor.photo.menu.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import be.lorvonor.common.Log;
import be.lorvonor.photo.menu.OptionsActivity;

public class HMSTimePickerPreference extends DialogPreference implements HMSTimePicker.OnTimeChangedListener {
    private HMSTimePicker mTP;
    /**
     * Total seconds, starting at 5. onSetInitialValue, onCreateDialogView and onTimeChanged
     * overwrite it.
     */
    private int currentTime = 5;

    public HMSTimePickerPreference(Context context) {
        super(context, null);
        initialize();
    }


    public HMSTimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public HMSTimePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        setPersistent(true);
    }

    @Override
    protected View onCreateDialogView() {
        // The value is reloaded on every open, so an edit left over from a cancelled dialog is
        // replaced by the value from OptionsActivity.getInt for this key.
        currentTime = OptionsActivity.getInt(getContext(), getKey(), 5);
        LinearLayout linearLayout = new LinearLayout(getContext());
        mTP = new HMSTimePicker(getContext());
        // The listener is registered before the setters run, so each setter below recomputes
        // currentTime from the values being applied. For example, 3725 becomes hour 1, minute 2,
        // second 5.
        mTP.setOnTimeChangedListener(this);
        int hour = getHour();
        int minute = getMinute();
        int second = getSecond();
        Log.d("HMSTimePicker", "Create dialog " + hour + " " + minute + " " + second);
        // A negative total produces a negative part. The check then fails, and the picker keeps
        // its starting zeros.
        if (hour >= 0 && 60 >= minute && minute >= 0 && 60 >= second && second >= 0) {
            mTP.setHour(hour);
            mTP.setMinute(minute);
            mTP.setSecond(second);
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
                // The total is recomputed from the picker itself before it is written, not taken
                // from the last callback alone.
                onTimeChanged(mTP, mTP.getHour(), mTP.getMinute(), mTP.getSecond());
                persistInt(currentTime);
            }
        }
    }

    @Override
    public void onTimeChanged(HMSTimePicker view, int hour, int minute, int second) {
        // Computes (hour * 60 + minute) * 60 + second. For example, 1, 2, 5 gives 62, then 3720,
        // then 3725.
        currentTime = hour * 60;
        currentTime += minute;
        currentTime *= 60;
        currentTime += second;
    }

    /**
     * The default of the XML, so that the dialog starts at the value the reader falls back to.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // An XML default that is missing becomes 5, the same fallback used by onCreateDialogView
        // and onSetInitialValue.
        return a.getInt(index, 5);
    }

    @Override
    public void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        Log.d("HMSTimePicker", "Initial value " + defaultValue);
        int result;
        // The default value may come as a Long or an Integer. For either type, a negative result
        // falls back to the default value.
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
            // When the persisted value is not restored, the default is written to storage so that
            // later reads find it.
            persistInt(result);
        }
        currentTime = result;
    }

    private int getHour() {
        // For example, 3725 / 60 gives 62 whole minutes, and 62 / 60 gives hour 1. The hours are
        // not capped at the picker's 99.
        int minutes = currentTime / 60;
        return minutes / 60;
    }

    private int getMinute() {
        int minutes = currentTime / 60;
        // For example, 62 % 60 gives minute 2.
        return minutes % 60;
    }

    private int getSecond() {
        // For example, 3725 % 60 gives second 5.
        return currentTime % 60;
    }
}
