/*
 * Holds what a client needs to reach the server: base URL, thumbnail URL, credentials, the
 * show-all-content flag, and the authentication and login type codes. Three constructors fill it
 * in with more detail at each step, and the values can only be read back through the getters.
 */
package com.ixnovik.mobile.viewer.client;

/**
 * DTO to wrap connection parameters. These parameters include the 
 * base URL, user name, and password to use
 */
public class ClientConnectionParameters {
	
	private final String baseUrl;
	private final String login;
	private final String password;
	private final boolean showAllContent;
	private String baseThumbnailURL;
	
	private int authType;
	private int loginType;
	
	/**
	 * Sets authType to AUTHENTICATION_TYPE_NORMAL (1) and leaves loginType at 0, which matches
	 * none of the LOGIN_ codes.
	 */
	public ClientConnectionParameters(String baseUrl, String baseThumbnailURL,
	        String login, String password, boolean showAllContent) 
	{
		this.baseUrl = baseUrl;
		this.baseThumbnailURL = baseThumbnailURL;
		this.login = login;
		this.password = password;
		this.showAllContent = showAllContent;
		
		this.authType = AuthenticationTypes.AUTHENTICATION_TYPE_NORMAL;
	}
	
	/**
	 * loginType stays 0 here too; only the seven-argument constructor sets it.
	 */
	public ClientConnectionParameters(String baseUrl, String baseThumbnailURL,
	        String login, String password, boolean showAllContent, int authType) 
	{
		this.baseUrl = baseUrl;
		this.baseThumbnailURL = baseThumbnailURL;
		this.login = login;
		this.password = password;
		this.showAllContent = showAllContent;
		
		this.authType = authType;
	}
	
	public ClientConnectionParameters(String baseUrl, String baseThumbnailURL,
	        String login, String password, boolean showAllContent, int authType, int loginType) 
	{
		this.baseUrl = baseUrl;
		this.baseThumbnailURL = baseThumbnailURL;
		this.login = login;
		this.password = password;
		this.showAllContent = showAllContent;
		
		this.authType = authType;
		this.loginType = loginType;
	}	

	public String getBaseUrl() {
        return baseUrl;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public boolean isShowAllContent() {
        return showAllContent;
    }    
    
    public String getBaseThumbnailURL() {
    	return baseThumbnailURL;
    }
    
    public int getAuthType() {
    	return authType;
    }
    
    public int getLoginType() {
    	return loginType;
    }

    /**
     * Only the password length is printed, so this text can be logged without exposing the
     * password itself. password must not be null here, or the call to length() throws.
     */
    @Override
    public String toString() {
        return "ClientConnectionParameters [baseUrl=" + baseUrl + ", login="
                + login + ", password=" + password.length() + ", showAllContent="
                + showAllContent + ", baseThumbnailURL="
                + baseThumbnailURL + ", authType=" + authType + ", loginType=" + loginType + "]";
    }
    
}
