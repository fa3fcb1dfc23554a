/*
 * Asset that records which transcode target it should be converted for.
 */
package com.velvetix.signal.entities;

public interface TranscodeableAsset extends Asset {
	public void setTranscodeTarget(String desiredTarget);
	public String getTranscodeTarget();
}
