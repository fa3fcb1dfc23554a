package com.ixnovik.utils.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * Picks a time as hours, minutes and seconds, with the hours field optional. The fields can be
 * bounded by a lowest and a highest time: a field is held to its own bound only while every
 * field above it sits on the same bound, so any time between the two can be reached and none
 * outside them.
 */
public class TimePicker extends LinearLayout {

	private static final int MAX_HOURS = 23;
	private static final int MAX_MINUTES_SECONDS = 59;

	private final NumberPicker mHourPicker;
	private final NumberPicker mMinutePicker;
	private final NumberPicker mSecondPicker;
	private final TextView mHourSeparator;
	private boolean mHoursShown = true;

	private int mHourMin = 0, mHourMax = MAX_HOURS;
	private int mMinuteMin = 0, mMinuteMax = MAX_MINUTES_SECONDS;
	private int mSecondMin = 0, mSecondMax = MAX_MINUTES_SECONDS;

	private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format(Locale.US, "%02d", value);
		}
	};

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		// Hours show without a leading zero, as the share panel writes them.
		mHourPicker = createPicker(context, MAX_HOURS, null);
		mHourSeparator = createSeparator(context);
		mMinutePicker = createPicker(context, MAX_MINUTES_SECONDS, TWO_DIGITS);
		mSecondPicker = createPicker(context, MAX_MINUTES_SECONDS, TWO_DIGITS);

		addView(mHourPicker);
		addView(mHourSeparator);
		addView(mMinutePicker);
		addView(createSeparator(context));
		addView(mSecondPicker);

		// A change in a higher field can move the bounds of the fields below it.
		NumberPicker.OnValueChangeListener boundsListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				applyBounds();
			}
		};
		mHourPicker.setOnValueChangedListener(boundsListener);
		mMinutePicker.setOnValueChangedListener(boundsListener);
	}

	private NumberPicker createPicker(Context context, int maxValue, NumberPicker.Formatter formatter) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(maxValue);
		picker.setFormatter(formatter);
		// Wrapping from the last value to the first would not carry into the field above.
		picker.setWrapSelectorWheel(false);
		picker.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return picker;
	}

	private TextView createSeparator(Context context) {
		TextView separator = new TextView(context);
		separator.setText(":");
		separator.setGravity(Gravity.CENTER);
		separator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return separator;
	}

	/**
	 * Shows or hides the hours field. While hidden the hours are reported as -1.
	 */
	public void setHoursShown(boolean hoursShown) {
		mHoursShown = hoursShown;
		mHourPicker.setVisibility(hoursShown ? View.VISIBLE : View.GONE);
		mHourSeparator.setVisibility(hoursShown ? View.VISIBLE : View.GONE);
		applyBounds();
	}

	public boolean isHoursShown() {
		return mHoursShown;
	}

	/**
	 * Sets the lowest and the highest time that can be picked. The hours bounds are ignored while
	 * the hours field is hidden.
	 */
	public void setTimeBounds(int hourMin, int hourMax, int minuteMin, int minuteMax,
			int secondMin, int secondMax) {
		if (mHoursShown) {
			mHourMin = hourMin;
			mHourMax = hourMax;
		}
		mMinuteMin = minuteMin;
		mMinuteMax = minuteMax;
		mSecondMin = secondMin;
		mSecondMax = secondMax;
		applyBounds();
	}

	/**
	 * Sets the picked time, field by field from the top, each held within its bounds. The hour is
	 * ignored while the hours field is hidden.
	 */
	public void updateTime(int hour, int minute, int second) {
		if (mHoursShown) {
			mHourPicker.setValue(hour);
			applyBounds();
		}
		mMinutePicker.setValue(minute);
		applyBounds();
		mSecondPicker.setValue(second);
	}

	/**
	 * @return the hours, or -1 while the hours field is hidden
	 */
	public int getCurrentHour() {
		return mHoursShown ? mHourPicker.getValue() : -1;
	}

	public int getCurrentMinute() {
		return mMinutePicker.getValue();
	}

	public int getCurrentSecond() {
		return mSecondPicker.getValue();
	}

	/**
	 * The top shown field takes its own bounds. A lower field takes its own lower bound only while
	 * every field above it is on its lower bound (else 0), and its own upper bound only while
	 * every field above it is on its upper bound (else 59).
	 */
	private void applyBounds() {
		boolean atMin = true;
		boolean atMax = true;
		if (mHoursShown) {
			setRange(mHourPicker, mHourMin, mHourMax);
			atMin = mHourPicker.getValue() == mHourMin;
			atMax = mHourPicker.getValue() == mHourMax;
		}
		setRange(mMinutePicker, atMin ? mMinuteMin : 0, atMax ? mMinuteMax : MAX_MINUTES_SECONDS);
		atMin = atMin && mMinutePicker.getValue() == mMinuteMin;
		atMax = atMax && mMinutePicker.getValue() == mMinuteMax;
		setRange(mSecondPicker, atMin ? mSecondMin : 0, atMax ? mSecondMax : MAX_MINUTES_SECONDS);
	}

	/**
	 * NumberPicker moves its value into the new range itself.
	 */
	private void setRange(NumberPicker picker, int min, int max) {
		if (max < min) {
			max = min;
		}
		if (min > picker.getMaxValue()) {
			picker.setMaxValue(max);
			picker.setMinValue(min);
		} else {
			picker.setMinValue(min);
			picker.setMaxValue(max);
		}
	}
}
