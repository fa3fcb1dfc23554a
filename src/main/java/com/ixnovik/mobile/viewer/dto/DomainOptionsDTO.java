/*
 * Carries domain-wide settings: feature switches, login, registration and password rules, EULA
 * requirements, search options, a player failover timeout, mobile app and OAuth values, a base URL
 * and a build identifier. Nearly every member is a getter or setter that stores or returns a field
 * unchanged. The one derived value is versionNumber, which setVersionNumber parses from buildID
 * into major, minor and revision. It falls back to 999.99.99 when the ID is missing or not a
 * dotted number. getVersionNumber fills it lazily and then caches it, so setBuildID should be
 * called before the first getVersionNumber.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

public class DomainOptionsDTO implements Serializable {

	/**
	 * All boolean switches start false, so an instance that has not been filled in reports each
	 * feature as off and login as not required.
	 */
	private boolean loginRequired;
	private boolean liveEnabled;
	private boolean reviewsEnabled;
	private boolean ratingsEnabled;
	private boolean reviewsRequireApproval;
	private boolean categoriesEnabled;
	private boolean channelsEnabled;
	private boolean egcEnabled;
	private boolean favoritesEnabled;
	private boolean subscriptionsEnabled;
	private boolean allowUserDefinedTags;
	private boolean carouselEnabled;
	private boolean featuredProgramsEnabled;
	private boolean showLive;
	/**
	 * Null until set; unlike buildID it has no effect on any derived value.
	 */
	private String displayName;
	private boolean rssEnabled;
	private boolean allowUsersToEditProfiles;	
	private boolean allowSelfRegistration;
	private boolean duplicatePrivateCodesAllowed;
	private boolean allowPasswordChange;
	private boolean programRequiresEula;
	private boolean allowForgotPassword;
	/**
	 * Source of versionNumber; setting it does not refresh a cached version, so the order of calls
	 * relative to getVersionNumber matters.
	 */
	private String buildID;
	/**
	 * Always a BuildVersion built from buildID by setVersionNumber, either on demand by
	 * getVersionNumber or when setVersionNumber is called directly.
	 */
	private BuildVersion versionNumber;
	private boolean egcApprovalRequired;
	private boolean allowDesktopCreation;
	private boolean httpsrequiredForMobile;
	private String somKey;
	/**
	 * Stored and returned as a plain int with no unit handling here; both isPlayerFailoverTimeout
	 * and getPlayerFailoverTimeout read it.
	 */
	private int playerFailoverTimeout;
	private boolean uploadPostUseProxyFromOS;
	private boolean audioSearchEnabled;
	/**
	 * Reads 0.0 until set; the setter stores any float, including negative values or NaN.
	 */
	private float audioSearchThreshold;
	private boolean metaDataSearchEnabled;
	private boolean biosEnabled;
	private boolean allowHTMLInLongDescription;
	private boolean loginAllowed;
	private boolean domainEulaAcceptanceRequired;
	/**
	 * Stored verbatim; nothing here checks the URL form or adds or trims a trailing slash.
	 */
	private String baseUrl;
	private boolean embedIncludeScript;
	private String mobileAppId;
	private String mobileAppScheme;
	private String mobileAppPackage;
	/**
	 * Both OAuth strings are held verbatim with no parsing or splitting.
	 */
	private String oauthClientOriginURL;
	private String oauthCORSSharedResources;
	private boolean viewProgramsInMobileApp;
	private boolean enableSpeechSearchByDefault;

	public boolean isLoginRequired() {
		return loginRequired;
	}
	public void setLoginRequired(boolean loginRequired) {
		this.loginRequired = loginRequired;
	}
	public boolean isLiveEnabled() {
		return liveEnabled;
	}
	public void setLiveEnabled(boolean liveEnabled) {
		this.liveEnabled = liveEnabled;
	}
	public boolean isReviewsEnabled() {
		return reviewsEnabled;
	}
	public void setReviewsEnabled(boolean reviewsEnabled) {
		this.reviewsEnabled = reviewsEnabled;
	}
	public boolean isRatingsEnabled() {
		return ratingsEnabled;
	}
	public void setRatingsEnabled(boolean ratingsEnabled) {
		this.ratingsEnabled = ratingsEnabled;
	}
	public boolean isReviewsRequireApproval() {
		return reviewsRequireApproval;
	}
	public void setReviewsRequireApproval(boolean reviewsRequireApproval) {
		this.reviewsRequireApproval = reviewsRequireApproval;
	}
	public boolean isCategoriesEnabled() {
		return categoriesEnabled;
	}
	public void setCategoriesEnabled(boolean categoriesEnabled) {
		this.categoriesEnabled = categoriesEnabled;
	}
	public boolean isChannelsEnabled() {
		return channelsEnabled;
	}
	public void setChannelsEnabled(boolean channelsEnabled){
		this.channelsEnabled = channelsEnabled;
	}
	public boolean isEgcEnabled(){
		return egcEnabled;
	}
	public void setEgcEnabled(boolean egcEnabled){
		this.egcEnabled = egcEnabled;
	}
	public boolean isFavoritesEnabled() {
		return favoritesEnabled;
	}
	public void setFavoritesEnabled(boolean favoritesEnabled) {
		this.favoritesEnabled = favoritesEnabled;
	}
	public boolean isSubscriptionsEnabled() {
		return subscriptionsEnabled;
	}
	public void setSubscriptionsEnabled(boolean subscriptionsEnabled) {
		this.subscriptionsEnabled = subscriptionsEnabled;
	}
	public boolean isAllowUserDefinedTags() {
		return allowUserDefinedTags;
	}
	public void setAllowUserDefinedTags(boolean allowUserDefinedTags) {
		this.allowUserDefinedTags = allowUserDefinedTags;
	}
	public boolean isCarouselEnabled() {
		return carouselEnabled;
	}
	public void setCarouselEnabled(boolean carouselEnabled) {
		this.carouselEnabled = carouselEnabled;
	}
	public boolean isFeaturedProgramsEnabled() {
		return featuredProgramsEnabled;
	}
	public void setFeaturedProgramsEnabled(boolean featuredProgramsEnabled) {
		this.featuredProgramsEnabled = featuredProgramsEnabled;
	}
	public boolean isShowLive() {
		return showLive;
	}
	public void setShowLive(boolean showLive) {
		this.showLive = showLive;
	}
	
	public String getDisplayName(){
		return this.displayName;
	}
	public void setDisplayName(String displayName){
		this.displayName = displayName;
	}
	
	public boolean isRssEnabled() {
		return rssEnabled;
	}
	public void setRssEnabled(boolean rssEnabled) {
		this.rssEnabled = rssEnabled;
	}
	public boolean isAllowUsersToEditProfiles() {
		return allowUsersToEditProfiles;
	}
	public void setAllowUsersToEditProfiles(boolean allowUsersToEditProfiles) {
		this.allowUsersToEditProfiles = allowUsersToEditProfiles;
	}
	public boolean isAllowSelfRegistration() {
		return allowSelfRegistration;
	}
	public void setAllowSelfRegistration(boolean allowSelfRegistration) {
		this.allowSelfRegistration = allowSelfRegistration;
	}
	
	public void setDuplicatePrivateCodesAllowed(boolean duplicatePrivateCodesAllowed) {
		this.duplicatePrivateCodesAllowed = duplicatePrivateCodesAllowed;
	}
	
	public boolean isDuplicatePrivateCodesAllowed() {
		return this.duplicatePrivateCodesAllowed;
	}
	
	public boolean isAllowPasswordChange() {
		return allowPasswordChange;
	}
	public void setAllowPasswordChange(boolean allowPasswordChange) {
		this.allowPasswordChange = allowPasswordChange;
	}
	
	public boolean isProgramRequiresEula() {
		return programRequiresEula;
	}
	public void setProgramRequiresEula(boolean programRequiresEula) {
		this.programRequiresEula = programRequiresEula;
	}
	
	public void setAllowForgotPassword(boolean allowForgotPassword) {
		this.allowForgotPassword = allowForgotPassword;
	}
	public boolean isAllowForgotPassword() {
		return allowForgotPassword;
	}
	
	public String getBuildID() {
		return buildID;
	}
	public void setBuildID(String buildID) {
		this.buildID = buildID;
	}
	/**
	 * Builds the version on the first read if none is cached and returns the same object on later
	 * reads, so a buildID set after that first read is not reflected until setVersionNumber runs
	 * again.
	 */
	public BuildVersion getVersionNumber() {
		if(versionNumber == null) {
			setVersionNumber(null);
		}
		return versionNumber;
	}
	
	/**
	 * Derives a fresh BuildVersion from the current buildID and replaces the cached one; objects
	 * returned earlier keep their old values. The fallback 999.99.99 is used for a null,
	 * "unofficial" or dotless buildID and for one that fails to parse.
	 */
	public void setVersionNumber(BuildVersion versionNumber) {
		BuildVersion temp = new BuildVersion();
		//setting a default (high) build version when there is no build ID
		if(buildID == null){
			temp.setMajor(999);
			temp.setMinor(99);
			temp.setRevision(99);
		} 
		else if(buildID.equals("unofficial") || !buildID.contains(".")){
			//Handles a build that isn't official
			temp.setMajor(999);
			// Any buildID without a dot, such as "42", lands here before any parsing is tried.
			temp.setMinor(99);
			temp.setRevision(99);
		}
		//Is an official build
		else {
			// Only NumberFormatException and ArrayIndexOutOfBoundsException are caught, which
			// covers the dotted IDs that still fail. "2.x" fails in parseInt. ".5" splits into an
			// empty first part that parseInt rejects. "5." splits into just ["5"] because split
			// drops trailing empty strings, so parts[1] is out of range.
			try {
				//Example Build IDs:
				//2.1 or 3.4.2
				String[] parts = buildID.split("\\.");
				// The dot is escaped because split takes a regular expression, where a bare dot
				// matches every character. Trace for "3.4.2": parts is ["3","4","2"], giving major
				// 3, minor 4 and, through the three-part branch, revision 2.
				temp.setMajor(Integer.parseInt(parts[0]));
				temp.setMinor(Integer.parseInt(parts[1]));
				// A two-part ID such as "2.1" gets revision 0; an ID with four or more parts sets
				// no revision here, so it keeps whatever a new BuildVersion starts with.
				if(parts.length == 2) {
					temp.setRevision(0);
				}
				else if(parts.length == 3) {
					temp.setRevision(Integer.parseInt(parts[2]));
				}
			}
			catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				//The build ID could not be parsed; treat it like an unofficial build
				temp.setMajor(999);
				temp.setMinor(99);
				temp.setRevision(99);
			}
		}
		this.versionNumber = temp;
	}
	public boolean isEgcApprovalRequired() {
		return egcApprovalRequired;
	}
	public void setEgcApprovalRequired(boolean egcApprovalRequired) {
		this.egcApprovalRequired = egcApprovalRequired;
	}
	
	public boolean isAllowDesktopCreation() {
		return allowDesktopCreation;
	}
	public void setAllowDesktopCreation(boolean allowDesktopCreation) {
		this.allowDesktopCreation = allowDesktopCreation;
	}
	
	public boolean isHttpsrequiredForMobile() {
		return httpsrequiredForMobile;
	}
	public void setHttpsrequiredForMobile(boolean httpsRequiredForMobile) {
		this.httpsrequiredForMobile = httpsRequiredForMobile;
	}
	
	public int isPlayerFailoverTimeout() {
		return playerFailoverTimeout;
	}
	public void setPlayerFailoverTimeout(int playerFailoverTimeout){
		this.playerFailoverTimeout = playerFailoverTimeout;
	}
	/**
	 * Returns the same field as getSomKey, so both names give identical results.
	 */
	public String isSomKey(){
		return somKey;
	}
	public void setSomKey(String somKey){
		this.somKey = somKey;
	}
	public boolean isUploadPostUseProxyFromOS() {
		return uploadPostUseProxyFromOS;
	}
	public void setUploadPostUseProxyFromOS(boolean uploadPostUseProxyFromOS) {
		this.uploadPostUseProxyFromOS = uploadPostUseProxyFromOS;
	}
	
	public boolean isAudioSearchEnabled() {
		return audioSearchEnabled;
	}
	public void setAudioSearchEnabled(boolean audioSearchEnabled) {
		this.audioSearchEnabled = audioSearchEnabled;
	}
	public float getAudioSearchThreshold() {
		return audioSearchThreshold;
	}
	public void setAudioSearchThreshold(float audioSearchThreshold) {
		this.audioSearchThreshold = audioSearchThreshold;
	}
	
	public boolean isMetaDataSearchEnabled() {
		return metaDataSearchEnabled;
	}
	public void setMetaDataSearchEnabled(boolean metaDataSearchEnabled) {
		this.metaDataSearchEnabled = metaDataSearchEnabled;
	}
	
	public boolean isBiosEnabled() {
		return biosEnabled;
	}

	public void setBiosEnabled(boolean biosEnabled) {
		this.biosEnabled = biosEnabled;
	}
	
	public boolean isAllowHTMLInLongDescription() {
		return allowHTMLInLongDescription;
	}
	public void setAllowHTMLInLongDescription(boolean allowHTMLInLongDescription) {
		this.allowHTMLInLongDescription = allowHTMLInLongDescription;
	}
	
	public boolean isLoginAllowed() {
		return loginAllowed;
	}
	public void setLoginAllowed(boolean loginAllowed) {
		this.loginAllowed = loginAllowed;
	}
	
	public boolean isDomainEulaAcceptanceRequired() {
		return domainEulaAcceptanceRequired;
	}
	
	public void setDomainEulaAcceptanceRequired(boolean domainEulaAcceptanceRequired) {
		this.domainEulaAcceptanceRequired = domainEulaAcceptanceRequired;
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}
	
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	
	public boolean isEmbedIncludeScript() {
		return embedIncludeScript;
	}

	public void setEmbedIncludeScript(boolean embedIncludeScript) {
		this.embedIncludeScript = embedIncludeScript;
	}

	public String getMobileAppScheme() {
		return mobileAppScheme;
	}
	public void setMobileAppScheme(String mobileAppScheme) {
		this.mobileAppScheme = mobileAppScheme;
	}
	public String getMobileAppId() {
		return mobileAppId;
	}
	public void setMobileAppId(String mobileAppId) {
		this.mobileAppId = mobileAppId;
	}
	public String getMobileAppPackage() {
		return mobileAppPackage;
	}
	public void setMobileAppPackage(String mobileAppPackage) {
		this.mobileAppPackage = mobileAppPackage;
	}
	
	public boolean isEnableSpeechSearchByDefault() {
		return enableSpeechSearchByDefault;
	}
	
	public void setEnableSpeechSearchByDefault(boolean enableSpeechSearchByDefault) {
		this.enableSpeechSearchByDefault = enableSpeechSearchByDefault;
	}
	
	public String getOauthClientOriginURL() {
		return this.oauthClientOriginURL;
	}
	
	public void setOauthClientOriginURL(String oauthClientOriginURL) {
		this.oauthClientOriginURL = oauthClientOriginURL;
	}
	
	public String getOauthCORSSharedResources() {
		return this.oauthCORSSharedResources;
	}
	
	public void setOauthCORSSharedResources(String oauthCORSSharedResources) {
		this.oauthCORSSharedResources = oauthCORSSharedResources;
	}
	
	public boolean isViewProgramsInMobileApp() {
		return this.viewProgramsInMobileApp;
	}
	
	public void setViewProgramsInMobileApp(boolean viewProgramsInMobileApp) {
		this.viewProgramsInMobileApp = viewProgramsInMobileApp;
	}

	public String getSomKey() {
		return somKey;
	}

	public int getPlayerFailoverTimeout() {
		return playerFailoverTimeout;
	}
}
