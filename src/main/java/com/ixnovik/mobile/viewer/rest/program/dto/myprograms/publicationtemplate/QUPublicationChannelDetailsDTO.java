/*
 * Extends the channel base with an approval flag and two template lists, one for on-demand and one
 * for live programs. Gson fills them from the 'approvalRequired', 'vodProgramTemplates' and
 * 'liveProgramTemplates' keys.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link QUPublicationChannelDetailsDTO} used for the extended information about a publication channel.
 */
public class QUPublicationChannelDetailsDTO extends QUPublicationChannelBaseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is a boxed Boolean, so it stays null when the response has no 'approvalRequired' key,
     * and callers must check for null before unboxing.
     */
    @SerializedName("approvalRequired")
    private Boolean isApprovalRequired;

    @SerializedName("vodProgramTemplates")
    private List<QUPublicationTemplateDTO> vodProgramTemplates;

    @SerializedName("liveProgramTemplates")
    private List<QUPublicationTemplateDTO> liveProgramTemplates;

    /**
     * Both lists start empty, so a response lacking either key yields an empty list rather than
     * null; Gson runs this constructor before it fills the fields.
     */
    public QUPublicationChannelDetailsDTO() {
        super();
        vodProgramTemplates = new ArrayList<>();
        liveProgramTemplates = new ArrayList<>();
    }

    public Boolean isApprovalRequired() {
        return isApprovalRequired;
    }

    public void setApprovalRequired(Boolean isApprovalRequired) {
        this.isApprovalRequired = isApprovalRequired;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this object.
     */
    public List<QUPublicationTemplateDTO> getVodProgramTemplates() {
        return vodProgramTemplates;
    }

    public void setVodProgramTemplates(List<QUPublicationTemplateDTO> vodProgramTemplates) {
        this.vodProgramTemplates = vodProgramTemplates;
    }

    public List<QUPublicationTemplateDTO> getLiveProgramTemplates() {
        return liveProgramTemplates;
    }

    public void setLiveProgramTemplates(List<QUPublicationTemplateDTO> liveProgramTemplates) {
        this.liveProgramTemplates = liveProgramTemplates;
    }
}
