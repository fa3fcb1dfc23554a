package com.ixnovik.utils;

import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;

/**
 * This class represents the program viewing data which is used for integrating with metric tracking feature.
 */
public class MetricLoggingData {
	// contains program reportedEntityId
	private String reportedEntityId;
	// contains program details DTO object
	private QUProgramDetailsDTO programDetailsDTO;
	// contains playerState information
	private String playerState;
	// buffering count
	private int bufferingCount = 0;
	// buffering time
	private long bufferingTime;
	// playing time
	private long playingTime;
	// paused time
	private long pausedTime;
	// waiting time
	private long waitingTime;
	// delivery option id
	private String deliveryOptionId;
	// delivery correlation key
	private String deliveryCorrelationKey;
	// indicates whether current metric data is of final report or not
	private boolean finalReport;
	// indicates whether current metric data is of first load report or not
	private boolean firstReport;
	// contains current viewing position
	private int playbackPosition;
	// represents viewing session
	private String viewingSessionId;
	// represents index of viewing session Id
	private int viewingSessionIndex = 0;
	// represents end position of previous Generation
	private long lastGenFinalPosition;
	/**
	 * instanceId, gen and seq stay null or 0 until set, and none of them appears in toString.
	 */
	private String instanceId;
	private int gen;
	private int seq;

	/**
	 * No field is synchronized. Writes from one thread and reads from a running
	 * MetricLoggingHandler that holds this instance are not coordinated.
	 */
	private QUContentStreamDataDTO contentStreamDataDTO;
	// represents schedule occurrence id of a particular program if it belongs to event channel
	private String scheduledOccurenceId;
	private String embedLocation;

	
	/**
	 * @return instance id
	 */
	public String getInstanceId() {
    return instanceId;
  }

  /**
   * @param instanceId instance id
   */
  public void setInstanceId(String instanceId) {
    this.instanceId = instanceId;
  }

  /**
	 * @return gen count
	 */
	public int getGen() {
    return gen;
  }

  /**
   * @param gen represents the viewing iteration
   */
  public void setGen(int gen) {
    this.gen = gen;
  }

  /**
	 * @return sequence count
	 */
	public int getSeq() {
    return seq;
  }

  /**
   * @param seq represents current data sequence number
   */
  public void setSeq(int seq) {
    this.seq = seq;
  }

  /**
	 * @return end position of previous Generation
	 */
	public long getLastGenFinalPosition() {
		return lastGenFinalPosition;
	}

	/**
	 * @param lastGenFinalPosition
	 *          represents end position of previous Generation
	 */
	public void setLastGenFinalPosition(long lastGenFinalPosition) {
		this.lastGenFinalPosition = lastGenFinalPosition;
	}

	/**
	 * @return detailed embed location
	 */
	public String getEmbedLocation() {
		return embedLocation;
	}

	/**
	 * @param embedLocation
	 *          represents embed location
	 */
	public void setEmbedLocation(String embedLocation) {
		this.embedLocation = embedLocation;
	}

	/**
	 * @return schedule occurrence id
	 */
	public String getScheduledOccurenceId() {
		return scheduledOccurenceId;
	}

	/**
	 * @param scheduledOccurenceId
	 *          represents the schedule occurrence id of a particular content
	 */
	public void setScheduledOccurenceId(String scheduledOccurenceId) {
		this.scheduledOccurenceId = scheduledOccurenceId;
	}

	/**
	 * @return index of the viewing session Id
	 */
	public int getViewingSessionIndex() {
		return viewingSessionIndex;
	}

	/**
	 * @param viewingSessionIndex
	 *          represents the index of viewing session Id for a given time span
	 */
	public void setViewingSessionIndex(int viewingSessionIndex) {
		// Changing the index alters what getViewingSessionId returns without touching the stored
		// id.
		this.viewingSessionIndex = viewingSessionIndex;
	}

	/**
	 * @param viewingSessionId
	 *          represents viewing session id for a given time span
	 */
	public void setViewingSessionId(String viewingSessionId) {
		// Stores the bare id. getViewingSessionId returns it with the index appended, so passing
		// that result back here appends the index again, e.g. "abc:2" becomes "abc:2:2".
		this.viewingSessionId = viewingSessionId;
	}

	/**
	 * @return current viewing position
	 */
	public int getPlaybackPosition() {
		// Kept as int while lastGenFinalPosition is long, so copying that value into this one
		// needs an explicit narrowing cast.
		return playbackPosition;
	}

	/**
	 * @param value
	 *          represents current viewing position
	 */
	public void setPlaybackPosition(int value) {
		playbackPosition = value;
	}

	/**
	 * @return whether current metric data is of final report or not
	 */
	public boolean isFinalReport() {
		return finalReport;
	}

	/**
	 * @param finalReport
	 *          represents the current metric data is of final report or not
	 */
	public void setFinalReport(boolean finalReport) {
		// finalReport and firstReport are independent flags, and nothing here stops both from
		// being true.
		this.finalReport = finalReport;
	}

	/**
	 * @return whether current metric data is of first load report or not
	 */
	public boolean isFirstReport() {
		return firstReport;
	}

	/**
	 * @param firstReport
	 *          represents the current metric data is of first load report or not
	 */
	public void setFirstReport(boolean firstReport) {
		this.firstReport = firstReport;
	}

	/**
	 * @return the deliveryOptionId
	 */
	public String getDeliveryOptionId() {
		return deliveryOptionId;
	}

	/**
	 * @param deliveryOptionId
	 *          the deliveryOptionId to set
	 */
	public void setDeliveryOptionId(String deliveryOptionId) {
		this.deliveryOptionId = deliveryOptionId;
	}

	/**
	 * @return the deliveryCorrelationKey
	 */
	public String getDeliveryCorrelationKey() {
		return deliveryCorrelationKey;
	}

	/**
	 * @param deliveryCorrelationKey
	 *          the deliveryCorrelationKey to set
	 */
	public void setDeliveryCorrelationKey(String deliveryCorrelationKey) {
		this.deliveryCorrelationKey = deliveryCorrelationKey;
	}

	/**
	 * @return the reportedEntityId
	 */
	public String getReportedEntityId() {
		return reportedEntityId;
	}

	/**
	 * @param reportedEntityId
	 *          the reportedEntityId to set
	 */
	public void setReportedEntityId(String reportedEntityId) {
		this.reportedEntityId = reportedEntityId;
	}

	/**
	 * @return the programDetailsDTO
	 */
	public QUProgramDetailsDTO getProgramDetailsDTO() {
		return programDetailsDTO;
	}

	/**
	 * @param quProgramDetailsDTO
	 *          the programDetailsDTO to set
	 */
	public void setProgramDetailsDTO(QUProgramDetailsDTO quProgramDetailsDTO) {
		programDetailsDTO = quProgramDetailsDTO;
	}

	/**
	 * @return the contentAssociationDTO
	 */
	public QUContentStreamDataDTO getContentAssociationDTO() {
		// The getter name differs from its setter, setContentStreamDataDTO. Both use the
		// contentStreamDataDTO field.
		return contentStreamDataDTO;
	}

	/**
	 * @param streamDataDTO
	 *          the contentAssociationDTO to set
	 */
	public void setContentStreamDataDTO(QUContentStreamDataDTO streamDataDTO) {
		contentStreamDataDTO = streamDataDTO;
	}

	/**
	 * @return playerState
	 */
	public String getPlayerState() {
		return playerState;
	}

	/**
	 * @param playerState
	 *          represents player state
	 */
	public void setPlayerState(String playerState) {
		this.playerState = playerState;
	}

	/**
	 * @return buffering count
	 */
	public int getBufferingCount() {
		return bufferingCount;
	}

	/**
	 * @param bufferingCount
	 *          represents buffering count
	 */
	public void setBufferingCount(int bufferingCount) {
		// Replaces the count; nothing here increments it, so the caller keeps the running total.
		this.bufferingCount = bufferingCount;
	}

	/**
	 * @return buffering time
	 */
	public long getBufferingTime() {
		return bufferingTime;
	}

	/**
	 * @param bufferingTime
	 *          represents buffering time
	 */
	public void setBufferingTime(long bufferingTime) {
		this.bufferingTime = bufferingTime;
	}

	/**
	 * @return playing time
	 */
	public long getPlayingTime() {
		return playingTime;
	}

	/**
	 * @param playingTime
	 *          represents playing time
	 */
	public void setPlayingTime(long playingTime) {
		this.playingTime = playingTime;
	}

	/**
	 * @return paused time
	 */
	public long getPausedTime() {
		return pausedTime;
	}

	/**
	 * @param pausedTime
	 *          represents paused time
	 */
	public void setPausedTime(long pausedTime) {
		this.pausedTime = pausedTime;
	}

	/**
	 * @return waiting time
	 */
	public long getWaitingTime() {
		return waitingTime;
	}

	/**
	 * @param waitingTime
	 *          represents waiting time
	 */
	public void setWaitingTime(long waitingTime) {
		this.waitingTime = waitingTime;
	}

	/**
	 * the string representation
	 * 
	 * @return readable metric logging data
	 */
	@Override
	public String toString() {
		// Prints the bare viewingSessionId, not the composite one. It omits the program and stream
		// DTOs, instanceId, gen, seq, lastGenFinalPosition, scheduledOccurenceId and
		// embedLocation.
		return "MetricLoggingData [reportedEntityId=" + reportedEntityId + ", playerState=" + playerState + ", bufferingCount=" + bufferingCount + ", bufferingTime=" + bufferingTime
				+ ", playingTime=" + playingTime + ", pausedTime=" + pausedTime + ", waitingTime=" + waitingTime + ", deliveryOptionId=" + deliveryOptionId
				+ ", deliveryCorrelationKey=" + deliveryCorrelationKey + ", finalReport=" + finalReport + ", firstReport=" + firstReport + ", playbackPosition=" + playbackPosition
				+ ", viewingSessionId=" + viewingSessionId + ", viewingSessionIndex=" + viewingSessionIndex + "]";
	}

	/**
	 * @return string, represents viewing session Id for a given time span
	 */
	public String getViewingSessionId() {
		// Composite value: id "abc" with index 2 gives "abc:2". If no id was set, the result is
		// "null:0" rather than null.
		return viewingSessionId + ":" + this.viewingSessionIndex;
	}

}
