/*
 * Read-only occurrence of a live program: its id, duration in milliseconds, numeric status and
 * content associations.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * One scheduled occurrence of a live program with its content associations.
 */
public class ScheduledOccurrenceDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private long durationMillis;
	private int status;
	/**
	 * Null when none were sent; the getter returns the array itself.
	 */
	private ContentAssociationDTO[] contentAssociations;

	public String getIdentifier() {
		return identifier;
	}

	public long getDurationMillis() {
		return durationMillis;
	}

	public int getStatus() {
		return status;
	}

	public ContentAssociationDTO[] getContentAssociations() {
		return contentAssociations;
	}
}
