/*
 * Stands in for ExoPlayer r1 (renderer stand-in): an ID3 PRIV (private) frame. The stand-in parses
 * no ID3, so it never makes one; the type is here for the callers that read it.
 */
package com.google.android.exoplayer.metadata;

/**
 * A private frame.
 */
public final class PrivMetadata {

	public static final String TYPE = "PRIV";

	public final String owner;

	public PrivMetadata(String owner) {
		this.owner = owner;
	}
}
