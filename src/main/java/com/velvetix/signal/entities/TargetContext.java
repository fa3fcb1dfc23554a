/*
 * Transcode settings for one target: ID, name, file extension, option list and MP4Box flag.
 */
package com.velvetix.signal.entities;

public interface TargetContext {
	public long getTargetId();
	public String getName();
	public String getExtention();
	public String getOptionsList();
	public boolean getIsMp4Box();
}
