package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * One option of a pick-list custom attribute: the text shown, the value stored and whether it is
 * preselected.
 */
public class CustomProgramAttributeOptionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String displayText;
	private String value;
	private boolean defaultAttribute;

	public String getDisplayText() {
		return displayText;
	}

	public String getValue() {
		return value;
	}

	public boolean isDefaultAttribute() {
		return defaultAttribute;
	}
}
