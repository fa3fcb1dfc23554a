package com.velvetix.network;

/**
 * Defines the primary interface used for a Connector.
 * A Connector is the object responsible for sending outbound
 * network requests, as well as listening for and receiving
 * any incoming messages from a remote server, if supported.
 * 
 *
 */
public interface Connector {

	/**
	 * Sets the current server URL used by this Connector
	 * 
	 * @param value		The current server URL
	 */
	public void setServerURL(String value);
	
	/**
	 * Logs the given message at the direction of the Connector. If applicable,
	 * this enables any objects to implement this interface that 
	 * also implement the <code>Logger</code> interface to 
	 * utilize the logging infrastructure of the active
	 * Logger implementation.
	 * 
	 * @param level				The log level
	 * @param code				The log code
	 * @param message			The log message
	 */
	public void log(int level, int code, String message);
}
