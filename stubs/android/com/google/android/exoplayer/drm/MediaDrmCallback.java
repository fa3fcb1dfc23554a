/*
 * Stands in for ExoPlayer r1 (renderer stand-in): performs the key and provisioning requests of a
 * DRM session. The stand-in's session manager refuses every scheme before it would ask a callback
 * for anything, so it has no members.
 */
package com.google.android.exoplayer.drm;

/**
 * Performs the license requests of a DRM session.
 */
public interface MediaDrmCallback {
}
