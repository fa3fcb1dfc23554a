/*
 * Error details for one request, either filled by Gson from the server's error object or built by
 * JSONServiceClient for HTTP-level failures, and then turned into a ServerResponse code string.
 */
package com.ixnovik.mobile.viewer.client.android;

import com.ixnovik.mobile.viewer.client.ServerResponse;

class Error {
	
	private int code;
	private String extendedErrorCode;
	
	private String message;
	private boolean transportError; 
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	void setTransportError(String message) {
		this.transportError = true;
	}
	
	public <T> ServerResponse<T> toServerResponse(T defaultValue) {
		// A transport error maps to ERR-COMM. Otherwise code 500 with extended code ABC gives
		// "SERVERERR-500 ABC", and without an extended code just "SERVERERR-500".
		return new ServerResponse<T>(transportError ? 
				"ERR-COMM" : "SERVERERR-" + code + (extendedErrorCode != null ? " " + extendedErrorCode : ""),
				message, defaultValue);
	}
	
	public String getExtendedErrorCode() {
		return extendedErrorCode;
	}
	public void setExtendedErrorCode(String extendedErrorCode) {
		this.extendedErrorCode = extendedErrorCode;	
	}
}
