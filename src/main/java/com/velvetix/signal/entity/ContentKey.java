package com.velvetix.signal.entity;

/**
 * The key of one content item. As received from the server, encryptedKey is the Base64 text of
 * the key wrapped with the device's data key; as returned by ContentDB.getContentKey, it is the
 * Base64 text of the plain AES key.
 */
public class ContentKey {

	private int realmId;
	private long contentId;
	private String encryptedKey;

	public int getRealmId() {
		return realmId;
	}
	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}
	public long getContentId() {
		return contentId;
	}
	public void setContentId(long contentId) {
		this.contentId = contentId;
	}
	public String getEncryptedKey() {
		return encryptedKey;
	}
	public void setEncryptedKey(String encryptedKey) {
		this.encryptedKey = encryptedKey;
	}
}
