package com.velvetix.network;

import java.sql.Timestamp;

/**
 * Base implementation of a signal Response. Provides basic structure 
 * and accessors common to a generic response, such as 
 * result status code and result status text.
 * 
 * @see Response
 * 
 *
 */
public abstract class BasicResponse implements Response {
	/**
	 * Protected so that subclasses can fill the status directly while parsing, bypassing the
	 * setters. JSONResponse does this. The no-argument constructor leaves the code at 0.
	 */
	protected int mStatusCode;
	/**
	 * Null until it is set, either through the two-argument constructor, the setter, or a
	 * subclass.
	 */
	protected String mStatusText;
	
	/**
	 * Default constructor
	 */
	public BasicResponse() {}
	
	/**
	 * Constructor that initializes the status code and status text of this response.
	 * 
	 * @param statusCode				The current status code
	 * @param statusText				The current status text
	 */
	public BasicResponse(int statusCode, String statusText) {
		// No range check is made. Any int is kept, including the -1 that JSONResponse stores when
		// the status is missing or unparsable.
		this.mStatusCode = statusCode;
		this.mStatusText = statusText;
	}
	
	/**
	 * Sets the status code of this response
	 * 
	 * @param value		The status code
	 */
	@Override
	public void setStatusCode(int value) {
		this.mStatusCode = value;
	}
	
	/**
	 * Returns the current status code of the response
	 * 
	 * @return		The response code
	 */
	public int getStatusCode() {
		return mStatusCode;
	}

	/**
	 * Sets the status text of the response
	 * 
	 * @param value		The status text
	 */
	@Override
	public void setStatusText(String value) {
		this.mStatusText = value;
	}
	
	
	/**
	 * Gets the status text of the response
	 * 
	 * @return		reason for the status code
	 */
	public String getStatusText() {
		return mStatusText;
	}
	
	/**
	 * Abstract method used to write a String key/value pair
	 * to the result set.
	 * 
	 * @param keyName			The name associated with this key/value pair
	 * @param value				The value associated with this key/value pair
	 */
	public abstract void addKeyPair(String keyName, String value);
	
	/**
	 * Abstract method used to write an int key/value pair
	 * to the result set.
	 * 
	 * @param keyName			The name associated with this key/value pair
	 * @param value				The value associated with this key/value pair
	 */
	public abstract void addKeyPair(String keyName, int value);
	
	/**
	 * Abstract method used to write a long key/value pair
	 * to the result set.
	 * 
	 * @param keyName			The name associated with this key/value pair
	 * @param value				The value associated with this key/value pair
	 */
	public abstract void addKeyPair(String keyName, long value);
	
	/**
	 * Abstract method used to write a Timestamp key/value pair
	 * to the result set.
	 * 
	 * @param keyName			The name associated with this key/value pair
	 * @param value				The value associated with this key/value pair
	 */
	public abstract void addKeyPair(String keyName, Timestamp value);
	
	/**
	 * Abstract method used to return the string 
	 * value of a given result key name
	 * 
	 * @param keyName					The name of the key
	 * 
	 * @return				The string value associated with the given key
	 */
	public abstract String getResultValue(String keyName);
	
	/**
	 * Abstract method used to return the int 
	 * value of a given result key name
	 * 
	 * @param keyName					The name of the key
	 * 
	 * @return				The int value associated with the given key
	 */
	public abstract int getResultIntValue(String keyName);
	
	/**
	 * Abstract method used to return the long 
	 * value of a given result key name
	 * 
	 * @param keyName					The name of the key
	 * 
	 * @return				The long value associated with the given key
	 */
	public abstract long getResultLongValue(String keyName);
	
	/**
	 * Abstract method used to return the Timestamp 
	 * value of a given result key name
	 * 
	 * @param keyName					The name of the key
	 * 
	 * @return				The Timestamp value associated with the given key
	 */
	public abstract Timestamp getResultTimestampValue(String keyName);
}
