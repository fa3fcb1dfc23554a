/*
 * Login type codes and HTTP header names shared by the client classes.
 */
package com.ixnovik.mobile.viewer.client;

public interface IQumuConstants {
	/**
	 * LoginHelper compares the stored login type against these three codes to choose the login
	 * screen; any other value starts no screen.
	 */
	public static final int LOGIN_REGULAR = 998;
	public static final int LOGIN_SSO_IIS = 997;
	public static final int LOGIN_SSO_WEBVIEW = 999;
	
	public static final String AUTHORIZATION_HEADER = "Authorization";
	public static final String DOWNLOAD_AUTHORIZATION_HEADER = "_ot";
	
	public static final String QUMU_HEADER = "X-Qumu-Mobile-Client";
	public static final String FORWARD_HEADER = "X-Forwarded-For";
	
	public static final String TABLET_HEADER = "X-Qumu-Mobile-Client-Android-Tablet";
	public static final String MOBILE_HEADER = "X-Qumu-Mobile-Client-Android-Phone";
	public static final String ANDROID_HEADER = "X-Qumu-Mobile-Client-Android";
	public static final String SKIPSSO_HEADER = "X-Qumu-SkipSSO";
	
}
