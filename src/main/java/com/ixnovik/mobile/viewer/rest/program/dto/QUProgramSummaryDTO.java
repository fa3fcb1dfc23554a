/*
 * Adds a download percentage, starting at 0, to the shared program fields; the getter is
 * getDownloadPercentage while the setter is setPercentage.
 */
package com.ixnovik.mobile.viewer.rest.program.dto;

import java.io.Serializable;

public class QUProgramSummaryDTO extends QUProgramBaseDTO implements Serializable {
    private static final long serialVersionUID = -6193960020988279963L;

    private float percentage = 0;

    public float getDownloadPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
