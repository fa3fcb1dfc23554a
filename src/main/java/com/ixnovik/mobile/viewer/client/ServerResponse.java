/*
 * Result of one server call. The constructor that is used decides success, and a failure also
 * carries an error code and a message.
 */
package com.ixnovik.mobile.viewer.client;

import java.io.Serializable;

public class ServerResponse<T> implements Serializable {
	private final boolean success;
	private final String errorCode;
	private final String errorMessage;
	private final T response;

	public ServerResponse(T response) {
		this.success = true;
		this.errorCode = null;
		this.errorMessage = null;
		this.response = response;
	}
	
	/**
	 * Failure form. A partial result or null may still be present here, so callers check isSuccess
	 * before relying on getResult.
	 */
	public ServerResponse(String errorCode, String errorMessage, T response) {
		this.success = false;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.response = response; // may be null or an empty set
	}
	
	public boolean isSuccess() {
		return success;
	}

	public T getResult() {
		return response;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

}
