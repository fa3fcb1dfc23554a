/*
 * Holds the shared string keys and number codes for the network layer: broadcast extras,
 * preference keys, HTTP header names and values, OAuth and JSON field names, query parameters and
 * sort keys. It also holds integer codes that label request methods and response transformations.
 * Every member is static, and the only mutable one is the OAuth redirect URI. A single helper
 * method tests the device's screen size class. Numbers 101 to 105 occur both as method codes and
 * as transformation codes, so what such a number means depends on the group it is read as.
 */
package com.ixnovik.mobile.viewer.rest.network;

import android.content.Context;
import android.content.res.Configuration;

public class QUConstants {

	/**
	 * This key and the next one hold a broadcast's message type and its data.
	 * BROADCAST_MSG_LOGIN_TYPE below is the only message type number defined here.
	 */
	public static final String BROADCAST_MSG_TYPE = "msgType";
	public static final String BROADCAST_MSG_DATA = "msgData";

	/**
	 * Unlike the two short keys above, this is a hyphenated name for the connection-statistics
	 * broadcast.
	 */
	public static final String BROADCAST_CLIENT_CONNECTION_OPTIONS = "QumuClient-ConnectionStats";

	/** The Constant UNKNOWN. */
	public static final int UNKNOWN = -999;

	/** The Constant NONE. */
	public static final int NONE = 100;

	/**
	 * 11 is the only broadcast message type defined in this class.
	 */
	public static final int BROADCAST_MSG_LOGIN_TYPE = 11;

	/**
	 * These are preference keys for the application name and version, not the values themselves.
	 */
	public static final String PREF_APP_NAME = "app_name";
	public static final String PREF_APP_VERSION = "app_version";

	/** Authorization query param constants **/
	public static final String AUTHORIZE_HEADER_STATUS = "status";

	/**
	 * AUTHORIZE_HEADER_* constants hold parameter names and AUTHORIZE_VALUE_* constants the values
	 * listed beside them: "code" for response_type and "*" for scope.
	 */
	public static final String AUTHORIZE_VALUE_STATUS = "aStatus";

	public static final String AUTHORIZE_VALUE_RESPONSE_TYPE = "code";

	public static final String AUTHORIZE_HEADER_RESPONSE_TYPE = "response_type";

	/**
	 * The single asterisk is a literal scope value, not a pattern.
	 */
	public static final String AUTHORIZE_VALUE_SCOPE = "*";

	public static final String AUTHORIZE_HEADER_SCOPE = "scope";

	/**
	 * "text/json" differs from HEADER_VALUE_APP_JSON ("application/json"), so swapping one
	 * constant for the other changes the media type that is sent.
	 */
	public static final String CONTENT_TYPE_JSON = "text/json";
	public static final String HEADER_ACCEPT = "Accept";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_VALUE_APP_JSON = "application/json";
	/**
	 * Beyond a plain JSON type, this value names a versioned vendor media type and adds a
	 * dateformat=epoch parameter.
	 */
	public static final String HEADER_VALUE_APP_DATE_FORMAT = "application/vnd.qumu.vcc.v1+json;dateformat=epoch";
	/**
	 * The X-Qumu-* and X-Pagination names are custom headers. Accept, Content-Type, Location and
	 * User-Agent are standard HTTP header names.
	 */
	public static final String HEADER_FILTER_BY_AUDIENCE = "X-Qumu-FilterByAudience";
	public static final String HEADER_AUDIENCES_ONLY = "X-Qumu-AudiencesOnly";
	public static final String HEADER_PAGINATION = "X-Pagination";
	public static final String HEADER_LOCATION = "Location";
	public static final String HEADER_USER_AGENT = "User-Agent";

	/**
	 * Despite the HEADER_ prefix, these seven names match the standard OAuth 2.0 parameters
	 * client_id, client_secret, grant_type, username, password, redirect_uri and code.
	 */
	public static final String HEADER_CLIENT_ID = "client_id";
	public static final String HEADER_CLIENT_SECRET = "client_secret";
	public static final String HEADER_GRANT_TYPE = "grant_type";
	public static final String HEADER_USERNAME = "username";
	public static final String HEADER_PASSWORD = "password";
	/**
	 * Unlike its neighbours this field is not final, so any code can reassign it and every later
	 * reader sees the new value.
	 */
	public static String OAUTH_REDIRECT_URI = "com.ixnovik.token://vcc/oauth2/token";
	public static final String HEADER_REDIRECT_URI = "redirect_uri";
	public static final String HEADER_CODE = "code";

	/**
	 * These are the standard OAuth 2.0 token-response field names: access_token, token_type and
	 * expires_in.
	 */
	public static final String JSON_ACCESS_TOKEN = "access_token";
	public static final String JSON_TOKEN_TYPE = "token_type";
	public static final String JSON_EXPIRES_IN = "expires_in";
	/**
	 * This is the single letter "c", not "code" like HEADER_CODE.
	 */
	public static final String JSON_STRING_CODE = "c";

	/**
	 * The constant key for query parameter key to fetch recommened programs
	 */
	public static final String QUERY_PARAM_FETCH_XTAGS = "fetchxtags";

	/** Constants for OAUTH Authorization **/

	public static final String OAUTH_CLIENT_ID = "YOUR_CLIENT_ID";

	public static final String OAUTH_CLIENT_SECRET = "YOUR_CLIENT_SECRET";

	/**
	 * "password" is the OAuth 2.0 resource-owner password grant, which goes with the username and
	 * password parameters above.
	 */
	public static final String OAUTH_GRANT_TYPE = "password";


	/**
	 * Method codes come in numbered blocks: account calls use 1 to 3, and content calls start at
	 * 21.
	 */
	public static final int METHOD_LOGIN = 1;
	public static final int METHOD_LOGOUT = 2;
	public static final int METHOD_GET_USER = 3;

	public static final int METHOD_FETCH_VOD_PLAYLIST = 21;
	public static final int METHOD_FETCH_LIVE_PLAYLIST = 22;
	public static final int METHOD_GET_BROADCAST_STATUS = 23;
	public static final int METHOD_GET_BROADCAST_SLIDES = 24;
	public static final int METHOD_GET_UPCOMING_LIVE = 25;
	public static final int METHOD_GET_FEATURED_PROGRAMS = 26;

	/** Fetch all programs. */
	public static final int METHOD_FETCH_ALL_PROGRAMS = 27;
	/**
	 * 28 has no doc comment and sits between the program fetch codes 27 and 29.
	 */
	public static final int METHOD_FETCH_ALL_CHANNELS = 28;
	/** Fetch complete details for a specific program. */
	public static final int METHOD_FETCH_PROGRAM_DETAILS = 29;
	/**
	 * Fetch complete details and all related programs for a specific program
	 */
	public static final int METHOD_FETCH_PROGRAM_DETAILS_AND_RELATED = 30;

	/** Toggle favorite status for a program.. */
	public static final int METHOD_TOGGLE_FAVORITE = 31;
	/** Fetch all favorites. */
	public static final int METHOD_FETCH_ALL_FAVORITES = 32;
	/** Get list of programs for live events by date range. */
	public static final int METHOD_GET_LIVE_EVENTS_RANGE = 33;
	/** Log View Data. */
	public static final int METHOD_LOG_VIEWING_DATA = 34;

	/** Submit Answer. */
	public static final int METHOD_SUBMIT_ANSWER = 35;

	/** Get Survey Questions. */
	public static final int METHOD_GET_SURVEY_QUESTIONS = 36;
	/** get Question. */
	public static final int METHOD_GET_QUESTION = 37;
	/** get Summarized Answers. */
	public static final int METHOD_GET_SUMMARIZED_ANSWERS = 38;
	/** get all Tags. */
	public static final int METHOD_FETCH_ALL_TAGS = 39;
	/** get all Cateogories. */
	public static final int METHOD_FETCH_ALL_CATEGORIES = 40;
	/** get all Cateogories by catid. */
	public static final int METHOD_FETCH_ALL_CATEGORIES_BY_ID = 41;
	/**
	 * get all channels by catid.
	 * */
	public static final int METHOD_FETCH_ALL_CHANNELS_BY_ID = 42;

	/**
	 * Like or unlike a program.
	 * */
	public static final int METHOD_LIKE_UNLIKE_PROGRAM = 43;

	/**
	 * In order to browse to intermediate channel in the channel navigation
	 * structure
	 * */
	public static final int METHOD_FETCH_CHANNEL_PROGRAMS = 45;

	/**
	 * To search for recommended program a specific content given
	 */
	public static final int METHOD_FETCH_RECOMMENDED_PROGRAMS = 46;

	/**
	 * Ask question in live program
	 * */
	public static final int METHOD_LIVE_ASK_QUESTION = 47;

	/**
	 * Codes 48 to 53 continue after 47, but 44 (rate program) is declared below them. Declaration
	 * order is therefore not numeric order, so check values before adding a code.
	 */
	public static final int METHOD_PRIVATE_CODE_VALIDATION = 48;

	public static final int METHOD_FETCH_CUSTOM_PROGRAM_ATTRIBUTES = 49;

	public static final int METHOD_FETCH_SUPPORTED_CHANNELS = 50;

	public static final int METHOD_FETCH_SUPPORTED_CHANNELS_DETAILS = 51;

	public static final int METHOD_FETCH_EGC_PROGRAM_DETAILS = 52;

	/**
	 * After 53 the declarations jump back to 44 and then to the search block, 61 to 67.
	 */
	public static final int METHOD_FETCH_EGC_PROGRAM_TEMPLATE = 53;

	/** Rate program. */
	public static final int METHOD_RATE_PROGRAM = 44;

	// Search Methods
	public static final int METHOD_SEARCH_RESULTS = 62;

	/**
	 * 61 is declared after 62, and the search codes run from 61 to 67.
	 */
	public static final int METHOD_TRIGGER_SPEECH_SEARCH = 61;
	/** Search program. */
	public static final int METHOD_SEARCH_PROGRAM = 63;
	/** Search Programs Results. */
	public static final int METHOD_SEARCH_PROGRAM_RESULTS = 64;
	/** Search Content. */
	public static final int METHOD_SEARCH_CONTENT = 65;
	/** Search Content Results. */
	public static final int METHOD_SEARCH_CONTENT_RESULTS = 66;

	/** Search Status. */
	public static final int METHOD_SEARCH_STATUS = 67;

	/** Fetch page data. */
	public static final int METHOD_FETCH_HOME_PAGE = 71;

	/** Fetch channel page data. */
	public static final int METHOD_FETCH_CHANNELS_PAGE = 72;

	/**
	 * 102 is also the value of METHOD_FETCH_MY_PROGRAM_PENDING, so a comparison only tells them
	 * apart by which constant is used.
	 */
	public static final int PROGRAM_ENTRY_QUPROGRAM_ENTRY = 102;

	// Domain EULA
	public static final int METHOD_FETCH_DOMAIN_OPTIONS = 91;

	/** Get the domain EULA. */
	public static final int METHOD_EULA_FETCH_DOMAIN_LEVEL = 92;

	/** Get the EULA based on program. */
	public static final int METHOD_EULA_FETCH_PROGRAM_LEVEL = 93;

	/** Set Domain EULA acceptance. */
	public static final int METHOD_EULA_ACCEPTANCE_DOMAIN_LEVEL = 94;

	/** Set the EULA acceptance for a program. */
	public static final int METHOD_EULA_ACCEPTANCE_PROGRAM_LEVEL = 95;

	/** Is DOmain level EULA acceptance completed. */
	public static final int METHOD_IS_DOMAIN_EULA_ACCEPTED = 96;

	// ===================COMMENTS===========================

	/** Get all comments. */
	public static final int METHOD_COMMENTS_FETCH_ALL = 81;

	/** Add a new comment. */
	public static final int METHOD_COMMENTS_ADD = 82;

	/** Update my existing comment. */
	public static final int METHOD_COMMENTS_UPDATE = 83;

	/** Flag a comment. */
	public static final int METHOD_COMMENTS_FLAG = 84;

	/** Delete my existing comment. */
	public static final int METHOD_COMMENTS_DELETE = 85;

	/** Fetch My program active, pending & uploading . */
	public static final int METHOD_FETCH_MY_PROGRAM_ACTIVE = 101;
	public static final int METHOD_FETCH_MY_PROGRAM_PENDING = 102;
	public static final int METHOD_FETCH_MY_PROGRAM_UPLOADING = 103;
	/**
	 * 101 to 105 in this block are also the values of the first transformation codes further down.
	 */
	public static final int METHOD_FETCH_MY_PROGRAM_ACTIVATE = 104;
	public static final int METHOD_FETCH_MY_PROGRAM_DELETE = 105;

	// ===================================================

	// *****************TRANSFORMATIONS***********
	public static final int NAV_RESPONSE_TO_QUCATEGORY_SUMMARY_ARRAY = 119;
	/**
	 * This block of transformation codes runs from 119 to 136; the other block below uses numbers
	 * from 101 to 118.
	 */
	public static final int PROGRAM_SEARCH_TO_QUPROGRAM_SEARCH = 120;
	public static final int FACET_SEARCH_TO_QUFACET_SEARCH = 121;
	public static final int POD_DATA_TO_PAGE_ARRAY = 122;
	public static final int NAV_RESPONSE_TO_QUCHANNEL_DETAILS = 123;
	public static final int NAV_RESPONSE_TO_QUCATEGORY_DETAILS = 124;
	public static final int NAV_RESPONSE_TO_QUPROGRAM_SUMMARY_ARRAY = 125;
	public static final int USER_DTO_TO_QUCURRENT_USER_DTO = 126;
	public static final int EGC_DATA_RESPONSE_TO_QUMYPROGRAM_SUMMARY_ARRAY = 127;
	public static final int CURRENT_NAV_RESULTS_TO_QUMYPROGRAM_SUMMARY_ARRAY = 128;
	public static final int NAV_RESPONSE_TO_QUCHANNEL_SUMMARY_ARRAY = 129;
	// *****************Search Response Transformation ***************
	public static final int FACET_SEARCH_INITIATION_RESPONSE = 130;
	/**
	 * Codes 130 to 134 cover search and private-code responses and continue the numbering above
	 * without gaps.
	 */
	public static final int FACET_PROGRAM_SEARCH_RESPONSE_TO_QUPROGRAM_SEARCH = 131;
	public static final int FACET_CONTENT_SEARCH_RESPONSE_TO_QUSTREAM_DATA_SEARCH = 132;
	public static final int PROGRAM_PRIVATE_CODE_VALIDATION = 133;
	public static final int EGC_DATA_RESPONSE_TO_QUCONTENTJOBS_ARRAY = 134;

	/**
	 * 135 and 136 extend the same sequence.
	 */
	public static final int EGC_CHANNEL_ARRAY_TO_QUPUB_SUMMARY_ARRAY = 135;
	public static final int EGCPROGRAM_DETAILS_TO_QUMYPROGRAM_DETAILS = 136;

	/***
	 * Routing mode of Player Based on Type of program.
	 */
	public static final String MODE_LIVE = "LIVE";
	/**
	 * These are upper-case mode strings, distinct from the lower-case query parameter values
	 * further down.
	 */
	public static final String MODE_VOD = "VOD";

	// ****************************** OTHER TRANSFORMAIONS
	// *****************
	public static final int STREAM_PLAYLIST_TO_QUDATA_PLAYLIST = 101;
	public static final int PROGRAM_SHORT_DETAILS_ARRAY_TO_QUPROGRAM_SUMMARY_ARRAY = 103;

	/**
	 * 106 is declared before 104 and 105, and 102 is absent from this block because
	 * PROGRAM_ENTRY_QUPROGRAM_ENTRY uses it.
	 */
	public static final int PROGRAM_DETAILS_TO_QUPROGRAM_DETAILS = 106;
	public static final int CURRENT_NAV_RESULTS_TO_QUPROGRAM_SUMMARY_ARRAY = 104;
	public static final int CURRENT_NAV_RESULTS_TO_QUCHANNEL_SUMMARY_ARRAY = 105;
	public static final int FAV_RESPONSE_TO_QUPROGRAM_SUMMARY_ARRAY = 107;

	public static final int LIVE_EVENT_DATA_TO_QUPROGRAM_SUMMARY_ARRAY = 108;

	/**
	 * Codes 109 to 118 run in order with no gaps.
	 */
	public static final int QUESTION_ARRAY_TO_QUQUESTION_ARRAY = 109;
	public static final int QUESTION_TO_QUQUESTION = 110;
	public static final int QUESTION_SUMMARY_TO_QUQUESTION_RESPONSE_SUMMARY = 111;
	public static final int REVIEWS_RESPONSE_TO_QUCOMMENT_ARRAY = 112;
	public static final int REVIEW_TO_QUCOMMENT = 113;
	public static final int BOOLEAN_TO_QUCOMMENT = 114;
	public static final int DOMAIN_OPTIONS_TO_QUDOMAIN_OPTIONS = 115;
	public static final int EULA_SETUP_INFO_TO_QUEULA = 116;
	public static final int BOOLEAN_TO_QUEULA = 117;
	public static final int BOOLEAN_TO_QUEULA_ACCEPTANCE = 118;

	/** Device OS name. */
	public static final String OS_ANDROID = "Android";

	/**
	 * These are keys that control whether a pod shows a title and which title it shows.
	 */
	public static final String POD_DISPLAY_KEY = "showTitle";
	public static final String POD_DISPLAY_TITLE = "title";
	public static final String POD_DISPLAY_CUSTOM_TITLE = "customTitle";

	/**
	 * These are the query parameter names for a schedule occurrence id and a stream content id on
	 * playlist requests.
	 */
	public static final String QUERY_PARAM_PLAYLIST_SCHEDULEID = "schedOccurId";
	public static final String QUERY_PARAM_PLAYLIST_STREAMID = "eventContentId";

	// **************************PAGING PARAMATERS**********************
	public static final String QUERY_PARAM_PAGING = "page";
	/**
	 * These are query parameter names, not values; the values are supplied at the call site.
	 */
	public static final String QUERY_PARAM_FAVORITE = "favorite";
	public static final String QUERY_PARAM_LIVE = "live";
	public static final String QUERY_PARAM_MODE = "mode";
	public static final String QUERY_PARAM_FEATURED = "featured";

	public static final String QUERY_PARAM_EXCLUDE_NEW = "excludeNew";

	/**
	 * This is the plain "ERROR" marker, separate from the two more specific speech error strings
	 * below.
	 */
	public static final String SPEECH_ERROR = "ERROR";

	/** Whether the screen size is large or bigger. */
	public static boolean isXLargeTablet(Context context) {
		// The mask keeps only the size bits of screenLayout, and the comparison accepts large as
		// well as xlarge. For example, size LARGE (3) or XLARGE (4) gives true, while NORMAL (2)
		// gives false.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/****************** Speech searching errors ***********************************************/
	public static final String SPEECH_ERROR_ALL_TERMS_IGNORED = "Error_AllTermsIgnored";
	/**
	 * Both speech error strings share the "Error_" prefix, which SPEECH_ERROR ("ERROR") does not.
	 */
	public static final String SPEECH_ERROR_UNPARSEABLE = "Error_Unparseable";
	/******************************************************************************************/

	// **************************Sort Values and constants**********************
	public static final String SORT_KEY_DEFAULT = "default";

	/**
	 * "query" and "sort" are parameter names; the SORT_KEY_* strings are values for the sort
	 * parameter.
	 */
	public static final String QUERY_PARAM_QUERY = "query";
	public static final String QUERY_PARAM_SORT = "sort";

	public static final String QUERY_PARAM_PROGRAM_TYPE = "programType";

	public static final String QUERY_PARAM_JOB_TYPE = "jobType";

	public static final String QUERY_PARAM_CHANNEL = "channel";

	public static final String QUERY_PARAM_CATEGORY = "category";

	public static final String QUERY_PARAM_PLAYER_TYPE = "playerType";

	/**
	 * This is the fixed value for the playerType parameter named just above.
	 */
	public static final String QUERY_PARAM_PLAYER_TYPE_VALUE = "qumumobileapp";

	public static final String QUERY_PARAM_DATE_RANGE = "dateRange";

	public static final String QUERY_PARAM_ACCESS_CODE = "accessCode";

	public static final String QUERY_PARAM_PAGES_DATA_INCLUDE = "includeData";

	/**
	 * These are parameter names for secure download, limiting a listing to the user's own
	 * programs, and filtering by approval state.
	 */
	public static final String QUERY_PARAM_SECURE_DOWNLOAD = "downloadSecured";

	public static final String QUERY_PARAM_MYPROGRAMS_ONLY = "onlyMyPrograms";
	public static final String QUERY_PARAM_MYPROGRAMS_APPROVALSTATE = "approvalState";

	/**
	 * Sort keys are camelCase field names; apart from "default", "name" and "title", they are
	 * compound names such as viewCount or durationMillis.
	 */
	public static final String SORT_KEY_NAME = "name";
	public static final String SORT_KEY_TITLE = "title";
	public static final String SORT_KEY_AUTHOR = "author";
	public static final String SORT_KEY_FEATURED_DISPLAY_ORDER = "featuredDisplayOrder";
	public static final String SORT_KEY_RECORDED_DATE = "recordedDate";
	public static final String SORT_KEY_CREATION_DATE = "creationDate";
	public static final String SORT_KEY_AVAILABLE_DATE = "availableDate";
	public static final String SORT_KEY_EXPIRATION_DATE = "expirationDate";
	public static final String SORT_KEY_VIEW_COUNT = "viewCount";
	public static final String SORT_KEY_LIKE_COUNT = "likeCount";
	public static final String SORT_KEY_AVERAGE_RATING = "averageRating";
	public static final String SORT_KEY_DURATION_MILLIS = "durationMillis";
	public static final String SORT_KEY_PROGRAM_TYPE_NAME = "programTypeName";
	public static final String SORT_KEY_COMMENT_COUNT = "commentCount";
	public static final String SORT_KEY_FLAG_MODIFICATION_DATE = "flagModificationDate";
	public static final String SORT_KEY_FLAG_COUNT = "flagCount";
	public static final String SORT_KEY_ACTIVE = "active";
	public static final String SORT_KEY_APPROVED = "approved";

}
