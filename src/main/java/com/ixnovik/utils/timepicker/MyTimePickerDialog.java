package com.ixnovik.utils.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog around a TimePicker with hours, minutes and seconds. An hour of -1 hides the hours
 * field. OK reports the picked time to the listener; Cancel just closes.
 */
public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	/**
	 * Receives the time picked when the user presses OK.
	 */
	public interface OnTimeSetListener {

		/**
		 * @param view the picker
		 * @param hours the hours, or -1 when the hours field is hidden
		 * @param minutes the minutes
		 * @param seconds the seconds
		 */
		void onTimeSet(TimePicker view, int hours, int minutes, int seconds);
	}

	private final TimePicker mTimePicker;
	private final OnTimeSetListener mCallback;

	/**
	 * @param hours the starting hours, or -1 to hide the hours field
	 */
	public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hours, int minutes,
			int seconds) {
		super(context);
		mCallback = callBack;
		mTimePicker = new TimePicker(context);
		mTimePicker.setHoursShown(hours != -1);
		mTimePicker.updateTime(hours, minutes, seconds);
		setView(mTimePicker);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	/**
	 * Sets the lowest time (hMin:mMin:sMin) and the highest (hMax:mMax:sMax) that can be picked.
	 * The hours bounds are ignored while the hours field is hidden (the caller passes -1).
	 */
	public void updateTimeConfig(int hMin, int hMax, int mMin, int mMax, int sMin, int sMax) {
		mTimePicker.setTimeBounds(hMin, hMax, mMin, mMax, sMin, sMax);
	}

	/**
	 * Sets the time shown, held within the bounds. The hours are ignored while hidden.
	 */
	public void updateTime(int hours, int minutes, int seconds) {
		mTimePicker.updateTime(hours, minutes, seconds);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && mCallback != null) {
			// Takes a value still being typed into a field.
			mTimePicker.clearFocus();
			mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
					mTimePicker.getCurrentMinute(), mTimePicker.getCurrentSecond());
		}
	}
}
