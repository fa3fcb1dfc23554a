/*
 * Tracks one program's live state for the viewer: an event id, a numeric status, poll state text,
 * and the current slide hash and index, all kept as plain serializable fields.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

public class ProgramEntry implements Serializable {
	
	private String identifier;
	private String broadcastId;  // may differ from identifier -- use getEventId() to always get the right one
	private int status;
	private String pollState;
	private String slideHash;
	private int slideIndex;
	
	
	
	public ProgramEntry() {
		
	}
	

	/**
	 * Prefers broadcastId and falls back to identifier; for example, broadcastId null and
	 * identifier "a1" gives "a1".
	 */
	public String getEventId() {
		return broadcastId != null ? broadcastId : identifier;
	}
	
	/**
	 * Writes broadcastId only, so once a non-null value is set here, getEventId no longer reads
	 * identifier.
	 */
	public void setEventId(String eventId) {
		this.broadcastId = eventId;
	}
	

	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public String getPollState() {
		return pollState;
	}


	public void setPollState(String pollState) {
		this.pollState = pollState;
	}

	public String getSlideHash() {
		return slideHash;
	}
	public void setSlideHash(String slideHash) {
		this.slideHash = slideHash;
	}
	
	public int getSlideIndex() {
		return slideIndex;
	}
	
	public void setSlideIndex(int slideIndex) {
		this.slideIndex = slideIndex;
	}
	
}
