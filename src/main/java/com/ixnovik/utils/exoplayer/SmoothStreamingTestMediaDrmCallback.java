package com.ixnovik.utils.exoplayer;

import com.google.android.exoplayer.drm.MediaDrmCallback;

/**
 * The PlayReady license callback for Smooth Streaming content; the session manager asks it for
 * keys only for protected streams.
 */
public class SmoothStreamingTestMediaDrmCallback implements MediaDrmCallback {
}
