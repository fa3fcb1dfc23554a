package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * Value of one custom attribute of a program, with the name and value as displayed.
 */
public class CustomAttributeValueDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String attributeValue;
	private String displayName;
	private String displayValue;

	public String getAttributeValue() {
		return attributeValue;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDisplayValue() {
		return displayValue;
	}
}
