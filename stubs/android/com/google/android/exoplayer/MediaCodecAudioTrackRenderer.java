/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the audio renderer. It decodes and plays nothing;
 * the DRM, event and audio-output arguments have nothing to act on and are not kept.
 */
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.drm.DrmSessionManager;

/**
 * Renders the audio track.
 */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

	/**
	 * Receives audio events. The stand-in produces none.
	 */
	public interface EventListener extends MediaCodecTrackRenderer.EventListener {

		void onAudioTrackInitializationError(AudioTrack.InitializationException e);

		void onAudioTrackWriteError(AudioTrack.WriteException e);
	}

	public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
			DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
			Handler eventHandler, EventListener eventListener, AudioCapabilities audioCapabilities,
			int streamType) {
		super(source);
	}
}
