/*
 * Immutable value holding one server configuration: host, domain, HTTPS flag and web SSO flag,
 * with equals and hashCode so two configurations can be compared.
 */
package com.ixnovik.utils.client;

public class ServerSettings  {


	public final String vccHost;
	public final String vccDomain;
	public final boolean scheme;
	public final boolean isWebSSO;
	
	public ServerSettings(String vccHost, String vccDomain, boolean scheme, boolean isWebSSO) {
		this.vccHost = vccHost;
		this.vccDomain = vccDomain;
		this.scheme = scheme;
		this.isWebSSO = isWebSSO;
		
	}
	
	
	/**
	 * true maps to "https", and false maps to "http".
	 */
	public String getHTTPScheme() {
		return scheme ?  "https" : "http";
	}




	/**
	 * Uses the Boolean hash codes 1231 and 1237 and leaves out isWebSSO, which stays consistent
	 * with equals; e.g. scheme true with null host and domain gives (31 + 1231) * 31 * 31 =
	 * 1212782.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (scheme ? 1231 : 1237);
		result = prime * result + ((vccDomain == null) ? 0 : vccDomain.hashCode());
		result = prime * result + ((vccHost == null) ? 0 : vccHost.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ServerSettings other = (ServerSettings) obj;
		if (scheme != other.scheme)
			return false;
		// Unlike hashCode, equality also requires the SSO flags to match.
		if (isWebSSO != other.isWebSSO)
			return false;
		if (vccDomain == null) {
			if (other.vccDomain != null)
				return false;
		} else if (!vccDomain.equals(other.vccDomain))
			return false;
		if (vccHost == null) {
			if (other.vccHost != null)
				return false;
		} else if (!vccHost.equals(other.vccHost))
			return false;
		return true;
	}


	@Override
	public String toString() {
		return "ServerSettings [vccHost=" + vccHost + ", vccDomain="
				+ vccDomain + ", scheme=" + scheme + ", isWebSSO=" + isWebSSO
				+ "]";
	}
	
}
