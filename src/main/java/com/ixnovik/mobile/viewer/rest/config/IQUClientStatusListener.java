package com.ixnovik.mobile.viewer.rest.config;

import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;

/**
 * 
 * This interface helps application developers to get the status of request
 * processedd.
 * 
 * Examples : After login is successfully done , onUserLoggedIn() is called
 * 
 */
public interface IQUClientStatusListener {

	/**
	 * Implementations must supply both login callbacks, with and without the current user's DTO.
	 */
	void onUserLoggedIn();

	void onUserLoggedIn(QUCurrentUserDTO quCurrentUser);

	void onUserLoggedOut();

	void onTransportFailure(String statusReason);
	
	/**
	 * call back for successful http request
	 */
	public void onSuccessfulRequest();

	/**
	 * Callback to application client to perform login for SAML authentication.
	 */
	void onTriggerLoginForSAML();
}
