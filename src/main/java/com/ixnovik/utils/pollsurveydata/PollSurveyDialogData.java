/*
 * A mutable holder for what a poll or survey dialog needs: the question or its response summary, a
 * current index out of a total count, an int type, program, poll and schedule-or-program ids, and
 * a PollResultListener. It only stores the values its callers set and checks none of them. Index
 * and count start at 0, type at 0 and the references at null. toString reports only the index, the
 * count and the type.
 */
package com.ixnovik.utils.pollsurveydata;

import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionResponseSummaryDTO;

public class PollSurveyDialogData {

	/**
	 * No check keeps currentIndex below totalCount or above zero.
	 */
	private int currentIndex = 0;
	private int totalCount = 0;
	private QUQuestionDTO questionDTO;
	private PollResultListener myOnClickListener;
	private int type;
	private QUQuestionResponseSummaryDTO questionSummaryDTO;
	private String programId;
	private String pollId;
	private String scheduleOrProgramId;
	
	public PollResultListener getMyOnClickListener() {
		return myOnClickListener;
	}
	public void setMyOnClickListener(PollResultListener myOnClickListener) {
		this.myOnClickListener = myOnClickListener;
	}
	public QUQuestionDTO getQuestionDTO() {
		return questionDTO;
	}
	public void setQuestionDTO(QUQuestionDTO questionDTO) {
		this.questionDTO = questionDTO;
	}
	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return "PollSurveyDialogData [currentIndex=" + currentIndex
				+ ", totalCount=" + totalCount 
				+ ", type=" + type + "]";
	}
	public QUQuestionResponseSummaryDTO getQuestionSummaryDTO() {
		return questionSummaryDTO;
	}
	public void setQuestionSummaryDTO(
			QUQuestionResponseSummaryDTO questionSummaryDTO) {
		this.questionSummaryDTO = questionSummaryDTO;
	}
	public String getProgramId() {
		return programId;
	}
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	public String getPollId() {
		return pollId;
	}
	public void setPollId(String pollId) {
		this.pollId = pollId;
	}
	public String getScheduleOrProgramId() {
		return scheduleOrProgramId;
	}
	public void setScheduleOrProgramId(String scheduleOrProgramId) {
		this.scheduleOrProgramId = scheduleOrProgramId;
	}
}
