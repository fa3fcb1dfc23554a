/*
 * Groups the per-content search responses under one program ID. Both fields are package-private,
 * so code in this package can read them without the accessors.
 */
package com.ixnovik.mobile.viewer.dto.speech;

import java.io.Serializable;

public class ProgramSearchResponse implements Serializable {
	private static final long serialVersionUID = 9117378648082404772L;
	String programId;
	ContentSearchResponse[] contentResponses;
	
	public String getProgramId() {
		return programId;
	}
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	public ContentSearchResponse[] getContentResponses() {
		return contentResponses;
	}
	public void setContentResponses(ContentSearchResponse[] contentResponses) {
		this.contentResponses = contentResponses;
	}
	
	
}
