/*
 * Defines, as an interface made only of string constants, the names used on the subscriber side:
 * channel status values, a scope label, remote method names, request parameter names and JSON
 * field tags. A class that implements this interface sees these constants without qualification,
 * along with any it inherits from StarfishGatewayAPI. Nothing here holds state or needs a call
 * order. Every field is implicitly public, static and final, so each is a compile-time constant
 * that the compiler copies into any class that reads it. Those classes must be recompiled after a
 * value here changes.
 */
package com.velvetix.signal;

public interface StarfishSubscriberAPI extends StarfishGatewayAPI {

    /**
     * Three channel status values. The delete status holds the text "UNSUBSCRIBE", not "DELETE",
     * so a comparison against a literal built from the field name would not match it.
     */
    String CHANNEL_STATUS_ACTIVE = "ACTIVE";
    String CHANNEL_STATUS_INACTIVE = "INACTIVE";
    String CHANNEL_STATUS_DELETE = "UNSUBSCRIBE";

    /**
     * This is the only scope value defined in this interface.
     */
    String SCOPE_SUBSCRIBER = "Subscriber";


    /**
     * Remote method names must stay exactly as written, since Java string comparison with equals
     * is case-sensitive. Most begin with a lowercase letter, but "SetUserDeviceChannelActive" and
     * "SetUserDeviceChannelInactive" begin with a capital.
     */
    String METHOD_SUB_GET_CHANNELS = "getChannels";
    String METHOD_SUB_GET_PUBLISHERINFO = "pGetPublisherInfo";
    String METHOD_SUB_GET_FTE_ADDRESS = "getFTEAddress";
    String METHOD_SUB_GET_USER_DEVICE_ACQUIRED_POLICIES = "pGetUserDeviceAcquiredPolicies";
    String METHOD_SUB_GET_MULTIPLE_POLICY_ATTRIBUTES = "pGetMultiplePolicyAttributes";
    String METHOD_SUB_GET_POLICY_ATTRIBUTES = "pGetPolicyAttributes";
    String METHOD_SUB_GET_POLICY_OBJECT_ASSOCIATION_FROM_ID = "pGetPolicyObjectAssociationFromId";
    String METHOD_SUB_GET_MULTIPLE_POLICY_OBJECT_ASSOCIATIONS_FROM_ID = "pGetMultiplePolicyObjectAssociationsFromId";
    String METHOD_SUB_GET_POLICY = "pGetPolicy";
    String METHOD_SUB_GET_MULTIPLE_POLICIES = "pGetMultiplePolicies";
    String METHOD_SUB_GET_CATEGORIES_FOR_CATEGORY_TYPE = "getCategoriesForCategoryType";
    String METHOD_SUB_GET_MULTIPLE_CONTENT_METADATA = "getMultipleContentMetaData";
    String METHOD_SUB_GET_CONTENT_METADATA = "getContentMetaData";
    String METHOD_SUB_GET_CONTENT_FOR_DEVICE = "getContentForDevice";
    String METHOD_GET_CONTENT_FOR_OFFLINE = "getContentForOffline";
    String METHOD_SUB_GET_CONTENT_FOR_CHANNEL = "getContentForChannel";
    String METHOD_SUB_IS_USER_FI_REGISTERED = "isUserFIRegistered";
    String METHOD_SUB_GET_KEYS_FOR_MULTIPLE_CONTENT = "getKeysForMultipleContent";
    String METHOD_SUB_LOG_USER_DEVICE_CONTENT_METRIC = "mLogUserDeviceContentMetric";
    String METHOD_GET_USER_DEVICE_STATUS = "getUserDeviceStatus";
    String METHOD_SUB_SET_USER_DEVICE_CHANNEL_ACTIVE = "SetUserDeviceChannelActive";
    String METHOD_SUB_SET_USER_DEVICE_CHANNEL_INACTIVE = "SetUserDeviceChannelInactive";
    String METHOD_SUB_SUBSCRIBE_TO_CHANNEL = "subscribeToChannel";
    String METHOD_SUB_UNSUBSCRIBE_FROM_CHANNEL = "unsubscribeFromChannel";
    String METHOD_UPDATE_USER_DEVICE_APP_VERSION = "updateUserDeviceAppVersion";
    String METHOD_UPDATE_CONTENT_SYNC_STATUS = "updateContentSyncStatus";
    String METHOD_GET_APP_INFO = "getAppInfo";
    String METHOD_CHECK_APP_UPDATE = "checkForAppUpdate";
    String METHOD_UPDATE_USER_EMAIL_ADDRESS = "updateUserEmailAddress";
    String METHOD_GET_USER_DEVICE_NOTIFICATIONS = "getUserDeviceNotifications";
    String METHOD_SUB_GET_OLDER_USER_DEVICE_ACQUIRED_POLICY_CONSUMPTION = "pGetOlderUserDeviceAcquiredPolicyConsumption";
    String METHOD_SUB_GET_USER_DEVICE_ACQUIRED_POLICY_CONSUMPTION = "pGetUserDeviceAcquiredPolicyConsumption";
    String METHOD_SUB_GET_USER_DEVICE_ACQUIRED_POLICY_REVOKE_REQUESTS = "pGetUserDeviceAcquiredPolicyRevokeRequests";
    String METHOD_SUB_LOG_USER_DEVICE_ACQUIRED_POLICY_ATTRIBUTE_CONSUMPTION = "pLogUserDeviceAcquiredPolicyAttributeConsumption";
    String METHOD_SUB_GET_KEY_FOR_CONTENT = "getKeyForContent";
    String METHOD_SUB_GET_SIGNAL_URL = "getSignalUrl";
    String METHOD_SUB_GET_CHANNEL_METADATA = "getChannelMetaData";
    String METHOD_SUB_GET_FILE_METADATA = "getFileMetaData";
    String METHOD_PREPARE_CONTENTS_FOR_OFFLINE = "prepareContentsForOffline";
    String METHOD_SET_USER_DEVICE_POLICY_REVOKE_APPLIED_DATE = "setUserDevicePolicyRevokeAppliedDate";
    String METHOD_SUB_REGISTER_APNS_TOKEN = "registerAPNSToken";
    String METHOD_ADD_AUTO_SUBSCRIPTIONS_BY_PUBLISHER = "addAutomaticChannelSubscriptionsByPublisher";


    /**
     * Request parameter names, where the field name is not a reliable guide to the exact text.
     * PARAM_DEVICE_ID holds "userDeviceID" rather than "deviceID", and PARAM_MULTIPLE_CONTENT_ID
     * begins with a capital letter.
     */
    String PARAM_CHANNEL_ID = "channelID";
    String PARAM_SERIAL_NUMBER = "serialNumber";
    String PARAM_USER_ID = "userID";
    String PARAM_DEVICE_ID = "userDeviceID";
    String PARAM_CATEGORY_TYPE = "categoryType";
    String PARAM_PUBLISHER_IDS = "publisherIds";
    String PARAM_USER_DEVICE_ACQUIRED_POLICY_ID = "userDeviceAcquiredPolicyId";
    String PARAM_POLICY_ATTRIBUTE_ID = "policyAttributeId";
    String PARAM_MULTIPLE_POLICY_OBJECT_ASSOCIATION_IDS = "policyObjectAssociationIds";
    String PARAM_POLICY_OBJECT_ASSOCIATION_ID = "policyObjectAssociationId";
    String PARAM_POLICY_ID = "policyId";
    String PARAM_MULTIPLE_POLICY_IDS = "policyIds";
    String PARAM_MULTIPLE_CONTENT_ID = "MultipleContentID";
    String PARAM_CONTENT_ID = "contentID";
    String PARAM_SYNC_DATE_OVERRIDE = "syncDateOverride";
    String PARAM_OPEN_DATE = "openDate";
    String PARAM_CLOSE_DATE = "closeDate";
    String PARAM_VIEW_COUNT = "viewCount";
    String PARAM_VIEW_TIME = "viewTime";
    String PARAM_LAST_OPEN = "lastOpen";
    String PARAM_INITIAL_OPEN = "initialOpen";
    String PARAM_DEVICE_TYPE = "deviceType";
    String PARAM_NAME = "name";
    String PARAM_CREATE_DATE = "createDate";
    String PARAM_SIGN_DATE = "signDate";
    /**
     * Each min* value is the text of a JSON tag below with "min" in front. For example,
     * "minPolicyAttributeConsumptionId" sits against JSON_TAG_POLICY_ATTRIBUTE_CONSUMPTION_ID,
     * "policyAttributeConsumptionId".
     */
    String PARAM_MIN_USER_DEVICE_ACQUIRED_POLICY_ID = "minUserDeviceAcquiredPolicyId";
    String PARAM_MIN_USER_DEVICE_ACQUIRED_POLICY_REVOKE_ID = "minUserDeviceAcquiredPolicyRevokeId";
    String PARAM_MIN_POLICY_ATTRIBUTE_CONSUMPTION_ID = "minPolicyAttributeConsumptionId";
    String PARAM_LICENSE_NUMBER = "licenseNumber";
    String PARAM_URL_TYPE = "urlType";
    /**
     * Begins with the capitals "APNS", so any key match on it is case-sensitive.
     */
    String PARAM_APNS_TOKEN = "APNSToken";
    String PARAM_LAST_POLL_TIME = "lastPollTime";
    String PARAM_USER_DEVICE_SIGNATURE = "userDeviceSignature";

    /**
     * Parameter names for key material and for typed values. PARAM_ENTROPY, PARAM_VALUE_STRING and
     * PARAM_VALUE_LONG hold the same text as JSON_TAG_ENTROPY, JSON_TAG_VALUE_STRING and
     * JSON_TAG_VALUE_LONG.
     */
    String PARAM_DATA_KEY = "dataKey";
    String PARAM_SIGNING_KEY = "signingKey";
    String PARAM_ENTROPY = "entropy";
    String PARAM_STRING_VALUE = "stringValue";
    String PARAM_DOUBLE_VALUE = "doubleValue";
    String PARAM_INTEGER_VALUE = "integerValue";
    String PARAM_DATETIME_VALUE = "dateTimeValue";
    String PARAM_VALUE_STRING = "valueString";
    String PARAM_VALUE_LONG = "valueLong";

    /**
     * These are separate names for the bulk and the single metric parameter. Their values differ,
     * so one cannot stand in for the other.
     */
    String PARAM_METRICS_BULK = "metricsBulk";
    String PARAM_METRICS = "metrics";



    /**
     * JSON field tags. Some differ from the parameter names above only in case: PARAM_CHANNEL_ID
     * is "channelID" while JSON_TAG_CHANNEL_ID is "channelId". The two sets must not be swapped.
     */
    String JSON_TAG_SUBSCRIPTION_STATUS = "subscriptionStatus";
    /**
     * The plain "enabled" and "disabled" tags are distinct from JSON_TAG_CONTENT_ENABLED,
     * "contentEnabled", which has its own key.
     */
    String JSON_TAG_ENABLED = "enabled";
    String JSON_TAG_DISABLED = "disabled";
    String JSON_TAG_CHANNEL_ID = "channelId";
    String JSON_TAG_CHANNEL_TITLE = "channelTitle";
    String JSON_TAG_DESCRIPTION = "description";
    String JSON_TAG_ENCRYPTION_KEY = "encryptionKey";
    String JSON_TAG_ENTROPY = "entropy";
    String JSON_TAG_CATEGORY = "category";
    String JSON_TAG_THUMBNAIL_URL = "thumbnailURL";
    String JSON_TAG_PUBLISHER_NAME = "publisherName";
    String JSON_TAG_CHANNEL_THUMBNAIL_URL = "channelThumbnailURL";
    String JSON_TAG_PUBLISHER_TITLE = "publisherTitle";
    /**
     * Holds "content", the same text as JSON_TAG_CONTENT, so both constants address one JSON key.
     * Changing either one alone makes them address different keys.
     */
    String JSON_TAG_CHANNELS = "content";
    String JSON_TAG_STORE_URL = "storeURL";
    String JSON_TAG_FTE_URL = "fteURL";
    String JSON_TAG_SIGNAL_URL = "signalURL";
    String JSON_TAG_CONTENT_ID = "contentId";
    String JSON_TAG_CONTENT_TITLE = "contentTitle";
    String JSON_TAG_CONTENT_DESCRIPTION = "contentDescription";
    String JSON_TAG_CONTENT_TYPE = "contentType";
    /**
     * The size tag is "sizeInBytes" and the duration tag is plain "duration". Neither follows the
     * "content" prefix of the neighbouring tags.
     */
    String JSON_TAG_CONTENT_SIZE = "sizeInBytes";
    String JSON_TAG_CONTENT_REQUIRES_KEY = "contentRequiresKey";
    String JSON_TAG_CONTENT_ENABLED = "contentEnabled";
    String JSON_TAG_CONTENT_CREATE_DATE = "contentCreateDate";
    String JSON_TAG_CONTENT_VERSION = "contentVersion";
    String JSON_TAG_CONTENT_CATEGORY = "contentCategory";
    String JSON_TAG_CONTENT_THUMBNAIL = "contentThumbnailImageURL";
    String JSON_TAG_CONTENT_DURATION = "duration";
    String JSON_TAG_CATEGORY_ID = "categoryId";
    String JSON_TAG_CATEGORY_NAME = "categoryName";
    String JSON_TAG_CATEGORY_TYPE_CODE = "categoryTypeCode";
    String JSON_TAG_CATEGORY_DESC = "categoryDesc";
    String JSON_TAG_PARENT_CATEGORY_ID = "parentCategoryId";
    String JSON_TAG_CONTENT = "content";
    String JSON_TAG_TITLE = "title";
    String JSON_TAG_PUBLISHER_THUMBNAIL = "publisherThumbnailImageURL";
    String JSON_TAG_PUBLISHER_HOME_URL = "homepageURL";
    String JSON_TAG_USER_DEVICE_ACQUIRED_POLICY_ID = "userDeviceAcquiredPolicyId";
    String JSON_TAG_POLICY_ATTRIBUTE_KEY = "policyAttributeKey";
    String JSON_TAG_POLICY_ATTRIBUTE_VALUE = "policyAttributeValue";
    String JSON_TAG_POLICY_ATTRIBUTE_ID = "policyAttributeId";
    String JSON_TAG_LOG_DUPLICATE = "logDuplicate";
    String JSON_TAG_POLICY_OBJECT_ASSOCIATION_ID = "policyObjectAssociationId";
    String JSON_TAG_POLICY_OBJECT_TYPE = "policyObjectType";
    String JSON_TAG_POLICY_STATUS = "policyStatus";
    String JSON_TAG_POLICY_ID = "policyId";
    String JSON_TAG_POLICY_NAME = "policyName";
    String JSON_TAG_TARGET_OBJECT_ID = "targetObjectId";
    String JSON_TAG_VALID_FROM_DATE = "validFromDate";
    String JSON_TAG_EXPIRATION_DATE = "expirationDate";
    String JSON_TAG_USER_DEVCE_ID = "userDeviceId";
    String JSON_TAG_TARGET_FILEPATH = "targetPath";
    String JSON_TAG_TARGET_FILENAME = "targetFilename";
    /**
     * JSON_TAG_CREATE_DATE, JSON_TAG_SIGN_DATE and JSON_TAG_LICENSE_NUMBER repeat the text of
     * PARAM_CREATE_DATE, PARAM_SIGN_DATE and PARAM_LICENSE_NUMBER. The same key text therefore
     * appears both as a parameter and as a field tag.
     */
    String JSON_TAG_CREATE_DATE = "createDate";
    String JSON_TAG_USER_DEVICE_STATUS = "userDeviceStatus";
    String JSON_TAG_STATUS_CODE = "statusCode";
    String JSON_TAG_STATUS_MESSAGE = "statusMessage";
    String JSON_TAG_STATUS_DATE = "statusDate";
    String JSON_TAG_UPDATE_DATE = "updateDate";
    String JSON_TAG_LICENSE_NUMBER = "licenseNumber";
    /**
     * The tag text is the short "isRegistered", not the longer wording of the constant name.
     */
    String JSON_TAG_IS_USER_FI_REGISTERED = "isRegistered";
    String JSON_TAG_EVENT_OBJ_TYPE = "eventObjType";
    String JSON_TAG_EVENT_TYPE = "eventType";
    String JSON_TAG_EVENT_OBJ = "eventObj";
    String JSON_TAG_EVENT_CNT = "eventCnt";
    String JSON_TAG_EVENT_MSG = "eventMessage";
    String JSON_TAG_OWNER_USER_ID = "ownerUserId";
    String JSON_TAG_PAYLOAD_KEY = "payloadKey";
    String JSON_TAG_SERVER_PUBLIC_SIGN_KEY = "serverPublicSignKey";
    String JSON_TAG_SERVER_PUBLIC_DATA_KEY = "serverPublicDataKey";
    String JSON_TAG_VALUE_STRING = "valueString";
    String JSON_TAG_VALUE_LONG = "valueLong";
    String JSON_TAG_METADATA = "metadata";
    String JSON_TAG_DEVICE_CONTENT_METRIC_ID = "deviceContentMetricId";
    String JSON_TAG_AUTHENTICATION_CHALLENGE = "authenticationChallenge";
    String JSON_TAG_USER_DEVICE_ACQUIRED_POLICY_REVOKE_ID = "userDeviceAcquiredPolicyRevokeId";
    String JSON_TAG_POLICY_ATTRIBUTE_CONSUMPTION_ID = "policyAttributeConsumptionId";
    String JSON_TAG_PUBLISHED_DATE = "publishedDate";
    String JSON_TAG_IS_FREE = "isFree";
    String JSON_TAG_STATUS = "status";
    String JSON_TAG_SIGN_DATE = "signDate";
    String JSON_TAG_UNRECOGNIZED = "unrecognized";
    String JSON_TAG_DEVICE_SIGNATURE = "deviceSignature";
    /**
     * Holds the same text as JSON_TAG_DESCRIPTION, so both constants address one "description"
     * key.
     */
    String JSON_TAG_CHANNEL_DESCRIPTION = "description";
    String JSON_TAG_EXHAUSTED = "exhausted";
    String JSON_TAG_PUBLISHER_PUBLIC_KEY_ID = "publisherPublicKeyId";
    String JSON_TAG_PUBLISHER_SIGNATURE = "publisherSignature";
}
