/*
 * Carries a question's text and its anonymous flag; the constructor sets both, and the setters can
 * change either later.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.player;

import java.io.Serializable;

/**
 * {@link QUAskQuestionRequestDTO}
 * The dto object to hold a QA Question.
 */
public class QUAskQuestionRequestDTO implements Serializable {

    private static final long serialVersionUID = -6610846054980147319L;
    private boolean anonymous;
    private String questionText;

    /**
     * No no-argument constructor is declared, so both values must be supplied when the request is
     * built; questionText is stored unchecked, null or empty included.
     */
    public QUAskQuestionRequestDTO(boolean anonymous, String questionText) {
        this.anonymous = anonymous;
        this.questionText = questionText;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

}
