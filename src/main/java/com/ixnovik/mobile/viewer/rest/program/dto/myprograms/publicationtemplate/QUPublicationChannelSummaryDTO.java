package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate;

import java.io.Serializable;

/**
 * {@link QUPublicationChannelSummaryDTO} used for the summary information about a publication channel.
 */
public class QUPublicationChannelSummaryDTO extends QUPublicationChannelBaseDTO implements Serializable {

    /**
     * Declares no fields of its own, so its serialized form is just the base class fields.
     */
    private static final long serialVersionUID = -5472914273230940062L;
}
