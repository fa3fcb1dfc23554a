/*
 * Groups calendar entries with the bounds of the range they cover. The bounds are kept in
 * milliseconds and can be set but not read here.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * Live events of a date range.
 */
public class LiveEventData implements Serializable {

	private static final long serialVersionUID = 1L;

	private long startTimeMillis;
	private long endTimeMillis;
	/**
	 * Stored as the array given, not a copy, and null until set; the getter returns that same
	 * array.
	 */
	private EventCalendarData[] calendarData;

	public void setStartTimeMillis(long startTimeMillis) {
		this.startTimeMillis = startTimeMillis;
	}

	public void setEndTimeMillis(long endTimeMillis) {
		this.endTimeMillis = endTimeMillis;
	}

	public EventCalendarData[] getCalendarData() {
		return calendarData;
	}

	public void setCalendarData(EventCalendarData[] calendarData) {
		this.calendarData = calendarData;
	}
}
