/*
 * Serializable record of one update to send to the server: realm, update type, and integer key and
 * value, plus optional extra text.
 */
package com.velvetix.signal.entity;

import java.io.Serializable;

public class SyncToServerData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int realmId;
	private int updateType;
	private int dataKey;
	private int dataValue;
	/**
	 * Starts as the empty string, but the setter accepts null.
	 */
	private String extraData = "";
	
	public int getRealmId() {
		return realmId;
	}
	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}
	public int getUpdateType() {
		return updateType;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
	public int getDataKey() {
		return dataKey;
	}
	public void setDataKey(int dataKey) {
		this.dataKey = dataKey;
	}
	public int getDataValue() {
		return dataValue;
	}
	public void setDataValue(int dataValue) {
		this.dataValue = dataValue;
	}
	/**
	 * Never returns null: a null field comes back as "", so callers can append or compare without
	 * a null check.
	 */
	public String getExtraData() {
		if(extraData == null) {
			return "";
		} else {
			return extraData;
		}
	}
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
	
	@Override
	public String toString() {
		// Reads the raw field, so a null extraData prints as "null" here even though the getter
		// returns "".
		return "SyncToServerData [realmId=" + realmId + ", updateType="
				+ updateType + ", dataKey=" + dataKey + ", dataValue="
				+ dataValue + ", extraData=" + extraData + "]";
	}
	
}
