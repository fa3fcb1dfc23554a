/*
 * Extends the shared program base with fields for a user's own program: expiration and recording
 * times, inactive reasons, flag count, approval and listing flags, program detail, publisher,
 * audiences and viewers. Gson reads the annotated fields from their keys and the others through
 * its field naming. The two lists start empty, so a payload that omits them leaves empty lists. An
 * explicit JSON null, or a null passed to a setter, replaces them with null.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramBaseDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUEGCPublisherDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUAudienceDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUDetailDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUViewerDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QUEGCProgramBaseDTO extends QUProgramBaseDTO implements Serializable {
    private static final long serialVersionUID = 2079470818323600561L;

    /**
     * Read from "expirationDate" into a long; like recordedDateMillis, it stays 0 when the key is
     * absent.
     */
    @SerializedName("expirationDate")
    private long expirationDateMillis;

    @SerializedName("recordedDate")
    private long recordedDateMillis;

    /**
     * Unlike the lists below, it has no empty default, so it is null until the payload or
     * setInactiveReasons supplies it; check for null before iterating.
     */
    private InactiveReason[] inactiveReasons;

    /**
     * Stays 0 when absent, which reads the same as a program with no flags.
     */
    private int flagCount;

    private boolean approvalRequired;

    private String programTypeName;

    /**
     * The Java name keeps the is prefix, but the JSON key is "listed".
     */
    @SerializedName("listed")
    private boolean isListed;

    private QUDetailDTO programDetail;

    private QUEGCPublisherDTO publisher;

    private List<QUAudienceDTO> audiences = new ArrayList<QUAudienceDTO>();

    private List<QUViewerDTO> viewers = new ArrayList<QUViewerDTO>();

    public boolean isListed() {
        return isListed;
    }

    public void setListed(boolean isListed) {
        this.isListed = isListed;
    }

    public String getProgramTypeName() {
        return programTypeName;
    }

    public void setProgramTypeName(String programTypeName) {
        this.programTypeName = programTypeName;
    }

    public boolean isApprovalRequired() {
        return approvalRequired;
    }

    public void setApprovalRequired(boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
    }

    public int getFlagCount() {
        return flagCount;
    }

    public void setFlagCount(int flagCount) {
        this.flagCount = flagCount;
    }

    /**
     * Returns the stored array, so changes made by the caller show in this object.
     */
    public InactiveReason[] getInactiveReasons() {
        return inactiveReasons;
    }
    public void setInactiveReasons(InactiveReason[] inactiveReasons) {
        this.inactiveReasons = inactiveReasons;
    }

    public long getExpirationDateMillis() {
        return expirationDateMillis;
    }

    public void setExpirationDateMillis(long expirationDateMillis) {
        this.expirationDateMillis = expirationDateMillis;
    }

    public long getRecordedDateMillis() {
        return recordedDateMillis;
    }

    public void setRecordedDateMillis(long recordedDateMillis) {
        this.recordedDateMillis = recordedDateMillis;
    }

    public QUEGCPublisherDTO getPublisher() {
        return publisher;
    }

    public void setPublisher(QUEGCPublisherDTO publisher) {
        this.publisher = publisher;
    }

    public QUDetailDTO getProgramDetail() {
        return programDetail;
    }

    public void setProgramDetail(QUDetailDTO programDetail) {
        this.programDetail = programDetail;
    }

    /**
     * Returns the live list, so adding to it changes this DTO; the same holds for getViewers.
     */
    public List<QUAudienceDTO> getAudiences() {
        return audiences;
    }

    public void setAudiences(List<QUAudienceDTO> audiences) {
        this.audiences = audiences;
    }

    public List<QUViewerDTO> getViewers() {
        return viewers;
    }

    public void setViewers(List<QUViewerDTO> viewers) {
        this.viewers = viewers;
    }

}
