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
	 * @param lBlockIndex
	 *            - index of the block, from which the IV is made
	 * @return Decrypted message as byte[]
	 */
	public byte[] Decrypt(byte[] bData, long lBlockIndex);

	public void setKey(String encyryptionKey);

}
