/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the device's audio output capabilities. The
 * stand-in plays no audio, so every device reports the default PCM output.
 */
package com.google.android.exoplayer.audio;

import android.content.Context;

/**
 * The audio output capabilities of a device.
 */
public final class AudioCapabilities {

	private static final AudioCapabilities DEFAULT_AUDIO_CAPABILITIES = new AudioCapabilities();

	private AudioCapabilities() {
	}

	public static AudioCapabilities getCapabilities(Context context) {
		return DEFAULT_AUDIO_CAPABILITIES;
	}
}
