/*
 * Read-only user record: name, email, whether signed in, and separate EGC flags for VOD and for
 * live. Each value is null or false when absent.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * The signed-in user as the login and user services return it.
 */
public class UserDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String email;
	private boolean loggedIn;
	private boolean vodEgcEnabled;
	private boolean liveEgcEnabled;

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isVodEgcEnabled() {
		return vodEgcEnabled;
	}

	public boolean isLiveEgcEnabled() {
		return liveEgcEnabled;
	}
}
