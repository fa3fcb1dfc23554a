/*
 * Adds nothing to QUEGCProgramBaseDTO except its own serialization version identifier and an
 * explicit Serializable declaration.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import java.io.Serializable;

public class QUEGCProgramSummaryDTO extends QUEGCProgramBaseDTO
		implements Serializable {

	private static final long serialVersionUID = 7351398167297510435L;
}
