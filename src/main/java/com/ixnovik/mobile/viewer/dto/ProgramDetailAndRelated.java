/*
 * Serializable pair holding one program's full details together with an array of shorter
 * related-program summaries. The getters and setters store and return the references as given,
 * with no copying or checks.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

public class ProgramDetailAndRelated implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private ProgramDetailsDTO programDetails;
	private ProgramShortDetailsDTO[] relatedPrograms;
	
	public ProgramDetailsDTO getProgramDetails() {
		return programDetails;
	}
	public ProgramShortDetailsDTO[] getRelatedPrograms() {
		return relatedPrograms;
	}
	public void setProgramDetails(ProgramDetailsDTO programDetails) {
		this.programDetails = programDetails;
	}
	public void setRelatedPrograms(ProgramShortDetailsDTO[] relatedPrograms) {
		this.relatedPrograms = relatedPrograms;
	}	
}
