/*
 * Carries one content-creation job: the inherited job fields plus a list of ingest asset tasks and
 * a set of media metadata values, several of them paired by name with a boolean extract flag. Gson
 * maps each field to the JSON key in its @SerializedName, and for most flags that key differs from
 * the field name. The class holds no logic; every accessor reads or writes one field directly, so
 * the code that fills an instance decides which value and flag combinations belong together.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUIngestAssetTaskDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUMediumType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QUContentCreationJobDTO extends QUContentJobDTO implements
		Serializable {

	/**
	 * Changing this value makes instances written earlier with Java serialization fail to read
	 * back.
	 */
	private static final long serialVersionUID = -7061016852578913559L;

	/**
	 * Starts as an empty list, so a new instance returns an empty list rather than null until
	 * setAssets replaces it.
	 */
	@SerializedName("assets")
	private List<QUIngestAssetTaskDTO> assets = new ArrayList<QUIngestAssetTaskDTO>();

	/**
	 * Returns the stored list itself, so callers that add to it change this job's assets.
	 */
	public List<QUIngestAssetTaskDTO> getAssets() {
		return assets;
	}

	/**
	 * Stores the reference without copying; a null argument makes getAssets return null.
	 */
	public void setAssets(List<QUIngestAssetTaskDTO> assets) {
		this.assets = assets;
	}

	@SerializedName("contentTypeId")
	private String contentTypeId;

	/**
	 * Renaming the Java field leaves the JSON unchanged; only the annotation value sets the key.
	 */
	@SerializedName("extractName")
	private boolean shouldExtractName;
	@SerializedName("copyright")
	private String copyright;
	@SerializedName("extractCopyright")
	private boolean shouldExtractCopyright;

	@SerializedName("extractDescription")
	private boolean shouldExtractDescription;
	@SerializedName("medium")
	private QUMediumType medium;
	@SerializedName("extractMedium")
	private boolean shouldExtractMedium;

	/**
	 * Unlike the other flags, this field and its accessors carry no should prefix, while the JSON
	 * key still follows the extract pattern.
	 */
	@SerializedName("extractAuthor")
	private boolean extractAuthor;
	@SerializedName("author")
	private String author;

	/**
	 * As a primitive, duration reads as 0 when never set, and the class assigns it no unit.
	 */
	@SerializedName("duration")
	private int duration;
	@SerializedName("extractDuration")
	private boolean shouldExtractDuration;

	@SerializedName("creator")
	private String creator;

	/**
	 * timeIn and timeOut are plain ints that default to 0, with no check here that one comes
	 * before the other.
	 */
	@SerializedName("timeIn")
	private int timeIn;

	@SerializedName("timeOut")
	private int timeOut;
	@SerializedName("watermark")
	private boolean watermark;
	/**
	 * index defaults to 0, so an unset index and position 0 look the same through this field
	 * alone.
	 */
	@SerializedName("index")
	private int index;
	@SerializedName("owner")
	private String owner;
	@SerializedName("description")
	private String description;

	public boolean isShouldExtractDuration() {
		return shouldExtractDuration;
	}

	public void setShouldExtractDuration(boolean shouldExtractDuration) {
		this.shouldExtractDuration = shouldExtractDuration;
	}

	public String getContentTypeId() {
		return contentTypeId;
	}

	public void setContentTypeId(String contentTypeId) {
		this.contentTypeId = contentTypeId;
	}

	public boolean isShouldExtractName() {
		return shouldExtractName;
	}

	public void setShouldExtractName(boolean shouldExtractName) {
		this.shouldExtractName = shouldExtractName;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public boolean isShouldExtractCopyright() {
		return shouldExtractCopyright;
	}

	public void setShouldExtractCopyright(boolean shouldExtractCopyright) {
		this.shouldExtractCopyright = shouldExtractCopyright;
	}

	public boolean isShouldExtractDescription() {
		return shouldExtractDescription;
	}

	public void setShouldExtractDescription(boolean shouldExtractDescription) {
		this.shouldExtractDescription = shouldExtractDescription;
	}

	public boolean isShouldExtractMedium() {
		return shouldExtractMedium;
	}

	public void setShouldExtractMedium(boolean shouldExtractMedium) {
		this.shouldExtractMedium = shouldExtractMedium;
	}

	public QUMediumType getMedium() {
		return medium;
	}

	public void setMedium(QUMediumType medium) {
		this.medium = medium;
	}

	public boolean isExtractAuthor() {
		return extractAuthor;
	}

	public void setExtractAuthor(boolean extractAuthor) {
		this.extractAuthor = extractAuthor;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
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

	public boolean isWatermark() {
		return watermark;
	}

	public void setWatermark(boolean watermark) {
		this.watermark = watermark;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
