package com.ixnovik.mobile.viewer.dto.polling;

import java.io.Serializable;

/**
 * One answer option of a poll or survey question.
 */
public class AnswerDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String value;
	private int order;

	public String getIdentifier() {
		return identifier;
	}

	public String getValue() {
		return value;
	}

	public int getOrder() {
		return order;
	}
}
