package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * Error node a pod data set carries instead of data, e.g. code "666" when sign-in is required.
 */
public class ObjectNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String extendedErrorCode;

	public String getCode() {
		return code;
	}

	public String getExtendedErrorCode() {
		return extendedErrorCode;
	}
}
