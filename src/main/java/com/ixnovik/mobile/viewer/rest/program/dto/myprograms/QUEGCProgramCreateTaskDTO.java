/*
 * Pairs a template identifier with the program details to create from it, plus an id. Unlike the
 * other DTOs here, none of its fields carries a JSON key annotation.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import java.io.Serializable;

public class QUEGCProgramCreateTaskDTO implements Serializable {
    private static final long serialVersionUID = 8981927411730042397L;


    private String templateId;

    private QUEGCProgramDetailsDTO programInfo;

    private String id;

    /**
     * Leaves every field null until the setters run.
     */
    public QUEGCProgramCreateTaskDTO () {

    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public QUEGCProgramDetailsDTO getProgramInfo() {
        return programInfo;
    }
    public void setProgramInfo(QUEGCProgramDetailsDTO programInfo) {
        this.programInfo = programInfo;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

}
