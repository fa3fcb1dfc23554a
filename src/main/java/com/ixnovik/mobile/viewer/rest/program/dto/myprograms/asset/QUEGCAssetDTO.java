/*
 * Describes the settings for one asset: a type string, five boolean flags and an error policy.
 * Gson's SerializedName maps each flag to its JSON key, so the JSON keys drop the "is" prefix that
 * four of the Java fields carry. The accessors for those four flags follow a getIsX/setIsX
 * pattern, which differs from both the field name and the JSON key.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUEGCErrorPolicy;

import java.io.Serializable;

public class QUEGCAssetDTO implements Serializable {

	private static final long serialVersionUID = -8555738414438284117L;

	private String assetType;
	
	/**
	 * Gson reads and writes this field under the key "distributed". The annotation decides the
	 * key, not the getter, so renaming the field keeps the JSON format unchanged.
	 */
	@SerializedName("distributed")
	private boolean isDistributed;
	
	@SerializedName("defaultAsset")
	private boolean isDefaultAsset;
	
	@SerializedName("originalAsset")
	private boolean isOriginalAsset;
	
	@SerializedName("extractFormat")
	private boolean isExtractFormat;
	
	/**
	 * The annotated key is the same as the field name, so the annotation matters only if the field
	 * is renamed, when it keeps the old JSON key.
	 */
	@SerializedName("extractThumbnails")
	private boolean extractThumbnails;

	private QUEGCErrorPolicy errorPolicy;
	
	public boolean getExtractThumbnails() {
		return extractThumbnails;
	}

	public void setExtractThumbnails(boolean extractThumbnails) {
		this.extractThumbnails = extractThumbnails;
	}

	public QUEGCErrorPolicy getErrorPolicy() {
		return errorPolicy;
	}

	public void setErrorPolicy(QUEGCErrorPolicy errorPolicy) {
		this.errorPolicy = errorPolicy;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public boolean getIsDistributed() {
		return isDistributed;
	}

	public void setIsDistributed(boolean isDistributed) {
		this.isDistributed = isDistributed;
	}

	public boolean getIsDefaultAsset() {
		return isDefaultAsset;
	}

	public void setIsDefaultAsset(boolean isDefaultAsset) {
		this.isDefaultAsset = isDefaultAsset;
	}

	public boolean getIsExtractFormat() {
		return isExtractFormat;
	}

	public void setIsExtractFormat(boolean isExtractFormat) {
		this.isExtractFormat = isExtractFormat;
	}

	public boolean getIsOriginalAsset() {
		return isOriginalAsset;
	}

	public void setIsOriginalAsset(boolean isOriginalAsset) {
		this.isOriginalAsset = isOriginalAsset;
	}
}
