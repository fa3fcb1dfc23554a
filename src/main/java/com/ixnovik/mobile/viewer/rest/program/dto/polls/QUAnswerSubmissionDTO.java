/*
 * Carries one chosen answer id, which is set only through the constructor and has no setter.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.polls;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QUAnswerSubmissionDTO implements Serializable
{
    private static final long serialVersionUID = 5323177941959588701L;

    /**
     * Gson maps this field to the JSON key "value" rather than "answerId".
     */
    @SerializedName("value")
    private String answerId;

    public QUAnswerSubmissionDTO(String answerId)
    {
        this.answerId = answerId;
    }

    public String getAnswerId()
    {
        return answerId;
    }

}
