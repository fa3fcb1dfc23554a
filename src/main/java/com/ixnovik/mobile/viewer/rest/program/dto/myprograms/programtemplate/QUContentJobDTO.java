/*
 * Holds the fields shared by content jobs: type, owner, notification settings, identifiers for the
 * job, its storage option, parent folder and content, a list of error messages and a status.
 * Subclasses extend it with their own payload, and when Gson serializes a subclass it includes
 * these inherited fields. No field here has @SerializedName, so JSON keys are the declared field
 * names unless the Gson instance applies a naming policy.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUContentJobStatus;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUJobType;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUNotificationPolicy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QUContentJobDTO implements Serializable {

	private static final long serialVersionUID = 2288104973937841849L;
	private QUJobType jobType;

	private String jobOwner;

	private QUNotificationPolicy notificationPolicy;
	private String name;

	private String id;

	private String notificationEmail;

	private String storageOptionId;

	private String parentFolderId;

	private String contentId;

	/**
	 * Begins empty so getErrors returns a list rather than null on a new job; setErrors stores its
	 * argument without copying, and getErrors hands out the stored list itself.
	 */
	private List<String> errors = new ArrayList<String>();

	/**
	 * Status, job type and notification policy are object references and stay null until set.
	 */
	private QUContentJobStatus status;

	public QUJobType getJobType() {
		return jobType;
	}

	public void setJobType(QUJobType jobType) {
		this.jobType = jobType;
	}

	public QUNotificationPolicy getNotificationPolicy() {
		return notificationPolicy;
	}

	public void setNotificationPolicy(QUNotificationPolicy notificationPolicy) {
		this.notificationPolicy = notificationPolicy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNotificationEmail() {
		return notificationEmail;
	}

	public void setNotificationEmail(String notificationEmail) {
		this.notificationEmail = notificationEmail;
	}

	public String getStorageOptionId() {
		return storageOptionId;
	}

	public void setStorageOptionId(String storageOptionId) {
		this.storageOptionId = storageOptionId;
	}

	public String getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getJobOwner() {
		return jobOwner;
	}

	public void setJobOwner(String jobOwner) {
		this.jobOwner = jobOwner;
	}

	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public QUContentJobStatus getStatus() {
		return status;
	}

	public void setStatus(QUContentJobStatus status) {
		this.status = status;
	}
}
