/*
 * Stands in for ExoPlayer r1 (renderer stand-in): a yes/no test, used to accept content types.
 */
package com.google.android.exoplayer.util;

/**
 * Tests a value.
 */
public interface Predicate<T> {
	boolean evaluate(T input);
}
