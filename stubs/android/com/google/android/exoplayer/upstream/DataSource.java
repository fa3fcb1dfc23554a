/*
 * Stands in for ExoPlayer r1 (renderer stand-in): a source of bytes.
 */
package com.google.android.exoplayer.upstream;

import java.io.IOException;

/**
 * Reads the bytes of one resource at a time.
 */
public interface DataSource {

	/**
	 * Opens the resource; returns its length in bytes, or -1 when not known.
	 */
	long open(DataSpec dataSpec) throws IOException;

	/**
	 * Reads up to readLength bytes; returns the count read, or -1 at the end of the resource.
	 */
	int read(byte[] buffer, int offset, int readLength) throws IOException;

	void close() throws IOException;
}
