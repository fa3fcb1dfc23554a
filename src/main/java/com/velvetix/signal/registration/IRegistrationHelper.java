package com.velvetix.signal.registration;

import com.velvetix.signal.util.ISignalResult;

/**
 * Registration operations. Boolean methods report state or success, while ISignalResult methods
 * also carry a code and message.
 */
public interface IRegistrationHelper 
{
	String getLicenseNumber();
	boolean isDeviceRegistered();
	boolean registerDevice(String serverUrl);
	boolean registerDevice(String[] activationCodes,String serverUrl);
	ISignalResult subscribeToChannel(String activationCode);
	boolean isFIRegistered();
	boolean registerVccClientforFI(String client_id,String client_name,String redirect_uri,String fiCode);
	ISignalResult getFIRegistrationURL();
	boolean reactivateDevice();
	boolean isDeviceEnabled();
	boolean isDeviceRegistered(String realmGuid);
}
