/*
 * Holds the data for sharing a program: the program id, pcaId, a recipient, a message, and a clip
 * given by its start point and its duration.
 */
package com.ixnovik.mobile.viewer.dto;

public class ShareLinkDTO {
	private String programId;
	private String pcaId;
	private String to;
	private String message;
	/**
	 * Both clip values are 0 until set, and nothing here checks that they are non-negative or fit
	 * together.
	 */
	private long clipDuration;
	private long clipIn;
	
	public String getProgramId() {
		return programId;
	}
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	public String getPcaId() {
		return pcaId;
	}
	public void setPcaId(String pcaId) {
		this.pcaId = pcaId;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public long getClipDuration() {
		return clipDuration;
	}
	public long getClipIn() {
		return clipIn;
	}
	public void setClipDuration(long clipDuration) {
		this.clipDuration = clipDuration;
	}
	public void setClipIn(long clipIn) {
		this.clipIn = clipIn;
	}
	
	
	
}
