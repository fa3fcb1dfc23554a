package com.ixnovik.utils.builders.request;

/**
 * Request parameters for the Login requests
 */
public class LoginRequest<T> extends AbstractSDKRequest<T> {

    public int loginType;
    public String userName;
    public String password;

    public LoginRequest() {
        // Login type is 1 unless the caller sets another value.
        loginType = 1;
    }
}
