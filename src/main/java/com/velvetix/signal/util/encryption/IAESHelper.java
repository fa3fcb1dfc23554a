package com.velvetix.signal.util.encryption;

/**
 * Declares paired byte-array encryption and decryption keyed to the device id.
 */
public interface IAESHelper {

	public byte[] encryptWithDeviceId(byte[] value);

	public byte[] decryptWithDeviceId(byte[] encryptedValue);
}
