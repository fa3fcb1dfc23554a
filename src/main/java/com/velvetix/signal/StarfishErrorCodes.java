package com.velvetix.signal;

/**
 * This interface consists of the status codes and texts returned by the Starfish APIs.
 * This interface need not be implemented by any object.  It only serves as the container for all required values.
 * 
 */
public interface StarfishErrorCodes 
{
	// --------------- Error Codes and Text --------------
	int STATUS_SUCCESS = 200;
	/**
	 * STATUS_INVALID_PARAMETER (503) and the 57x and 599 codes have no STATUS_TEXT_ counterpart,
	 * so any text for them comes from elsewhere.
	 */
	int STATUS_MISSING_PARAMETER = 500;
	int STATUS_INVALID_PARAMETER_FORMAT = 501;
	int STATUS_INVALID_METHOD = 502;
	int STATUS_INVALID_PARAMETER = 503;
	int STATUS_SESSION_TIMEOUT = 505;
	int STATUS_ACCESS_DENIED = 511;
	int STATUS_INTERNAL_SERVER_ERROR = 512;
	int STATUS_INVALID_SCOPE = 513;
	int STATUS_INTERNAL_MODULE_ERROR = 520;
	int STATUS_INTERNAL_DB_ERROR = 521;
	String STATUS_TEXT_SUCCESS = "Successs";
	String STATUS_TEXT_MISSING_PARAMETER = "Missing Parameter";
	String STATUS_TEXT_INVALID_PARAMETER_FORMAT = "Invalid Parameter Format";
	String STATUS_TEXT_INVALID_METHOD = "Invalid Method";
	String STATUS_TEXT_SESSION_TIMEOUT = "Session Timeout";
	String STATUS_TEXT_ACCESS_DENIED = "Access Denied";
	String STATUS_TEXT_INTERNAL_SERVER_ERROR = "Internal Server Error";
	String STATUS_TEXT_INVALID_SCOPE = "Invalid Scope";
	String STATUS_TEXT_INTERNAL_MODULE_ERROR = "Internal Module Error";
	String STATUS_TEXT_INTERNAL_DB_ERROR = "Internal DB Error";

	/**
	 * These codes use the same int convention as those above. STATUS_SUCCESS (200) is the only
	 * non-error value in this interface.
	 */
	int STATUS_INVALID_LICENSE_NUMBER = 571;
	int STATUS_NO_INVITATION_OR_ALREADY_ACCEPTED = 572;
	int STATUS_CHANNEL_DELETED = 573;
	int STATUS_REQUEST_FAILED = 599;
}
