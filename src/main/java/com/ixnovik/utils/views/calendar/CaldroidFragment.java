package com.ixnovik.utils.views.calendar;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The Caldroid month calendar with the two calls the live events screen makes that Caldroid
 * lacks: the date last chosen, and date backgrounds given as drawable resource ids.
 */
public class CaldroidFragment extends com.roomorama.caldroid.CaldroidFragment {

	/**
	 * The date last reported to the listener's onSelectDate, or null before any choice.
	 */
	private DateTime selectedDate;

	/**
	 * The listener is wrapped so each date handed to its onSelectDate is remembered first.
	 */
	@Override
	public void setCaldroidListener(final CaldroidListener caldroidListener) {
		if (caldroidListener == null) {
			super.setCaldroidListener(null);
			return;
		}
		super.setCaldroidListener(new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				selectedDate = CalendarHelper.convertDateToDateTime(date);
				caldroidListener.onSelectDate(date, view);
			}

			@Override
			public void onLongClickDate(Date date, View view) {
				caldroidListener.onLongClickDate(date, view);
			}

			@Override
			public void onChangeMonth(int month, int year) {
				caldroidListener.onChangeMonth(month, year);
			}

			@Override
			public void onCaldroidViewCreated() {
				caldroidListener.onCaldroidViewCreated();
			}
		});
	}

	/**
	 * @return the date last chosen on the calendar, or today (at midnight) when none was
	 *         chosen; never null
	 */
	public DateTime getSelectedDate() {
		if (selectedDate != null) {
			return selectedDate;
		}
		return CalendarHelper.convertDateToDateTime(new Date());
	}

	/**
	 * Sets the background of each given date to the given drawable resource. Each date gets its
	 * own drawable, since one drawable cannot back several cells. The calendar shows them on the
	 * next refreshView.
	 */
	public void setBackgroundResourceForDates(HashMap<Date, Integer> backgroundForDateMap) {
		HashMap<Date, Drawable> backgroundDrawableMap = new HashMap<Date, Drawable>();
		for (Map.Entry<Date, Integer> entry : backgroundForDateMap.entrySet()) {
			backgroundDrawableMap.put(entry.getKey(), ContextCompat.getDrawable(getActivity(), entry.getValue()));
		}
		setBackgroundDrawableForDates(backgroundDrawableMap);
	}
}
