/*
 * Asset that can be given a content ID and report it back.
 */
package com.velvetix.signal.entities;

public interface EncryptableAsset {
	public void setContentId(int newContentId);
	public int getContentId();
}
