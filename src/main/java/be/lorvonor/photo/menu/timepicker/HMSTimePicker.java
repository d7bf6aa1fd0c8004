/*
 * A compound view for picking a duration as hours, minutes and seconds. Each part is a
 * NumberPicker under a text label, and the three columns sit side by side. The fields mHour,
 * mMinute and mSecond hold the value that the getters return. A user change goes through a picker
 * callback into its field. A programmatic change goes through a setter, which writes the field and
 * then pushes it into the picker. Both paths end in onTimeChanged, which passes all three current
 * values to the one registered listener.
 */
package be.lorvonor.photo.menu.timepicker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.lorvonor.photo.web.R;

public class HMSTimePicker extends FrameLayout {

    /**
     * The three pickers are in hour, minute, second order, each in its own vertical column with
     * its label above it.
     */
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private final NumberPicker mSecondPicker;
    private final TextView mHourLabel;
    private final TextView mMinuteLabel;
    private final TextView mSecondLabel;

    /**
     * The setters write these fields without checking the pickers' ranges, so the getters return
     * whatever was last set or picked.
     */
    private int mHour = 0;
    private int mMinute = 0;
    private int mSecond = 0;

    private OnTimeChangedListener mOnTimeChangedListener;

    public HMSTimePicker(Context context) {
        this(context, null);
    }

    public HMSTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMSTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        // BOTTOM gravity lines the three columns up along their bottom edges inside the horizontal
        // row.
        mainLayout.setGravity(Gravity.BOTTOM);
        // This one params object is passed for every label and picker, so each of them wraps its
        // content.
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        mHourLabel = new TextView(context);
        mHourLabel.setText(R.string.label_hours);
        layout.addView(mHourLabel, wrapParams);
        mHourPicker = new NumberPicker(context);
        // Hours run 0 to 99, unlike the 0 to 59 of minutes and seconds, so a duration can exceed
        // one day.
        mHourPicker.setRange(0, 99);
        mHourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        mHourPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                // The field is written before onTimeChanged, because that method reads all three
                // values through the getters.
                mHour = newVal;
                onTimeChanged();
            }
        });
        layout.addView(mHourPicker, wrapParams);
        mainLayout.addView(layout);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        mMinuteLabel = new TextView(context);
        mMinuteLabel.setText(R.string.label_minutes);
        layout.addView(mMinuteLabel, wrapParams);
        mMinutePicker = new NumberPicker(context);
        mMinutePicker.setRange(0, 59);
        mMinutePicker.setSpeed(100);
        mMinutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        mMinutePicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                mMinute = newVal;
                onTimeChanged();
            }
        });
        layout.addView(mMinutePicker, wrapParams);
        mainLayout.addView(layout);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        mSecondLabel = new TextView(context);
        mSecondLabel.setText(R.string.label_seconds);
        layout.addView(mSecondLabel, wrapParams);
        mSecondPicker = new NumberPicker(context);
        mSecondPicker.setRange(0, 59);
        mSecondPicker.setSpeed(100);
        mSecondPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        mSecondPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                mSecond = newVal;
                onTimeChanged();
            }
        });
        layout.addView(mSecondPicker, wrapParams);
        mainLayout.addView(layout);

        addView(mainLayout);

    }

    @Override
    public void setEnabled(boolean enabled) {
        // On a ViewGroup, setEnabled does not reach the child views, so each picker is toggled
        // here as well.
        super.setEnabled(enabled);

        mSecondPicker.setEnabled(enabled);
        mMinutePicker.setEnabled(enabled);
        mHourPicker.setEnabled(enabled);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The three ints are saved after the superclass state and are read back in the same order
        // by SavedState.
        return new SavedState(superState, mHour, mMinute, mSecond);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object that onSaveInstanceState built. The restore runs through the
        // setters, so the pickers show the values and the listener fires once for each part.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setHour(ss.getHour());
        setMinute(ss.getMinute());
        setSecond(ss.getSecond());
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        mOnTimeChangedListener = onTimeChangedListener;
    }

    public int getHour() {
        return mHour;
    }

    /**
     * Sets the field, updates the hour picker and notifies the listener. The value reaches the
     * picker unchecked.
     */
    public void setHour(int hour) {
        mHour = hour;
        updateHourDisplay();
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int minute) {
        mMinute = minute;
        updateMinuteDisplay();
    }

    public int getSecond() {
        return mSecond;
    }

    public void setSecond(int second) {
        mSecond = second;
        updateSecondDisplay();
    }

    @Override
    public int getBaseline() {
        // Reports the hour picker's baseline, so a parent that aligns by baseline lines the widget
        // up by its first column.
        return mHourPicker.getBaseline();
    }

    private void updateHourDisplay() {
        // The value is pushed into the picker and the listener is then notified, so a programmatic
        // set is reported like a user edit.
        mHourPicker.setCurrent(mHour);
        onTimeChanged();
    }

    private void updateMinuteDisplay() {
        mMinutePicker.setCurrent(mMinute);
        onTimeChanged();
    }

    private void updateSecondDisplay() {
        mSecondPicker.setCurrent(mSecond);
        onTimeChanged();
    }

    /**
     * Without a listener a change is only kept in the fields.
     */
    private void onTimeChanged() {
        if (mOnTimeChangedListener != null) {
            // Every change, even to a single part, passes all three current values.
            mOnTimeChangedListener.onTimeChanged(this, getHour(), getMinute(), getSecond());
        }
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(HMSTimePicker view, int hour, int minute, int second);
    }

    /**
     * Carries the three ints across a save and restore, alongside the view's superclass state.
     */
    private static class SavedState extends BaseSavedState {

        private final int mHour;
        private final int mMinute;
        private final int mSecond;

        private SavedState(Parcelable superState, int hour, int minute, int second) {
            super(superState);
            mHour = hour;
            mMinute = minute;
            mSecond = second;
        }

        private SavedState(Parcel in) {
            // super(in) reads the superclass state first. The ints follow in the order
            // writeToParcel wrote them, so both orders must stay the same.
            super(in);
            mHour = in.readInt();
            mMinute = in.readInt();
            mSecond = in.readInt();
        }

        public int getHour() {
            return mHour;
        }

        public int getMinute() {
            return mMinute;
        }

        public int getSecond() {
            return mSecond;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mHour);
            dest.writeInt(mMinute);
            dest.writeInt(mSecond);
        }

        /**
         * The platform looks up this CREATOR field to rebuild a SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
