/*
 * Manager form of QUEGCUserDTO, inheriting all its fields and adding only a serialization version.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUEGCUserDTO;

import java.io.Serializable;

public class QUEGCManagerDTO extends QUEGCUserDTO implements Serializable {
    private static final long serialVersionUID = 8471361122625462414L;
}
