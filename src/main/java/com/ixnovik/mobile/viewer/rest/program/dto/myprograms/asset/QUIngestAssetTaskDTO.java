/*
 * Carries one asset ingest task as a flat set of values. These are identifiers, media properties
 * such as bitrate, channel count, frame rate, sample rate, pixel size and duration, a group of
 * extract flags, source-file dates, in and out times, an error policy and nested upload data. Each
 * getter and setter returns or stores its value unchanged, with no validation, defaults or checks
 * between fields. The boolean getters use the isX form, unlike the getIsX accessors in
 * QUEGCAssetDTO, which holds several of the same flags.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUUploadDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUBitrateClass;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUEGCErrorPolicy;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUMediumType;

import java.io.Serializable;

public class QUIngestAssetTaskDTO implements Serializable {
	/**
	 * Serialized instances carry this identifier, so changing it makes existing serialized forms
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7869847203354787963L;

	/**
	 * assetId and id are kept as separate strings. Nothing here ties one to the other, so callers
	 * must set each one they need.
	 */
	private String assetId;
	
	private String assetType;
	
	/**
	 * The numeric fields are primitive ints, so an unset value reads as 0 rather than null, and a
	 * caller cannot tell a missing value from a real zero. This class fixes no units for them.
	 */
	private int audioChannelCount;
	
	private int bitrate;
	
	/**
	 * Two further bitrate descriptions sit beside the numeric bitrate: a QUBitrateClass value and
	 * a free-text label. None of the three is derived from the others.
	 */
	private QUBitrateClass bitrateClass;
	
	private String bitrateLabel;
	
	private String creator;
	
	private boolean defaultAsset;
	
	private boolean distributed;
	
	private int duration;
	
	private QUEGCErrorPolicy errorPolicy;
	
	/**
	 * The seven extract flags are independent booleans that default to false. Nothing here links a
	 * flag to the field it names, such as extractSize to sizeX and sizeY.
	 */
	private boolean extractBitrate;
	
	private boolean extractDuration;
	
	private boolean extractFormat;
	
	private boolean extractMedium;
	
	private boolean extractName;
	
	private boolean extractSize;
	
	private boolean extractThumbnails;
	
	private String format;
	
	private int framerate;
	
	private String id;
	
	private int index;
	
	/**
	 * The medium is an object reference, so it stays null until set, unlike the primitive fields.
	 */
	private QUMediumType medium;
	
	private String name;
	
	private boolean originalAsset;
	
	private int sampleRate;
	
	/**
	 * sizeX and sizeY are two independent ints; no aspect ratio or area is stored or checked.
	 */
	private int sizeX;
	
	private int sizeY;
	
	/**
	 * The source-file dates are kept as raw strings with no parsing or format check, so any date
	 * text a caller supplies passes through unchanged.
	 */
	private String sourceFileCreationDate;
	
	private String sourceFileModificationDate;
	
	/**
	 * timeIn and timeOut are set separately. Nothing checks that timeIn is not greater than
	 * timeOut, or that either lies within duration.
	 */
	private int timeIn;
	
	private int timeOut;
	
	/**
	 * The upload data is a nested QUUploadDataDTO held by reference.
	 */
	private QUUploadDataDTO uploadData;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public int getAudioChannelCount() {
		return audioChannelCount;
	}

	public void setAudioChannelCount(int audioChannelCount) {
		this.audioChannelCount = audioChannelCount;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public QUBitrateClass getBitrateClass() {
		return bitrateClass;
	}

	public void setBitrateClass(QUBitrateClass bitrateClass) {
		this.bitrateClass = bitrateClass;
	}

	public String getBitrateLabel() {
		return bitrateLabel;
	}

	public void setBitrateLabel(String bitrateLabel) {
		this.bitrateLabel = bitrateLabel;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public boolean isDefaultAsset() {
		return defaultAsset;
	}

	public void setDefaultAsset(boolean defaultAsset) {
		this.defaultAsset = defaultAsset;
	}

	public boolean isDistributed() {
		return distributed;
	}

	public void setDistributed(boolean distributed) {
		this.distributed = distributed;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public QUEGCErrorPolicy getErrorPolicy() {
		return errorPolicy;
	}

	public void setErrorPolicy(QUEGCErrorPolicy errorPolicy) {
		this.errorPolicy = errorPolicy;
	}

	public boolean isExtractBitrate() {
		return extractBitrate;
	}

	public void setExtractBitrate(boolean extractBitrate) {
		this.extractBitrate = extractBitrate;
	}

	public boolean isExtractDuration() {
		return extractDuration;
	}

	public void setExtractDuration(boolean extractDuration) {
		this.extractDuration = extractDuration;
	}

	public boolean isExtractFormat() {
		return extractFormat;
	}

	public void setExtractFormat(boolean extractFormat) {
		this.extractFormat = extractFormat;
	}

	public boolean isExtractMedium() {
		return extractMedium;
	}

	public void setExtractMedium(boolean extractMedium) {
		this.extractMedium = extractMedium;
	}

	public boolean isExtractName() {
		return extractName;
	}

	public void setExtractName(boolean extractName) {
		this.extractName = extractName;
	}

	public boolean isExtractSize() {
		return extractSize;
	}

	public void setExtractSize(boolean extractSize) {
		this.extractSize = extractSize;
	}

	public boolean isExtractThumbnails() {
		return extractThumbnails;
	}

	public void setExtractThumbnails(boolean extractThumbnails) {
		this.extractThumbnails = extractThumbnails;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getFramerate() {
		return framerate;
	}

	public void setFramerate(int framerate) {
		this.framerate = framerate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public QUMediumType getMedium() {
		return medium;
	}

	public void setMedium(QUMediumType medium) {
		this.medium = medium;
	}

	public boolean isOriginalAsset() {
		return originalAsset;
	}

	public void setOriginalAsset(boolean originalAsset) {
		this.originalAsset = originalAsset;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getSizeX() {
		return sizeX;
	}

	public void setSizeX(int sizeX) {
		this.sizeX = sizeX;
	}

	public int getSizeY() {
		return sizeY;
	}

	public void setSizeY(int sizeY) {
		this.sizeY = sizeY;
	}

	public String getSourceFileCreationDate() {
		return sourceFileCreationDate;
	}

	public void setSourceFileCreationDate(String sourceFileCreationDate) {
		this.sourceFileCreationDate = sourceFileCreationDate;
	}

	public String getSourceFileModificationDate() {
		return sourceFileModificationDate;
	}

	public void setSourceFileModificationDate(
			String sourceFileModificationDate) {
		this.sourceFileModificationDate = sourceFileModificationDate;
	}

	public int getTimeIn() {
		return timeIn;
	}

	public void setTimeIn(int timeIn) {
		this.timeIn = timeIn;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public QUUploadDataDTO getUploadData() {
		return uploadData;
	}

	/**
	 * Stores the passed reference itself, so later changes to that QUUploadDataDTO are visible
	 * through getUploadData.
	 */
	public void setUploadData(QUUploadDataDTO uploadData) {
		this.uploadData = uploadData;
	}
}
