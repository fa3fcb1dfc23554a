/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the counters a MediaCodec renderer keeps. The
 * stand-in decodes nothing, so there is nothing to count.
 */
package com.google.android.exoplayer;

/**
 * Counts the buffers a codec has handled.
 */
public final class CodecCounters {
}
