package com.velvetix.network;

/**
 * This interface defines the methods used for an Response.  An Response
 * provides a return class for a external command.  At the highest level,
 * the response is based on an HTTP response which has a MIME type, status code, and status text.
 *
 */
public interface Response {
	
	/**
	 * Only the MIME type can be read back; the status code and text can only be set.
	 */
	public String getMIMEType();
	
	public void setStatusCode(int statusCode);
	
	public void setStatusText(String statusText);
}
