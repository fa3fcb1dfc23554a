package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a custom program attribute offered when a program is created: free text or a
 * pick list of options.
 */
public class CustomProgramAttributeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private String displayName;
	private String attributeType;
	private boolean required;
	private boolean visible;
	/**
	 * Starts empty, so an attribute without options gives an empty list.
	 */
	private List<CustomProgramAttributeOptionDTO> customProgramAttributeOptions = new ArrayList<CustomProgramAttributeOptionDTO>();

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isVisible() {
		return visible;
	}

	public List<CustomProgramAttributeOptionDTO> getCustomProgramAttributeOptions() {
		return customProgramAttributeOptions;
	}
}
