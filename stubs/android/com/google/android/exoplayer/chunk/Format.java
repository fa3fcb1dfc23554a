/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the format of a chunk. The stand-in loads no
 * chunks, so no format is ever made; the type is here for the debug provider that returns one.
 */
package com.google.android.exoplayer.chunk;

/**
 * A format of a chunked stream.
 */
public class Format {
}
