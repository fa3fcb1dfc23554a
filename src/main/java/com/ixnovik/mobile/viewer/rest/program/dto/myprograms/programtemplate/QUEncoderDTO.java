/*
 * A distinct Serializable QUInfoDTO subtype with no instance fields; live template settings hold a
 * list of it.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUInfoDTO;

import java.io.Serializable;

public class QUEncoderDTO extends QUInfoDTO implements Serializable {

	private static final long serialVersionUID = -5513051653349356074L;
}
