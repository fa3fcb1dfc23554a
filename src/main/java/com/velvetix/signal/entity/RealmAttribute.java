package com.velvetix.signal.entity;

/**
 * One row of the RealmAttribute table: a named value of a realm (userDeviceId, licenseNumber,
 * serverUrl, fteUrl, serverDate, ...), kept as text and, where it is a number, also as an int.
 */
public class RealmAttribute {

	private int realmId;
	private String attributeKey;
	private String attributeValue;
	private int attributeIntValue;

	public RealmAttribute(int realmId) {
		this.realmId = realmId;
	}

	public RealmAttribute(int realmId, String attributeKey, String attributeValue) {
		this.realmId = realmId;
		this.attributeKey = attributeKey;
		this.attributeValue = attributeValue;
	}

	public int getRealmId() {
		return realmId;
	}
	public String getAttributeKey() {
		return attributeKey;
	}
	public void setAttributeKey(String attributeKey) {
		this.attributeKey = attributeKey;
	}
	public String getAttributeValue() {
		return attributeValue;
	}
	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}
	public int getAttributeIntValue() {
		return attributeIntValue;
	}
	public void setAttributeIntValue(int attributeIntValue) {
		this.attributeIntValue = attributeIntValue;
	}
}
