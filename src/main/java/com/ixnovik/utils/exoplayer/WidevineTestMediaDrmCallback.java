package com.ixnovik.utils.exoplayer;

import com.google.android.exoplayer.drm.MediaDrmCallback;

/**
 * The Widevine license callback for DASH content. It names the content and its provider for the
 * license request; the session manager asks it for keys only for protected streams.
 */
public class WidevineTestMediaDrmCallback implements MediaDrmCallback {

	private final String contentId;
	private final String provider;

	/**
	 * @param contentId the content's name in the license request
	 * @param provider the content provider, or "" for none
	 */
	public WidevineTestMediaDrmCallback(String contentId, String provider) {
		this.contentId = contentId;
		this.provider = provider;
	}
}
