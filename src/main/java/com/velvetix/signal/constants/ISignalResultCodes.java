package com.velvetix.signal.constants;

/**
 * All codes share one int space split into ranges: 0-11 general, 200-603 offline, server and FI,
 * 1001-1014 detail, 2001-2002 updates, then 3001, 4000 and 5000. Declaration order does not follow
 * value, so check every range before adding a code. Success has two values: SUCCESS is 0 but
 * OFFLINE_TOKEN_SUCCESS is 200.
 */
public interface ISignalResultCodes {

	/**
	 * It depicts general success case
	 */
	int SUCCESS = 0;

	/**
	 * This error is returned in cases where records search is goes empty
	 */
	int NO_RECORD_FOUND = 1001;

	/**
	 * This error is being returned if condition of data is not expected, due to
	 * that our API failed and even we are not sure about next operation
	 */
	int INVALID_API_CALL = 1002;

	/**
	 * This error is returned in cases where even after performing of Operation
	 * success of any Operation/Logic is not sure, always after full confidence
	 * this can be returned
	 */
	int OPERATION_FAILED = 1003;

	/**
	 * This error is returned where we are not able to confirm what action to
	 * perform because provided parameters are not in valid range
	 */
	int INVALID_PARAM = 1004;

	/**
	 * This error is used in cases where we do not have any operation to perform
	 * due to some issues
	 */
	int NO_OPERATION_REQUIRED = 1005;

	/**
	 * This failed return is meant for cases where we are not sure what could
	 * happen if logic if performed so it is failed, case was none of above code
	 * is appropriate but still something failed
	 */
	int FAILED = 1;

	/**
	 * This error depict that some error occurred while saving the records
	 */
	int DUPLICATE = 2;

	/**
	 * This code will be used on cases where we have new or updated data for a
	 * new entity
	 */
	int NEW_RECORDS = 3;

	/**
	 * Depicts Partial failure
	 */
	int UPDATE_FAILED = 11;

	/**
	 * This sits apart from the 1001-1014 block; OUT_OF_MEMORY below takes 1006 inside that block.
	 */
	int EXCEPTION = 5000;

	/**
	 * This edge code is used when we get an exception due to out of memory,
	 * because in these cases it is difficult to generate a proper response,
	 * actually when this happens we rarely reach to client
	 */
	int OUT_OF_MEMORY = 1006;

	/**
	 * This code depicts that user don't have enough tokens to download the
	 * required content
	 */
	int TOKENS_UNAVAILABLE = 1007;

	/**
	 * This code depicts that content download was restricted due to one or more
	 * security violations being detected shall mandate the user to contact
	 * System Administrator
	 */
	int SECURITY_BREACH = 1008;

	/**
	 * This code depicts that requested content could not be found at server
	 */
	int CONTENT_NOT_FOUND = 1009;

	/**
	 * This code depicts that prerequisite content could not be found at server.
	 * This error will occur if some other content depends upon current content
	 * for opening/access
	 */
	int PREREQUISITE_CONTENT_NOT_FOUND = 1010;

	/**
	 * This code depicts that requested application/plugin could not be found at
	 * server
	 */
	int APP_NOT_FOUND = 1011;

	/**
	 * This code depicts that prerequisite content could not be found installed
	 * on the subscriber device. This error will occur when the policy attached
	 * with the content demands some other content to be available at the
	 * subscriber device and that content is not available at the subscriber
	 * device
	 */
	int PREREQUISITE_TOKENS_UNAVAILABLE = 1012;

	/**
	 * This code depicts that the content download is restricted due to server
	 * response has been tampered with and resulting into mangled date
	 * detection
	 */
	int SECURITY_BREACH_MANGLED_DATE = 1013;

	/**
	 * This code depicts that content cannot be opened using the invoked
	 * application/plugin
	 */
	int SECURITY_BREACH_INVALID_APP = 1014;

	/**
	 * This code is returned when there are no updates found
	 */
	int NO_UPDATES_FOUND = 2002;

	/**
	 * This code is returned when there are updates found
	 */
	int UPDATES_FOUND = 2001;

	/**
	 * This code is returned when there is an operation goes on in background
	 */
	int OPERATION_INPROGRESS = 3001;

	/**
	 * This code depicts successful offline token generation
	 */
	int OFFLINE_TOKEN_SUCCESS = 200;

	/**
	 * This code depicts offline token already exits
	 */
	int OFFLINE_TOKEN_ALREADY_ISSUED = 510;

	/**
	 * This code depicts that no user id exists
	 */
	int OFFLINE_USERID_DEOESNOT_EXIST = 520;

	/**
	 * This code depicts that no offline policy exists
	 */
	int OFFLINE_NO_POLICY_EXIST = 530;

	/**
	 * 600-603 run contiguously, so the next free value in this group is 604.
	 */
	int BAD_SERVER_RESPONSE = 600;

	int INTERNAL_EXCEPTION = 601;

	int BAD_DOWNLOAD = 602;

	int TOO_MANY_FAILURES = 603;

	/** FI **/

	int ALREADY_REGISTERED = 570;

	/**
	 * 570-573 form the FI group, placed between the 5xx offline codes and the 600 block.
	 */
	int INVALID_LICENSE_NUMBER = 571;

	int DELETED_BY_PUBLISHER = 572;

	int NO_INVITATION_OR_ALREADY_ACCEPTED = 573;

	/**
	 * network issues
	 */

	int NETWORK_ISSUES = 4000;

}
