package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset;

import java.io.Serializable;

/**
 * One part of an adaptive stream asset with its preview image.
 */
public class QUEGCPartsDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;
    private String previewUrl;

    public String getIdentifier() {
        return identifier;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
