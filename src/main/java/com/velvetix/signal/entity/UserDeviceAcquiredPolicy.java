/*
 * Mutable record of a policy acquired by a user device. It links a device id to a policy-object
 * association and stores the signing data (entropy, publisher key id, signature string), the
 * validity window and creation date as strings, a dirty marker and an exhausted flag. The class
 * only stores these values; no dates are parsed and no signature is checked here.
 */
package com.velvetix.signal.entity;

public class UserDeviceAcquiredPolicy {
	
	private int realmId;
	private long userDeviceAcquiredPolicyId;
	private long userDeviceId;
	/**
	 * Id of the policy-object association this acquisition refers to, not the id of the policy
	 * itself.
	 */
	private long policyObjectAssociationId;
	private long entropy;
	private long publisherPublicKeyId;
	private String validFromDate;
	private String expirationDate;
	private String createDate;
	/**
	 * Kept as an opaque string; the class never checks it against the key id or entropy.
	 */
	private String publisherSignature;
	/**
	 * An int rather than a boolean; the class sets no range, so any value a caller stores is kept.
	 */
	private int dirtyBit;
	/**
	 * Defaults to false until a caller marks the acquisition as used up.
	 */
	private boolean exhausted;

	public int getRealmId() {
		return realmId;
	}

	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}

	public long getUserDeviceAcquiredPolicyId() {
		return userDeviceAcquiredPolicyId;
	}

	public void setUserDeviceAcquiredPolicyId(long userDeviceAcquiredPolicyId) {
		this.userDeviceAcquiredPolicyId = userDeviceAcquiredPolicyId;
	}

	public long getUserDeviceId() {
		return userDeviceId;
	}

	public void setUserDeviceId(long userDeviceId) {
		this.userDeviceId = userDeviceId;
	}

	public long getPolicyObjectAssociationId() {
		return policyObjectAssociationId;
	}

	public void setPolicyObjectAssociationId(long policyObjectAssociationId) {
		this.policyObjectAssociationId = policyObjectAssociationId;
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

	public String getValidFromDate() {
		return validFromDate;
	}

	public void setValidFromDate(String validFromDate) {
		this.validFromDate = validFromDate;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getPublisherSignature() {
		return publisherSignature;
	}

	public void setPublisherSignature(String publisherSignature) {
		this.publisherSignature = publisherSignature;
	}

	public int getDirtyBit() {
		return dirtyBit;
	}

	public void setDirtyBit(int dirtyBit) {
		this.dirtyBit = dirtyBit;
	}
	

	public boolean isExhausted() {
		return exhausted;
	}

	public void setExhausted(boolean exhausted) {
		this.exhausted = exhausted;
	}

	
	@Override
	public String toString() {
		// Has no class name prefix and shortens two labels to udapId and poaId, so log searches
		// must use those labels.
		return " [realmId=" + realmId + ", udapId="
				+ userDeviceAcquiredPolicyId + ", userDeviceId=" + userDeviceId
				+ ", poaId=" + policyObjectAssociationId + ", entropy="
				+ entropy + ", publisherPublicKeyId=" + publisherPublicKeyId
				+ ", validFromDate=" + validFromDate + ", expirationDate="
				+ expirationDate + ", createDate=" + createDate
				+ ", publisherSignature=" + publisherSignature + ", dirtyBit="
				+ dirtyBit + ", exhausted=" + exhausted + "]";
	}

}
