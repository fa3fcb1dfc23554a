/*
 * Routes EULA requests to the config manager singleton. execute reads the request's service enum,
 * casts the request to an InterceptRequest typed for the result that operation expects, and hands
 * it to one of three helpers. Each helper passes the request's response handler to the manager, so
 * the outcome reaches the caller only through that handler, never as a return value.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaAcceptanceDTO;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.InterceptRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

public class EULAServiceBuilder extends BaseBuilder{

	@Override
	public void execute(AbstractSDKRequest sdkRequest) {
		// The cast assumes the request was built with an EULAServiceMethods value; any other
		// service enum throws ClassCastException here.
		EULAServiceMethods serviceMethod = (EULAServiceMethods) sdkRequest.getRequestService();
		// A null service makes this switch throw NullPointerException.
		switch(serviceMethod){
			case getDomainLevelEula:
				// The boolean picks domain level (true) or program level (false); acceptEula
				// follows the same rule.
				getEula((InterceptRequest<QUEulaDTO>) sdkRequest,true);
				break;
			case getProgramLevelEula:
				getEula((InterceptRequest<QUEulaDTO>) sdkRequest,false);
				break;
			case acceptDomainEula:
				acceptEula((InterceptRequest<Boolean>) sdkRequest,true);
				break;
			case acceptProgramEula:
				acceptEula((InterceptRequest<Boolean>) sdkRequest,false);
				break;
			case isDomainEULAAccepted:
				isDomainEULAAccepted((InterceptRequest<QUEulaAcceptanceDTO>) sdkRequest);
				break;
		}
	}

	private void isDomainEULAAccepted(InterceptRequest<QUEulaAcceptanceDTO> interceptRequest){
		IQUConfigManager configManager = QUConfigManager.getInstance(QumuApplication.getQumuApplication());
		configManager.getDomainEulaAcceptance(interceptRequest.getResponseHandler());
	}

	private void getEula(InterceptRequest<QUEulaDTO> interceptRequest,boolean isDomainLevel){
		IQUConfigManager configManager = QUConfigManager.getInstance(QumuApplication.getQumuApplication());
		if(isDomainLevel){
			configManager.getDomainEula(interceptRequest.getResponseHandler());
		} else{
			// Only the program-level branch reads programIdentifier; the domain-level branch
			// ignores it.
			configManager.getProgramEula(interceptRequest.programIdentifier,interceptRequest.getResponseHandler());
		}
	}

	private void acceptEula(InterceptRequest<Boolean> interceptRequest, boolean isDomainLevel){
		IQUConfigManager configManager = QUConfigManager.getInstance(QumuApplication.getQumuApplication());
		if(isDomainLevel){
			configManager.acceptDomainLevelEula(interceptRequest.getResponseHandler());
		} else{
			configManager.acceptProgramLevelEula(interceptRequest.programIdentifier,interceptRequest.getResponseHandler());
		}
	}


	/**
	 * Each value has a matching case in execute; a value added without a case would be dispatched
	 * to nothing.
	 */
	public enum EULAServiceMethods implements SDKRequestService {
		getDomainLevelEula,
		getProgramLevelEula,
		acceptProgramEula,
		acceptDomainEula,
		isDomainEULAAccepted,

	}
}
