package com.velvetix.network;

/**
 * Simple test class to verify the integrity of the Connector implementation
 * 
 *
 */
public class ConnectorTester {

	/**
	 * Loopback address, so tests need a local server listening on port 8080.
	 */
	public static final String TEST_URL = "http://127.0.0.1:8080/Starfish/GatewayServlet"; 
	
	public ConnectorTester() {}
}
