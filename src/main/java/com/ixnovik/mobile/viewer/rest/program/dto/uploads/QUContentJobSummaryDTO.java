package com.ixnovik.mobile.viewer.rest.program.dto.uploads;

import java.io.Serializable;

/**
 * An upload still being processed: its name, when it was made and its job status.
 */
public class QUContentJobSummaryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String creationDate;
    private QUContentJobStatus status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public QUContentJobStatus getStatus() {
        return status;
    }

    public void setStatus(QUContentJobStatus status) {
        this.status = status;
    }
}
