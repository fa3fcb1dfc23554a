package com.ixnovik.mobile.viewer.client.android;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.impl.auth.NTLMScheme;
import org.apache.http.params.HttpParams;

/**
 * Makes the "ntlm" authentication scheme registered by the HTTP client creators. Each scheme uses
 * httpclient's own NTLM engine.
 */
public class NTLMSchemeFactory implements AuthSchemeFactory {

	@Override
	public AuthScheme newInstance(final HttpParams params) {
		return new NTLMScheme();
	}
}
