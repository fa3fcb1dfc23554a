/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the helpers of ExoPlayer's Util that the app
 * calls.
 */
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

/**
 * Miscellaneous helpers.
 */
public final class Util {

	/**
	 * The device's API level.
	 */
	public static final int SDK_INT = Build.VERSION.SDK_INT;

	/** DASH content (a .mpd manifest). */
	public static final int TYPE_DASH = 0;
	/** Smooth Streaming content (a .ism publishing point). */
	public static final int TYPE_SS = 1;
	/** HLS content (a .m3u8 playlist). */
	public static final int TYPE_HLS = 2;
	/** Any other content, read by the extractors. */
	public static final int TYPE_OTHER = 3;

	/**
	 * The library version named in user agents.
	 */
	private static final String LIBRARY_VERSION = "1.5.x-standin";

	private Util() {
	}

	/**
	 * Builds a user agent of the form "applicationName/versionName (Linux;Android release)
	 * ExoPlayerLib/version".
	 */
	public static String getUserAgent(Context context, String applicationName) {
		String versionName;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			versionName = "?";
		}
		return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
				+ ") ExoPlayerLib/" + LIBRARY_VERSION;
	}

	/**
	 * Infers the content type from the end of a file name or URL path.
	 */
	public static int inferContentType(String fileName) {
		if (fileName == null) {
			return TYPE_OTHER;
		} else if (fileName.endsWith(".mpd")) {
			return TYPE_DASH;
		} else if (fileName.endsWith(".ism")) {
			return TYPE_SS;
		} else if (fileName.endsWith(".m3u8")) {
			return TYPE_HLS;
		} else {
			return TYPE_OTHER;
		}
	}
}
