package com.velvetix.signal.util.encryption;

/**
 * Declares RSA operations: storing a generated key pair by type, signing strings, encrypting to a
 * server key, and decrypting with a stored device key.
 */
public interface IRSAHelper {

	public String generateKeyPairAndStore(String keyType);

	public String signWithDeviceSignaturePrivateKey(String stringToSign);

	public byte[] encryptWithServerBase64PublicKey(byte[] valueToEncrypt);

	public byte[] decryptWithDevicePrivateKey(String encryptedString, String keyType);

}
