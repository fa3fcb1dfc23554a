/*
 * Holds the string constants for the registration calls: a scope name, method names, request
 * parameter keys and response tag keys. Fields in an interface are implicitly public static final,
 * so they are read as RegistrationAPI.NAME. Because it extends StarfishGatewayAPI, the gateway and
 * error-code constants are also reachable through this one name.
 */
package com.velvetix.signal;

/**
 * This interface consists of all the constants required for utilizing any of the Starfish Registration APIs.
 * This interface need not be implemented by any object.  It only serves as the container for all required values.
 * 
 */
public interface RegistrationAPI extends StarfishGatewayAPI
{
	// --------------- Scopes ----------------
	String SCOPE_REGISTER = "Register";
	
	// --------------- Methods ---------------
	String METHOD_REGISTER_SUBSCRIBER_DEVICE = "registerSubscriberDevice";
	/**
	 * Method names are exact, case-sensitive strings, and each value here differs from the method
	 * names inherited from the gateway interface.
	 */
	String METHOD_REGISTER_SUBSCRIBER_DEVICE_FI = "registerSubscriberDeviceFI";
    String METHOD_REGISTER_DEVICE_ID = "registerDeviceID";
    String METHOD_REQUEST_SERVER_PUBLIC_SIGN_KEY = "requestServerPublicSignKey";
    String METHOD_UPDATE_SUBSCRIBER_DEVICE_KEYS = "updateSubscriberDeviceKeys"; 
    String METHOD_REQUEST_SERVER_PUBLIC_DATA_KEY = "requestServerPublicDataKey";
	
	// ---------- Parameters/Variables ---------
    String PARAM_USERNAME = "username";
    /**
     * Redeclares the inherited PARAM_PASSWORD with the same value, so hiding the gateway field
     * changes nothing. PARAM_USERNAME likewise holds the same value as the inherited
     * PARAM_USER_NAME.
     */
    String PARAM_PASSWORD = "password";
    String PARAM_OS_BASE = "osBase";
    String PARAM_OS_FLAVOUR = "osFlavour";
    String PARAM_OS_VER_HI = "osVerHi";
    String PARAM_OS_VER_LO = "osVerLo";
    String PARAM_OS_VER_REV = "osVerRev";
    String PARAM_REREGISTER = "reRegister";
    String PARAM_FORCE_REATTACH = "forceReattach";
    String PARAM_ENCODED_SERIAL_NUMBER = "encodedSerialNumber";
    String PARAM_HARDWARE_MODEL = "hardwareModel";
    String PARAM_HARDWARE_MANUFACTURER = "hardwareManufacturer";
    String PARAM_FRIENDLY_NAME = "friendlyName";
    String PARAM_LICENSE_NUMBER = "licenseNumber";
    String PARAM_APP_VERSION = "appVersion";
    String PARAM_PAYLOAD_KEY = "payloadKey";
    String PARAM_BASE64_PUB_KEY = "base64PubKey";
    String PARAM_STATUS_CODE = "statusCode";
    String PARAM_STATUS_MESSAGE = "statusMessage";
    String PARAM_BASE64_PUB_DATA_KEY = "base64PubDataKey"; 

	// ---------------- Tags ---------------
    String JSON_TAG_PAYLOAD_KEY = "payloadKey";
    /**
     * JSON_TAG_PAYLOAD_KEY above shares its value with PARAM_PAYLOAD_KEY. JSON_TAG_USER_DEVCE_ID
     * is 'userDeviceId', which differs in case from the gateway's PARAM_USER_DEVICE_ID
     * 'userDeviceID', and JSON keys are case-sensitive, so the two are not interchangeable.
     */
    String JSON_TAG_ENCRYPTION_KEY = "encryptionKey";
    String JSON_TAG_PUBLISHER_PUBLIC_KEY_ID = "publisherPublicKeyId";
    String JSON_TAG_STATUS_MESSAGE = "statusMessage";
    String JSON_TAG_USER_DEVCE_ID = "userDeviceId";
    String JSON_TAG_LICENSE_NUMBER = "licenseNumber";
    String JSON_TAG_SERVER_PUBLIC_SIGN_KEY = "serverPublicSignKey";
    String JSON_TAG_SERVER_PUBLIC_DATA_KEY = "serverPublicDataKey";
}
