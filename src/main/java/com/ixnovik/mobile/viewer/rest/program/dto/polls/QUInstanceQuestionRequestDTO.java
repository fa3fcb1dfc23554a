package com.ixnovik.mobile.viewer.rest.program.dto.polls;

import java.io.Serializable;

/**
 * Names a question of one poll instance, e.g. to fetch it or its results.
 */
public class QUInstanceQuestionRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pollId;
    private String pollInstanceId;
    private String questionId;
    /**
     * Schedule occurrence of a live program, else the program id, as in QUQuestionRequestDTO.
     */
    private String scheduleOrProgramId;

    public QUInstanceQuestionRequestDTO(String pollId, String pollInstanceId, String questionId, String scheduleOrProgramId) {
        this.pollId = pollId;
        this.pollInstanceId = pollInstanceId;
        this.questionId = questionId;
        this.scheduleOrProgramId = scheduleOrProgramId;
    }

    public String getPollId() {
        return pollId;
    }

    public String getPollInstanceId() {
        return pollInstanceId;
    }

    public String getQuestionId() {
        return questionId;
    }

}
