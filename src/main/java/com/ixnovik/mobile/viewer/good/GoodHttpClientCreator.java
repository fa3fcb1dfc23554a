/*
 * Builds an Apache HttpClient on a thread-safe pooled connection manager, with plain http on port
 * 80 and https on 443 through the default socket factories, and then adds NTLM or basic
 * credentials to that client. createClient stores the client in defaultClient, which every later
 * method reads. createClient must therefore run before configureNTLM or
 * configureBasicAuthentication, because those two use the field without a null check.
 * clearCredentials does nothing while no client exists, and Kerberos configuration is a no-op
 * here.
 */
package com.ixnovik.mobile.viewer.good;

import com.ixnovik.mobile.viewer.client.ClientConnectionParameters;
import com.ixnovik.mobile.viewer.client.android.AbstractHttpClientCreator;
import com.ixnovik.mobile.viewer.client.android.NTLMSchemeFactory;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class GoodHttpClientCreator extends  AbstractHttpClientCreator{

	/**
	 * Holds the client built by the latest createClient call; each call replaces it.
	 */
	DefaultHttpClient defaultClient= null;
	@Override
	public HttpClient createClient(ClientConnectionParameters connectionParams) {
	    HttpParams params = getDefaultParams();
	    SchemeRegistry schemeRegistry = new SchemeRegistry();
	    schemeRegistry.register(new Scheme("http",
	           PlainSocketFactory.getSocketFactory(),80));
	    schemeRegistry.register(new Scheme("https",
		           SSLSocketFactory.getSocketFactory(),443));
	    
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		 defaultClient = new DefaultHttpClient(cm, params);
		// Set after construction on the client's own params, so this cookie policy applies to
		// requests from this client.
		defaultClient.getParams().setParameter(
				ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);
		return defaultClient;
	}
	@Override
	public void configureNTLM(ClientConnectionParameters connectionParams) {
		// Credentials are registered only when both login and password are non-null and non-empty;
		// otherwise the client is left unchanged.
		if (connectionParams != null && connectionParams.getLogin() != null
				&& connectionParams.getLogin().length() != 0
				&& connectionParams.getPassword() != null
				&& connectionParams.getPassword().length() != 0) {
			// Registering a factory under "ntlm" lets the client answer NTLM challenges from the
			// server.
			defaultClient.getAuthSchemes().register("ntlm",
					new NTLMSchemeFactory());
			NTCredentials creds = new NTCredentials(connectionParams.getLogin(),
					connectionParams.getPassword(), "", "");
			// A null host with port -1 matches any host and port, so these credentials are offered
			// to every server.
			defaultClient.getCredentialsProvider()
					.setCredentials(new AuthScope(null, -1), creds);
			defaultClient.getCredentialsProvider().setCredentials(AuthScope.ANY,
					creds);
		}
	}
	@Override
	public void configureKerberos(ClientConnectionParameters connectionParams) {
	}
	@Override
	public void configureBasicAuthentication(
			ClientConnectionParameters connectionParams) {
		// The stored credentials are the login and password from connectionParams, set only when
		// both are non-null and non-empty.
		if (connectionParams != null && connectionParams.getLogin() != null
				&& connectionParams.getLogin().length() != 0
				&& connectionParams.getPassword() != null
				&& connectionParams.getPassword().length() != 0) {
			UsernamePasswordCredentials cred = new UsernamePasswordCredentials(
					connectionParams.getLogin(), connectionParams.getPassword());
			// This replaces any entry stored earlier for the same scope, for example one set by
			// configureNTLM.
			defaultClient.getCredentialsProvider().setCredentials(
					new AuthScope(null, -1), cred);
		}
	}
	@Override
	public void clearCredentials(){
		if(defaultClient != null){
			// Only cookies and credentials are dropped, so the next requests start unauthenticated
			// while the client and its connection pool are kept.
			defaultClient.getCookieStore().clear();
			defaultClient.getCredentialsProvider().clear();
		}
	}

}
