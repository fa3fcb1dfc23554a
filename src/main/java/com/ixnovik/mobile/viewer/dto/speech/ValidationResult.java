/*
 * The overall validation outcome; SearchInitiationResponse starts at OKAY.
 */
package com.ixnovik.mobile.viewer.dto.speech;

public enum ValidationResult {
	OKAY,
	WARNING,
	ERROR
}
