/*
 * Gets an OAuth2 token from the token endpoint in the config manager's parameters and caches it
 * until it is reset. getAccessToken posts a password grant built from the constructor's
 * credentials. When the user details manager reports LOGIN_SSO_WEBVIEW, it instead posts an
 * authorization-code grant using a code given through setAccessCode. The token_type and
 * access_token in the response are joined into one string. If expires_in is present, it sets an
 * absolute expiry that expiresIn measures against. resetAccessToken clears the cache, so the next
 * getAccessToken call posts again.
 */
package com.ixnovik.mobile.viewer.rest.user;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixnovik.mobile.viewer.client.IQumuConstants;
import com.ixnovik.mobile.viewer.client.android.AbstractHttpClientCreator;
import com.ixnovik.mobile.viewer.client.android.CustomConstants;
import com.ixnovik.mobile.viewer.client.android.DefaultHttpClientCreator;
import com.ixnovik.mobile.viewer.good.GoodHttpClientCreator;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.mobile.viewer.rest.network.QUURLBuilder;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class QUOAuth2Client {

  private static final String TAG = QUOAuth2Client.class.getName();

  /**
   * Sent as grant_type, exactly as given, in the credential flow; the code flow sends
   * grantTypeCode instead.
   */
  private String grantType;
  private String grantTypeCode = "authorization_code";
  private String host;
  private String domain;
  private String scheme;
  private String code;
  private String clientID;
  private String clientSecret;
  private String redirectURI;
  private String userName;
  private String password;
  private String accessToken;
  /**
   * Holds the authorization code for the LOGIN_SSO_WEBVIEW flow; after any successful token
   * request it is overwritten with the access_token value.
   */
  private String accessCode;
  /**
   * Expiry in Unix seconds; stays 0 until a response carries expires_in.
   */
  private long expires = 0L;
  private String address;
  private Context mContext;

  public QUOAuth2Client(Context context, String host, String domain, String scheme,
      String clientID, String clientSecret,
      String redirectURI, String grantType, String username, String password) {
    this.mContext = context;
    this.host = host;
    this.domain = domain;
    this.scheme = scheme;

    this.clientID = clientID;
    this.clientSecret = clientSecret;
    this.redirectURI = redirectURI;

    this.grantType = grantType;

    this.userName = username;
    this.password = password;
  }

  /**
   * Returns the cached token, or runs the token request on the calling thread when none is cached.
   * A null result is not cached, so the next call tries the request again.
   */
  public String getAccessToken() throws Exception {

    if (accessToken == null) {
      accessToken = generateOAuthToken();
    }
    return accessToken;
  }

  public void setAccessCode(String accessCode) throws Exception {
    this.accessCode = accessCode;
  }

  public void resetAccessToken() throws Exception {
    accessToken = null;
  }

  /**
   * Seconds left, which is expires minus the current Unix time. Example: expires_in 3600 received
   * at time 1000 gives expires 4600, and at time 1600 this returns 3000. While expires is still 0,
   * the result is minus the current time.
   */
  public long expiresIn() {
    return expires - (new Date().getTime() / 1000);
  }


  private String generateOAuthToken() throws Exception {

    QUUserDetailsManager userManager = QUUserDetailsManager.getInstance(mContext);

    // Login type 999 uses an authorization code instead of user credentials.
    if ((userName == null || password == null) && userManager.getLoginType() != IQumuConstants.LOGIN_SSO_WEBVIEW) {
      return null;
    }

    if (userManager.getLoginType() == IQumuConstants.LOGIN_SSO_WEBVIEW) {
      // The code flow needs a code from setAccessCode first; without one it returns null before
      // any connection is made.
      if (accessCode == null) {
        return null;
      }
    }

    List<NameValuePair> postParams;
    HttpClient client;

    AbstractHttpClientCreator abstractClientCreator;
    // CustomConstants.isGoodSupported picks which creator builds the HTTP client; the same creator
    // also supplies the context passed to execute.
    if (CustomConstants.isGoodSupported) {
      abstractClientCreator = new GoodHttpClientCreator();
    } else {
      abstractClientCreator = new DefaultHttpClientCreator();
    }

    client = abstractClientCreator.getHttpClient(null);
    postParams = new ArrayList<NameValuePair>();
    HttpPost tokenRequest = new HttpPost(QUURLBuilder.getOAuthEndPoint(QUConfigManager
        .getInstance(mContext).getConfigParams(),
        QUURLBuilder.QU_ENDPOINT_TOKEN));

    // Client id, secret and redirect URI go in every flow; the grant fields added next depend on
    // the login type.
    postParams.add(new BasicNameValuePair("client_id", clientID));
    postParams.add(new BasicNameValuePair("client_secret", clientSecret));
    postParams.add(new BasicNameValuePair("redirect_uri", redirectURI));
    if (userManager.getLoginType() == IQumuConstants.LOGIN_SSO_WEBVIEW) {
      if (accessCode != null) {
        postParams.add(new BasicNameValuePair("grant_type", grantTypeCode));
        postParams.add(new BasicNameValuePair("code", accessCode));
      }
    } else {
      postParams.add(new BasicNameValuePair("grant_type", grantType));
      postParams.add(new BasicNameValuePair("username", userName));
      postParams.add(new BasicNameValuePair("password", password));
    }

    tokenRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
    // Parameters go form-encoded in the POST body, so the query logged below comes from the
    // endpoint URL alone.
    tokenRequest.setEntity(new UrlEncodedFormEntity(postParams));

    QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
        "generateOAuthToken====>>>> entity length :" + tokenRequest.getEntity().getContentLength());
    QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
        "generateOAuthToken====>>>> url :" + tokenRequest.getURI().getQuery());
    if (tokenRequest.getAllHeaders() != null) {
      QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
          "generateOAuthToken====>>>> request headers");
      Header[] headers = tokenRequest.getAllHeaders();
      for (Header head : headers) {
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
            "generateOAuthToken====>>>> header====>>>> " + head.getName() + " : " + head
                .getValue());
      }
    }

    // Runs synchronously; I/O errors propagate to the caller of getAccessToken.
    HttpResponse getResponse = client.execute(tokenRequest, abstractClientCreator.getHttpContext());
    if (getResponse.getAllHeaders() != null) {
      QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
          "generateOAuthToken====>>>> response headers");
      Header[] headers = getResponse.getAllHeaders();
      for (Header head : headers) {
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
            "generateOAuthToken====>>>> header====>>>> " + head.getName() + " : " + head
                .getValue());
      }
    }

    // Any status outside 200 to 299 throws, so a rejected request ends in an exception rather than
    // null. Example: a 401 gives a message ending in 401.
    if ((getResponse.getStatusLine().getStatusCode() < 200)
        || (getResponse.getStatusLine().getStatusCode() > 299)) {
      throw new Exception(
          "Client not found Exception :" + getResponse.getStatusLine().getStatusCode());
    }

    HttpEntity postEntity = getResponse.getEntity();
    InputStream is = postEntity.getContent();
    StringBuilder sb = new StringBuilder();
    try {
      // Reads the body line by line as ISO-8859-1 and ends each line with a newline; the stream is
      // closed in finally even if reading fails.
      BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
      String line = null;
      while ((line = reader.readLine()) != null) {
        sb.append(line + "\n");
      }
    } finally {
      is.close();
    }
    String result = sb.toString();

    // Only a body containing both key names is parsed as JSON, and anything else is logged and
    // thrown. Example: token_type "Bearer" with access_token "abc" returns "Bearer abc".
    if (result.contains("token_type") && result.contains("access_token")) {
      JsonParser jsonParser = new JsonParser();
      JsonElement jsonElement = jsonParser.parse(result);
      String authToken = jsonElement.getAsJsonObject().get("token_type").getAsString() + " " +
          jsonElement.getAsJsonObject().get("access_token").getAsString();
      accessCode = jsonElement.getAsJsonObject().get("access_token").getAsString();
      if (result.contains("expires_in")) {
        long tokenLifeTime = jsonElement.getAsJsonObject().get("expires_in").getAsLong();
        // expires_in counts seconds from receipt; adding the current Unix time turns it into the
        // absolute expiry.
        expires = (new Date().getTime() / 1000) + tokenLifeTime;
      }
      return authToken;
    } else {
      QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, TAG,
          "generateOAuthToken====>>>> Invalid Client Exception :" + result);
      throw new Exception("Invalid Client Exception" + result);
    }
  }
}
