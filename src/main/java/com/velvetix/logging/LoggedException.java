package com.velvetix.logging;

/*
 * Base class for an exception for logging
 */
@SuppressWarnings("serial")
public class LoggedException extends Exception {
	/**
	 * Carries only a message; there is no constructor taking a cause.
	 */
	public LoggedException(String message) {
		super(message);
	}
}
