/*
 * Holds six strings that describe one upload: a file part name, an identifier, a progress
 * protocol, and URLs for progress, status frame and upload. Each field has a plain getter and
 * setter and stays null until set. The class applies no validation and no rules linking one field
 * to another.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import java.io.Serializable;

public class QUUploadDataDTO implements Serializable {

	/**
	 * Serialized instances carry this identifier, so changing it makes previously serialized forms
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -5817195818879385515L;

	private String filePartName;
	
	private String id;
	
	private String progressProtocol;
	
	private String progressUrl;
	
	private String statusFrameUrl;
	
	private String uploadUrl;

	public String getFilePartName() {
		return filePartName;
	}

	public void setFilePartName(String filePartName) {
		this.filePartName = filePartName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProgressProtocol() {
		return progressProtocol;
	}

	public void setProgressProtocol(String progressProtocol) {
		this.progressProtocol = progressProtocol;
	}

	public String getProgressUrl() {
		return progressUrl;
	}

	public void setProgressUrl(String progressUrl) {
		this.progressUrl = progressUrl;
	}

	public String getStatusFrameUrl() {
		return statusFrameUrl;
	}

	public void setStatusFrameUrl(String statusFrameUrl) {
		this.statusFrameUrl = statusFrameUrl;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
}
