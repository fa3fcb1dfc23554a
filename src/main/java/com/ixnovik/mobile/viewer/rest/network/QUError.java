/*
 * Carries a failed request's error: a server error code string, a message, a numeric status and an
 * optional UI link. A static table, built on first use, maps five known error code strings to
 * numbers from QUErrorCodes. setStatusCode consults this table, so a recognised code string wins
 * over the status passed in.
 */
package com.ixnovik.mobile.viewer.rest.network;

import java.io.Serializable;
import java.util.HashMap;

public class QUError implements Serializable {

	private static final long serialVersionUID = -7202921177383723103L;

	private String errorCode;
	private String message;
	private int statusCode;
	private String uiLink;

	/**
	 * Shared by all instances and filled once, on first use.
	 */
	private static HashMap<String, Integer> customErrorCodes = null;


	public QUError() {
		initializeErrorCodes();
	}


	public QUError(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.message = errorMessage;
		initializeErrorCodes();
	}
	
	/**
	 * The status passed here is stored as is and is not replaced from the table. For example, new
	 * QUError(403, "INVALID_PRIVATE_CODE", m) keeps 403.
	 */
	public QUError(int statusCode, String errorCode, String errorMessage) {
		this.statusCode = statusCode;
		this.errorCode = errorCode;
		this.message = errorMessage;
		initializeErrorCodes();
	}
	
	/**
	 * Synchronized so that threads creating the first instances at the same time cannot both build
	 * the map. Later calls return at the null check.
	 */
	private static synchronized void initializeErrorCodes(){
		if(customErrorCodes == null){
			customErrorCodes = new HashMap<String,Integer>();
			customErrorCodes.put(QUErrorCodes.QU_ERROR_COMMENT_HAS_CHILDREN_STRING, QUErrorCodes.QU_ERROR_COMMENT_HAS_CHILDREN);
			customErrorCodes.put(QUErrorCodes.QU_ERROR_INVALID_PRIVATE_CODE_STRING, QUErrorCodes.QU_ERROR_INVALID_PRIVATE_CODE);
			customErrorCodes.put(QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED_STRING, QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED);
			customErrorCodes.put(QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED_STRING, QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED);
			customErrorCodes.put(QUErrorCodes.QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED_STRING, QUErrorCodes.QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED);
		}
	}


	/**
	 * Error code.
	 * 
	 * @return the string
	 */
	public String getErrorCode() {
		return this.errorCode;
	}


	/**
	 * Sets the error code.
	 * 
	 * @param error_code
	 *            the new error code
	 */
	public void setErrorCode(String error_code) {
		this.errorCode = error_code;
	}


	/**
	 * Message.
	 * 
	 * @return the string
	 */
	public String getMessage() {
		return this.message;
	}


	/**
	 * Sets the message.
	 * 
	 * @param message_text
	 *            the new message
	 */
	public void setMessage(String message_text) {
		this.message = message_text;
	}


	public int getStatusCode() {
		return statusCode;
	}


	/** Known error codes override the given status code. */
	public void setStatusCode(int statusCode) {
		// This is called again because deserialization skips these constructors and static fields
		// are not serialized.
		initializeErrorCodes();
		// For example, with errorCode "INVALID_PRIVATE_CODE", setStatusCode(403) stores 882. With
		// a null errorCode or "INVALID_CREDENTIALS", 403 is kept.
		if(errorCode != null  &&  customErrorCodes.containsKey(errorCode)){
			this.statusCode = customErrorCodes.get(errorCode);
		}else{
			this.statusCode = statusCode;
		}
	}


	public String getUiLink() {
		return uiLink;
	}


	public void setUiLink(String uiLink) {
		this.uiLink = uiLink;
	}
	
	

}
