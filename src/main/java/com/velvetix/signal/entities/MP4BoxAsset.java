/*
 * Asset that can be flagged for the MP4Box step.
 */
package com.velvetix.signal.entities;

public interface MP4BoxAsset {
	public void markForMP4Box();
}
