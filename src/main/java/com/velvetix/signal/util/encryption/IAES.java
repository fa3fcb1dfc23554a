package com.velvetix.signal.util.encryption;

/**
 * Decrypts data with a key that was set earlier through setKey.
 */
public interface IAES {
	/**
	 * Used to Decrypt a Message with a Key Encryption Key (KEK)
	 * 
	 * @param bData
	 *            message to decrypt
	 * @param lLen
	 *            - length of message
	 * @return Decrypted message as byte[]
	 */
	public byte[] Decrypt(byte[] bData, long lLen);

	public void setKey(String encyryptionKey);

}
