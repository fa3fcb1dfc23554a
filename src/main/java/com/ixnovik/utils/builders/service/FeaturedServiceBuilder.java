/*
 * Forwards a featured-programs request to the program manager singleton, passing its
 * paginationParams and response handler. execute casts the service to FeaturedServiceMethods and
 * handles that enum's only value.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.FeaturedShortDetailsRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

public class FeaturedServiceBuilder extends BaseBuilder {

	@Override
	public void execute(AbstractSDKRequest sdkRequest) {
		// Another service enum type throws ClassCastException here; a null value makes the switch
		// throw NullPointerException.
		FeaturedServiceMethods serviceMethod = (FeaturedServiceMethods) sdkRequest.getRequestService();
		switch (serviceMethod) {
		case getFeaturedPrograms:
			getFeaturedPrograms((FeaturedShortDetailsRequest<QUProgramSummaryDTO[]>) sdkRequest);
			break;
		}
	}

	private void getFeaturedPrograms(FeaturedShortDetailsRequest<QUProgramSummaryDTO[]> sdkRequest) {
		IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
		// Results reach the caller only through the request's response handler.
		programManager.getFeaturedPrograms(sdkRequest.paginationParams, sdkRequest.getResponseHandler());
	}

	public enum FeaturedServiceMethods implements SDKRequestService {
		getFeaturedPrograms,
	}
}
