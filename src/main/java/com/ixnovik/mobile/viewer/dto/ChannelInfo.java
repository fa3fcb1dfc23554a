package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * Identifies a channel in EGC calls: id, name, domain and short description.
 */
public class ChannelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private String domain;
	private String shortDescription;

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public String getDomain() {
		return domain;
	}

	public String getShortDescription() {
		return shortDescription;
	}
}
