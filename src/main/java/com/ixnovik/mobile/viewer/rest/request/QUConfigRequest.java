/*
 * Request for config calls that forwards the URL, parameters and response class to QURequest and
 * adds only a program id, which stays null until setProgramId is called.
 */
package com.ixnovik.mobile.viewer.rest.request;

import com.ixnovik.mobile.viewer.rest.network.QUParams;
import com.ixnovik.mobile.viewer.rest.network.QURequest;

/**
 * Description: Sub Class extends from QURequest of config calls requests
 */
public class QUConfigRequest<T> extends QURequest<T>
{
    private static final long serialVersionUID = 1L;
    private String programId;

    public QUConfigRequest(String requestURL, QUParams params, Class<?> respType)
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

}
