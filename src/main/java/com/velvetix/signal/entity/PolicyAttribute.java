/*
 * Holds one key/value attribute of a policy together with a publisher signature, a signing key id,
 * an entropy number and two date strings, all exposed through accessors that do no validation.
 * Unlike the other entity classes here that implement Serializable, it does not, so writing it to
 * an ObjectOutputStream throws NotSerializableException.
 */
package com.velvetix.signal.entity;

public class PolicyAttribute {

	private int realmId;
	private long policyAttributeId;
	private long policyId;
	/**
	 * The key id and the signature are only stored; no signature check happens in this class.
	 */
	private long publisherPublicKeyId;
	/**
	 * Entropy is a bare long with no range check or generation logic here.
	 */
	private long entropy;
	/**
	 * Both the key and the value are strings, so any numeric attribute value is held as text.
	 */
	private String policyAttributeKey;
	private String policyAttributeValue;
	private String publisherSignature;
	private String signDate;
	private String createDate;

	public int getRealmId() {
		return realmId;
	}

	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}

	public long getPolicyAttributeId() {
		return policyAttributeId;
	}

	public void setPolicyAttributeId(long policyAttributeId) {
		this.policyAttributeId = policyAttributeId;
	}

	public long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(long policyId) {
		this.policyId = policyId;
	}

	public String getPolicyAttributeKey() {
		return policyAttributeKey;
	}

	public void setPolicyAttributeKey(String policyAttributeKey) {
		this.policyAttributeKey = policyAttributeKey;
	}

	public String getPolicyAttributeValue() {
		return policyAttributeValue;
	}

	public void setPolicyAttributeValue(String policyAttributeValue) {
		this.policyAttributeValue = policyAttributeValue;
	}

	public String getPublisherSignature() {
		return publisherSignature;
	}

	public void setPublisherSignature(String publisherSignature) {
		this.publisherSignature = publisherSignature;
	}

	public String getSignDate() {
		return signDate;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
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

	@Override
	public String toString() {
		// Prints the full signature text along with every other field.
		return "PolicyAttribute [realmId=" + realmId + ", policyAttributeId="
				+ policyAttributeId + ", policyId=" + policyId
				+ ", publisherPublicKeyId=" + publisherPublicKeyId
				+ ", entropy=" + entropy + ", policyAttributeKey="
				+ policyAttributeKey + ", policyAttributeValue="
				+ policyAttributeValue + ", publisherSignature="
				+ publisherSignature + ", signDate=" + signDate
				+ ", createDate=" + createDate + "]";
	}

}
