package com.ixnovik.mobile.viewer.rest.request;

import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.dto.polling.QuestionResponseDTO;
import com.ixnovik.mobile.viewer.rest.metrics.dto.QUProgramReportingDetailRecordDTO;
import com.ixnovik.mobile.viewer.rest.network.QUParams;
import com.ixnovik.mobile.viewer.rest.network.QURequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Sub Class extends from QURequest of program, viewer and my-program calls requests.
 * The fields carry what the legacy transport needs beside the REST URL.
 */
public class QUProgramRequest<T> extends QURequest<T>
{
    private static final long serialVersionUID = 1L;
    private String programId;
    private String scheduleOccurenceId;
    private String eventContentId;
    private String pollId;
    private String pollInstanceId;
    private String questionId;
    private String[] paths;
    private SearchQuery searchQuery;
    private long startDateMillis;
    private long endDateMillis;
    private boolean activateProgram;
    private QuestionResponseDTO questionResponseDTO;
    private QUProgramReportingDetailRecordDTO programReportingDetailRecordDTO;

    /**
     * Only the URL, params and response type go to QURequest. The other fields stay unset until
     * their setters run.
     */
    public QUProgramRequest(String requestURL, QUParams params, Class<?> respType)
    {
        super(requestURL, params, respType);
    }

    public String getProgramId()
    {
        return programId;
    }

    public void setProgramId(String programId)
    {
        this.programId = programId;
    }

    public String getScheduleOccurenceId()
    {
        return scheduleOccurenceId;
    }

    public void setScheduleOccurenceId(String scheduleOccurenceId)
    {
        this.scheduleOccurenceId = scheduleOccurenceId;
    }

    public String getEventContentId()
    {
        return eventContentId;
    }

    public void setEventContentId(String eventContentId)
    {
        this.eventContentId = eventContentId;
    }

    public String getPollId()
    {
        return pollId;
    }

    public void setPollId(String pollId)
    {
        this.pollId = pollId;
    }

    public String getPollInstanceId()
    {
        return pollInstanceId;
    }

    public void setPollInstanceId(String pollInstanceId)
    {
        this.pollInstanceId = pollInstanceId;
    }

    public String getQuestionId()
    {
        return questionId;
    }

    public void setQuestionId(String questionId)
    {
        this.questionId = questionId;
    }

    public String[] getPaths()
    {
        return paths;
    }

    public void setPaths(String[] paths)
    {
        this.paths = paths;
    }

    /**
     * The search query set on the request, or else the one the viewer calls put under "query" in
     * the query parameters (the REST URL leaves SearchQuery values out).
     */
    public SearchQuery getSearchQuery()
    {
        if (searchQuery == null && getParams() != null && getParams().getQueryParams() != null
                && getParams().getQueryParams().get("query") instanceof SearchQuery) {
            return (SearchQuery) getParams().getQueryParams().get("query");
        }
        return searchQuery;
    }

    public void setSearchQuery(SearchQuery searchQuery)
    {
        this.searchQuery = searchQuery;
    }

    public long getStartDateMillis()
    {
        return startDateMillis;
    }

    public void setStartDateMillis(long startDateMillis)
    {
        this.startDateMillis = startDateMillis;
    }

    public long getEndDateMillis()
    {
        return endDateMillis;
    }

    public void setEndDateMillis(long endDateMillis)
    {
        this.endDateMillis = endDateMillis;
    }

    public boolean isActivateProgram()
    {
        return activateProgram;
    }

    public void setActivateProgram(boolean activateProgram)
    {
        this.activateProgram = activateProgram;
    }

    public void setQuestionResponseDTO(QuestionResponseDTO questionResponseDTO)
    {
        this.questionResponseDTO = questionResponseDTO;
    }

    /**
     * The answer set on the request as a one-item list, the form the legacy submitAnswers call
     * takes; empty when none was set.
     */
    public List<QuestionResponseDTO> getQuestionResponseDTOAsList()
    {
        List<QuestionResponseDTO> list = new ArrayList<QuestionResponseDTO>();
        if (questionResponseDTO != null) {
            list.add(questionResponseDTO);
        }
        return list;
    }

    public QUProgramReportingDetailRecordDTO getProgramReportingDetailRecordDTO()
    {
        return programReportingDetailRecordDTO;
    }

    public void setProgramReportingDetailRecordDTO(QUProgramReportingDetailRecordDTO programReportingDetailRecordDTO)
    {
        this.programReportingDetailRecordDTO = programReportingDetailRecordDTO;
    }

}
