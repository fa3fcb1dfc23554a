/*
 * Builds Apache HttpClient instances, leaving the concrete client construction and credential
 * handling to subclasses through createClient, clearCredentials and the configure hooks, which do
 * nothing unless overridden. A single process-wide HttpContext and cookie store are kept in static
 * fields. getHttpContext creates both lazily and binds the store into the context, so every
 * request executed with that context shares the same cookies. getCookies and setCookies read and
 * seed that store, and getDefaultParams supplies the common timeout, protocol version and cookie
 * policy.
 */
package com.ixnovik.mobile.viewer.client.android;

import com.ixnovik.mobile.viewer.client.ClientConnectionParameters;

import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public abstract class AbstractHttpClientCreator {
	
	
	/**
	 * Shared by every creator instance and every request executed through getHttpContext; in this
	 * class it is only ever assigned inside getHttpContext.
	 */
	private static HttpContext httpContext = null;
	/**
	 * setCookieStore replaces only this field; the store attached to httpContext stays the one
	 * created in getHttpContext.
	 */
	private static CookieStore cookieStore = null;

	/**
	 * Gets a new HTTP client with the given parameters, authentication
	 * parameters.
	 * 
	 * 
	 */
	public HttpClient getHttpClient(ClientConnectionParameters connectionParams) {
		HttpParams params = getDefaultParams(); 

		// Construction is delegated entirely to the subclass's createClient.
		HttpClient httpClient = createClient(connectionParams);
		return httpClient;
	}

	public abstract HttpClient createClient(ClientConnectionParameters connectionParams);

	public abstract void clearCredentials();

	public void configureBasicAuthentication(
			ClientConnectionParameters connectionParams) {
		// does nothing by default
	
	}

	public void configureNTLM(ClientConnectionParameters connectionParams) {
		// by default, do not support NTLM
	}

	public void configureKerberos(ClientConnectionParameters connectionParams) {
		// by default, do not support KERBEROS
	}
	
	public static List<Cookie> getCookies(){
		// Returns null, not an empty list, until a store exists, that is before getHttpContext or
		// setCookieStore has run.
		return cookieStore == null?null:cookieStore.getCookies();
	}
	
	public static void setCookies(List<Cookie> cookies){
		// Creating the context as a side effect makes sure a store exists, so cookies seeded
		// before the first request are kept for it.
		if(cookieStore ==  null)
			getHttpContext();
		
		if(cookieStore != null){
			if(cookies != null){
				// Cookies are added to what the store already holds, while a null list empties the
				// store instead.
				for(Cookie cook:cookies)
					cookieStore.addCookie(cook);
			}else{
				cookieStore.clear();
			}
		}
	}
	
	public static void setCookieStore(CookieStore cookies){
		cookieStore  = cookies;
	}

	public static CookieStore getCookieStore(){
		return cookieStore;
	}

	public static HttpContext getHttpContext() {
		// Context and store are created together, so the context's COOKIE_STORE attribute points
		// at the same store that getCookieStore returns.
		if(httpContext == null){
			httpContext = new BasicHttpContext();
			cookieStore = new BasicCookieStore();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);   
		}
		return httpContext;
	}

	public HttpParams getDefaultParams(){
		HttpParams params = new BasicHttpParams();
		params.setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.RFC_2109);
		// 20000 ms bounds only establishing the connection, not waiting for data on it.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		return params;
	}
}
