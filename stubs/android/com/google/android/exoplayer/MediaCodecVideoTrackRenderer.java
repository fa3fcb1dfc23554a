/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the video renderer. It decodes and draws nothing,
 * so the surface it is sent is not kept, and the scaling, joining, DRM and dropped-frame settings
 * have nothing to act on.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.drm.DrmSessionManager;

/**
 * Renders the video track onto a {@link Surface}.
 */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

	/**
	 * Receives video events. The stand-in produces none.
	 */
	public interface EventListener extends MediaCodecTrackRenderer.EventListener {

		void onDroppedFrames(int count, long elapsed);

		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
				float pixelWidthHeightRatio);

		void onDrawnToSurface(Surface surface);
	}

	/**
	 * Message type that sets the output surface; the message is a {@link Surface} or null.
	 */
	public static final int MSG_SET_SURFACE = 1;

	public MediaCodecVideoTrackRenderer(Context context, SampleSource source,
			MediaCodecSelector mediaCodecSelector, int videoScalingMode, long allowedJoiningTimeMs,
			Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
		super(source);
	}

	public MediaCodecVideoTrackRenderer(Context context, SampleSource source,
			MediaCodecSelector mediaCodecSelector, int videoScalingMode, long allowedJoiningTimeMs,
			DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys,
			Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
		super(source);
	}
}
