/*
 * Request for comment calls that passes the URL, parameters and expected response class to
 * QURequest. It adds a program id, a comment id and a comment DTO as extra fields, and each of
 * these is set separately after construction through its own setter.
 */
package com.ixnovik.mobile.viewer.rest.request;

import com.ixnovik.mobile.viewer.rest.network.QUParams;
import com.ixnovik.mobile.viewer.rest.network.QURequest;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;

/**
 * Description: Sub Class extends from QURequest of comment requests
 */
public class QUCommentRequest<T> extends QURequest<T>
{
    private static final long serialVersionUID = 1L;
    private String programId;
    private String commentId;
    /**
     * The comment payload stays null until setCommentDTO is called, because the constructor does
     * not set it.
     */
    private QUCommentDTO commentDTO;

    public QUCommentRequest(String requestURL, QUParams params, Class<?> respType)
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

    /**
     * Static accessor that returns the serialization id, which is 1L.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    public String getCommentId()
    {
        return commentId;
    }

    public void setCommentId(String commentId)
    {
        this.commentId = commentId;
    }
    
    public QUCommentDTO getCommentDTO()
    {
        return commentDTO;
    }

    public void setCommentDTO(QUCommentDTO commentDTO)
    {
        this.commentDTO = commentDTO;
    }

}
