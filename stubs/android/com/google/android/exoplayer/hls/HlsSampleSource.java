/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the sample source of an HLS stream. It reads no
 * segments; preparing it finds the media playlist, whose duration it takes, unknown for a live
 * playlist.
 */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

import java.io.IOException;

/**
 * A {@link SampleSource} for HLS.
 */
public final class HlsSampleSource implements SampleSource {

	private final HlsChunkSource chunkSource;
	private boolean prepared;
	private long durationUs = TrackRenderer.UNKNOWN_TIME_US;

	public HlsSampleSource(HlsChunkSource chunkSource) {
		this.chunkSource = chunkSource;
	}

	@Override
	public synchronized void prepare(long positionUs) throws IOException {
		if (prepared) {
			return;
		}
		HlsPlaylist mediaPlaylist = chunkSource.loadMediaPlaylist();
		durationUs = mediaPlaylist.live ? TrackRenderer.UNKNOWN_TIME_US : mediaPlaylist.durationUs;
		prepared = true;
	}

	@Override
	public synchronized long getDurationUs() {
		return durationUs;
	}
}
