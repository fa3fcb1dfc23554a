/*
 * Base set of string constants for gateway requests: system method names, parameter keys, the
 * System scope and JSON tag keys. Because it extends StarfishErrorCodes, the numeric status codes
 * and texts are also available under this name. RegistrationAPI and StarfishPublisherAPI extend
 * this interface in turn.
 */
package com.velvetix.signal;

public interface StarfishGatewayAPI extends StarfishErrorCodes
{
	// --------------- Methods ---------------
	String METHOD_SYS_GET_REALM_ID = "getRealmId";
	String METHOD_SYS_GET_CURRENT_DB_TIME = "getCurrentDatabaseTime";
	String METHOD_PUB_GET_SETTINGS_BY_KEY = "getSettingsByKey";
	String METHOD_SYS_AUTHENTICATE = "authenticate";
	String METHOD_ADMIN_SERVER_STATUS = "adminStatus";
	String METHOD_SYS_AUTHENTICATE_DEVICE = "auth_device";
	String METHOD_SYS_TRIGGER_EMAIL = "triggerEmail";
	String METHOD_SUB_GET_AUTHENTICATION_CHALLENGE = "getAuthenticationChallenge";
	String METHOD_GET_PRODUCT_FEATURE_UPDATES = "getProductFeatureUpdates";
	
	// ---------- Parameters/Variables ---------
	String PARAM_USER_NAME = "username";
	String PARAM_PASSWORD = "password";
	String PARAM_USER_ID = "userId";
	/**
	 * The value is 'userDeviceID' with an uppercase ID, unlike the 'userDeviceId' tag in
	 * RegistrationAPI; JSON keys are case-sensitive, so the two do not match.
	 */
	String PARAM_USER_DEVICE_ID = "userDeviceID";	
	String PARAM_SETTING_KEY = "settingKey";
	String PARAM_EMAIL_QUEUE_ID = "emailQueueId";
	String PARAM_FEATURE_GROUP = "featureGroup";
    String PARAM_LAST_UPDATE_TIME = "lastUpdateTime";
    String PARAM_AUTHENTICATION_CHALLENGE = "authenticationChallenge";
    String PARAM_APP_COMPONENT = "appComponent";
    String PARAM_APP_VERSION_ID = "appVersionId";
    String PARAM_EMAIL_ADDRESS = "emailAddress";
    String PARAM_PLATFORM = "platform";
    String PARAM_EXTERNAL_CONTENT_ID = "externalContentId";
    String PARAM_EXTERNAL_CONTENT_ID_LIST = "externalContentIdList";

	// --------------- Scopes ----------------
	String SCOPE_SYSTEM = "System";
	
	// --------------- Tags ----------------
	String JSON_TAG_REQUEST = "request";
	/**
	 * Request-side tags: 'request', 'method', 'token', 'scope' and 'params' are the literal key
	 * strings.
	 */
	String JSON_TAG_METHOD = "method";
	String JSON_TAG_TOKEN = "token";
	String JSON_TAG_SCOPE = "scope";
	String JSON_TAG_PARAMS = "params";
	/**
	 * PARAM_APP_COMPONENT and JSON_TAG_APP_COMPONENT hold the same 'appComponent' value, so either
	 * constant yields the same key.
	 */
	String JSON_TAG_APP_COMPONENT = "appComponent";
	String JSON_TAG_CHANNEL_NAME = "channelName";
	String JSON_TAG_RESPONSE = "response";
	String JSON_TAG_BODY = "body";
	String JSON_TAG_STATUS = "status";
	/**
	 * The value is all-lowercase 'statustext', while most tags here are camel case, such as
	 * 'returnMsg' and 'currentDBTime'.
	 */
	String JSON_TAG_STATUS_TEXT = "statustext";
	String JSON_TAG_USER_ID = "userId";
	String JSON_TAG_CURRENT_DB_TIME = "currentDBTime";
	String JSON_TAG_FEATURE_ID = "featureId";
	String JSON_TAG_UPDATE = "update";
	String JSON_TAG_FEATURE_VALUE = "featureValue";
	String JSON_TAG_CREATION_DATE = "createDate";
	String JSON_TAG_EMAIL_TEMPLATE_NAME = "emailTemplateName";
	String JSON_TAG_EMAIL_TEMPLATE_CLIENT_PARAMS = "emailTemplateClientParams";
	String JSON_TAG_TO_ADDRESS = "toAddress";
	String JSON_TAG_FROM_ADDRESS = "fromAddress";
	String JSON_TAG_REPLY_TO_ADDRESS = "replyToAddress";
	String JSON_TAG_EMAIL_SCHEDULED_DATE = "emailScheduledDate";
	String JSON_TAG_RETURN_CODE = "returnCode";
	String JSON_TAG_RETURN_MSG = "returnMsg";
	String JSON_TAG_APP_VERSION_ID = "appVersionId";	
	String JSON_TAG_UPDATE_LIST = "updateList";
	String JSON_TAG_MANDATORY_UPDATE = "mandatoryUpdate";
	String JSON_TAG_APP_VERSION = "appVersion";
	String JSON_TAG_UPDATE_URL = "updateURL";
	String JSON_TAG_PUBLISHER_ID = "publisherId";
	/**
	 * Both hash tags are all lowercase and equal PARAM_HASH_VALUE and PARAM_HASH_TYPE in
	 * StarfishPublisherAPI.
	 */
	String JSON_TAG_HASH_VALUE = "hashvalue";
	String JSON_TAG_HASH_TYPE = "hashtype";

	/**
	 * Starts with an uppercase letter, unlike the JSON_TAG_ values above.
	 */
	String JSON_SERVER_VERSION = "ServerVersion";
}
