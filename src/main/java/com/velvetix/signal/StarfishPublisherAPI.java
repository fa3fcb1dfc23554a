/*
 * Constants for publisher-side requests: request status strings, configuration keys, XML file and
 * tag names, publisher and protection method names, scopes, parameter keys and JSON tags. It
 * extends StarfishGatewayAPI, so the system constants and status codes come with it. Several names
 * redeclare inherited ones with identical values, and a few values differ from their names. When
 * building or reading messages, compare the values, not the names.
 */
package com.velvetix.signal;

/**
 * This interface consists of all the constants required for utilizing any of the Starfish Publisher APIs.
 * This interface need not be implemented by any object.  It only serves as the container for all required values.
 * 
 */
public interface StarfishPublisherAPI extends StarfishGatewayAPI
{
	/**
	 * All six values here begin with an uppercase letter, such as 'Status' and 'ErrCode', unlike
	 * most of the camel-case values below.
	 */
	String PUBLISHER_REQUEST_HANDLER = "PublisherRequestHandler"; 
	String REQUEST_STATUS = "Status";
	String REQUEST_SUCCESS = "Success";
	String REQUEST_FAILED = "Failed";
	String REQUEST_ERROR_CODE = "ErrCode";
	String REQUEST_ERROR = "Error";

	// --------------- Configuration ---------------
	String CONFIG_APP_ROOT = "AppRootDirectory";
	String CONFIG_MP4BOX_EXT = "Mp4BoxExt";
	String CONFIG_MP4BOX_EXE = "Mp4BoxEXE";
	String CONFIG_INGESTOR_EXT = "IngestorExt";
	String CONFIG_JOB_EXT = "JobsExt";
	String CONFIG_INGESTOR_EXE = "IngestorEXE";
	String CONFIG_PORTAL_URL = "PortalURL";
	/**
	 * Unlike the CONFIG_ keys above, CONFIG_DATA_FILE is a file name, as is XML_PREF_FILENAME
	 * below.
	 */
	String CONFIG_DATA_FILE = "AppConfig.xml";

	// --------------- XML ---------------
	String XML_PREF_FILENAME = "PublisherPref.xml";
	String XML_TAG_GFSERVER = "GFServer";
	String XML_TAG_USERNAME = "Username";
	String XML_TAG_PASSWORD = "Password";
	String XML_TAG_BASECONTENTFOLDER = "BaseContentFolder";
	
	// --------------- Methods ---------------
	String METHOD_PUB_ADD_CHANNEL = "addChannel";
	/**
	 * The value is 'publishContentGroup' with no ID suffix, while
	 * METHOD_PUB_CREATE_CONTENT_GROUP_ID is 'createContentGroupID'.
	 */
	String METHOD_PUB_PUBLISH_CONTENT_GROUP_ID = "publishContentGroup";
	String METHOD_AUTO_APPROVE_CONTENT_GROUP = "autoApproveContentGroup";
	String METHOD_AUTO_ASSIGN_POLICY_TO_CONTENT_GROUP = "autoAssignPolicyToContentGroup";
	String METHOD_AUTO_SUBSCRIBE_TO_CHANNEL_BY_LICENSE_NBR = "autoSubscribeToChannelByLicenseNum";
	String METHOD_PUB_GET_CHANNELS = "getChannels";
	String METHOD_GET_PUBLISHERID_BY_USERID = "getPublisherIdFromUserId";
	String METHOD_PUB_CREATE_CONTENT_GROUP_ID = "createContentGroupID";
	String METHOD_PROT_ALLOCATE_CONTENT_ID = "allocateProtectedContentID";
	String METHOD_PUB_REGISTER_CONTENT = "registerContent";
	String METHOD_UPDATE_CONTENT_GROUP_STATUS = "updateContentGroupStatus";
	String METHOD_PUB_GET_LATEST_APP_VERSION = "getLatestAppVersions";
	String METHOD_UPDATE_CONTENT_METADATA = "updateContentMetadata";
	String METHOD_INSERT_UPDATE_CONTENT_ATTRIBUTE = "insertUpdateContentAttribute";
	String METHOD_GET_PUBLISHER_NOTFICATION_EMAIL_ADDRESSES = "getPublisherNotificationEmailAddresses";
	/**
	 * Starts with an uppercase letter, as 'AuthorizeUser' does, unlike the other method names
	 * here.
	 */
	String METHOD_PUB_CREATE_KEYED_CONTENT = "CreateKeyedContent";
	String METHOD_PUB_GET_TARGETS = "getTargets";
	String METHOD_PUB_GET_FTE_SERVER_ADDRESS = "getFTEServerAddress";
	String METHOD_GET_CONTENT_ID_BY_PARAMS = "getContentIdByParams";
	String METHOD_GET_POLICY_BY_NAME = "getPolicyByName";
	String METHOD_PUB_AUTHORIZE_USER = "AuthorizeUser";
	/**
	 * The value is 'getUserIdByUserEmail', which does not follow the wording of the constant name.
	 */
	String METHOD_GET_USERID_BY_EMAIL_ADDRESS = "getUserIdByUserEmail";
		

	// --------------- Scopes ----------------
	String SCOPE_PUBLISHER = "Publisher";
	String SCOPE_PROTECTION = "Protection";
    
	// ---------- Parameters/Variables ---------
	String PARAM_CHANNEL_NAME = "channelName";
	String PARAM_DESCRIPTION = "description";
	String PARAM_STATUS_CODE = "statusCode";
	String PARAM_IS_ENABLED = "isEnabled";
	String PARAM_REQUIRES_KEY = "requiresKey";
	String PARAM_CONTENT_GROUP_ID = "contentGroupID";
	/**
	 * The key is 'origFileName', which differs from the constant name.
	 */
	String PARAM_FILE_NAME = "origFileName";
	String PARAM_FILE_SIZE = "fileSize";
	String PARAM_IS_UPLOAD = "isUpload";
	String PARAM_TARGET = "target";
	String PARAM_TARGET_FILE_NAME = "targetFileName";
	String PARAM_TARGET_FOLDER = "targetFolder";
	String PARAM_TARGET_PATH_NAME = "targetPathName";
	/**
	 * The value is 'channelID' with an uppercase ID, while JSON_TAG_CHANNEL_ID below is
	 * 'channelId'; JSON keys are case-sensitive.
	 */
	String PARAM_CHANNEL_ID = "channelID";
	String PARAM_NAME = "name";
	String PARAM_LAST_SYNC_DATE = "lastSyncDate";
	String PARAM_NOTIFICATION_TYPE = "notificationType";
	String PARAM_CONTENT_ID = "contentID";
	String PARAM_PASSWORD_HASH = "passwordHash";
	String PARAM_PASSWORD_SHA2 = "passwordSHA2";
	/**
	 * Same values as the inherited JSON_TAG_HASH_VALUE and JSON_TAG_HASH_TYPE.
	 */
	String PARAM_HASH_VALUE = "hashvalue";
	String PARAM_HASH_TYPE = "hashtype";
	String PARAM_CONTENT_TYPE = "contentType";
	String PARAM_TITLE = "title";
	String PARAM_CONTENT_ATTRIBUTE_KEY = "contentAttributeKey";
	String PARAM_CONTENT_ATTRIBUTE_VALUE = "contentAttributeValue";	
	/**
	 * PARAM_APP_COMPONENT and PARAM_PLATFORM redeclare inherited gateway fields with the same
	 * values, so the hiding has no effect.
	 */
	String PARAM_APP_COMPONENT = "appComponent";
	String PARAM_PLATFORM = "platform";
	
	String PARAM_GROUP_NAME = "groupName";
	String PARAM_THUMBNAIL_URL = "thumbnailURL";
	String PARAM_STATUS_REASON = "statusReason";

	// ---------------- Tags ---------------
	String JSON_TAG_ENABLED = "enabled";
	String JSON_TAG_KEY = "key";
	String JSON_TAG_CONTENT_ID = "contentID";
	String JSON_TAG_CONTENT_GROUP_ID = "contentGroupID";
	String JSON_TAG_NAME = "name";
	/**
	 * Redeclares the inherited JSON_TAG_APP_VERSION and JSON_TAG_APP_VERSION_ID with equal values,
	 * as JSON_TAG_UPDATE_URL and JSON_TAG_MANDATORY_UPDATE do below.
	 */
	String JSON_TAG_APP_VERSION = "appVersion";
	String JSON_TAG_APP_VERSION_ID = "appVersionId";	
	String JSON_TAG_LICENSE_NUM = "licenseNum";
	String JSON_TAG_DESCRIPTION = "description";
	String JSON_TAG_EMAIL_ADDRESSES = "emailAddresses";
	String JSON_TAG_TARGET_ID = "targetId";
	String JSON_TAG_UPDATE_URL = "updateURL";
	String JSON_TAG_FTE_URL = "fteURL";
	String JSON_TAG_MANDATORY_UPDATE = "mandatoryUpdate";
	String JSON_TAG_POLICY_ID = "policyId";
	/**
	 * The key is 'content', not 'channels', and no other constant in this interface shares that
	 * value.
	 */
	String JSON_TAG_CHANNELS = "content";
    String JSON_TAG_CHANNEL_ID = "channelId";    
    /**
     * Same 'description' value as JSON_TAG_DESCRIPTION and PARAM_DESCRIPTION.
     */
    String JSON_TAG_CHANNEL_DESCRIPTION = "description";
}
