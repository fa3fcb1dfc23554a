/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the default buffer allocator. Nothing is
 * allocated under the stand-in (see Allocator).
 */
package com.google.android.exoplayer.upstream;

/**
 * Allocates buffers of one size.
 */
public final class DefaultAllocator implements Allocator {

	public DefaultAllocator(int individualAllocationSize) {
	}
}
