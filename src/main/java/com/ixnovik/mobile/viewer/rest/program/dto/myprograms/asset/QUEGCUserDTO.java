package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset;

import java.io.Serializable;

/**
 * A user named on an EGC program, e.g. its publisher.
 */
public class QUEGCUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String email;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
