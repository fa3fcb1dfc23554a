/*
 * Stands in for ExoPlayer r1 (renderer stand-in): an ID3 TXXX (user text) frame. The stand-in
 * parses no ID3, so it never makes one; the type is here for the callers that read it.
 */
package com.google.android.exoplayer.metadata;

/**
 * A user-defined text frame.
 */
public final class TxxxMetadata {

	public static final String TYPE = "TXXX";

	public final String description;
	public final String value;

	public TxxxMetadata(String description, String value) {
		this.description = description;
		this.value = value;
	}
}
