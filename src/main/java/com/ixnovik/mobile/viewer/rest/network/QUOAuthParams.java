/*
 * Extends the client connection parameters with an OAuth2 client built from the stored
 * configuration plus the login name and password. Each of the three constructors passes its
 * arguments to the matching superclass constructor and then builds the client. The host, domain,
 * scheme, client credentials, redirect URI and grant come from the QUConfigManager instance for
 * the given context.
 */
package com.ixnovik.mobile.viewer.rest.network;

import android.content.Context;

import com.ixnovik.mobile.viewer.client.ClientConnectionParameters;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigParams;
import com.ixnovik.mobile.viewer.rest.user.QUOAuth2Client;

public class QUOAuthParams extends ClientConnectionParameters {

	/**
	 * This field stays null only if the client build inside a constructor throws.
	 */
	private QUOAuth2Client oAuth2Client = null;


	public QUOAuthParams(Context context, String clientAPIURL,
			String thumbnailBaseURL, String loginName, String loginPassword,
			boolean securityEnabled, int loginType, int qumuVersion) {
		super(clientAPIURL, thumbnailBaseURL, loginName, loginPassword,
				securityEnabled, loginType, qumuVersion);
		// This runs after super because Java requires the superclass constructor to run first. The
		// config is read at this moment, so later config changes need another setoAuth2Client
		// call.
		setoAuth2Client(context, loginName, loginPassword);
	}


	public QUOAuthParams(Context context, String clientAPIURL,
			String thumbnailBaseURL, String loginName, String loginPassword,
			boolean securityEnabled, int loginType) {
		super(clientAPIURL, thumbnailBaseURL, loginName, loginPassword,
				securityEnabled, loginType);
		setoAuth2Client(context, loginName, loginPassword);
	}


	public QUOAuthParams(Context context, String clientAPIURL,
			String thumbnailBaseURL, String loginName, String loginPassword,
			boolean securityEnabled) {
		super(clientAPIURL, thumbnailBaseURL, loginName, loginPassword,
				securityEnabled);
		setoAuth2Client(context, loginName, loginPassword);
	}


	public QUOAuth2Client getOAuth2Client() {
		return oAuth2Client;
	}


	/**
	 * Calling this again replaces the client with a new one built from the current configuration.
	 */
	public void setoAuth2Client(Context context, String loginName, String loginPassword) {
		IQUConfigManager configManager = QUConfigManager.getInstance(context);
		QUConfigParams configParams = configManager.getConfigParams();
		this.oAuth2Client = new QUOAuth2Client(context, configParams.getHostName(),
				configParams.getDomain(), configParams.getScheme(),
				configParams.getClientId(), configParams.getClientSecret(),
				configParams.getRedirectUri(), configParams.getGrant(), loginName,
				loginPassword);
	}

}
