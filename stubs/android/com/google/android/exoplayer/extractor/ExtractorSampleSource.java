/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the sample source for single-file media. It reads
 * no samples. Preparing opens the file through the DataSource, so a file that cannot be fetched
 * fails the player as it would in ExoPlayer, and walks the MP4 boxes to the movie header (mvhd) for
 * the duration, reading at most requestedBufferSize bytes. A file that is not MP4, or whose header
 * lies past that limit, has an unknown duration.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSourceInputStream;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * A {@link SampleSource} for media read by extractors, such as MP4 files.
 */
public final class ExtractorSampleSource implements SampleSource {

	private static final int BOX_HEADER_SIZE = 8;

	private final Uri uri;
	private final DataSource dataSource;
	private final long readLimit;
	private boolean prepared;
	private long durationUs = TrackRenderer.UNKNOWN_TIME_US;

	public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator,
			int requestedBufferSize) {
		this.uri = uri;
		this.dataSource = dataSource;
		this.readLimit = requestedBufferSize;
	}

	@Override
	public synchronized void prepare(long positionUs) throws IOException {
		if (prepared) {
			return;
		}
		DataInputStream input = new DataInputStream(
				new DataSourceInputStream(dataSource, new DataSpec(uri)));
		try {
			durationUs = readMp4DurationUs(input);
		} finally {
			input.close();
		}
		prepared = true;
	}

	@Override
	public synchronized long getDurationUs() {
		return durationUs;
	}

	/**
	 * Walks the top-level boxes, descending into moov, until mvhd gives the timescale and duration.
	 */
	private long readMp4DurationUs(DataInputStream input) throws IOException {
		long position = 0;
		try {
			while (position + BOX_HEADER_SIZE <= readLimit) {
				long size = input.readInt() & 0xFFFFFFFFL;
				String type = readType(input);
				int headerSize = BOX_HEADER_SIZE;
				if (size == 1) {
					size = input.readLong();
					headerSize += 8;
				}
				position += headerSize;
				if (!isBoxType(type)) {
					return TrackRenderer.UNKNOWN_TIME_US;
				}
				if ("moov".equals(type)) {
					// The children follow at once.
					continue;
				}
				if ("mvhd".equals(type)) {
					return readMvhdDurationUs(input);
				}
				// A size of 0 means the box runs to the end of the file.
				if (size == 0 || size < headerSize) {
					return TrackRenderer.UNKNOWN_TIME_US;
				}
				long toSkip = size - headerSize;
				if (position + toSkip > readLimit) {
					return TrackRenderer.UNKNOWN_TIME_US;
				}
				skipFully(input, toSkip);
				position += toSkip;
			}
		} catch (EOFException e) {
			// The file ended without a movie header.
		}
		return TrackRenderer.UNKNOWN_TIME_US;
	}

	private static long readMvhdDurationUs(DataInputStream input) throws IOException {
		int version = input.readUnsignedByte();
		skipFully(input, 3);
		long timescale;
		long duration;
		if (version == 1) {
			skipFully(input, 16);
			timescale = input.readInt() & 0xFFFFFFFFL;
			duration = input.readLong();
		} else {
			skipFully(input, 8);
			timescale = input.readInt() & 0xFFFFFFFFL;
			duration = input.readInt() & 0xFFFFFFFFL;
		}
		// An all-ones duration means the duration is not known.
		if (timescale == 0 || duration == -1 || duration == 0xFFFFFFFFL) {
			return TrackRenderer.UNKNOWN_TIME_US;
		}
		return duration * 1000000L / timescale;
	}

	private static String readType(DataInputStream input) throws IOException {
		byte[] type = new byte[4];
		input.readFully(type);
		return new String(type, "ISO-8859-1");
	}

	/**
	 * Box types are four printable characters; anything else means the file is not MP4.
	 */
	private static boolean isBoxType(String type) {
		for (int i = 0; i < type.length(); i++) {
			char c = type.charAt(i);
			if (c < 0x20 || c > 0x7E) {
				return false;
			}
		}
		return true;
	}

	private static void skipFully(DataInputStream input, long count) throws IOException {
		while (count > 0) {
			long skipped = input.skip(count);
			if (skipped <= 0) {
				if (input.read() == -1) {
					throw new EOFException();
				}
				skipped = 1;
			}
			count -= skipped;
		}
	}
}
