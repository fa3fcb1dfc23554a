/*
 * Read-only speech search result for one content item: its id, name, duration in milliseconds and
 * the phonetic hits.
 */
package com.ixnovik.mobile.viewer.dto.speech;

import java.io.Serializable;

/**
 * Speech search hits in one content item; scores run from 0 to 100.
 */
public class ContentSearchResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contentID;
	private String name;
	private long durationMillis;
	/**
	 * Null when absent; the getter returns the array itself.
	 */
	private VccPhoneticSearchHit[] phoneticHits;

	public String getContentID() {
		return contentID;
	}

	public String getName() {
		return name;
	}

	public long getDurationMillis() {
		return durationMillis;
	}

	public VccPhoneticSearchHit[] getPhoneticHits() {
		return phoneticHits;
	}
}
