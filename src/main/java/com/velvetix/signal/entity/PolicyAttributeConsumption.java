/*
 * Records one use of a policy attribute: the acquired policy and the attribute it belongs to, the
 * consumed value as both a long and a string, an entropy number, a device signature, two date
 * strings and a dirty marker. Fields are read and written through plain accessors with no
 * validation, and the class does not implement Serializable.
 */
package com.velvetix.signal.entity;

public class PolicyAttributeConsumption {

	private int realmId;
	private long policyAttributeConsumptionId;
	/**
	 * Both referencing ids are plain longs, and nothing here checks that the records they point to
	 * exist.
	 */
	private long userDeviceAcquiredPolicyId;
	private long policyAttributeId;
	/**
	 * Numeric and text values are kept side by side; the class neither requires one of them nor
	 * keeps them consistent.
	 */
	private long valueLong;
	private long entropy;
	private String valueString;
	private String userDeviceSignature;
	private String createDate;
	private String signDate;
	/**
	 * The marker is an int rather than a boolean, so any value can be stored, and its meaning is
	 * left to callers.
	 */
	private int dirtyBit;

	public int getRealmId() {
		return realmId;
	}

	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}

	public long getPolicyAttributeConsumptionId() {
		return policyAttributeConsumptionId;
	}

	public void setPolicyAttributeConsumptionId(
			long policyAttributeConsumptionId) {
		this.policyAttributeConsumptionId = policyAttributeConsumptionId;
	}

	public long getUserDeviceAcquiredPolicyId() {
		return userDeviceAcquiredPolicyId;
	}

	public void setUserDeviceAcquiredPolicyId(long userDeviceAcquiredPolicyId) {
		this.userDeviceAcquiredPolicyId = userDeviceAcquiredPolicyId;
	}

	public long getPolicyAttributeId() {
		return policyAttributeId;
	}

	public void setPolicyAttributeId(long policyAttributeId) {
		this.policyAttributeId = policyAttributeId;
	}

	public long getValueLong() {
		return valueLong;
	}

	public void setValueLong(long valueLong) {
		this.valueLong = valueLong;
	}

	public long getEntropy() {
		return entropy;
	}

	public void setEntropy(long entropy) {
		this.entropy = entropy;
	}

	public String getValueString() {
		return valueString;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
	}

	public String getUserDeviceSignature() {
		return userDeviceSignature;
	}

	public void setUserDeviceSignature(String userDeviceSignature) {
		this.userDeviceSignature = userDeviceSignature;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getSignDate() {
		return signDate;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	public int getDirtyBit() {
		return dirtyBit;
	}

	public void setDirtyBit(int dirtyBit) {
		this.dirtyBit = dirtyBit;
	}

	@Override
	public String toString() {
		return "PolicyAttributeConsumption [realmId=" + realmId
				+ ", policyAttributeConsumptionId="
				+ policyAttributeConsumptionId + ", userDeviceAcquiredPolicyId="
				+ userDeviceAcquiredPolicyId + ", policyAttributeId="
				+ policyAttributeId + ", valueLong=" + valueLong + ", entropy="
				+ entropy + ", valueString=" + valueString
				+ ", userDeviceSignature=" + userDeviceSignature
				+ ", createDate=" + createDate + ", signDate=" + signDate
				+ ", dirtyBit=" + dirtyBit + "]";
	}

}
