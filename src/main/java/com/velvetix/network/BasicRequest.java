package com.velvetix.network;

import java.sql.Timestamp;

/**
 * Base implementation of a signal Request. Provides generic
 * read/write accessors for signal request parameters such as method, sessionToken,
 * sourceIP, and scope that will likely need to be made available to any outbound
 * request-based signaling protocol.
 * 
 * @see Request
 *
 */
public abstract class BasicRequest implements Request {
	/**
	 * The SignalServer API method associated with this request
	 */
	protected String mMethod;
	/**
	 * The scope of this signal request
	 */
	protected String mScope;
	/**
	 * The session Token associated with the request
	 */
	protected String mSessionToken;
	/**
	 * The source IP address of the request
	 */
	protected String mSourceIP;
	
	/**
	 * Default constructor
	 */
	public BasicRequest() {}
	
	/**
	 * Returns the source IP address associated with this request.
	 * 
	 * @return	The source IP address
	 */
	@Override
	public String getSourceIP() {
		// Every accessor here returns null until its setter runs. Nothing is validated or
		// defaulted, so callers must handle null fields.
		return mSourceIP;
	}
	
	/**
	 * Sets the source IP address associated with this request
	 * 
	 * @param value		The IP address
	 */
	public void setSourceIP(String value) {
		// Stored exactly as given, with no format check. Any string, including null, is accepted.
		this.mSourceIP = value;
	}
	
	/**
	 * Returns the method associated with this request.
	 * 
	 * @return	The method
	 */
	@Override
	public String getMethod() {
		return mMethod;
	}
	
	/**
	 * Sets the method associated with this request
	 * 
	 * @param value		The method
	 */
	public void setMethod(String value) {
		// JSONRequest writes this value under the key method and reads it back from that same key
		// when parsing.
		this.mMethod = value;
	}
	
	/**
	 * Returns the scope associated with this request.
	 * 
	 * @return	The scope
	 */
	@Override
	public String getScope() {
		return mScope;
	}
	
	/**
	 * Sets the scope associated with this request
	 * 
	 * @param value		The scope
	 */
	public void setScope(String value) {
		// JSONRequest writes this value under the key scope and reads it back from that same key
		// when parsing.
		this.mScope = value;
	}
	
	/**
	 * Returns the session token associated with this request.
	 * 
	 * @return	The sessionToken
	 */
	@Override
	public String getSessionToken() {
		return mSessionToken;
	}
	
	/**
	 * Sets the session token associated with this request
	 * 
	 * @param value		The session token
	 */
	public void setSessionToken(String value) {
		// JSONRequest serializes the token under the key token, not sessionToken, and parsing
		// reads that same key. Renaming either side breaks round-tripping.
		this.mSessionToken = value;
	}
	
	/**
	 * Abstract method used to return the string 
	 * value of a given parameter name
	 * 
	 * @param name					The name of the parameter
	 * 
	 * @return				The string value associated with the given name
	 */
	@Override
	public abstract String getParam(String name);

	/**
	 * Abstract method used to return the int 
	 * value of a given parameter name
	 * 
	 * @param name					The name of the parameter
	 * 
	 * @return				The int value associated with the given name
	 */
	@Override
	public abstract int getIntParam(String name);
	
	/**
	 * Abstract method used to return the boolean 
	 * value of a given parameter name
	 * 
	 * @param name					The name of the parameter
	 * 
	 * @return				The boolean value associated with the given name
	 */
	@Override
	public abstract boolean getBooleanParam(String name);
	
	/**
	 * Abstract method used to return the Timestamp 
	 * value of a given parameter name
	 * 
	 * @param name					The name of the parameter
	 * 
	 * @return				The Timestamp value associated with the given name
	 */
	@Override
	public abstract Timestamp getTimestampParam(String name);
	
	/**
	 * Abstract method used to check if a given parameter name is 
	 * contained within this request.
	 * 
	 * @param name					The name of the parameter
	 * 
	 * @return				<code>true</code> if the request contains
	 * 		the given parameter; otherwise <code>false</code>
	 */
	@Override
	public abstract boolean containsParam(String name);
	
	/**
	 * Abstract method used to write the String value of a given name
	 * to the Request.
	 * 
	 * @param name					The name of the parameter
	 * @param value					The value associated with the given name
	 */
	public abstract void addParam(String name, String value);
	
	/**
	 * Abstract method used to write the int value of a given name
	 * to the Request.
	 * 
	 * @param name					The name of the parameter
	 * @param value					The value associated with the given name
	 */
	public abstract void addParam(String name, int value);
	
	/**
	 * Abstract method used to write the long value of a given name
	 * to the Request.
	 * 
	 * @param name					The name of the parameter
	 * @param value					The value associated with the given name
	 */
	public abstract void addParam(String name, long value);
	
	/**
	 * Abstract method used to write the boolean value of a given name
	 * to the Request.
	 * 
	 * @param name					The name of the parameter
	 * @param value					The value associated with the given name
	 */
	public abstract void addParam(String name, boolean value);
	
	/**
	 * Abstract method used to write the Timestamp value of a given name
	 * to the Request.
	 * 
	 * @param name					The name of the parameter
	 * @param value					The value associated with the given name
	 */
	public abstract void addParam(String name, Timestamp value);

}
