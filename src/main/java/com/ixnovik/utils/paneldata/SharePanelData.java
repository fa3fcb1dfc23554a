/*
 * Holds a start and end time in milliseconds for a share range and formats them as clock strings.
 * maxDigits forces the hour field when above 4.
 */
package com.ixnovik.utils.paneldata;

import java.util.Formatter;

public class SharePanelData {
	private long startTime = 0;
	private long endTime = 0;
	private int maxDigits = 0;

	public SharePanelData(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public long getStartTimeInMillis() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTimeInMillis() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * The long is cast to int, so the time must fit in an int.
	 */
	public String getStartTime() {
		return stringForTime((int) startTime);
	}

	public String getEndTime() {
		return stringForTime((int) endTime);
	}

	public String getDurationTime() {
		// Each end is truncated to whole seconds before subtracting: start 1500 and end 4200 give
		// 4 - 1 = 3 seconds, shown as "0:03".
		return this.stringForTime((int) ((endTime / 1000) - (startTime / 1000)) * 1000);
	}

	public long getDurationTimeInMillis() {
		return endTime - startTime;
	}

	public int getMaxDigits() {
		return this.maxDigits;
	}

	public void setMaxDigits(int maxDigits) {
		this.maxDigits = maxDigits;
	}

	/**
	 * 3725000 ms is 3725 s, shown as "1:02:05"; 125000 ms shows "2:05", or "0:02:05" when
	 * maxDigits is above 4.
	 */
	private String stringForTime(int timeMs) {
		StringBuilder mFormatBuilder;
		Formatter mFormatter;
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder);

		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours   = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		return hours > 0 || maxDigits > 4
				? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: mFormatter.format("%d:%02d", minutes, seconds).toString();
	}
}
