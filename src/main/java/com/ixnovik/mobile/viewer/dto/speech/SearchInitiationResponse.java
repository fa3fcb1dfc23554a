/*
 * What comes back when a search is started: the original query, the assigned search ID, the parsed
 * terms, and the validation outcome with its messages. Accessors only store or return these
 * fields.
 */
package com.ixnovik.mobile.viewer.dto.speech;

import java.io.Serializable;

public class SearchInitiationResponse implements Serializable {
	private static final long serialVersionUID = 1967429848973361963L;

	String originalQuery;
	String searchId;
	String[] parsedTerms;
	ValidationMessage[] validationMessages;
	/**
	 * Defaults to OKAY, so a response stays OKAY even if validation messages are stored without
	 * also calling setValidationResult; the class keeps the two independent.
	 */
	ValidationResult validationResult = ValidationResult.OKAY;

	/**
	 * The no-argument constructor leaves every field at its default, which means null everywhere
	 * except validationResult.
	 */
	public SearchInitiationResponse() {}

	public ValidationResult getValidationResult() {
		return validationResult;
	}
	public void setValidationResult(ValidationResult result) {
		this.validationResult = result;
	}
	public ValidationMessage[] getValidationMessages() {
		return validationMessages;
	}
	public void setValidationMessages(ValidationMessage[] validationMessage) {
		this.validationMessages = validationMessage;
	}
	public String getSearchId() {
		return searchId;
	}
	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	public String[] getParsedTerms() {
		return parsedTerms;
	}
	public void setParsedTerms(String[] parsedTerms) {
		this.parsedTerms = parsedTerms;
	}

	public String getOriginalQuery() {
		return originalQuery;
	}
	public void setOriginalQuery(String originalQuery) {
		this.originalQuery = originalQuery;
	}
}
