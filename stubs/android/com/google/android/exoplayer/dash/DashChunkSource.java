/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the chunk source of a DASH stream. It loads no
 * segments; its duration is the manifest's, unknown for a live manifest.
 */
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;

/**
 * A {@link ChunkSource} for DASH.
 */
public final class DashChunkSource implements ChunkSource {

	private final MediaPresentationDescription manifest;

	public DashChunkSource(MediaPresentationDescription manifest) {
		this.manifest = manifest;
	}

	@Override
	public long getDurationUs() {
		return manifest.dynamic || manifest.duration < 0 ? TrackRenderer.UNKNOWN_TIME_US
				: manifest.duration * 1000;
	}
}
