package com.velvetix.signal.util;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Set of functionality which are common for entire application
 */
public class CustomUtil {

	/**
	 * Loads the native SQLCipher libraries into the application's memory
	 * 
	 * @param ctx
	 */
	public static void loadLibs(Context ctx) {
		// Must run before any SQLCipher database is opened, because it loads the native libraries
		// that SQLCipher calls into.
		SQLiteDatabase.loadLibs(ctx);
	}
}
