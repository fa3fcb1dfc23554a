/*
 * Contract for device and FI registration: reading the license number, registering or reactivating
 * the device against one or more server URLs, checking registration and enabled state, and
 * subscribing to channels.
 */
package com.velvetix.signal.registration;

import com.velvetix.signal.util.ISignalResult;

public interface IRegistrationHelper 
{
	String getLicenseNumber();
	boolean isDeviceRegistered();
	boolean registerDevice(String serverUrl);
	boolean registerDevice(String[] urls,String userName);
	ISignalResult subscribeToChannel(String subscriptionURL);
	boolean isFIRegistered();
	boolean registerVccClientforFI(String hostUrl,String userName,String sessionCookie,String oAuthToken);
	ISignalResult getFIRegistrationURL();
	boolean reactivateDevice();
	boolean isDeviceEnabled();
	boolean isDeviceRegistered(String realmGuid);
}
