/*
 * A Serializable QUInfoDTO subtype with no instance fields of its own, only a serialization
 * version.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUInfoDTO;

import java.io.Serializable;

public class QUEGCTagDTO extends QUInfoDTO implements Serializable {

	private static final long serialVersionUID = -2775151592699640946L;
}
