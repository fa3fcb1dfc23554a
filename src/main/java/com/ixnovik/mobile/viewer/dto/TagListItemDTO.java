package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * A tag in a tag list with the number of programs that carry it.
 */
public class TagListItemDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private int count;

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}
}
