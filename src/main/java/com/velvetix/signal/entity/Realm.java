package com.velvetix.signal.entity;

/**
 * One row of the Realm table: a content-delivery server the device is registered with, known by
 * the guid the server reports.
 */
public class Realm {

	private int realmId;
	private String realmGuid;
	private boolean enabled;

	public int getRealmId() {
		return realmId;
	}
	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}
	public String getRealmGuid() {
		return realmGuid;
	}
	public void setRealmGuid(String realmGuid) {
		this.realmGuid = realmGuid;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
