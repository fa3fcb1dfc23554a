/*
 * Exposes a template identifier, but nothing in the class sets it, so it stays null unless a
 * deserializer fills it.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate;

import java.io.Serializable;

/**
 * A program template a publication channel offers.
 */
public class QUPublicationTemplateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String templateIdentifier;

    public String getTemplateIdentifier() {
        return templateIdentifier;
    }
}
