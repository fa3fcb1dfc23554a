/*
 * Stands in for ExoPlayer r1 (renderer stand-in): reads a DataSource as an InputStream, opening it
 * on the first read.
 */
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} over one resource of a {@link DataSource}.
 */
public final class DataSourceInputStream extends InputStream {

	private final DataSource dataSource;
	private final DataSpec dataSpec;
	private final byte[] singleByte = new byte[1];
	private boolean opened;
	private boolean closed;

	public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
		this.dataSource = dataSource;
		this.dataSpec = dataSpec;
	}

	@Override
	public int read() throws IOException {
		return read(singleByte, 0, 1) == -1 ? -1 : singleByte[0] & 0xFF;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (closed) {
			throw new IOException("Stream closed");
		}
		if (!opened) {
			dataSource.open(dataSpec);
			opened = true;
		}
		if (length == 0) {
			return 0;
		}
		return dataSource.read(buffer, offset, length);
	}

	@Override
	public void close() throws IOException {
		if (!closed) {
			if (opened) {
				dataSource.close();
			}
			closed = true;
		}
	}
}
