/*
 * Read-only result for one poll question: its id, display name, display type and one tally per
 * answer.
 */
package com.ixnovik.mobile.viewer.dto.polling;

import java.io.Serializable;

/**
 * The summarized answers to one poll question.
 */
public class QuestionSummaryDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String displayName;
	private QuestionDisplayType type;
	/**
	 * Null when no tallies were sent; returned without copying.
	 */
	private AnswerSummaryDTO[] answersSummary;

	public String getIdentifier() {
		return identifier;
	}

	public String getDisplayName() {
		return displayName;
	}

	public QuestionDisplayType getType() {
		return type;
	}

	public AnswerSummaryDTO[] getAnswersSummary() {
		return answersSummary;
	}
}
