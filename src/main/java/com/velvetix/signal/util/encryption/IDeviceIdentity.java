package com.velvetix.signal.util.encryption;

/**
 * Declares access to the device id both as a string and as raw bytes.
 */
public interface IDeviceIdentity {

	public String getDeviceIdString();

	public byte[] getDeviceId();
}
