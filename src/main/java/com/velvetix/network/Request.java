package com.velvetix.network;

import java.sql.Timestamp;

/**
 * This interface defines the methods used for a signal Request: the SignalServer API method, its
 * scope, the session token, the source IP address, and read access to the named parameters.
 *
 * @see BasicRequest
 */
public interface Request {

	public String getSourceIP();

	public String getMethod();

	public String getScope();

	public String getSessionToken();

	public String getParam(String name);

	public int getIntParam(String name);

	public long getLongParam(String name);

	public boolean getBooleanParam(String name);

	public Timestamp getTimestampParam(String name);

	public boolean containsParam(String name);
}
