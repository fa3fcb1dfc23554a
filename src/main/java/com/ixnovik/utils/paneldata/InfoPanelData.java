/*
 * Holds a program details DTO, caption and slide flags, and trim and clip start and end times. The
 * getters derive player times: a positive clip time wins over a positive trim time, and zero is
 * returned when neither is positive.
 */
package com.ixnovik.utils.paneldata;

import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;

public class InfoPanelData {
	private QUProgramDetailsDTO detailsDTO = null;
	private boolean hasCaptions;
	private boolean hasSlides;
	private int trimStartTime = 0;
	private int trimEndTime = 0;
	private int clipStartTime = 0;
	private int clipEndTime = 0;

	public InfoPanelData(QUProgramDetailsDTO dToDTO) {
		detailsDTO = dToDTO;
	}

	public QUProgramDetailsDTO getDetailsDTO() {
		return detailsDTO;
	}

	public boolean hasCaptions() {
		return hasCaptions;
	}

	public void setHasCaptions(boolean value) {
		hasCaptions = value;
	}

	public boolean hasSlides() {
		return hasSlides;
	}

	public void setHasSlides(boolean value) {
		hasSlides = value;
	}

	public int getTrimStartTime() {
		return trimStartTime;
	}

	public void setTrimStartTime(int time) {
		trimStartTime = time;
	}

	public int getTrimEndTime() {
		return trimEndTime;
	}

	public void setTrimEndTime(int time) {
		trimEndTime = time;
	}

	public int getClipStartTime() {
		return clipStartTime;
	}

	public void setClipStartTime(int time) {
		clipStartTime = time;
	}

	public int getClipEndTime() {
		return clipEndTime;
	}

	public void setClipEndTime(int time) {
		clipEndTime = time;
	}

	public int getPlayerStartTime() {
		int startTimeInMillis = 0;
		if (clipStartTime > 0) {
			startTimeInMillis = clipStartTime;
		} else if (trimStartTime > 0) {
			startTimeInMillis = trimStartTime;
		}

		return startTimeInMillis;
	}

	public int getPlayerEndTime() {
		int endTimeInMillis = 0;
		if (clipEndTime > 0) {
			endTimeInMillis = clipEndTime;
		} else if (trimEndTime > 0) {
			endTimeInMillis = trimEndTime;
		}

		return endTimeInMillis;
	}

	/**
	 * Returns trimStartTime when positive, otherwise 0, so negative values read as 0.
	 */
	public int getAppendedTime() {
		int endTimeInMillis = 0;
		if (trimStartTime > 0) {
			endTimeInMillis = trimStartTime;
		}

		return endTimeInMillis;
	}

	/**
	 * With trimStart 10000 and clipStart 25000 this gives 15000; with clipStart 0 it gives 10000.
	 */
	public int getPlayerOffsetTime() {
		return clipStartTime > 0 ? clipStartTime - trimStartTime : trimStartTime;
	}

	/**
	 * Unlike the player offset, this is 0 rather than the trim start when there is no positive
	 * clip start, so the same 10000 trim with clipStart 0 gives 0.
	 */
	public int getDisplayOffsetTime() {
		return clipStartTime > 0 ? (clipStartTime - trimStartTime) : 0;
	}
}
