package com.ixnovik.mobile.viewer.dto;

/**
 * Interface definition providing access to parameters that control access to specific content.
 * 
 */
public interface IPrivateCodeAndEULAAccessControlledDTO {

	/**
	 * Returns a value that identifies the object (such as a channel identifier)
	 * 
	 * @return
	 */
	String getIdentifier();

	/**
	 * Sets a value that identifies the object (such as a channel identifier)
	 * 
	 * @param identifier
	 */
	void setIdentifier(String identifier);

	/**
	 * Returns a flag to indicate whether or not the target item requires an End User License Agreement (EULA) be-accepted
	 * 
	 * @return
	 */
	boolean isRequiresEULAAcceptance();

	/**
	 * Sets a flag to indicate whether or not the target item requires an End User License Agreement (EULA) be-accepted
	 * 
	 * @param requiresEULAAcceptance - indicates whether or not the EULA has been accepted
	 */
	void setRequiresEULAAcceptance(boolean requiresEULAAcceptance);

	/**
	 * Returns a flag to display whether or not the channel requires a private code
	 * 
	 * @return
	 */
	boolean isRequiresPrivateCodeEntry();

	/**
	 * Sets a flag to display whether or not the channel requires a private code
	 * 
	 * @param requiresPrivateCode
	 */
	void setRequiresPrivateCodeEntry(boolean requiresPrivateCode);

	/**
	 * Returns a flag to display whether or not the channel is private (meaning that it is not visible without logging
	 * in to the application)
	 * 
	 * @return
	 */
	boolean isPrivate();

	/**
	 * Sets a flag to display whether or not the channel is private (meaning that it is not visible without logging in
	 * to the application)
	 * 
	 * @param isPrivate
	 */
	void setPrivate(boolean isPrivate);
}
