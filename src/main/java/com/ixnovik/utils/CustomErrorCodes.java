package com.ixnovik.utils;

/**
 * Custom error codes defined in the app's global scope
 */
public class CustomErrorCodes {

    //redirection error codes

    public static final Integer INTERCEPT_SUCCESS = 0;
    /**
     * These are boxed Integers outside the -128..127 cache, so compare them with equals(), not ==.
     */
    public static final Integer INTERCEPT_PRIVATE_CODE_FAILED = -801;
    public static final Integer INTERCEPT_EULA_ERROR = -802;
    public static final Integer INTERCEPT_EULA_DECLINED = -803;
    public static final Integer INTERCEPT_PROGRAM_DETAILS_ERROR = -804;

    //Default error code
    public static final Integer DEFAULT_ERROR_CODE = -101;
}
