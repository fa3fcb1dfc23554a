/*
 * Mutable record of a request to revoke one acquired device policy. It is linked by
 * userDeviceAcquiredPolicyId and carries creation and signing dates as strings, entropy, a
 * publisher key id and a signature string. Values are only stored and printed.
 */
package com.velvetix.signal.entity;

public class UserDeviceAcquiredPolicyRevokeRequest {
	
	private int realmId;
	/**
	 * The field name starts with a capital letter, unlike the other fields; getters and setters
	 * hide that from callers.
	 */
	private long UserDeviceAcquiredPolicyRevokeRequestId;
	/**
	 * Refers to the userDeviceAcquiredPolicyId of the acquired policy this request revokes.
	 */
	private long userDeviceAcquiredPolicyId;
	private String createDate;
	private String signDate;
	private long entropy;
	private long publisherPublicKeyId;
	private String publisherSignature;
	

	public int getRealmId() {
		return realmId;
	}

	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}

	public long getUserDeviceAcquiredPolicyRevokeRequestId() {
		return UserDeviceAcquiredPolicyRevokeRequestId;
	}

	public void setUserDeviceAcquiredPolicyRevokeRequestId(
			long userDeviceAcquiredPolicyRevokeRequestId) {
		// Needs no "this." because Java names are case sensitive: the parameter starts in lower
		// case and the field in upper case, so neither hides the other.
		UserDeviceAcquiredPolicyRevokeRequestId = userDeviceAcquiredPolicyRevokeRequestId;
	}

	public long getUserDeviceAcquiredPolicyId() {
		return userDeviceAcquiredPolicyId;
	}

	public void setUserDeviceAcquiredPolicyId(long userDeviceAcquiredPolicyId) {
		this.userDeviceAcquiredPolicyId = userDeviceAcquiredPolicyId;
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

	public long getEntropy() {
		return entropy;
	}

	public void setEntropy(long entropy) {
		this.entropy = entropy;
	}

	public long getPublisherPublicKeyId() {
		return publisherPublicKeyId;
	}

	public void setPublisherPublicKeyId(long publisherPublicKeyId) {
		this.publisherPublicKeyId = publisherPublicKeyId;
	}

	public String getPublisherSignature() {
		return publisherSignature;
	}

	public void setPublisherSignature(String publisherSignature) {
		this.publisherSignature = publisherSignature;
	}

	
	@Override
	public String toString() {
		// Prints fields in a different order from their declarations, with the key id and entropy
		// before the dates.
		return "UserDeviceAcquiredPolicyRevokeRequest [realmId=" + realmId
				+ ", UserDeviceAcquiredPolicyRevokeRequestId="
				+ UserDeviceAcquiredPolicyRevokeRequestId
				+ ", userDeviceAcquiredPolicyId=" + userDeviceAcquiredPolicyId
				+ ", publisherPublicKeyId=" + publisherPublicKeyId
				+ ", entropy=" + entropy + ", createDate=" + createDate
				+ ", signDate=" + signDate + ", publisherSignature="
				+ publisherSignature + "]";
	}
}
