/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the sample source of a segmented (DASH or Smooth
 * Streaming) stream. It reads no chunks; its manifest was loaded before it was made, so preparing
 * it only takes the duration from its chunk source.
 */
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.SampleSource;

/**
 * A {@link SampleSource} over a {@link ChunkSource}.
 */
public final class ChunkSampleSource implements SampleSource {

	private final ChunkSource chunkSource;

	public ChunkSampleSource(ChunkSource chunkSource) {
		this.chunkSource = chunkSource;
	}

	@Override
	public void prepare(long positionUs) {
	}

	@Override
	public long getDurationUs() {
		return chunkSource.getDurationUs();
	}
}
