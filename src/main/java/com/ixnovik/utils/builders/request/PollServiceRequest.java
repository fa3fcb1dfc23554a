/*
 * Poll call parameters: a single question request, a list of question requests, or an instance
 * question request. This class creates none of them, so each stays null until a caller sets it.
 */
package com.ixnovik.utils.builders.request;

import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUInstanceQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionRequestDTO;

import java.util.List;

/**
 * Polls API are encapsulated in this Class
 */
public class PollServiceRequest<T> extends AbstractSDKRequest<T> {

    public QUQuestionRequestDTO questionRequestDTO;
    public List<QUQuestionRequestDTO> questionRequestDTOList;
    public QUInstanceQuestionRequestDTO instanceQuestionRequestDTO;
}
