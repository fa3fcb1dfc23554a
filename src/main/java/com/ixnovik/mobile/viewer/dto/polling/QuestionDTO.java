/*
 * Read-only question: its id, names, text, display type, poll instance and answer options.
 */
package com.ixnovik.mobile.viewer.dto.polling;

import java.io.Serializable;

/**
 * A poll or survey question with its answer options.
 */
public class QuestionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String displayName;
	private String text;
	/**
	 * Kept with the question, so a QuestionResponseDTO can be filled from this value and the
	 * question identifier.
	 */
	private String pollInstanceId;
	private QuestionDisplayType type;
	/**
	 * Held in the order received. AnswerDTO.getOrder gives each option's own order, and nothing
	 * here sorts by it.
	 */
	private AnswerDTO[] answers;

	public String getIdentifier() {
		return identifier;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getText() {
		return text;
	}

	public String getPollInstanceId() {
		return pollInstanceId;
	}

	public QuestionDisplayType getType() {
		return type;
	}

	public AnswerDTO[] getAnswers() {
		return answers;
	}
}
