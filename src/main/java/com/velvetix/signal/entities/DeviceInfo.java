/*
 * Plain record of one device key entry: ID, key type, name, value and creation date.
 */
package com.velvetix.signal.entities;

public class DeviceInfo {
	DeviceInfo() {
		super();
	}
	
	public int DeviceInfoId;
	public String keyType;
	public String keyName;
	public String value;
	public String createDate;
}
