/*
 * Routes live-event requests to the program manager singleton. execute casts the service to
 * LiveServiceMethods and the request to a LiveShortDetailsRequest typed for the expected result,
 * then calls one helper. Each helper passes the fields its operation needs with the request's
 * response handler. Most helpers take the broadcast schedule identifier from
 * broadcastScheduleInfoDTO; getPlaylist instead uses that field's presence to choose between a
 * live and a VOD playlist.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUDataPlayListDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUProgramEntry;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.LiveShortDetailsRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

public class LiveServiceBuilder extends BaseBuilder {

	@Override
	public void execute(AbstractSDKRequest sdkRequest) {
		// A foreign service enum throws ClassCastException here; a null one makes the switch throw
		// NullPointerException.
		LiveServiceMethods serviceMethod = (LiveServiceMethods) sdkRequest.getRequestService();
		switch(serviceMethod){
		case getUpcomingItems:
			// The enum value getUpcomingItems is served by getUpcomingEvents, which calls the
			// manager's getUpcomingAndActiveLiveBroadcasts.
			getUpcomingEvents((LiveShortDetailsRequest<QUProgramSummaryDTO[]>) sdkRequest);
			break;
		case getPlayList:
			getPlaylist((LiveShortDetailsRequest<QUDataPlayListDTO>) sdkRequest);
			break;
		case getBroadcastStatus:
			getBroadcastStatus((LiveShortDetailsRequest<QUProgramEntry>) sdkRequest);
			break;
		case submitQuestion:
			submitQuestion((LiveShortDetailsRequest<Boolean>) sdkRequest);
			break;
		case getBroadcastSlides:
			getBroadcastSlides(((LiveShortDetailsRequest<String[]>) sdkRequest));
			break;
		case getEventsForDateRangeInMillis:
			getEventsForDateRangeInMillis((LiveShortDetailsRequest<QUProgramSummaryDTO[]>) sdkRequest);
			break;
		}
	}

	private void getEventsForDateRangeInMillis(LiveShortDetailsRequest<QUProgramSummaryDTO[]> dataRequest) {
		IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
		// Both millisecond bounds are forwarded with no check here; their order is left to the
		// caller.
		programManager.getAllScheduleBroadcasts(dataRequest.startDateMillis , dataRequest.endDateMillis , dataRequest.getResponseHandler());
	}


	private void submitQuestion(LiveShortDetailsRequest<Boolean> dataRequest) {
		IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
		// submitQuestion, getBroadcastStatus and getBroadcastSlides all dereference
		// broadcastScheduleInfoDTO, so it must be non-null for them; a null value throws
		// NullPointerException.
		programManager.askQuestionForLiveEvent(dataRequest.programId,dataRequest.broadcastScheduleInfoDTO.getBroadcastScheduleIdentifier(),dataRequest.privateAccessCode,dataRequest.askQuestionRequestDTO,dataRequest.getResponseHandler());
	}

	private void getBroadcastStatus(LiveShortDetailsRequest<QUProgramEntry> dataRequest) {
		IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
		programManager.getLiveBroadcastStatus(dataRequest.programId,dataRequest.broadcastScheduleInfoDTO.getBroadcastScheduleIdentifier(),dataRequest.getResponseHandler());
	}

	private void getPlaylist(LiveShortDetailsRequest<QUDataPlayListDTO> dataRequest) {
		IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
		// A null broadcastScheduleInfoDTO selects the VOD playlist; otherwise the live playlist
		// for that schedule is fetched. contentStreamDataDTO is required in both branches.
		if(dataRequest.broadcastScheduleInfoDTO == null){
			programManager.fetchVODPlayList(dataRequest.contentStreamDataDTO.getStreamDataIdentifier(),dataRequest.getResponseHandler());
		} else{
			programManager.fetchLivePlayList(dataRequest.contentStreamDataDTO.getStreamDataIdentifier(),dataRequest.broadcastScheduleInfoDTO.getBroadcastScheduleIdentifier(),dataRequest.getResponseHandler());		
		}
	}

	private void getUpcomingEvents(LiveShortDetailsRequest<QUProgramSummaryDTO[]> dataRequest) {
		IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
		// No request field besides the handler is read here.
		programManager.getUpcomingAndActiveLiveBroadcasts(dataRequest.getResponseHandler());
	}

	private void getBroadcastSlides(LiveShortDetailsRequest<String[]> dataRequest){
		IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
		// privateAccessCode is forwarded together with programId and the schedule identifier.
		programManager.getLiveBroadcastSlides(dataRequest.programId,dataRequest.broadcastScheduleInfoDTO.getBroadcastScheduleIdentifier(),dataRequest.privateAccessCode,dataRequest.getResponseHandler());
	}

	/**
	 * Each value has a case in execute.
	 */
	public enum LiveServiceMethods implements SDKRequestService {
		getUpcomingItems,
		getPlayList,
		getBroadcastStatus,
		submitQuestion,
		getBroadcastSlides,
		getEventsForDateRangeInMillis
	}
}
