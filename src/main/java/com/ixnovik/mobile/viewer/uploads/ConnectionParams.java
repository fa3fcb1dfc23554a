/*
 * Carries a server address, credentials, an authentication type, a login type and an optional
 * cookie string, and can travel between Android components as a Parcelable. The constructors set
 * every field except cookieList, which only setCookieList or a parcel can fill. writeToParcel and
 * the Parcel constructor must use the same field order.
 */
package com.ixnovik.mobile.viewer.uploads;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnovik.mobile.viewer.client.AuthenticationTypes;
import com.ixnovik.mobile.viewer.client.IQumuConstants;

public class ConnectionParams implements Parcelable {

    private String baseUrl;
    private String userName;
    private String password;
    private int authType;
    private int loginType;
    private String cookieList;

    public ConnectionParams(String baseUrl, String userName, String password, int authType, int loginType ) {
        this.baseUrl = baseUrl;
        this.userName = userName;
        this.password = password;
        this.authType = authType;
        this.loginType = loginType;
    }

    /**
     * Defaults the login type to LOGIN_REGULAR.
     */
    public ConnectionParams(String baseUrl, String userName, String password,int authType) {
        this.baseUrl = baseUrl;
        this.userName = userName;
        this.password = password;
        this.authType = authType;
        this.loginType = IQumuConstants.LOGIN_REGULAR;
    }
    
    /**
     * Defaults to AUTHENTICATION_TYPE_NORMAL and LOGIN_REGULAR.
     */
    public ConnectionParams(String baseUrl, String userName, String password) {
        this.baseUrl = baseUrl;
        this.userName = userName;
        this.password = password;
        this.authType = AuthenticationTypes.AUTHENTICATION_TYPE_NORMAL;
        this.loginType = IQumuConstants.LOGIN_REGULAR;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getAuthType() {
        return authType;
    }
    
    public int getLoginType() {
        return loginType;
    }

    public String getCookieList() {
        return cookieList;
    }

    public void setCookieList(String cookieList) {
        this.cookieList = cookieList;
    }

    /**
     * Lets Android rebuild single instances and arrays from a parcel; a Parcelable class needs
     * this public static field named CREATOR.
     */
    public static final Creator<ConnectionParams> CREATOR = new Creator<ConnectionParams>() {

        @Override
        public ConnectionParams[] newArray(int size) {
            return new ConnectionParams[size];
        }

        @Override
        public ConnectionParams createFromParcel(Parcel source) {
            return new ConnectionParams(source);
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order is three strings, two ints, then cookieList. readFromParcel reads the same
        // order, and changing only one side would shift every later value.
        out.writeString(baseUrl);
        out.writeString(userName);
        out.writeString(password);
        out.writeInt(authType);
        out.writeInt(loginType);
        out.writeString(cookieList);
    }

    private void readFromParcel(Parcel in) {
        baseUrl = in.readString();
        userName = in.readString();
        password = in.readString();
        authType =  in.readInt();
        loginType = in.readInt();
        cookieList = in.readString();
    }
    
    public ConnectionParams(Parcel in){
        readFromParcel(in);
    }
}
