/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the DRM session manager for streamed content.
 * Content keys are a license server's part, which the stand-in does not have: every request for a
 * session manager is refused as an unsupported scheme.
 */
package com.google.android.exoplayer.drm;

/**
 * A {@link DrmSessionManager} for Widevine or PlayReady protected streams.
 */
public final class StreamingDrmSessionManager implements DrmSessionManager {

	private StreamingDrmSessionManager() {
	}

	/**
	 * Always refuses: the stand-in supports no DRM scheme.
	 */
	public static StreamingDrmSessionManager newWidevineInstance(MediaDrmCallback callback)
			throws UnsupportedDrmException {
		throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
	}

	/**
	 * Always refuses: the stand-in supports no DRM scheme.
	 */
	public static StreamingDrmSessionManager newPlayReadyInstance(MediaDrmCallback callback)
			throws UnsupportedDrmException {
		throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
	}
}
