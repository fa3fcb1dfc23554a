/*
 * Serializable settings for a speech search in the player: where playback starts, the match
 * threshold, the search text and a content id.
 */
package com.ixnovik.utils;

import java.io.Serializable;

public class SpeechModeData implements Serializable{
	private static final long serialVersionUID = 423159017866161789L;
	
	/**
	 * The sole constructor overwrites the start time, threshold and text initializers, so the 0.2
	 * default never survives construction; contentId stays null until setContentId is called.
	 */
	private int speechStartTime = 0;
	private float speechThreshold = 0.2f;
	private String searchText = null;
	private String contentId = null;
	
	public SpeechModeData(int speechStartTime, float speechThreshold, String searchText)
	{
		this.speechStartTime = speechStartTime;
		this.speechThreshold = speechThreshold;
		this.searchText = searchText;
	}

	public int getSpeechStartTime() {
		return speechStartTime;
	}

	public void setSpeechStartTime(int speechStartTime) {
		this.speechStartTime = speechStartTime;
	}

	public float getSpeechThreshold() {
		return speechThreshold;
	}

	public void setSpeechThreshold(float speechThreshold) {
		this.speechThreshold = speechThreshold;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}
	
	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
}
