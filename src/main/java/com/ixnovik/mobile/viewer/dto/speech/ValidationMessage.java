package com.ixnovik.mobile.viewer.dto.speech;

import java.io.Serializable;

/**
 * A note on a speech search query, e.g. Error_Unparseable.
 */
public class ValidationMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private ValidationCode code;

	public ValidationCode getCode() {
		return code;
	}
}
