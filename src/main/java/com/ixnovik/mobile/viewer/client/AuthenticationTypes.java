/*
 * Integer codes for authentication types, and the key name under which one is stored.
 */
package com.ixnovik.mobile.viewer.client;

public class AuthenticationTypes {
	public static final int AUTHENTICATION_TYPE_NORMAL = 1;
	public static final int AUTHENTICATION_TYPE_NTLM = 3;
	
	public static final int AUTHENTICATION_TYPE_KERBEROS = 4;
	
	public static final String AUTHENTICATION_TYPE = "authType";
}
