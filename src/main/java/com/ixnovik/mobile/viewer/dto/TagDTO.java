/*
 * A tag whose identifier can only be read, while its name can be changed through setName without
 * touching the identifier.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * A tag of a program.
 */
public class TagDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
