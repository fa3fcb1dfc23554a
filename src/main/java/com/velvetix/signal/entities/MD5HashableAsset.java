/*
 * Asset whose file hash and file size can be stored and read back.
 */
package com.velvetix.signal.entities;

public interface MD5HashableAsset {
	public String getFileHash();
	public void setFileHash(String md5Hash);
	public long getFileSize();
	public void setFileSize(long fileSize);
}
