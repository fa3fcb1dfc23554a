/*
 * Holds the result of a speech search within one program: a completion flag, server messages and
 * one QUContentSearchResponse per stream. The search manager sets programId from the request once
 * the search completes.
 */
package com.ixnovik.mobile.viewer.rest.search.dto;

import java.io.Serializable;

public class QUProgramSearchResponse implements Serializable {
	private static final long serialVersionUID = 9117378648082404772L;
	
	private String programId;

	private boolean searchComplete = false;

	private String[] messages;
	
	private QUContentSearchResponse[] streamResults;

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public boolean isSearchComplete() {
		return searchComplete;
	}

	public void setSearchComplete(boolean searchComplete) {
		this.searchComplete = searchComplete;
	}

	public String[] getMessages() {
		return messages;
	}

	public void setMessages(String[] messages) {
		this.messages = messages;
	}
	
	/**
	 * The accessors are named ContentResponses, but the field is streamResults, and that is the
	 * name a field-based JSON mapper reads and writes.
	 */
	public QUContentSearchResponse[] getContentResponses() {
		return streamResults;
	}

	public void setContentResponses(QUContentSearchResponse[] streamResults) {
		this.streamResults = streamResults;
	}

}
