/*
 * Wraps a survey's identifier, which Gson reads from the JSON key identifier; QUProgramDetailsDTO
 * holds one under its survey key.
 */
package com.ixnovik.mobile.viewer.rest.program.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QUSurveyData implements Serializable
{
    private static final long serialVersionUID = -7575748164441053625L;
    
    @SerializedName("identifier")
    private String surveyId;

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

}
