package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * A timed event of a stream: caption, chapter, marker, slide, URL or poll (type
 * "cnt.strm.scriptevent.*").
 */
public class ScriptEventDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private long timestamp;
	private String title;
	private String url;

	public String getType() {
		return type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
