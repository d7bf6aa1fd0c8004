package be.lorvonor.photo.menu.timepicker;

import android.content.Context;

/**
 * A number picker with a range, a formatter and a change listener.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface Formatter {
        String toString(int value);
    }

    public interface OnChangedListener {
        void onChanged(NumberPicker picker, int oldVal, int newVal);
    }

    public static final NumberPicker.Formatter TWO_DIGIT_FORMATTER = new NumberPicker.Formatter() {
        public String toString(int value) {
            return String.format("%02d", value);
        }
    };

    public NumberPicker(Context context) {
        super(context);
    }

    public void setRange(int min, int max) {
        setMinValue(min);
        setMaxValue(max);
    }

    /**
     * Shows the value without telling the listener.
     */
    public void setCurrent(int current) {
        setValue(current);
    }

    /**
     * How fast the value moves while a button is held, in milliseconds per step.
     */
    public void setSpeed(long speed) {
        setOnLongPressUpdateInterval(speed);
    }

    public void setFormatter(final NumberPicker.Formatter formatter) {
        setFormatter(new android.widget.NumberPicker.Formatter() {
            public String format(int value) {
                return formatter.toString(value);
            }
        });
    }

    public void setOnChangeListener(final OnChangedListener listener) {
        setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onChanged(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
