/*
 * Stands in for ExoPlayer r1 (renderer stand-in): thrown when DRM content cannot be played.
 */
package com.google.android.exoplayer.drm;

/**
 * Thrown when the required DRM scheme is not supported.
 */
public final class UnsupportedDrmException extends Exception {

	/** The device does not support the required scheme. */
	public static final int REASON_UNSUPPORTED_SCHEME = 1;

	/** Why the content cannot be played. */
	public final int reason;

	public UnsupportedDrmException(int reason) {
		this.reason = reason;
	}
}
