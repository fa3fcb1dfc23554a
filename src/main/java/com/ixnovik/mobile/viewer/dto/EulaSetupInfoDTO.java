package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * A domain or program EULA: its text, the text shown on decline and its version.
 */
public class EulaSetupInfoDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String eulaText;
	private String eulaDeclineText;
	private String eulaVersion;

	public String getEulaText() {
		return eulaText;
	}

	public String getEulaDeclineText() {
		return eulaDeclineText;
	}

	public String getEulaVersion() {
		return eulaVersion;
	}
}
