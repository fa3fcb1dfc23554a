/*
 * Holds the identifier of the program a comment belongs to, as a serializable bean with one getter
 * and one setter.
 */
package com.ixnovik.mobile.viewer.rest.program.dto;

import java.io.Serializable;

/**
 * The program a comment belongs to.
 */
public class QUEntityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String programId;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }
}
