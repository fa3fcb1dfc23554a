/*
 * String error codes for communication failures, missing input, and entities that need a private
 * code or EULA acceptance.
 */
package com.ixnovik.mobile.viewer.client;

public final class StandardErrorCodes {

	public static final String ERR_COMMUNICATION = "ERR-COMM";
	
	public static final String HTTP_EXT_ERROR_REQUIRES_PRIVATE_CODE = "privateCodeRequired";
	public static final String HTTP_EXT_ERROR_REQUIRES_EULA_CODE = "eulaAcceptanceRequired";
	
	public static final String INPUT_PARAM_NULL = "-555";
	
	
}
