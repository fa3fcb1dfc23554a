/*
 * Asset that carries a content ID and an upload target string.
 */
package com.velvetix.signal.entities;

public interface UploadAsset extends Asset {
	public void setContentId(int newContentId);
	public int  getContentId();
	public void setUploadTarget(String target);
	public String getUploadTarget();
}
