/*
 * Stands in for ExoPlayer r1 (renderer stand-in): a source of media samples. The stand-in sources
 * read no samples; preparing one opens its stream only to learn the duration. One source may feed
 * several renderers, so prepare does its work once.
 */
package com.google.android.exoplayer;

import java.io.IOException;

/**
 * A source of media for one or more renderers.
 */
public interface SampleSource {

	/**
	 * Prepares the source, blocking until done. Later calls return at once.
	 */
	void prepare(long positionUs) throws IOException;

	/**
	 * The duration in microseconds, or {@link TrackRenderer#UNKNOWN_TIME_US} when it is not known,
	 * for example for a live stream.
	 */
	long getDurationUs();
}
