/*
 * Types a program viewer as a user record; it adds no state to QUEGCUserDTO beyond its own fixed
 * serialization version.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUEGCUserDTO;

import java.io.Serializable;

/**
 * EGCUserDTO of a viewer of this program.
 */
public class QUViewerDTO extends QUEGCUserDTO implements Serializable {

    private static final long serialVersionUID = 8471361122625462414L;

}
