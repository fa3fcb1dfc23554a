/*
 * Audience entry that adds no fields, carrying only what it inherits from QUInfoDTO.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUInfoDTO;

import java.io.Serializable;

public class QUAudienceDTO extends QUInfoDTO implements Serializable {

	private static final long serialVersionUID = 6478215785559613964L;

}
