/*
 * Pairs one program's details with an array of related program summaries in a single serializable
 * holder; the fields have no @SerializedName, start as null, and the setters assign the given
 * references without copying.
 */
package com.ixnovik.mobile.viewer.rest.program.dto;

import java.io.Serializable;

public class QUProgramDetailAndRelated implements Serializable
{
    private static final long serialVersionUID = 1L;
    private QUProgramDetailsDTO programDetails;
    private QUProgramSummaryDTO[] relatedPrograms;

    public QUProgramDetailsDTO getProgramDetails()
    {
        return programDetails;
    }

    public QUProgramSummaryDTO[] getRelatedPrograms()
    {
        return relatedPrograms;
    }

    public void setProgramDetails(QUProgramDetailsDTO programDetails)
    {
        this.programDetails = programDetails;
    }

    public void setRelatedPrograms(QUProgramSummaryDTO[] relatedPrograms)
    {
        this.relatedPrograms = relatedPrograms;
    }

}
