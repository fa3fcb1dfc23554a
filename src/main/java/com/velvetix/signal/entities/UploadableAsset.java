/*
 * Hashable asset that can also report its channel name and whether it is encrypted.
 */
package com.velvetix.signal.entities;

public interface UploadableAsset extends MD5HashableAsset {
	public String getChannelName();
	public boolean isEncrypted();
}
