/*
 * Stands in for ExoPlayer r1 (renderer stand-in): an ID3 GEOB (encapsulated object) frame. The
 * stand-in parses no ID3, so it never makes one; the type is here for the callers that read it.
 */
package com.google.android.exoplayer.metadata;

/**
 * A general encapsulated object frame.
 */
public final class GeobMetadata {

	public static final String TYPE = "GEOB";

	public final String mimeType;
	public final String filename;
	public final String description;

	public GeobMetadata(String mimeType, String filename, String description) {
		this.mimeType = mimeType;
		this.filename = filename;
		this.description = description;
	}
}
