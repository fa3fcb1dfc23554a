/*
 * Holds one policy token: the realm and token ids, the validity window as date strings, the policy
 * row, the target object it applies to, and usage counters such as plays remaining and available
 * duration. A loader fills it through the setters, and attribute rows can be attached one at a
 * time with addPolicyAttribute. getPrerequisiteCotentId reads those attributes back to find the
 * prerequisite content id. Nothing is validated or derived when fields are set, so the flags and
 * the attribute list can disagree.
 */
package com.velvetix.signal.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PolicyToken {

	private int realmId;
	private long tokenId;
	private String validFromDate;
	private String expirationDate;
	private PolicyRow policy;
	private String targetObjectType;
	private long targetObjectId;
	/**
	 * Stays null until setPolicyAttributes or addPolicyAttribute is called, so readers must allow
	 * for null as well as for an empty list.
	 */
	private List<PolicyAttribute> policyAttributes;
	private boolean unlimited;
	private int playsRemaining;
	private long durationAvailable;
	private boolean hasPreRequisiteContent;
	private boolean playedOnce;


	public int getRealmId() {
		return realmId;
	}
	public void setRealmId(int realmId) {
		this.realmId = realmId;
	}
	public long getTokenId() {
		return tokenId;
	}
	public void setTokenId(long tokenId) {
		this.tokenId = tokenId;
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
	public PolicyRow getPolicy() {
		return policy;
	}
	public void setPolicy(PolicyRow policy) {
		this.policy = policy;
	}
	public String getTargetObjectType() {
		return targetObjectType;
	}
	public void setTargetObjectType(String targetObjectType) {
		this.targetObjectType = targetObjectType;
	}
	public long getTargetObjectId() {
		return targetObjectId;
	}
	public void setTargetObjectId(long targetObjectId) {
		this.targetObjectId = targetObjectId;
	}
	public List<PolicyAttribute> getPolicyAttributes() {
		return policyAttributes;
	}
	public void setPolicyAttributes(List<PolicyAttribute> policyAttributes) {
		this.policyAttributes = policyAttributes;
	}

	/**
	 * Creates the list on first use, then appends; duplicates and null entries are kept as given.
	 * If a caller passed in its own list through the setter, this appends to that same list.
	 */
	public void addPolicyAttribute(PolicyAttribute policyAtt) {
		if(this.policyAttributes == null) {
			this.policyAttributes = new ArrayList<PolicyAttribute>();
		}
		this.policyAttributes.add(policyAtt);
	}

	public boolean isUnlimited() {
		return unlimited;
	}
	public void setUnlimited(boolean unlimited) {
		this.unlimited = unlimited;
	}
	public int getPlaysRemaining() {
		return playsRemaining;
	}
	public void setPlaysRemaining(int playsRemaining) {
		this.playsRemaining = playsRemaining;
	}
	public long getDurationAvailable() {
		return durationAvailable;
	}
	public void setDurationAvailable(long durationAvailable) {
		this.durationAvailable = durationAvailable;
	}
	/**
	 * Stored flag only; it is not derived from the attributes, so it can be true while
	 * getPrerequisiteCotentId returns -1.
	 */
	public boolean hasPreRequisiteContent() {
		return hasPreRequisiteContent;
	}
	public void setHasPreRequisiteContent(boolean hasPreRequisiteContent) {
		this.hasPreRequisiteContent = hasPreRequisiteContent;
	}

	/**
	 * Returns -1 when the list is null or empty, or when no attribute has key PREREQ_CONTENT_ID
	 * with a non-null value. Otherwise it parses the first matching non-null value, so
	 * [("PREREQ_CONTENT_ID", null), ("PREREQ_CONTENT_ID", "42")] gives 42. A non-numeric value
	 * makes Long.valueOf throw NumberFormatException.
	 */
	public long getPrerequisiteCotentId() {
		long contentId = -1;
		if(this.policyAttributes  != null && !this.policyAttributes.isEmpty()) {
				Iterator<PolicyAttribute> iterPolAtts = this.policyAttributes.iterator();
				PolicyAttribute pa;
				while(iterPolAtts.hasNext()) {
					pa = iterPolAtts.next();
					if("PREREQ_CONTENT_ID".equals(pa.getPolicyAttributeKey())){
						if(pa.getPolicyAttributeValue() != null) {
							contentId = Long.valueOf(pa.getPolicyAttributeValue());
							break;
						}
					}
				}
		}
		return contentId;
	}
	public boolean isPlayedOnce() {
		return playedOnce;
	}
	public void setPlayedOnce(boolean playedOnce) {
		this.playedOnce = playedOnce;
	}


	@Override
	public String toString() {
		// Prints policy and policyAttributes through their own toString, so the output depends on
		// those classes.
		return "PolicyToken [realmId=" + realmId + ", tokenId=" + tokenId
				+ ", validFromDate=" + validFromDate + ", expirationDate="
				+ expirationDate + ", targetObjectType=" + targetObjectType
				+ ", targetObjectId=" + targetObjectId + ", policy=" + policy
				+ ", policyAttributes=" + policyAttributes + ", unlimited="
				+ unlimited + ", playsRemaining=" + playsRemaining
				+ ", durationAvailable=" + durationAvailable
				+ ", hasPreRequisiteContent=" + hasPreRequisiteContent
				+ ", playedOnce=" + playedOnce + "]";
	}

}
