/*
 * Holds one policy row's values, with a getter and setter for each field and no checks, so any
 * value, including null text, is stored exactly as given.
 */
package com.velvetix.signal.entity;

/**
 * One row of the Policy table. Dates are kept as the text the server sends.
 */
public class PolicyRow {

	private int realmId;
	private long policyId;
	private String policyName;
	private String description;
	/**
	 * Both dates stay strings, so a caller that compares or orders them has to parse them first;
	 * no conversion happens here.
	 */
	private String expirationDate;
	private String createDate;
	private long entropy;

	public int getRealmId() {
		return realmId;
	}
	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}
	public long getPolicyId() {
		return policyId;
	}
	public void setPolicyId(long policyId) {
		this.policyId = policyId;
	}
	public String getPolicyName() {
		return policyName;
	}
	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	public long getEntropy() {
		return entropy;
	}
	public void setEntropy(long entropy) {
		this.entropy = entropy;
	}
}
