package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import java.io.Serializable;

/**
 * A program template with the settings new programs take from it.
 */
public class QUProgramTemplateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;
    private QUBaseProgramTemplateSettingsDTO programTemplateSettings;

    public String getIdentifier() {
        return identifier;
    }

    public QUBaseProgramTemplateSettingsDTO getProgramTemplateSettings() {
        return programTemplateSettings;
    }
}
