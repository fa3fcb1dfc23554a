/*
 * Holds a poll question's identifier, display name, display type and per-answer summaries as a
 * serializable bean.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.polls;

import java.io.Serializable;

/**
 * The summarized answers to one poll question.
 */
public class QUQuestionResponseSummaryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;
    private String displayName;
    private QUQuestionDisplayType questionType;
    /**
     * Holds one entry per summarized answer. The getter returns the stored array, which is null if
     * it was never set.
     */
    private QUAnswerResponseSummaryDTO[] answersSummary;

    /**
     * identifier and questionType have setters but no getters here, so code in this class only
     * writes them.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setQuestionType(QUQuestionDisplayType questionType) {
        this.questionType = questionType;
    }

    public QUAnswerResponseSummaryDTO[] getAnswersSummary() {
        return answersSummary;
    }

    public void setAnswersSummary(QUAnswerResponseSummaryDTO[] answersSummary) {
        this.answersSummary = answersSummary;
    }
}
