package com.ixnovik.utils.client;

/**
 * Immutable user name and password pair of the signed-in account, read from and saved to Prefs
 * through VCCAccountManager.
 */
public class UserAccount {

	public final String username;
	public final String password;

	public UserAccount(String username, String password) {
		this.username = username;
		this.password = password;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		result = prime * result + ((username == null) ? 0 : username.hashCode());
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
		UserAccount other = (UserAccount) obj;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		if (password == null) {
			if (other.password != null)
				return false;
		} else if (!password.equals(other.password))
			return false;
		return true;
	}


	/**
	 * VCCAccountManager.isRefreshRequired logs this, so the password is left out; only whether one
	 * is stored shows.
	 */
	@Override
	public String toString() {
		return "UserAccount [username=" + username + ", password="
				+ ((password == null || password.isEmpty()) ? "none" : "****") + "]";
	}

}
