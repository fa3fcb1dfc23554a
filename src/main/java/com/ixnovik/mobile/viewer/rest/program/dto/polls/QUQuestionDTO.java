/*
 * Describes one poll question: its identifier, names and text, how it is displayed, the poll
 * instance it belongs to, and its answer options. It is a plain serializable bean with paired
 * getters and setters and no validation, so any field can stay null until set.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.polls;

import java.io.Serializable;

public class QUQuestionDTO implements Serializable
{
    private static final long serialVersionUID = 6959357689858064476L;

    private String identifier;
    private String displayName;
    /**
     * Chooses the input style; QUQuestionDisplayType.toString gives the lower-case name, so RADIO
     * becomes "radio".
     */
    private QUQuestionDisplayType questionType;
    private String displayText;
    private String pollInstanceId;
    /**
     * The array is stored and returned as the same reference, so later changes made through the
     * setter's argument or the getter's result show up in this object.
     */
    private QUAnswerDTO[] answerOptions;

    public String getIdentifier()
    {
        return identifier;
    }

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public QUQuestionDisplayType getQuestionType()
    {
        return questionType;
    }

    public void setQuestionType(QUQuestionDisplayType questionType)
    {
        this.questionType = questionType;
    }

    public String getDisplayText()
    {
        return displayText;
    }

    public void setDisplayText(String displayText)
    {
        this.displayText = displayText;
    }

    public QUAnswerDTO[] getAnswerOptions()
    {
        return answerOptions;
    }

    public void setAnswerOptions(QUAnswerDTO[] answerOptions)
    {
        this.answerOptions = answerOptions;
    }

    public String getPollInstanceId()
    {
        return pollInstanceId;
    }

    public void setPollInstanceId(String pollInstanceId)
    {
        this.pollInstanceId = pollInstanceId;
    }
}
