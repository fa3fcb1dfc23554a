/*
 * Program detail parameters: a details DTO, program id, private access code and a schedule
 * occurrence id that starts null.
 */
package com.ixnovik.utils.builders.request;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramDetailsDTO;

public class ProgramDetailRequest<T> extends AbstractSDKRequest<T> 
{
	public QUEGCProgramDetailsDTO programDetailsDTO;
	
	public String scheduleOccurenceId = null;
	public String programIdentifier;
	public String privateAccessCode;
}
