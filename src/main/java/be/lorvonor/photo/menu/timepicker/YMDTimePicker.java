/*
 * Builds a row of three labelled two-digit number pickers for year, month and day values, each
 * ranging 0 to 99, and keeps the current values in its own int fields. A value changes either
 * through a picker's change callback or through a public setter. Both paths store the value and
 * then call onTimeChanged, which reports all three current values to the single registered
 * listener, if one is set. The values survive configuration changes through the nested SavedState,
 * which onSaveInstanceState writes and onRestoreInstanceState replays through the setters.
 */
package be.lorvonor.photo.menu.timepicker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.lorvonor.photo.web.R;

public class YMDTimePicker extends FrameLayout {

	private final NumberPicker mYearPicker;
	private final TextView mYearLabel;

	private final NumberPicker mMonthPicker;
	private final TextView mMonthLabel;

	private final NumberPicker mDayPicker;
	private final TextView mDayLabel;

	/**
	 * Each starts at 0, the lowest value the pickers allow. These fields, not the pickers, are
	 * what the getters return, what the listener receives and what gets saved.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;

	/**
	 * Only one listener is held; setting another replaces it, and null turns notifications off.
	 */
	private OnTimeChangedListener mOnTimeChangedListener;

	public YMDTimePicker(Context context) {
		this(context, null);
	}

	public YMDTimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YMDTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 0 picker
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Bottom gravity lines the three columns up along their lower edge, so the pickers sit on
		// one row even if the label heights differ.
		linearLayout.setGravity(Gravity.BOTTOM);

		// This one wrap-content params object is reused for every label and picker added below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 1 year
		LinearLayout yearPickerLayout = new LinearLayout(context);
		yearPickerLayout.setOrientation(LinearLayout.VERTICAL);
		yearPickerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		this.mYearLabel = new TextView(context);
		this.mYearLabel.setText(R.string.label_years);
		yearPickerLayout.addView(mYearLabel, params);

		this.mYearPicker = new NumberPicker(context);
		// Unlike the month and day pickers, no setSpeed call is made here, so the year picker
		// keeps NumberPicker's default speed.
		this.mYearPicker.setRange(0, 99);
		this.mYearPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		this.mYearPicker
				.setOnChangeListener(new NumberPicker.OnChangedListener() {
					// The field is stored before notifying, so the listener's getYear call already
					// sees the new value.
					public void onChanged(NumberPicker spinner, int oldVal,
							int newVal) {
						mYear = newVal;
						onTimeChanged();
					}
				});
		yearPickerLayout.addView(this.mYearPicker, params);
		linearLayout.addView(yearPickerLayout);

		// 2 month
		LinearLayout monthPickerLayout = new LinearLayout(context);
		monthPickerLayout.setOrientation(LinearLayout.VERTICAL);
		monthPickerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		this.mMonthLabel = new TextView(context);
		this.mMonthLabel.setText(R.string.label_months);
		monthPickerLayout.addView(mMonthLabel, params);

		this.mMonthPicker = new NumberPicker(context);
		this.mMonthPicker.setRange(0, 99);
		this.mMonthPicker.setSpeed(100);
		this.mMonthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		this.mMonthPicker
				.setOnChangeListener(new NumberPicker.OnChangedListener() {
					public void onChanged(NumberPicker spinner, int oldVal,
							int newVal) {
						mMonth = newVal;
						onTimeChanged();
					}
				});
		monthPickerLayout.addView(this.mMonthPicker, params);
		linearLayout.addView(monthPickerLayout);

		// 3 days
		LinearLayout dayPickerLayout = new LinearLayout(context);
		dayPickerLayout.setOrientation(LinearLayout.VERTICAL);
		dayPickerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		this.mDayLabel = new TextView(context);
		this.mDayLabel.setText(R.string.label_days);
		dayPickerLayout.addView(mDayLabel, params);

		this.mDayPicker = new NumberPicker(context);
		this.mDayPicker.setRange(0, 99);
		this.mDayPicker.setSpeed(100);
		this.mDayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		this.mDayPicker
				.setOnChangeListener(new NumberPicker.OnChangedListener() {
					public void onChanged(NumberPicker spinner, int oldVal,
							int newVal) {
						mDay = newVal;
						onTimeChanged();
					}
				});
		dayPickerLayout.addView(this.mDayPicker, params);
		linearLayout.addView(dayPickerLayout);

		// The horizontal row is the only child added to this FrameLayout.
		addView(linearLayout);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the three pickers are toggled; the labels keep their own enabled state.
		super.setEnabled(enabled);
		this.mDayPicker.setEnabled(enabled);
		this.mMonthPicker.setEnabled(enabled);
		this.mYearPicker.setEnabled(enabled);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// Saves the field values rather than reading the pickers, so the restored state matches
		// what the getters returned.
		return new SavedState(superState, this.mYear, this.mMonth, this.mDay);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast expects the state produced by onSaveInstanceState above; any other Parcelable
		// throws ClassCastException here.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Each setter moves its picker and fires the listener, so a restore gives three callbacks.
		// The first two already see the restored year while months and days still hold their old
		// values.
		setYear(ss.getYear());
		setMonth(ss.getMonth());
		setDay(ss.getDay());
	}

	/**
	 * Extends BaseSavedState so the FrameLayout's own state is chained in ahead of the three ints.
	 */
	private static class SavedState extends View.BaseSavedState {
		private final int mYears;
		private final int mMonths;
		private final int mDays;

		private SavedState(Parcelable superState, int years, int months,
				int days) {
			super(superState);
			this.mYears = years;
			this.mMonths = months;
			this.mDays = days;
		}

		/**
		 * Reads in the same year, month, day order that writeToParcel writes; changing one order
		 * without the other swaps the values.
		 */
		private SavedState(Parcel in) {
			super(in);
			this.mYears = in.readInt();
			this.mMonths = in.readInt();
			this.mDays = in.readInt();
		}

		public int getYear() {
			return this.mYears;
		}

		public int getMonth() {
			return this.mMonths;
		}

		public int getDay() {
			return this.mDays;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(mYears);
			dest.writeInt(mMonths);
			dest.writeInt(mDays);
		}

		/**
		 * The Parcelable machinery looks up this static CREATOR field to rebuild a SavedState from
		 * a Parcel.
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

	public void setOnTimeChangedListener(
			OnTimeChangedListener onTimeChangedListener) {
		this.mOnTimeChangedListener = onTimeChangedListener;
	}

	public int getYear() {
		return this.mYear;
	}

	/**
	 * No range check is made: the value is stored as given and handed to the picker's setCurrent,
	 * then the listener is notified.
	 */
	public void setYear(int year) {
		this.mYear = year;
		updateYearDisplay();
	}

	public int getMonth() {
		return this.mMonth;
	}

	public void setMonth(int month) {
		this.mMonth = month;
		updateMonthDisplay();
	}

	public int getDay() {
		return this.mDay;
	}

	public void setDay(int day) {
		this.mDay = day;
		updateDayDisplay();
	}

	@Override
	public int getBaseline() {
		// Returns the year picker's baseline, so a parent that aligns baselines lines this view up
		// by its first column.
		return this.mYearPicker.getBaseline();
	}

	private void updateYearDisplay() {
		this.mYearPicker.setCurrent(this.mYear);
		onTimeChanged();
	}

	private void updateMonthDisplay() {
		this.mMonthPicker.setCurrent(this.mMonth);
		onTimeChanged();
	}

	private void updateDayDisplay() {
		this.mDayPicker.setCurrent(this.mDay);
		onTimeChanged();
	}

	/**
	 * Reads all three values through the getters, so every callback carries the complete current
	 * state even when only one field changed.
	 */
	private void onTimeChanged() {
		if (this.mOnTimeChangedListener != null) {
			this.mOnTimeChangedListener.onTimeChanged(this, getYear(), getMonth(),
					getDay());
		}
	}

	/**
	 * The callback receives the picker itself plus all three current values.
	 */
	public static abstract interface OnTimeChangedListener {
		abstract void onTimeChanged(YMDTimePicker view, int year, int month,
				int day);
	}
}
