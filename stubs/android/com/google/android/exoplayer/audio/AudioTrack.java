/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the audio output of the audio renderer. The
 * stand-in plays no audio, so it never throws its exceptions; the types are here for the listeners
 * that receive them.
 */
package com.google.android.exoplayer.audio;

/**
 * Plays audio data.
 */
public final class AudioTrack {

	private AudioTrack() {
	}

	/**
	 * Thrown when the audio output cannot be opened.
	 */
	public static final class InitializationException extends Exception {
	}

	/**
	 * Thrown when writing to the audio output fails.
	 */
	public static final class WriteException extends Exception {
	}
}
