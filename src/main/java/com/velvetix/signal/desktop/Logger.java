package com.velvetix.signal.desktop;

/**
 * Can be attached to an object as a way of logging arbitrary
 * values at any time
 * 
 *
 */
public interface Logger {
	
	// Each severity level must be unique (i.e. no bitfields)
	public final static int LEVEL_PRODUCTION = 0;
	public final static int LEVEL_TROUBLESHOOT = 1;
	/**
	 * The debug levels do not rise with detail: L1 is 20, L2 is 15, L3 is 10. Compare against the
	 * named constants, not an assumed order.
	 */
	public final static int LEVEL_DEBUG_L1 = 20;
	public final static int LEVEL_DEBUG_L2 = 15;
	public final static int LEVEL_DEBUG_L3 = 10;

	/**
	 * Logs a message at the given level with an associated error code
	 * 
	 * @param level  one of the LEVEL_ values
	 * @param errorCode  the error code associated with the message
	 * @param message
	 */
	public void log(int level, int errorCode, String message);
	
}
