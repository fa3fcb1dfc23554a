/*
 * Live program call parameters: start and end times in milliseconds, broadcast schedule and
 * content stream DTOs, a program id with private access code, a question to ask, and a reporting
 * record that starts null. Callers fill only the fields their call reads.
 */
package com.ixnovik.utils.builders.request;

import com.ixnovik.mobile.viewer.dto.metrics.ProgramReportingDetailRecordDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUAskQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUBroadcastScheduleInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;

public class LiveShortDetailsRequest<T> extends AbstractSDKRequest<T> 
{
	public long startDateMillis;
	public long endDateMillis;
	
	public QUBroadcastScheduleInfoDTO broadcastScheduleInfoDTO;
	
	public QUContentStreamDataDTO contentStreamDataDTO;

	public String programId;

	public String privateAccessCode;
	
	public QUAskQuestionRequestDTO askQuestionRequestDTO;
	
	public ProgramReportingDetailRecordDTO reportingDTO = null;
}
