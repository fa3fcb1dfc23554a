/*
 * Stands in for ExoPlayer r1 (renderer stand-in): manages the DRM session of protected content.
 * No stand-in session manager is ever created (see StreamingDrmSessionManager), so it has no
 * members.
 */
package com.google.android.exoplayer.drm;

/**
 * Manages a DRM session for the renderers.
 */
public interface DrmSessionManager {
}
