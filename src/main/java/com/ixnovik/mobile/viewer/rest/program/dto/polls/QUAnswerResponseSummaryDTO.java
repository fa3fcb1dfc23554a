/*
 * Holds one poll answer option's tally: how many respondents chose it, the option's identifier and
 * the text shown for it, as a plain serializable bean with paired getters and setters.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.polls;

import java.io.Serializable;

public class QUAnswerResponseSummaryDTO implements Serializable
{
    private static final long serialVersionUID = -7178636980510604705L;

    private long respondentCount;
    private String answerOptionId;
    private String displayValue;

    public long getRespondentCount()
    {
        return respondentCount;
    }

    public void setRespondentCount(long respondentCount)
    {
        this.respondentCount = respondentCount;
    }

    /**
     * The identifier accessors read and write the answerOptionId field, so the accessor name and
     * the field name differ.
     */
    public String getIdentifier()
    {
        return answerOptionId;
    }

    public void setIdentifier(String identifier)
    {
        this.answerOptionId = identifier;
    }

    public String getDisplayValue()
    {
        return displayValue;
    }

    public void setDisplayValue(String displayValue)
    {
        this.displayValue = displayValue;
    }
}
