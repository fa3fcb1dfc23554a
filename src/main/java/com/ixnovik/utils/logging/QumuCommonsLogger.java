package com.ixnovik.utils.logging;

import android.util.Log;

/**
 * Log helper of the app layer, writing through android.util.Log.
 */
public class QumuCommonsLogger {

	/**
	 * Info message
	 * @param tag
	 * @param msg
	 */
	public static void infoLog(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * Error message
	 * @param tag
	 * @param msg
	 */
	public static void errorLog(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Error message with its cause
	 * @param tag
	 * @param msg
	 * @param tr
	 */
	public static void errorLog(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
