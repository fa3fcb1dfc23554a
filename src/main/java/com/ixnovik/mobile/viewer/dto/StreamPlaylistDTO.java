package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * The player metafile of a program: where its stream is delivered from and the trimmed part to
 * play (start and end in milliseconds, 0 when untrimmed).
 */
public class StreamPlaylistDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private boolean broadcast;
	private int startTime;
	private int endTime;
	private ContentLocationDTO[] contentLocations;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBroadcast(boolean broadcast) {
		this.broadcast = broadcast;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public ContentLocationDTO[] getContentLocations() {
		return contentLocations;
	}

	public void setContentLocations(ContentLocationDTO[] contentLocations) {
		this.contentLocations = contentLocations;
	}
}
