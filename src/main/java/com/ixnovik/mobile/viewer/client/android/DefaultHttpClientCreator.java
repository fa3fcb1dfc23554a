/*
 * Builds a DefaultHttpClient over a thread-safe connection manager with plain HTTP on port 80 and
 * SSL on 443, then installs credentials on that client. createClient must run first, because it
 * stores the client in defaultClient, and configureNTLM and configureBasicAuthentication
 * dereference that field directly. clearCredentials empties the same client's cookies and
 * credentials. Each createClient call replaces the stored client, so later configuration applies
 * only to the newest one.
 */
package com.ixnovik.mobile.viewer.client.android;

import com.ixnovik.mobile.viewer.client.ClientConnectionParameters;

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

public class DefaultHttpClientCreator extends AbstractHttpClientCreator {

	/**
	 * Most recently created client; the configure and clear methods act on this one only.
	 */
	DefaultHttpClient defaultClient = null;

	@Override
	public HttpClient createClient(ClientConnectionParameters connectionParams) {
		//first: set the default http parameters
		HttpParams params = getDefaultParams();
		// Only these two schemes are registered, so URLs with any other scheme are rejected by
		// this client.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
	    schemeRegistry.register(
	            new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	    schemeRegistry.register(
	            new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

	    // The thread-safe manager lets one client be shared across threads, and it receives the
	    // same params, including the 20-second connection timeout.
	    ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		defaultClient = new DefaultHttpClient(cm, params);

		defaultClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);
		return defaultClient;
	}


	@Override
	public void configureNTLM(ClientConnectionParameters connectionParams) {
		// Credentials are installed only when both login and password are non-empty; otherwise the
		// client keeps whatever credentials it already had.
		if (connectionParams != null
				&& connectionParams.getLogin() != null
				&& connectionParams.getLogin().length() != 0
				&& connectionParams.getPassword() != null
				&& connectionParams.getPassword().length() != 0 ) {
			// Registering the factory under "ntlm" lets the client answer an NTLM challenge from
			// the server.
			defaultClient.getAuthSchemes().register("ntlm", new NTLMSchemeFactory());
			// Workstation and domain are passed as empty strings, and the login is used exactly as
			// given.
			NTCredentials creds = new NTCredentials(connectionParams.getLogin(), connectionParams.getPassword(),"","");
			// AuthScope(null, -1) and AuthScope.ANY both match any host, port, realm and scheme.
			defaultClient.getCredentialsProvider().setCredentials(new AuthScope(null, -1), creds);
			defaultClient.getCredentialsProvider().setCredentials(AuthScope.ANY, creds);
		}
	}
	
	@Override
	public void configureKerberos(ClientConnectionParameters connectionParams) {
	}

	@Override
	public void configureBasicAuthentication(ClientConnectionParameters connectionParams){
		//Authenticate
		if (connectionParams != null
				&& connectionParams .getLogin() != null
				&& connectionParams.getLogin().length()!=0
				&& connectionParams.getPassword() != null
				&& connectionParams.getPassword().length()!=0) {
			UsernamePasswordCredentials cred = new UsernamePasswordCredentials(connectionParams.getLogin(), connectionParams.getPassword());
			// Registered for any host and port, so these credentials are offered to whichever
			// server challenges.
			defaultClient.getCredentialsProvider().setCredentials(new AuthScope(null, -1), cred);
		}
	}

	@Override
	public void clearCredentials() {

		// Does nothing before createClient has run; only the client's own cookie store is cleared,
		// and the static store in AbstractHttpClientCreator is left as it is.
		if (this.defaultClient != null) {
			this.defaultClient.getCookieStore().clear();
			this.defaultClient.getCredentialsProvider().clear();
		}

	}

}
