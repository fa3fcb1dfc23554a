/*
 * Read-only tally for one answer option. respondentCount is a long, so counts above
 * Integer.MAX_VALUE fit.
 */
package com.ixnovik.mobile.viewer.dto.polling;

import java.io.Serializable;

/**
 * How many respondents chose one answer option.
 */
public class AnswerSummaryDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String value;
	private long respondentCount;

	public String getIdentifier() {
		return identifier;
	}

	public String getValue() {
		return value;
	}

	public long getRespondentCount() {
		return respondentCount;
	}
}
