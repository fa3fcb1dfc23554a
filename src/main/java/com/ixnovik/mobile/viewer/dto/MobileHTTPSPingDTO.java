/*
 * Serializable holder for four settings: an SSO URL, a force-HTTPS flag, a signal server name and
 * a vccVersion string. Each has a plain getter and setter, except that the signal server is
 * trimmed when read.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

public class MobileHTTPSPingDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ssoUrl = null;
	private boolean forceHTTPS;
	private String signalServer;
	private String vccVersion;

	public String getVccVersion() {
		return vccVersion;
	}

	public void setVccVersion(String vccVersion) {
		this.vccVersion = vccVersion;
	}

	public boolean isForceHTTPS() {
		return forceHTTPS;
	}

	public void setForceHTTPS(boolean forceHTTPS) {
		this.forceHTTPS = forceHTTPS;
	}

	/**
	 * Strips surrounding whitespace, so " host " gives "host". A null value is returned
	 * as null.
	 */
	public String getSignalServer() {
		return signalServer == null ? null : signalServer.trim();
	}

	/**
	 * Stored as given, whitespace included; trimming happens only in getSignalServer, so the field
	 * itself may still hold padded text.
	 */
	public void setSignalServer(String signalServer) {
		this.signalServer = signalServer;
	}

	public String getSsoUrl() {
		return ssoUrl;
	}

	public void setSsoUrl(String ssoUrl) {
		this.ssoUrl = ssoUrl;
	}
}
