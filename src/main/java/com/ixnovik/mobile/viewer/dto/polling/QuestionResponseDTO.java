/*
 * Write-only answer record. Setters fill the question, poll instance and chosen answer ids, and
 * there are no getters, so code can build one but cannot read it back.
 */
package com.ixnovik.mobile.viewer.dto.polling;

import java.io.Serializable;

/**
 * One answer given to a poll or survey question.
 */
public class QuestionResponseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String questionId;
	private String pollInstanceId;
	private String answerId;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setPollInstanceId(String pollInstanceId) {
		this.pollInstanceId = pollInstanceId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}
}
