package com.ixnovik.mobile.viewer.rest.user;

import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;

/**
 * Login, logout and current-user lookup. Results arrive through the handler passed in, never as
 * return values.
 */
public interface IQULoginManager {

	/**
	 * Performs the login operation with the user credentials provided. This API
	 * also internally checks the version of VCC being connected with. For VCC
	 * Onyx, it fetches the current user to verify the authentication; otherwise
	 * it performs a logon request against the viewer portal.
	 * 
	 * @param username
	 *            , name of the user.
	 * @param password
	 *            , password of the user.
	 * @param sdkResponseHandler
	 *            , a callback for the response handling of Async task. to be
	 *            implemented by the client.
	 */
	public void login(String username, String password, QUSDKResponseHandler<QUCurrentUserDTO> sdkResponseHandler);

	 /**
	  * Fetches the current user from the viewer portal. On VCC Onyx, login relies on this call
	  * succeeding to confirm the stored credentials.
	  */
	 public void getUser(QUSDKResponseHandler<QUCurrentUserDTO> sdkResponseHandler);

	/**
	 * Performs a logout operation against SDK. This API internally checks the
	 * version of VCC being connected with. For VCC Onyx, it logs out locally;
	 * otherwise it performs a logout request against the viewer portal.
	 * 
	 * @param sdkResponseHandler
	 *            , a callback for the response handling of Async task. to be
	 *            implemented by the client.
	 */
	public void logout(QUSDKResponseHandler<Boolean> sdkResponseHandler);
}
