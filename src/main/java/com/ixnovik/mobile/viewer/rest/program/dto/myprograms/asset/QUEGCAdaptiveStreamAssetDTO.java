package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset;

import java.io.Serializable;

/**
 * An adaptive stream asset made of parts.
 */
public class QUEGCAdaptiveStreamAssetDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private QUEGCPartsDTO[] parts;

    public QUEGCPartsDTO[] getParts() {
        return parts;
    }
}
