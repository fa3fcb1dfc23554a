/*
 * Per-content settings that steer how its assets are transcoded, encrypted and assigned to a
 * channel. ContentAsset asks it whether the content is encrypted and whether intermediate files
 * are kept, and has it prepare a clone for encryption.
 */
package com.velvetix.signal.entities;

public interface ContentContext {
	public TargetContext getTargetContext(int currentIndex);
	public int getTargetCount();
	public String getEncryptionAssetPath();
	public String getTranscodeAssetPath();
	public boolean shouldSaveIntermediateAssets();
	public void encryptContent(boolean isEncrypted);
	public int getChannelID();
	public String getChannelName();
	public void setChannelID(int channelID);
	public void setChannelName(String channelName);
	public boolean isContentEncrypted();
	void prepForEncryption(ContentAsset newAssetToEncrypt);
	void prepForTranscoding(ContentAsset assetToTranscode, TargetContext newTarget);
}
