/*
 * Holds the user's credentials, login and auth types, and a lazily built QUOAuthParams in one
 * process-wide instance. getOAuthParams builds the params once config params exist, and keeps them
 * until setUserDetails or resetUserDetails clears them. setUserDetails rebuilds them at once from
 * the current types. Set the login and auth types before calling it, because later changes don't
 * reach params that are already built.
 */
package com.ixnovik.mobile.viewer.rest.network;

import android.content.Context;

import com.ixnovik.mobile.viewer.client.AuthenticationTypes;
import com.ixnovik.mobile.viewer.client.IQumuConstants;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigParams;

// Singleton
public class QUUserDetailsManager {
	private int LOGIN_TYPE = IQumuConstants.LOGIN_REGULAR;
	private int AUTH_TYPE = AuthenticationTypes.AUTHENTICATION_TYPE_NORMAL;
	private String userName = null;
	private String password = null;
	private QUOAuthParams oAuthParams = null;
	private static QUUserDetailsManager userDetailsManager = null;
	private Context ctx = null;

	private QUUserDetailsManager(Context context) {
		ctx = context;
	}

	/**
	 * The first call's context is kept for the life of the instance; contexts passed later are
	 * ignored.
	 */
	public static QUUserDetailsManager getInstance(Context context) {
		if (userDetailsManager == null) {
			userDetailsManager = new QUUserDetailsManager(context);
		}
		return userDetailsManager;
	}

	public int getLoginType() {
		return LOGIN_TYPE;
	}

	public void setLoginType(int loginType) {
		LOGIN_TYPE = loginType;
	}

	public int getAuthType() {
		return AUTH_TYPE;
	}

	public void setAuthType(int authType) {
		AUTH_TYPE = authType;
	}

	public void setUserDetails(String userName, String password) {
		this.userName = userName;
		this.password = password;
		this.oAuthParams = null;
		this.getOAuthParams();
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
	
	public void resetUserDetails(){
		this.LOGIN_TYPE = IQumuConstants.LOGIN_REGULAR;
		this.AUTH_TYPE = AuthenticationTypes.AUTHENTICATION_TYPE_NORMAL;
		this.userName = null;
		this.password = null;
		this.oAuthParams = null;
	}

	/**
	 * Returns null while no config params are loaded, and tries the build again on each call until
	 * they are.
	 */
	public QUOAuthParams getOAuthParams() {
		QUConfigParams configParams = QUConfigManager.getInstance(ctx).getConfigParams();
		if (this.oAuthParams == null && configParams != null) {
			this.oAuthParams = new QUOAuthParams(ctx, QUURLBuilder.getBaseURLEndPoint(configParams),
					QUURLBuilder.getThumbnailURLEndPoint(configParams), userName,
					password, true, AUTH_TYPE, LOGIN_TYPE);
		}
		return this.oAuthParams;
	}

	// Utility methods for SDK User to make use of token in other
	// stuff like web view ...
	public String getAccessToken() throws Exception {
		// Needs config params to be loaded, because getOAuthParams returns null without them.
		return getOAuthParams().getOAuth2Client().getAccessToken();
	}
}
