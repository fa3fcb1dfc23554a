/*
 * Holds what a player screen needs for one program: its details, related programs, the selected
 * stream, schedule info, live status, start and end times and speech mode data. It is
 * Serializable, so it can be stored or passed as one object. Set the details before selecting a
 * stream by identifier, because that lookup searches the details' streams. The script mode is then
 * read from whichever stream is selected.
 */
package com.ixnovik.utils;

import com.ixnovik.mobile.viewer.dto.ScriptMode;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUBroadcastScheduleInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QULiveStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayerData implements Serializable {
	private static final long serialVersionUID = -90960609927004825L;
	
	private QUProgramDetailsDTO detailsDTO = null;
	/**
	 * Starts empty, but the constructor replaces it with the caller's list as given, which may be
	 * null.
	 */
	private ArrayList<QUProgramSummaryDTO> relatedProgramList = new ArrayList<QUProgramSummaryDTO>();
	private QUContentStreamDataDTO contentStreamDataDTO = null;
	private QUBroadcastScheduleInfoDTO broadcastScheduleInfoDTO = null;
	/**
	 * Stays PENDING until a caller sets another status.
	 */
	private QULiveStatus liveStatus = QULiveStatus.PENDING;
	private int startTime = 0;
	private int endTime = 0;
	private SpeechModeData speechModeData = null;
	
	public PlayerData(QUProgramDetailsDTO detailsDTO, ArrayList<QUProgramSummaryDTO> relatedProgramList) {
		this.detailsDTO = detailsDTO;
		this.relatedProgramList = relatedProgramList;
	}

	public QUProgramDetailsDTO getDetailsDTO() {
		return detailsDTO;
	}

	public void setDetailsDTO(QUProgramDetailsDTO detailsDTO) {
		this.detailsDTO = detailsDTO;
	}

	public ArrayList<QUProgramSummaryDTO> getRelatedProgramList() {
		return relatedProgramList;
	}

	public void setRelatedProgramList(ArrayList<QUProgramSummaryDTO> relatedProgramList) {
		this.relatedProgramList = relatedProgramList;
	}
	
	public QUContentStreamDataDTO getStreamDataDTO() {
		return contentStreamDataDTO;
	}

	/** Selects the stream of the program details whose identifier matches, ignoring case. */
	public void setStreamDataDTO(String streamData) {
		// With no identifier or no details there is nothing to search, so the current selection is
		// kept.
		if ((streamData == null) || (detailsDTO == null)) {
			return;
		}
		
		// The first stream whose identifier matches wins; if none matches, the previous selection
		// stays in place.
		for (QUContentStreamDataDTO dataDTO : detailsDTO.getContentDataStreams()) {
			if (streamData.equalsIgnoreCase(dataDTO.getStreamDataIdentifier())) {
				this.contentStreamDataDTO = dataDTO;
				return;
			}
		}
	}

	public void setStreamDataDTO(QUContentStreamDataDTO contentStreamDataDTO) {
		this.contentStreamDataDTO = contentStreamDataDTO;
	}

	public QUBroadcastScheduleInfoDTO getBroadcastScheduleInfoDTO() {
		return broadcastScheduleInfoDTO;
	}

	public void setBroadcastScheduleInfoDTO(QUBroadcastScheduleInfoDTO broadcastScheduleInfoDTO) {
		this.broadcastScheduleInfoDTO = broadcastScheduleInfoDTO;
	}

	public QULiveStatus getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(QULiveStatus liveStatus) {
		this.liveStatus = liveStatus;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = new Integer(startTime);
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = new Integer(endTime);
	}

	/**
	 * Reads the flag from the program details rather than from the liveStatus field, so details
	 * must be non-null here.
	 */
	public boolean isLive() {
		return detailsDTO.isLive();
	}

	public SpeechModeData getSpeechModeData() {
		return speechModeData;
	}

	public void setSpeechModeData(SpeechModeData speechModeData) {
		this.speechModeData = speechModeData;
	}
	
	public String getScriptMode() {
		// With no stream selected, the script mode falls back to the OUTBAND name.
		return (contentStreamDataDTO != null) ? contentStreamDataDTO.getScriptMode() : ScriptMode.OUTBAND.toString();
	}
}
