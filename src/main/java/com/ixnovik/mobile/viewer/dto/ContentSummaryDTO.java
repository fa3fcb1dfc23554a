package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * The content item of a content association: its ids, title and duration.
 */
public class ContentSummaryDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contentIdentifier;
	private String assetIdentifier;
	private String title;
	private long durationMillis;

	public String getContentIdentifier() {
		return contentIdentifier;
	}

	public String getAssetIdentifier() {
		return assetIdentifier;
	}

	public String getTitle() {
		return title;
	}

	public long getDurationMillis() {
		return durationMillis;
	}
}
