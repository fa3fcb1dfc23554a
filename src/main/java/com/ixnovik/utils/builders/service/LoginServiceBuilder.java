/*
 * Sends login, logout and current-user requests to the login manager singleton. execute casts the
 * service to LoginServiceMethods and the request to a LoginRequest typed for the expected result.
 * Each helper passes the request's response handler, plus userName and password for login.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.user.IQULoginManager;
import com.ixnovik.mobile.viewer.rest.user.QULoginManager;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.LoginRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

public class LoginServiceBuilder extends BaseBuilder {

	@Override
	public void execute(AbstractSDKRequest sdkRequest) {
		// A foreign service enum throws ClassCastException here; a null one makes the switch throw
		// NullPointerException.
		LoginServiceMethods serviceMethod = (LoginServiceMethods) sdkRequest.getRequestService();
		switch (serviceMethod) {
		case login:
			login((LoginRequest<QUCurrentUserDTO>) sdkRequest);
			break;
		case logout:
			logout((LoginRequest<Boolean>) sdkRequest);
			break;
		case getUser:
			getUser((LoginRequest<QUCurrentUserDTO>) sdkRequest);
			break;
		}
	}

	private void getUser(LoginRequest<QUCurrentUserDTO> sdkRequest) {

		IQULoginManager loginManager = QULoginManager.getInstance(QumuApplication.getQumuApplication());
		// getUser and logout read no request field besides the handler.
		loginManager.getUser(sdkRequest.getResponseHandler());
	}

	private void login(LoginRequest<QUCurrentUserDTO> sdkRequest) {
		IQULoginManager loginManager = QULoginManager.getInstance(QumuApplication.getQumuApplication());
		// The credentials are read straight from the request fields; nothing here checks them for
		// null or emptiness.
		loginManager.login(sdkRequest.userName, sdkRequest.password, sdkRequest.getResponseHandler());
	}

	private void logout(LoginRequest<Boolean> sdkRequest) {

		IQULoginManager loginManager = QULoginManager.getInstance(QumuApplication.getQumuApplication());
		loginManager.logout(sdkRequest.getResponseHandler());
	}

	/**
	 * Each value has a case in execute.
	 */
	public enum LoginServiceMethods implements SDKRequestService {
		login,
		logout,
		getUser
	}
}
