/*
 * Read-only calendar entry: a scheduled occurrence id, start as both text and milliseconds, end in
 * milliseconds, program id, title and a numeric status.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * One scheduled live event in the calendar.
 */
public class EventCalendarData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String schedOccId;
	/**
	 * The text start time and starttimeMillis are kept side by side, and nothing here converts one
	 * into the other.
	 */
	private String starttime;
	private long starttimeMillis;
	private long endtimeMillis;
	private String programId;
	private String title;
	private int status;

	public String getSchedOccId() {
		return schedOccId;
	}

	public String getStarttime() {
		return starttime;
	}

	public long getStarttimeMillis() {
		return starttimeMillis;
	}

	public long getEndtimeMillis() {
		return endtimeMillis;
	}

	public String getProgramId() {
		return programId;
	}

	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return status;
	}
}
