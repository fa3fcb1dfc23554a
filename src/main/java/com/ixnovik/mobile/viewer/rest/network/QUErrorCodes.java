/*
 * Defines numeric error codes, namely HTTP statuses plus custom codes such as 666, 701, 881 to 891
 * and 900 to 951, along with string error codes. QUError maps five of these strings to their
 * numbers.
 */
package com.ixnovik.mobile.viewer.rest.network;

import java.io.Serializable;

public class QUErrorCodes implements Serializable{
	private static final long serialVersionUID = -2997146861502113500L;

	/**
	 * None of these fields is final, so assigning one at runtime changes it for every reader.
	 * QUError copies five of them into its table on first use, and later changes do not reach that
	 * table.
	 */
	public static int QU_ERROR_INVALID_JSON = 400;
	public static int QU_ERROR_UNAUTHORIZED = 401;
	public static int QU_ERROR_FORBIDDEN = 403;
	public static int QU_ERROR_METHOD_NOT_ALLOWED = 405;
	public static int QU_ERROR_UNSUPPORTED_MEDIA_TYPE = 415;
	public static int QU_ERROR_SERVER_ERROR = 500;
	public static int QU_ERROR_LOGIN_REQUIRED = 666;
	public static int QU_ERROR_INVALID_CREDENTIALS = 701;
	public static int QU_ERROR_PRIVATE_CODE_REQUIRED = 881;
	public static int QU_ERROR_INVALID_PRIVATE_CODE = 882;
	public static int QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED = 883;
	public static int QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED = 884;
	public static int QU_ERROR_COMMENT_HAS_CHILDREN = 891;
	
	/**
	 * Only these five strings are keys in QUError's table, so the strings below leave a status
	 * unchanged.
	 */
	public static String QU_ERROR_PRIVATE_CODE_REQUIRED_STRING = "PRIVATE_CODE_REQUIRED";
	public static String QU_ERROR_INVALID_PRIVATE_CODE_STRING = "INVALID_PRIVATE_CODE";
	public static String QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED_STRING = "DOMAIN_EULA_ACCEPTANCE_REQUIRED";
	public static String QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED_STRING = "PROGRAM_EULA_ACCEPTANCE_REQUIRED";
	public static String QU_ERROR_COMMENT_HAS_CHILDREN_STRING = "COMMENT_HAS_CHILDREN";
	
	// CUSTOM ERROR CODES SHOULD BE HANDLED FROM
	// 900 TO < 999 FOR ANDROID
	public static String QU_ERROR_INVALID_CREDENTIALS_STRING = "INVALID_CREDENTIALS";
	/**
	 * Unlike the upper-case codes, this is a phrase with a space, and the next one embeds a
	 * number.
	 */
	public static String QU_ERROR_TOKEN_EXPIRED_STRING = "Token expired";
	public static String QU_ERROR_SERVER_ERROR_STRING = "SERVERERR-500";
	public static int QU_ERROR_CATCH_BLOCK = 900;
	public static int QU_ERROR_INVALID_DATA = 901;
	public static int QU_ERROR_CLIENT_NOT_CREATED = 902;
	
	public static int QU_ERROR_WEBSSO_ERROR = 951;


}
