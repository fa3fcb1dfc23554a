package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * The slides of a stream: their URLs and the slide shown by default.
 */
public class SlideDeckDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String defaultSlide;
	private String[] urls;

	public String getDefaultSlide() {
		return defaultSlide;
	}

	public String[] getUrls() {
		return urls;
	}
}
