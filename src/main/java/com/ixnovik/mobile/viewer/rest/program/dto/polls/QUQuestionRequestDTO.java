/*
 * Collects the identifiers needed to submit one answer: the poll, the poll instance, the question,
 * the chosen answer, the program and the schedule-or-program id. All six are plain strings with
 * paired getters and setters and no checks, so any of them may be null until set.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.polls;

import java.io.Serializable;

/**
 * The answer a user gives to a poll or survey question, with the ids that place it.
 */
public class QUQuestionRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * pollId, pollInstanceId and questionId together name the question being answered, the same
     * three ids that QUInstanceQuestionRequestDTO carries.
     */
    private String pollId;
    private String pollInstanceId;
    private String questionId;
    private String answerId;
    /**
     * programId is kept apart from scheduleOrProgramId, so both must be set when a caller needs
     * each one.
     */
    private String programId;
    /**
     * Schedule occurrence of a live program, else the program id.
     */
    private String scheduleOrProgramId;

    public String getPollId() {
        return pollId;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public String getPollInstanceId() {
        return pollInstanceId;
    }

    public void setPollInstanceId(String pollInstanceId) {
        this.pollInstanceId = pollInstanceId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getScheduleOrProgramId() {
        return scheduleOrProgramId;
    }

    public void setScheduleOrProgramId(String scheduleOrProgramId) {
        this.scheduleOrProgramId = scheduleOrProgramId;
    }
}
