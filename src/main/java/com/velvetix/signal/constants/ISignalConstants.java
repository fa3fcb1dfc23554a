/*
 * Holds the shared constants of the signal code: log keys, server endpoints, policy template
 * placeholders and their token bit flags, parameter and field key names, content types and
 * statuses, class ids, and a SQL statement that fills the PolicyDescription table. As interface
 * fields they are all implicitly public, static and final. Their String and primitive values are
 * compile-time constants, so classes that use them copy the values in when compiled and must be
 * recompiled after any change here.
 */
package com.velvetix.signal.constants;

public interface ISignalConstants {

	boolean isTestMode = false;

	String LOG_PREFIX = "SignalVP_";

	String LOG_COMPLETE_SYNC = "completeSync";
	String LOG_NOTIFICATION_SYNC = "notificationSyncTime";
	String LOG_CONTENT_SYNC = "contentSyncTime";

	/**
	 * To Perform logging information
	 */
	boolean PERFORM_LOGGING = true;

	String SERVER_URL = "https://stage-ws.vendor.example/SignalCore/GatewayServlet";


	/**
	 * The URL ends with "contentID=", so callers are expected to append a content id directly to
	 * this string.
	 */
	String FTE_URL = "https://stage-fte.vendor.example/FileTransferEngine/Download?contentID=";


	/**
	 * Ends with a query parameter name and "=", so a value is appended to form the full address.
	 */
	String REG_URL = "https://stage-ws.vendor.example/SubscriberRegistration/jsp/registration.jsp?_l=";

	int REALM_DEFAULT_ID = 9998;

	// Third column of policy Description
	String POLICY_STRING_PLAYCOUNT = "[_PLAYCOUNT_]";
	/**
	 * Placeholder tokens that appear inside the templates of POLICY_DESCRIPTION_DATA; they must
	 * match those templates character for character, or a lookup will not find them.
	 */
	String POLICY_STRING_DURATION = "[_DURATION_]";
	String POLICY_STRING_ENDDATE = "[_ENDDATE_]";
	String POLICY_STRING_BEGINDATE = "[_BEGINDATE_]";
	String POLICY_STRING_FOTDURATION = "[_FOT+DURATION_]";

	// Types Of Tokens
	int POLICY_TOKEN_PLAYCOUNT = 0x01;
	/**
	 * Each flag is a distinct power of two, so flags combine with bitwise OR without overlap; for
	 * example PLAYCOUNT | ENDDATE gives 0x03.
	 */
	int POLICY_TOKEN_ENDDATE = 0x02;
	int POLICY_TOKEN_BEGINDATE = 0x04;
	int POLICY_TOKEN_DURATION = 0x08;
	int POLICY_TOKEN_PREREQUISITE = 0x10;

	String PA_PLAY_COUNT = "PLAY_COUNT";
	String PA_DURATION_MINUTES = "DURATION_MINUTES";
	String PA_PREREQ_CONTENT_ID = "PREREQ_CONTENT_ID";

	int SYNC_TO_SERVER_DATA_CHANNEL_ACTIVATION = 1001;
	int SYNC_TO_SERVER_DATA_CHANNEL_SUBSCRIPTION = 1002;

	String APP_SUBSCRIBER = "Subscriber";
	String APP_PDF_READER = "AndroidPdfReader";

	String UDD_PARAM_USER_DEVICE_ID = "userDeviceID";
	String UUD_PARAM_KEY_TYPE_DATA = "dataKey";
	String UUD_PARAM_KEY_TYPE_SIGNATURE = "signatureKey";
	String UDD_PARAM_PUBLIC_KEY = "publicKey";
	String UDD_PARAM_PRIVATE_KEY = "privateKey";
	String UDD_PARAM_APP_VERSION_NUMBER = "appVersion";
	String UDD_PARAM_REACTIVATION_DATE = "reactivationDate";
	String UDD_PARAM_STATUS = "deviceStatus";
	String UDD_PARAM_FI_REGISTERED = "FIRegistration";

	String NOTIFICATION_EVENT_TYPE_REVOKE_CHANNEL = "REVOKE_CHANNEL";
	String NOTIFICATION_EVENT_TYPE_NEW_CONTENT = "NEW_CONTENT";

	String DEVICE_SIGNAL_UDID = "DeviceSignalUdid";

	String REALM_USER_DEVCE_ID = "userDeviceId";
	String REALM_LICENSE_NUMBER = "licenseNumber";
	String REALM_SERVER_URL = "serverUrl";
	String REALM_FTE_URL = "fteUrl";
	String REALM_SERVER_DATE = "serverDate";

	/**
	 * Kept as one unbroken Base64 string; changing, wrapping or trimming any character changes the
	 * decoded bytes.
	 */
	String SERVER_BASE64_PUBLICKEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkNDwECB5uvidVNQ1FUi0UEG+x+rhTRahWlK8uiMJavwy6YWi3dVpXsVSYGnJRklGeTgB0zC+wtCa35kwbcDaxxTvfyizodhMFhD2mg9BpOI+rSqeDs96iXpCf6mtp4Y4syDyhyqyAT7TTsdYAqrcFONnEyV3wo1yFarI87BRnS4coTPlZmraYHp2TGcMP3GBTJYgf7uJbjv8ZqsJwbwEkdLBtCGDCDvkE5HXuKP5clvvYK08xuC4zWYheqjPhN6XE4Z7ZMN7bBTm9th6XrZ+OQbx7slE7NAg2vw6UIwzbqkrlrU+oT4ER4PSLFGhSM6HXsjeFdUmXnVxumEMhfbKswIDAQAB";
	String CONTENT_TYPE_AUDIO = "audio";
	String CONTENT_TYPE_PDF = "pdf";
	String CONTENT_TYPE_VIDEO = "video";
	String CONTENT_TYPE_DOCUMENT = "document";
	String CONTENT_TYPE_IMAGE = "image";
	/**
	 * These status values are human-readable texts, some with spaces, so they must be compared as
	 * exact strings, including case and spacing.
	 */
	String CONTENT_STATUS_DOWNLOAD_PENDING = "Download Pending";
	String CONTENT_STATUS_DOWNLOADING = "Downloading";
	String CONTENT_STATUS_PROCESSING = "Processing";
	String CONTENT_STATUS_DOWNLOADED = "Downloaded";
	String CONTENT_STATUS_PAUSED = "Paused";
	String CONTENT_STATUS_CANCELLED = "Cancelled";
	String CONTENT_STATUS_DELETED = "Deleted";
	String CONTENT_STATUS_REQUIRE_ACCESS = "Download AccessRequired";
	String CONTENT_STATUS_QUEUED = "Queued";
	String CONTENT_STATUS_DOWNLOAD_FAILED = "Download Failed";
	String CONTENT_STATUS_REMOTE_DELETE = "RemoteDelete";
	String CONTENT_STATUS_REPLACED = "Replaced";
	String CONTENT_STATUS_REVOKED = "Revoked";
	String CONTENT_STATUS_DELETED_ON_SERVER = "DeletedOnServer";

	int CLASS_AES = 0x01;
	int CLASS_AES_HELPER = 0x02;
	int CLASS_DEVICE_IDENTIFICATION = 0x03;
	int CLASS_RSA_HELPER = 0x04;

	String SIGNAL_LIBS = "signallibs.dex";

	/**
	 * A single INSERT ... SELECT joined by UNION, adding one row per policyIndex and
	 * policySubIndex pair with a template built from the placeholders above. The policyIndex
	 * values 0 to 15 line up with sums of the first four token flags: index 3 (PLAYCOUNT 1 +
	 * ENDDATE 2) gives "[_PLAYCOUNT_] play(s) by [_ENDDATE_]", and index 9 (PLAYCOUNT 1 + DURATION
	 * 8) gives "[_PLAYCOUNT_] play(s) within [_DURATION_]".
	 */
	String POLICY_DESCRIPTION_DATA =
			"INSERT INTO PolicyDescription (policyIndex, policySubIndex, regex) SELECT 0,'000','Unlimited' UNION SELECT 1,'000','[_PLAYCOUNT_] play(s)' UNION SELECT 2,'000','Expires [_ENDDATE_]' UNION SELECT 3,'000','[_PLAYCOUNT_] play(s) by [_ENDDATE_]' UNION SELECT 4,'000','Unlimited' UNION SELECT 4,'100','Begins [_BEGINDATE_]' UNION SELECT 5,'000','[_PLAYCOUNT_] play(s)' UNION SELECT 5,'100','[_PLAYCOUNT_] play(s) starting [_BEGINDATE_]' UNION SELECT 6,'100','Begins [_BEGINDATE_]' UNION SELECT 6,'000','Expires [_ENDDATE_]' UNION SELECT 7,'100','[_PLAYCOUNT_] play(s) starting [_BEGINDATE_]' UNION SELECT 7,'000','[_PLAYCOUNT_] play(s) by [_ENDDATE_]' UNION SELECT 8,'000','[_DURATION_] after open' UNION SELECT 8,'010','Expires [_FOT+DURATION_]' UNION SELECT 9,'000','[_PLAYCOUNT_] play(s) within [_DURATION_]' UNION SELECT 9,'010','[_PLAYCOUNT_] play(s) by [_FOT+DURATION_]' UNION SELECT 10,'000','[_DURATION_] after open' UNION SELECT 10,'001','Unlimited before [_ENDDATE_]' UNION SELECT 10,'010','Unlimited before [_FOT+DURATION_]' UNION SELECT 10,'011','Unlimited before [_ENDDATE_]' UNION SELECT 11,'000','[_PLAYCOUNT_] play(s) within [_DURATION_] of first open' UNION SELECT 11,'001','[_PLAYCOUNT_] play(s) before [_ENDDATE_]' UNION SELECT 11,'010','[_PLAYCOUNT_] play(s) before [_FOT+DURATION_]' UNION SELECT 11,'011','[_PLAYCOUNT_] play(s) before [_ENDDATE_]' UNION SELECT 12,'100','Unlimited as of [_BEGINDATE_]' UNION SELECT 12,'101','Unlimited as of [_BEGINDATE_]' UNION SELECT 12,'000','[_DURATION_] after open' UNION SELECT 12,'010','Unlimited before [_FOT+DURATION_]' UNION SELECT 13,'100','[_PLAYCOUNT_] play(s) as of [_BEGINDATE_]' UNION SELECT 13,'101','[_PLAYCOUNT_] play(s) as of [_BEGINDATE_]' UNION SELECT 13,'000','[_PLAYCOUNT_] play(s) within [_DURATION_] of first open' UNION SELECT 13,'010','[_PLAYCOUNT_] play(s) before [_FOT+DURATION_]' UNION SELECT 14,'100','Unlimited as of [_BEGINDATE_]' UNION SELECT 14,'101','Unlimited as of [_BEGINDATE_]' UNION SELECT 14,'000','Unlimited within [_DURATION_] of first open' UNION SELECT 14,'001','Unlimited before [_ENDDATE_]' UNION SELECT 14,'010','Unlimited before [_FOT+DURATION_]' UNION SELECT 14,'011','Unlimited before [_ENDDATE_]' UNION SELECT 15,'100','[_PLAYCOUNT_] play(s) as of [_BEGINDATE_]' UNION SELECT 15,'101','[_PLAYCOUNT_] play(s) as of [_BEGINDATE_]' UNION SELECT 15,'000','[_PLAYCOUNT_] play(s) within [_DURATION_] of first open' UNION SELECT 15,'001','[_PLAYCOUNT_] play(s) before [_ENDDATE_]' UNION SELECT 15,'010','[_PLAYCOUNT_] play(s) before [_FOT+DURATION_]' UNION SELECT 15,'011','[_PLAYCOUNT_] play(s) before [_ENDDATE_]'";

}
