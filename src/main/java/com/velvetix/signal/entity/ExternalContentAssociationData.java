/*
 * Pairs a program identifier string with an external content id, a download status string and a
 * byte size, as a Serializable holder with plain accessors and a toString that lists all four
 * fields.
 */
package com.velvetix.signal.entity;

import java.io.Serializable;

public class ExternalContentAssociationData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String programIdentifier;
	private long extContentId;
	/**
	 * The status is free text, and no set of allowed values is enforced here.
	 */
	private String downloadStatus;
	/**
	 * The size is a long, so sizes above Integer.MAX_VALUE bytes fit without overflow.
	 */
	private long sizeInBytes;

	public String getProgramIdentifier() {
		return programIdentifier;
	}

	public void setProgramIdentifier(String programIdentifier) {
		this.programIdentifier = programIdentifier;
	}

	public long getExtContentId() {
		return extContentId;
	}

	public void setExtContentId(long extContentId) {
		this.extContentId = extContentId;
	}

	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public long getSizeInBytes() {
		return sizeInBytes;
	}

	public void setSizeInBytes(long sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}

	@Override
	public String toString() {
		return "ExternalContentAssociationData [programIdentifier="
				+ programIdentifier + ", extContentId=" + extContentId
				+ ", downloadStatus=" + downloadStatus + ", sizeInBytes="
				+ sizeInBytes + "]";
	}

}
