package com.ixnovik.mobile.viewer.rest.user.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The QUCurrentUserDTO class represents the user related information.
 */
public class QUCurrentUserDTO implements Serializable {

	/**
	 * Fixed stream identifier; changing it stops instances serialized with the current value from
	 * being deserialized.
	 */
	private static final long serialVersionUID = -6463625211167539486L;

	/**
	 * Gson maps JSON keys by these names, so fields can be renamed freely but each key string must
	 * match the server response.
	 */
	@SerializedName("loggedIn")
	private boolean isUserLoggedIn;

	@SerializedName("name")
	private String userName;

	@SerializedName("email")
	private String email;

	/**
	 * A permission key missing from the JSON leaves its flag at the Java default of false, so
	 * absent permissions read as denied.
	 */
	@SerializedName("canCreateVodPrograms")
	private boolean isVodcreationEnabled;

	@SerializedName("canCreateLivePrograms")
	private boolean isLivecreationEnabled;
	
	@SerializedName("canApprovePrograms")
	private boolean canApprovePrograms;

	/**
	 * Gets is user logged in.
	 *
	 * @return true if user is logged in.
	 */
	public boolean isUserLoggedIn() {
		// False is also what a response without the loggedIn key yields.
		return isUserLoggedIn;
	}

	/**
	 * Sets is user logged in.
	 *
	 * @param isUserLoggedIn the is user logged in
	 */
	public void setUserLoggedIn(boolean isUserLoggedIn) {
		this.isUserLoggedIn = isUserLoggedIn;
	}

	/**
	 * Gets current logged in user name.
	 *
	 * @return the user name
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets current logged in user name.
	 *
	 * @param userName the user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Gets current logged in user email.
	 *
	 * @return the user email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Sets current logged in user email.
	 *
	 * @param email the user email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Gets is video creation enabled flag for current logged in user.
	 *
	 * @return true if video creation is enabled.
	 */
	public boolean isVodcreationEnabled() {
		return isVodcreationEnabled;
	}

	/**
	 * Sets is video creation enabled flag for current logged in user.
	 *
	 * @param isVodcreationEnabled the is vodcreation enabled
	 */
	public void setVodcreationEnabled(boolean isVodcreationEnabled) {
		this.isVodcreationEnabled = isVodcreationEnabled;
	}

	/**
	 * Gets is live creation enabled flag for current logged in user.
	 *
	 * @return the is livecreation enabled
	 */
	public boolean isLivecreationEnabled() {
		return isLivecreationEnabled;
	}

	/**
	 * Sets is live creation enabled flag for current logged in user.
	 *
	 * @param isLivecreationEnabled the is livecreation enabled
	 */
	public void setLivecreationEnabled(boolean isLivecreationEnabled) {
		this.isLivecreationEnabled = isLivecreationEnabled;
	}
	
	/**
	 * @return the canApprovePrograms
	 */
	public boolean isCanApprovePrograms() {
		return canApprovePrograms;
	}

	/**
	 * @param canApprovePrograms the canApprovePrograms to set
	 */
	public void setCanApprovePrograms(boolean canApprovePrograms) {
		this.canApprovePrograms = canApprovePrograms;
	}

}
