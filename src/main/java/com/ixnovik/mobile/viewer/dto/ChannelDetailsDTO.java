/*
 * Read-only channel record. No constructor or setter assigns the fields, so each holds what
 * deserialization put there, or null or 0 when the source gave nothing.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * Channel details as the pod service returns them for a channel page.
 */
public class ChannelDetailsDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String longDescription;
	private String shortDescription;
	private String imageUrl;
	/**
	 * A plain int, so it reads as 0 both when absent and when the channel truly has no views.
	 */
	private int viewCount;

	public String getName() {
		return name;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getViewCount() {
		return viewCount;
	}
}
