package com.velvetix.signal.entity;

/**
 * One row of the AppInfo table: a released version of an app component (such as the PDF reader)
 * with the hash of its package and whether the update is mandatory.
 */
public class AppInfo {

	private long appVersionId;
	private String componentName;
	private String appVersion;
	private String hashType;
	private String hashValue;
	private boolean mandatoryUpdate;

	public long getAppVersionId() {
		return appVersionId;
	}
	public void setAppVersionId(long appVersionId) {
		this.appVersionId = appVersionId;
	}
	public String getComponentName() {
		return componentName;
	}
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getHashType() {
		return hashType;
	}
	public void setHashType(String hashType) {
		this.hashType = hashType;
	}
	public String getHashValue() {
		return hashValue;
	}
	public void setHashValue(String hashValue) {
		this.hashValue = hashValue;
	}
	public boolean isMandatoryUpdate() {
		return mandatoryUpdate;
	}
	public void setMandatoryUpdate(boolean mandatoryUpdate) {
		this.mandatoryUpdate = mandatoryUpdate;
	}

	@Override
	public String toString() {
		return "AppInfo [appVersionId=" + appVersionId + ", componentName=" + componentName
				+ ", appVersion=" + appVersion + ", hashType=" + hashType + ", hashValue="
				+ hashValue + ", mandatoryUpdate=" + mandatoryUpdate + "]";
	}
}
