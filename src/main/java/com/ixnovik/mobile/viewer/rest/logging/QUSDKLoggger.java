package com.ixnovik.mobile.viewer.rest.logging;

import android.util.Log;

/**
 * Log helper of the SDK layer, writing through android.util.Log.
 */
public class QUSDKLoggger {

	public enum LogLevel {
		LOG_VERBOSE, LOG_DEBUG, LOG_INFO, LOG_ERROR
	}

	/**
	 * Prints a message at the given level
	 * @param level
	 * @param tag
	 * @param msg
	 */
	public static void printLog(LogLevel level, String tag, String msg) {
		printLog(level, tag, msg, null);
	}

	/**
	 * Prints a message and its cause at the given level
	 * @param level
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void printLog(LogLevel level, String tag, String msg, Throwable tr) {
		msg = String.valueOf(msg);
		switch (level) {
			case LOG_VERBOSE:
				Log.v(tag, msg, tr);
				break;
			case LOG_DEBUG:
				Log.d(tag, msg, tr);
				break;
			case LOG_INFO:
				Log.i(tag, msg, tr);
				break;
			default:
				Log.e(tag, msg, tr);
				break;
		}
	}
}
