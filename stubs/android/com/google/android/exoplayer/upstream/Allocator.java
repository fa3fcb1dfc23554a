/*
 * Stands in for ExoPlayer r1 (renderer stand-in): hands out media buffers. The stand-in sources
 * keep no samples, so nothing is allocated from it and it has no members.
 */
package com.google.android.exoplayer.upstream;

/**
 * A source of buffers for loaded media.
 */
public interface Allocator {
}
