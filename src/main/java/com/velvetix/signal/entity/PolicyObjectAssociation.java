/*
 * Ties a policy id to a target object id within one realm, tagged with a policy object type
 * string, and offers only plain accessors and a toString over all five fields.
 */
package com.velvetix.signal.entity;

public class PolicyObjectAssociation {

	private int realmId;
	private long policyObjectAssociationId;
	private long policyId;
	private long targetObjectId;
	/**
	 * The type is free text, no allowed values are checked here, and the class does not implement
	 * Serializable.
	 */
	private String policyObjectType;

	public int getRealmId() {
		return realmId;
	}

	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}

	public long getPolicyObjectAssociationId() {
		return policyObjectAssociationId;
	}

	public void setPolicyObjectAssociationId(long policyObjectAssociationId) {
		this.policyObjectAssociationId = policyObjectAssociationId;
	}

	public long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(long policyId) {
		this.policyId = policyId;
	}

	public long getTargetObjectId() {
		return targetObjectId;
	}

	public void setTargetObjectId(long targetObjectId) {
		this.targetObjectId = targetObjectId;
	}

	public String getPolicyObjectType() {
		return policyObjectType;
	}

	public void setPolicyObjectType(String policyObjectType) {
		this.policyObjectType = policyObjectType;
	}

	@Override
	public String toString() {
		return "PolicyObjectAssociation [realmId=" + realmId
				+ ", policyObjectAssociationId=" + policyObjectAssociationId
				+ ", policyId=" + policyId + ", targetObjectId="
				+ targetObjectId + ", policyObjectType=" + policyObjectType
				+ "]";
	}

}
