/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the error a player reports to its listeners.
 */
package com.google.android.exoplayer;

/**
 * Thrown when a non-recoverable playback failure occurs.
 */
public final class ExoPlaybackException extends Exception {

	public ExoPlaybackException(Throwable cause) {
		super(cause);
	}
}
