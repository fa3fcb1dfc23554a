/*
 * Stands in for ExoPlayer r1 (renderer stand-in): watches for audio output changes. Only the
 * listener type is here; the capabilities of the stand-in never change.
 */
package com.google.android.exoplayer.audio;

/**
 * Notifies a listener when the audio output capabilities change.
 */
public final class AudioCapabilitiesReceiver {

	/**
	 * Receives new audio capabilities.
	 */
	public interface Listener {
		void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
	}

	private AudioCapabilitiesReceiver() {
	}
}
