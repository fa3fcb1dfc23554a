/*
 * Holds one process-wide configuration object that pings a video server with a JSON request and
 * reads the replies. It follows the server's redirects and authentication challenges to settle the
 * scheme, login type, auth type and server version, then builds the network proxy that later
 * requests go through. initSDK resets all state and pings through handlePingReDirects. That method
 * calls fetchMobileHTTPSPingOptions, which calls handlePingResponse for the HTTP exchange when
 * nothing is cached, and the redirect cases re-enter handlePingReDirects with a new URL. The
 * cached ping DTO, version, configParams and proxy are shared by these methods and cleared by
 * resetClient. The EULA, domain-options and private-code methods only build requests from
 * configParams, which stays null until initSDK gets non-null parameters.
 */
package com.ixnovik.mobile.viewer.rest.config;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnovik.mobile.viewer.client.AuthenticationTypes;
import com.ixnovik.mobile.viewer.client.IClientStatusListener;
import com.ixnovik.mobile.viewer.client.IQumuConstants;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.android.AbstractHttpClientCreator;
import com.ixnovik.mobile.viewer.client.android.CustomConstants;
import com.ixnovik.mobile.viewer.client.android.DefaultHttpClientCreator;
import com.ixnovik.mobile.viewer.dto.MobileHTTPSPingDTO;
import com.ixnovik.mobile.viewer.dto.UserDTO;
import com.ixnovik.mobile.viewer.good.GoodHttpClientCreator;
import com.ixnovik.mobile.viewer.rest.config.dto.QUDomainOptionsDTO;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaAcceptanceDTO;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaDTO;
import com.ixnovik.mobile.viewer.rest.converter.QUConverterDTO;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.mobile.viewer.rest.network.HttpMethod;
import com.ixnovik.mobile.viewer.rest.network.IQUNetworkProxy;
import com.ixnovik.mobile.viewer.rest.network.QUConstants;
import com.ixnovik.mobile.viewer.rest.network.QUError;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QUNetworkController;
import com.ixnovik.mobile.viewer.rest.network.QUParams;
import com.ixnovik.mobile.viewer.rest.network.QURequest;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.network.QUURLBuilder;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.mobile.viewer.rest.request.QUConfigRequest;
import com.ixnovik.mobile.viewer.rest.request.QUProgramRequest;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectionReleaseTrigger;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * The Class QUConfigManager.
 *
 */
public class QUConfigManager implements IQUConfigManager {
    /**
     * The single Instance variable of {@link QUConfigManager}.
     */
    private static IQUConfigManager instance;
    /**
     * The Network Controller object
     */
    private IQUNetworkProxy networkProxy;
    /**
     * This instance maintains the list of custom headers that need to be added into the Http requests.
     */
    private HashMap<String, String> customHeaderMap;
    /**
     * Server settings passed to initSDK. Null before the first initSDK with non-null parameters
     * and again after resetClient. handlePingReDirects can switch its HTTPS flag while following
     * redirects.
     */
    private QUConfigParams configParams;
    /**
     * Server version taken from the last ping. It is VCC_NONE until a ping runs and VCC_NIAGARA
     * after a failed ping. fetchMobileHTTPSPingOptions compares it with a newly read version to
     * decide whether the proxy must be rebuilt.
     */
    private QUVCCVersion version = QUVCCVersion.VCC_NONE;
    /**
     * Static so the static nested ClientListener can reach it. Set by initSDK and cleared by
     * resetClient, hence the null checks before forwarding in ClientListener.
     */
    private static IQUClientStatusListener statusListener;
    /**
     * Listener handed to the network controller when the proxy is built. initSDK creates a fresh
     * one each time it reconfigures.
     */
    private ClientListener mClientListener;
    /**
     * Context from the first getInstance call. Used for user details, the network controller and
     * proxy shutdown.
     */
    public Context appContext;
    /**
     * Cached result of the last successful ping. While non-null, fetchMobileHTTPSPingOptions
     * answers from it without network traffic, and getSignalServerURL reads it.
     */
    private MobileHTTPSPingDTO pingResponseDTO = null;
    /**
     * Counts retries after ping exceptions. handlePingResponse retries only while it is below 3,
     * and because it is static the count is shared by all calls.
     */
    private static int retryCount = 0;
    private static final String TAG = QUConfigManager.class.getName();

    /**
     * Private so getInstance is the only way to get an object. The header map starts empty rather
     * than null.
     */
    private QUConfigManager(Context appContext) {
        this.appContext = appContext;
        customHeaderMap = new HashMap<String, String>();
    }

    /**
     * Gets the instance of NetworkController
     *
     * @return the network proxy, created if not yet available
     */
    @Override
    public synchronized IQUNetworkProxy getNetworkProxy() {
        // Builds the proxy lazily: the controller's client is reset first, then a controller is
        // fetched with the current ClientListener, which is null if initSDK has not run. Setting
        // networkProxy to null elsewhere is how the code forces a rebuild on the next call.
        if (networkProxy == null) {
            QUNetworkController.resetClient(appContext);
            networkProxy = QUNetworkController.getNetworkController(appContext, mClientListener);
        }
        return networkProxy;
    }

    /**
     * This method is to provide the instance of QUConfigManager.
     *
     * @return registered instance of QUConfigManager
     */
    public static IQUConfigManager getInstance(Context appContext) {
        // Create a new instance if it doesn't already exists
        if (instance == null) {
            // Not synchronized. The context from the first call is the one kept, and contexts
            // passed on later calls are ignored.
            instance = new QUConfigManager(appContext);
        }
        return instance;
    }

    /**
     * This method is to initialize QUConfigManager with {@link QUConfigParams} Returns the {@link MobileHTTPSPingDTO} with basic information related to which version of VCC server to
     * connect. SDK needs to handle the communication between client and server accordingly.
     *
     * @param statusLstr Callback interface IQUClientStatusListener
     * @return {@link MobileHTTPSPingDTO} return DTO
     * @see QUResponse
     */
    @Override
    public QUResponse<MobileHTTPSPingDTO> initSDK(QUConfigParams configParameters, IQUClientStatusListener statusLstr) {
        // Start Ping
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "initSDK====>>>> Start");
        // Stays null when configParameters is null or equal to the current params. A repeat
        // initSDK with the same settings does no ping and returns null.
        QUResponse<MobileHTTPSPingDTO> pingResponse = null;

        // Only new, different settings trigger a reset and a fresh ping. resetClient must run
        // first because it nulls configParams, the listener and the cached ping DTO, which are
        // then set again just below.
        if (configParameters != null && !configParameters.equals(configParams)) {
            resetClient();
            configParams = configParameters;
            statusListener = statusLstr;
            mClientListener = new ClientListener();

            // Null sends the ping to the default services/ping.do URL built from configParams.
            // resetClient has just cleared the cached DTO, so this always goes to the network.
            pingResponse = handlePingReDirects(null);
            // After a successful ping the proxy field is cleared. The call below then builds the
            // proxy after the ping may have changed configParams (for example HTTPS) and the
            // version.
            if (pingResponse != null && pingResponse.getResult() == QUResult.SUCCESS && pingResponse.getResult() != null) {
                // Reset network proxy after a successful ping
                networkProxy = null;
            }
        }
        // Runs on every call, so a proxy exists afterwards even when no ping was made or the ping
        // failed.
        getNetworkProxy();
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "initSDK : End ");
        return pingResponse;
    }

    /**
     * Call this method to fetch MobileHTTPPingRequirement. The ping response is cached and returned on later calls.
     *
     * @return {@link MobileHTTPSPingDTO} response
     * @see QUResponse
     */
    @Override
    public QUResponse<MobileHTTPSPingDTO> fetchMobileHTTPSPingOptions(String estUrl) {
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "fetchMobileHTTPSPingOptions====>>>> Start ");
        QUResponse<MobileHTTPSPingDTO> futurePingResponse;
        // A cache hit skips the network entirely and ignores estUrl. resetClient is what clears
        // the cache.
        if (pingResponseDTO == null) {
            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "fetchMobileHTTPSPingOptions====>>>> pingResponseDTO is null");
            // On a miss the HTTP exchange runs. It may retry itself after exceptions and can
            // return null.
            futurePingResponse = handlePingResponse(estUrl);
            // Success is the only path that caches. Any error, including the redirects and
            // challenges that handlePingReDirects goes on to follow, sets VCC_NIAGARA and leaves
            // the cache empty, so the next call pings again.
            if (futurePingResponse != null && futurePingResponse.getResult() == QUResult.SUCCESS && futurePingResponse.getResult() != null) {
                pingResponseDTO = futurePingResponse.getData();
                // getVersionNumber maps the server's version string from the just-cached DTO to a
                // QUVCCVersion.
                String pingVersion = futurePingResponse.getData().getVccVersion();
                QUVCCVersion currentVersion = version;
                version = QUVCCVersion.getVersionNumber(pingVersion);
                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "fetchMobileHTTPSPingOptions====>>>> version " + version.getQUVCCVersion());
                // The proxy is rebuilt only when a version was already known and the new one
                // differs. The first detection after VCC_NONE, as right after resetClient, leaves
                // the proxy alone because initSDK builds it itself.
                if (currentVersion != version && currentVersion != QUVCCVersion.VCC_NONE) {
                    reconfigureServer();
                }
            } else {
                // Fall back to Niagara when the ping fails
                version = QUVCCVersion.VCC_NIAGARA;
            }
            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "fetchMobileHTTPSPingOptions====>>>> End");
        } else {
            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "fetchMobileHTTPSPingOptions====>>>> End");
            // Only the DTO is cached, so each hit wraps it in a new success response. Response
            // params from the original ping, such as a location, are not part of it.
            futurePingResponse = new QUResponse<MobileHTTPSPingDTO>(pingResponseDTO);
        }

        return futurePingResponse;
    }

    /**
     * @see IQUConfigManager#reconfigureServer()
     */
    @Override
    public void reconfigureServer() {
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "reconfigureServer====>>>> Start");
        // Clearing the field makes getNetworkProxy reset the controller's client and build a new
        // proxy straight away.
        networkProxy = null;
        getNetworkProxy();
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "reconfigureServer====>>>> End");
    }

    /**
     * Runs the ping and interprets its outcome. On success, forceHTTPS may turn HTTPS on. Codes
     * 301, 302 and the web-SSO error code are treated as redirects and handled by recursing with a
     * new URL. An unauthorized error records the auth scheme for the next ping. Returns the last
     * response obtained, with its response params replaced in the web-login case. Recursion stops
     * when a ping succeeds, an error has no Location, or the redirect matches none of the
     * re-pinging cases.
     */
    @Override
    public QUResponse<MobileHTTPSPingDTO> handlePingReDirects(String estUrl) {
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingReDirects====>>>> Start");
        QUResponse<MobileHTTPSPingDTO> futurePingResponse = fetchMobileHTTPSPingOptions(estUrl);
        if (futurePingResponse != null) {
            // forceHTTPS can only switch HTTPS on here. A false value leaves the current setting
            // as it was.
            if (futurePingResponse.getResult() == QUResult.SUCCESS) {
                // Set the forceHTTPS
                if (futurePingResponse.getData() != null && futurePingResponse.getData().isForceHTTPS()) {
                    configParams.setHTTPS(futurePingResponse.getData().isForceHTTPS());
                }
                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingReDirects====>>>> pingResponse====>> Success");
                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingReDirects====>>>> End");
                return futurePingResponse;
            }

            // Only failed pings reach this point. A null error falls through to the final return
            // unchanged.
            QUError error = futurePingResponse.getError();

            if (error != null) {
                // The HttpURLConnection constants are 302 and 301. The web-SSO code is also what
                // handlePingResponse returns when a 200 body is not parseable JSON, and that
                // response is built without setting response params.
                if (error.getStatusCode() == HttpURLConnection.HTTP_MOVED_TEMP || error.getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM
                        || error.getStatusCode() == QUErrorCodes.QU_ERROR_WEBSSO_ERROR) {

                    // The Location value is the header that handlePingResponse copied into the
                    // response params, since automatic redirects are turned off there.
                    String locationURL = null;
                    if(futurePingResponse.getResponseParams() != null) {
                        locationURL = futurePingResponse.getResponseParams().getLocationURL();
                    }

                    // Without a Location there is nothing to follow, so the error goes back to the
                    // caller as is.
                    if (locationURL == null) {
                        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingReDirects====>>>> pingResponse.getError()====>> null");
                        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingReDirects====>>>> End");
                        return futurePingResponse;
                    }
                    try {
                        /**
                         * Redirect cases handled:
                         *
                         * Case 1: the scheme has changed; all authentication details are reset and the ping is started again.
                         * Case 2: redirect to establishSession.vp.
                         * Case 3 & 4: faulty redirect to /viewerportal/{domain}/ping.do.
                         * Case 5: any other redirect away from services/ping.do (SSO web login).
                         */

                        URI baseOrigURI = new URI(QUURLBuilder.getBaseURLEndPoint(configParams) + "services/ping.do");
                        // The base ping URI supplies the scheme, host and port for relative
                        // Location values.
                        URI locationURI = new URI(locationURL);

                        if (!locationURI.isAbsolute()) {
                            locationURL = baseOrigURI.getScheme() + "://" + baseOrigURI.getHost() + (baseOrigURI.getPort() > 0 ? ":" + baseOrigURI.getPort() : "") + locationURL;
                        }

                        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG, "handlePingReDirects====>>>> Location==>" + locationURL);

                        // Parsed again so the case checks below see the absolute form. A malformed
                        // string throws URISyntaxException, which is caught below.
                        URI redirectUri = new URI(locationURL);

                        // Case 1: Scheme has changed Have to reset user details to be checked on server else will end up in a loop
                        if (!configParams.getScheme().equalsIgnoreCase(redirectUri.getScheme()) && redirectUri.getPath().contains("ping.do")) {
                            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG,
                                    "handlePingReDirects====>>>> Scheme changed ==> User Needs to Manually set Force HTTPS" + redirectUri.getScheme());
                            // User details are cleared and HTTPS is set from the redirect's scheme
                            // before recursing with the Location itself, so the next ping uses the
                            // new scheme. The check above also requires ping.do in the path, so
                            // scheme changes to other pages fall to the later cases.
                            QUUserDetailsManager.getInstance(appContext).resetUserDetails();
                            configParams.setHTTPS(redirectUri.getScheme().equalsIgnoreCase("https"));

                            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingReDirects====>>>> End");
                            return handlePingReDirects(locationURL);
                        }
                        // Case 2: Establish session redirect
                        else if (redirectUri.getPath().indexOf("establishSession.vp") != -1) {
                            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG, "handlePingReDirects====>>>> establishSession.vp");
                            // Marks the login as SSO_IIS and pings the establishSession.vp URL
                            // itself, so the next round sees what that page answers.
                            QUUserDetailsManager.getInstance(appContext).setLoginType(IQumuConstants.LOGIN_SSO_IIS);

                            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingReDirects====>>>> End");
                            return handlePingReDirects(locationURL);
                        }
                        // Case 3 & 4: Faulty Redirect for viewer port-----> ping.do
                        else if (locationURL.indexOf("/viewerportal/" + configParams.getDomain() + "/ping.do") != -1) {
                            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG, "handlePingReDirects====>>>> faulty redirect /services/ping.do");
                            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingReDirects====>>>> End");
                            // Null makes the next ping use the default services/ping.do URL
                            // instead of the faulty location. This check tests the whole URL
                            // string, not just the path, and needs the current configParams domain
                            // to match.
                            return handlePingReDirects(null);
                        }
                        // Case 5: Looks like a SSO_WEBVIEW approach Have to check for Web Login
                        else if (redirectUri.getPath().indexOf("services/ping.do") == -1) {
                            // Any remaining redirect whose path lacks services/ping.do is treated
                            // as a web login page. The login type becomes SSO_WEBVIEW and no
                            // further ping is made here.
                            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG, "handlePingReDirects====>>>>>>>>viewerportal====>LOGIN_SSO_WEBVIEW");
                            QUUserDetailsManager.getInstance(appContext).setLoginType(IQumuConstants.LOGIN_SSO_WEBVIEW);

                            // Create response params and add Ping URL to callback
                            // Set the locationURL to Ping URL to trigger, handlePingReDirects
                            // and avoid further processing
                            QUParams responseParams = new QUParams();
                            responseParams.setLocationURL(QUURLBuilder.getBaseURLEndPoint(configParams) + "services/ping.do");

                            // The OAuth authorize URL replaces the ping URL only for ONYX servers
                            // or when no ping has succeeded yet (no cached DTO), and only if that
                            // endpoint answers with a status from 200 to 400.
                            if((getVCCVersion() == QUVCCVersion.VCC_ONYX) || (pingResponseDTO == null)) {
                                QUParams quParams = new QUParams();
                                // A raw HashMap. buildURL appends these entries in the map's
                                // iteration order, not the order they are put here. Each value
                                // must be a String or Boolean because buildURL casts other values
                                // to String.
                                HashMap<String, Object> queryParams = new HashMap();
                                queryParams.put("scope","*");
                                queryParams.put("redirect_uri", QUConstants.OAUTH_REDIRECT_URI);
                                queryParams.put("response_type", "code");
                                queryParams.put("status", "aStatus");
                                queryParams.put("client_id", "QumuMobileClient");

                                quParams.setQueryParams(queryParams);
                                // buildURL can throw URISyntaxException, which the catch below
                                // logs. The response then keeps its original params, because the
                                // method ends by returning it unchanged.
                                URI uri = buildURL(QUURLBuilder.getAdminPortalAuthorizedEndPoint(configParams, QUURLBuilder.QU_ENDPOINT_TOKEN_AUTHORIZE), quParams);
                                // A blocking network probe runs here, with a 10-second connect
                                // timeout.
                                if(validateAuthorizationEndPoint(uri.toString())) {
                                    responseParams.setLocationURL(uri.toString());
                                }
                            }

                            // Replaces the server's Location with the URL the caller should open
                            // for login.
                            futurePingResponse.setResponseParams(responseParams);

                            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingReDirects====>>>> End");
                            return futurePingResponse;
                        }
                    }
                    // Log this Exception
                    catch (URISyntaxException e) {
                        // A malformed URI leaves the response as it came and falls through to the
                        // final return.
                        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, TAG, "handlePingReDirects====>>>> Exception : ", e);
                    }
                } else if (error.getStatusCode() == QUErrorCodes.QU_ERROR_UNAUTHORIZED) {
                    // The scheme name that handlePingResponse took from WWW-Authenticate sets the
                    // auth type, which handlePingResponse configures on the next ping. No new ping
                    // is made here, and any other message leaves the type unchanged.
                    QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG, "handlePingReDirects====>>>>> ====Unauthorized====");

                    if (error.getMessage() != null) {
                        if (error.getMessage().equalsIgnoreCase("Negotiate")) {
                            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG, "handlePingReDirects====>>>> AUTHENTICATION_TYPE_KERBEROS");
                            QUUserDetailsManager.getInstance(appContext).setAuthType(AuthenticationTypes.AUTHENTICATION_TYPE_KERBEROS);
                        } else if (error.getMessage().equalsIgnoreCase("NTLM")) {
                            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG, "handlePingReDirects====>>>> AUTHENTICATION_TYPE_NTLM");
                            QUUserDetailsManager.getInstance(appContext).setAuthType(AuthenticationTypes.AUTHENTICATION_TYPE_NTLM);
                        }
                    }
                }
            } else {
                // Reached when the ping failed without an error object. The response is returned
                // unchanged.
                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingReDirects====>>>> locationURL====>> null");
            }
        }
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingReDirects====>>>> End");
        return futurePingResponse;
    }

    /**
     * Opens an HttpURLConnection to the URL and accepts status codes 200 through 400 inclusive. A
     * malformed URL, a connect timeout after 10 seconds or any other I/O failure gives false.
     */
    private boolean validateAuthorizationEndPoint(String authorizationEndPoint) {
        try {
            URL url = new URL(authorizationEndPoint);
            HttpURLConnection urlc = (HttpURLConnection)url.openConnection();
            urlc.setConnectTimeout(10000);
            urlc.connect();
            if ((urlc.getResponseCode() >= 200) && (urlc.getResponseCode() <= 400)) {
                return true;
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Fetch mobile https ping options.
     *
     * @return return DTO
     * @see QUResponse
     */
    private QUResponse<MobileHTTPSPingDTO> handlePingResponse(String estUrl) {
        // Performs one ping POST and maps the outcome. A 200 with a result member gives a success
        // response and fills the ping cache; any other 200 body gives an error. A non-200 status
        // gives an error carrying the status code, the Location and any auth scheme. An exception
        // may retry through fetchMobileHTTPSPingOptions.
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "handlePingResponse====>>>> Start");
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG, "handlePingResponse====>>>> url : " + estUrl);
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        // Retries after exceptions are allowed only when web SSO is on.
        boolean skipSSO = !configParams.isWebSSO();

        AbstractHttpClientCreator abstractClientCreator;
        // CustomConstants.isGoodSupported picks the client creator. It also gates Negotiate
        // detection further down.
        if (CustomConstants.isGoodSupported) {
            abstractClientCreator = new GoodHttpClientCreator();
        } else {
            abstractClientCreator = new DefaultHttpClientCreator();
        }
        HttpClient httpClient = abstractClientCreator.getHttpClient(null);
        // The auth type stored by an earlier handlePingReDirects round decides how the client
        // sends credentials. Anything other than NTLM or Kerberos gets basic authentication with
        // the same OAuth params.
        int authType = QUUserDetailsManager.getInstance(appContext).getAuthType();
        if (authType == AuthenticationTypes.AUTHENTICATION_TYPE_NTLM) {
            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG, "handlePingResponse====>>>> AUTHENTICATION_TYPE_NTLM");
            abstractClientCreator.configureNTLM(QUUserDetailsManager.getInstance(appContext).getOAuthParams());
        } else if (authType == AuthenticationTypes.AUTHENTICATION_TYPE_KERBEROS) {
            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG, "handlePingResponse====>>>> AUTHENTICATION_TYPE_KERBEROS");
            abstractClientCreator.configureKerberos(QUUserDetailsManager.getInstance(appContext).getOAuthParams());
        } else {
            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG, "handlePingResponse====>>>> AUTHENTICATION_TYPE_NORMAL");
            abstractClientCreator.configureBasicAuthentication(QUUserDetailsManager.getInstance(appContext).getOAuthParams());
        }

        // Redirects will be handled manually
        HttpClientParams.setRedirecting(httpClient.getParams(), false);
        // A null estUrl means the default ping endpoint under the base URL. Redirect handling
        // passes the absolute Location instead.
        String url = estUrl;
        if (url == null) {
            url = QUURLBuilder.getBaseURLEndPoint(configParams) + "services/ping.do";
        }

        HttpPost post = new HttpPost(url);
        // For ONYX servers a stored access token is sent as the Authorization header value as is.
        // Errors while reading it are ignored, and the ping then goes out without the header.
        if(getInstance(appContext).getVCCVersion() == QUVCCVersion.VCC_ONYX)
            try {
                String localAccessToken = QUUserDetailsManager.getInstance(appContext).getAccessToken();
                if ((localAccessToken != null) && (!localAccessToken.isEmpty()))
                    post.setHeader("Authorization", localAccessToken);
            } catch (Exception e) {
            }
        // A JSON-RPC style body asking for the getHTTPSRequirement method with no parameters. The
        // current time in milliseconds serves as the request id.
        String pingData = "{\"params\":[],\"method\":\"getHTTPSRequirement\",\"id\":\"" + System.currentTimeMillis() + "\"}";
        Gson gson = new GsonBuilder().create();
        try {
            StringEntity params = new StringEntity(pingData);
            params.setContentType("text/json");
            post.setEntity(params);
            if (post.getAllHeaders() != null) {
                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "handlePingResponse====>>>> post====>>>> response");
                Header[] headers = post.getAllHeaders();
                for (Header header : headers) {
                    // Credentials and session cookies are not written to the log
                    String headerValue = "Authorization".equalsIgnoreCase(header.getName()) || "Set-Cookie".equalsIgnoreCase(header.getName()) ? "****" : header.getValue();
                    QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "handlePingResponse====>>>> header====>>>> " + header.getName() + " : " + headerValue);
                }
            }
            // Executes with the creator's HTTP context, the same context whose http.connection
            // attribute the catch block reads.
            HttpResponse response = httpClient.execute(post, abstractClientCreator.getHttpContext());
            if (response.getAllHeaders() != null) {
                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "handlePingResponse====>>>> response====>>>> header");
                Header[] headers = response.getAllHeaders();
                for (Header header : headers) {
                    String headerValue = "Authorization".equalsIgnoreCase(header.getName()) || "Set-Cookie".equalsIgnoreCase(header.getName()) ? "****" : header.getValue();
                    QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "handlePingResponse====>>>> header====>>>> " + header.getName() + " : " + headerValue);
                }
            }

            // Only 200 is parsed. Every other status, including the 301 and 302 that redirect
            // handling leaves unfollowed, becomes an error response.
            int responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity());
                String responseContent = new String(result);
                responseContent = responseContent.replaceAll("^\\/\\*|\\*\\/$", "");// Remove
                // Prefix
                // and
                // Postfix
                try {
                    JsonParser parser = new JsonParser();
                    // A body that is not a JSON object, such as an HTML login page, throws here.
                    // It is reported below as the web-SSO error code, which handlePingReDirects
                    // treats like a redirect.
                    JsonObject jsonObject = (JsonObject) parser.parse(responseContent);
                    if (jsonObject.has("result")) {
                        // The DTO is cached here directly as well as in
                        // fetchMobileHTTPSPingOptions.
                        pingResponseDTO = gson.fromJson(jsonObject.get("result"), MobileHTTPSPingDTO.class);
                        return new QUResponse<MobileHTTPSPingDTO>(pingResponseDTO);
                    } else {
                        // A JSON object without a result member is an ERR-COMM error with an empty
                        // DTO, not a web-SSO error.
                        return new QUResponse<MobileHTTPSPingDTO>("ERR-COMM", "Invalid Json", new MobileHTTPSPingDTO());
                    }
                } catch (Exception e) {
                    QUError error = new QUError(QUErrorCodes.QU_ERROR_WEBSSO_ERROR, "", "");
                    return new QUResponse<MobileHTTPSPingDTO>(error);
                }
            } else {
                // The non-200 status becomes the error's status code, which handlePingReDirects
                // branches on.
                if (response != null) {
                    QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "handlePingResponse====>>>> responseCode " + responseCode);
                    QUResponse<MobileHTTPSPingDTO> pingResponse = new QUResponse<MobileHTTPSPingDTO>();
                    pingResponse.setResult(QUResult.ERROR);
                    QUError pingError = new QUError();
                    pingError.setStatusCode(responseCode);

                    QUParams quParams = new QUParams();
                    // getLastHeader picks the last Location when several are present. The value is
                    // stored as received, relative or absolute, and resolved later in
                    // handlePingReDirects.
                    if (response.getLastHeader("Location") != null) {
                        quParams.setLocationURL(response.getLastHeader("Location").getValue());
                        pingResponse.setResponseParams(quParams);
                        if (quParams.getLocationURL().indexOf("establishSession.vp") != -1) {
                        }
                    }
                    // Scans WWW-Authenticate headers in order and stops at the first whose first
                    // element names Negotiate (only when isGoodSupported) or NTLM. With no match
                    // no message is set here, so no auth type changes upstream.
                    Header[] responseParams = response.getHeaders("WWW-Authenticate");
                    if (responseParams != null && responseParams.length != 0) {
                        for(Header header : responseParams) {
                            if ((header.getElements() != null && header.getElements().length > 0 && header.getElements()[0].getName().equalsIgnoreCase("Negotiate")) && CustomConstants.isGoodSupported) {
                                pingError.setMessage("Negotiate");
                                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "handlePingResponse====>>>> response -->header====>Negotiate -- isGoodSupported");
                                break;
                            } else if (header.getElements() != null && header.getElements().length > 0 && header.getElements()[0].getName().equalsIgnoreCase("NTLM")) {
                                pingError.setMessage("NTLM");
                                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "handlePingResponse====>>>> response -->header====>NTLM");
                                break;
                            }
                        }
                    }
                    pingResponse.setError(pingError);
                    return pingResponse;
                }
            }
        } catch (Exception e) {
            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, TAG, "handlePingResponse====>>>> Exception :", e);
            // Releases the connection recorded in the shared context before retrying or returning.
            ConnectionReleaseTrigger connRelease = (ConnectionReleaseTrigger) AbstractHttpClientCreator.getHttpContext().getAttribute("http.connection");
            if (connRelease != null) {
                try {
                    connRelease.releaseConnection();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Retries go back through fetchMobileHTTPSPingOptions, which calls this method again
            // because the cache is still empty after an exception. The static counter stops
            // retrying once three retries have been made.
            if (!skipSSO && retryCount < 3) {
                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, TAG, "handlePingResponse====>>>> retryCount :" + retryCount);
                retryCount++;
                return fetchMobileHTTPSPingOptions(estUrl);
            }
            // Without a retry, the exception message is returned as an ERR-COMM error with an
            // empty DTO.
            return new QUResponse<MobileHTTPSPingDTO>("ERR-COMM", e.getMessage(), new MobileHTTPSPingDTO());
        }
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, TAG, "handlePingResponse====>>>> End");
        // Reached only if the non-200 branch had no response object.
        return null;
    }

    /**
     * Fetch domain options Dto.
     */
    @Override
    public void fetchDomainOptionsDTO(QUSDKResponseHandler<QUDomainOptionsDTO> sdkResponseHandler) {
        // Each request method below builds its URL from configParams through QUURLBuilder, tags
        // the request with a service method constant, and passes it with the caller's handler to
        // the proxy, creating the proxy if needed.
        QUConfigRequest<QUDomainOptionsDTO> request = new QUConfigRequest(QUURLBuilder.getViewerPortalEndPoint(configParams, QUURLBuilder.QU_ENDPOINT_DOMAIN_OPTIONS), null, QUDomainOptionsDTO.class);
        request.setServiceRequestMethod(QUConstants.METHOD_FETCH_DOMAIN_OPTIONS);
        getNetworkProxy().execute(request, sdkResponseHandler);
    }

    /**
     * Gets the VCC version.
     *
     * @return the VCC version
     */
    @Override
    public QUVCCVersion getVCCVersion() {
        return version;
    }

    /**
     * Sets the VCC version.
     *
     * @param vccVersion the new VCC version
     */
    @Override
    public void setVCCVersion(QUVCCVersion vccVersion) {
        // Overrides the detected version. The next cache miss in fetchMobileHTTPSPingOptions
        // compares against this value to decide on reconfigureServer.
        version = vccVersion;
    }

    /**
     * Gets the config params.
     *
     * @return the config params
     */
    @Override
    public QUConfigParams getConfigParams() {
        return configParams;
    }

    /**
     * Get the Domain eula
     */
    @Override
    public void getDomainEula(QUSDKResponseHandler<QUEulaDTO> sdkResponseHandler) {
        // The domain-level fetch uses a plain QURequest with no program id, unlike the
        // program-level methods, which use QUConfigRequest.
        QURequest<QUEulaDTO> request = new QURequest(QUURLBuilder.getViewerPortalEndPoint(configParams, QUURLBuilder.QU_ENDPOINT_EULA), null, QUEulaDTO.class);
        request.setServiceRequestMethod(QUConstants.METHOD_EULA_FETCH_DOMAIN_LEVEL);
        getNetworkProxy().execute(request, sdkResponseHandler);
    }

    /**
     * Get eula acceptance for domain-level
     */
    @Override
    public void getDomainEulaAcceptance(QUSDKResponseHandler<QUEulaAcceptanceDTO> sdkResponseHandler) {
        // The status URL adds the acceptance segment after the EULA segment. acceptDomainLevelEula
        // uses the same URL with PUT.
        QURequest<QUEulaAcceptanceDTO> request = new QURequest(QUURLBuilder.getViewerPortalEndPoint(configParams, QUURLBuilder.QU_ENDPOINT_EULA,
                QUURLBuilder.QU_ENDPOINT_EULA_ACCEPTANCE), null, QUEulaAcceptanceDTO.class);
        request.setServiceRequestMethod(QUConstants.METHOD_IS_DOMAIN_EULA_ACCEPTED);
        getNetworkProxy().execute(request, sdkResponseHandler);
    }

    /**
     * Accept eula at domain-level.
     */
    @Override
    public void acceptDomainLevelEula(QUSDKResponseHandler<Boolean> sdkResponseHandler) {
        // The request is built around the acceptance DTO it sends, but the response is read as
        // Boolean. The body always marks the EULA accepted.
        QURequest<QUEulaAcceptanceDTO> request = new QURequest(QUURLBuilder.getViewerPortalEndPoint(configParams, QUURLBuilder.QU_ENDPOINT_EULA,
                QUURLBuilder.QU_ENDPOINT_EULA_ACCEPTANCE), null, Boolean.class);
        QUEulaAcceptanceDTO data = new QUEulaAcceptanceDTO();
        data.setEULAccepted(true);
        request.setData(data);
        // PUT is what separates acceptance from the status read in getDomainEulaAcceptance, which
        // targets the same URL.
        request.setHttpMethod(HttpMethod.PUT);
        request.setServiceRequestMethod(QUConstants.METHOD_EULA_ACCEPTANCE_DOMAIN_LEVEL);
        getNetworkProxy().execute(request, sdkResponseHandler);
    }

    /**
     * Get Program-level EULA
     */
    @Override
    public void getProgramEula(String programId, QUSDKResponseHandler<QUEulaDTO> sdkResponseHandler) {
        // programId goes both into the URL path and onto the request.
        QUConfigRequest<QUEulaDTO> request = new QUConfigRequest(QUURLBuilder.getViewerPortalEndPoint(configParams, QUURLBuilder.QU_ENDPOINT_EULA, programId), null,
                QUEulaDTO.class);
        request.setServiceRequestMethod(QUConstants.METHOD_EULA_FETCH_PROGRAM_LEVEL);
        request.setProgramId(programId);
        getNetworkProxy().execute(request, sdkResponseHandler);
    }

    /**
     * Accept eula at program-level.
     */
    @Override
    public void acceptProgramLevelEula(String programId, QUSDKResponseHandler<Boolean> sdkResponseHandler) {
        // Same shape as acceptDomainLevelEula, with programId placed between the EULA and
        // acceptance segments.
        QUConfigRequest<QUEulaAcceptanceDTO> request = new QUConfigRequest(QUURLBuilder.getViewerPortalEndPoint(configParams, QUURLBuilder.QU_ENDPOINT_EULA, programId,
                QUURLBuilder.QU_ENDPOINT_EULA_ACCEPTANCE), null, Boolean.class);
        QUEulaAcceptanceDTO data = new QUEulaAcceptanceDTO();
        data.setEULAccepted(true);
        request.setData(data);
        request.setProgramId(programId);
        request.setHttpMethod(HttpMethod.PUT);
        request.setServiceRequestMethod(QUConstants.METHOD_EULA_ACCEPTANCE_PROGRAM_LEVEL);
        getNetworkProxy().execute(request, sdkResponseHandler);
    }

    /**
     * Enter Private Code for Entity
     *
     * @param password  password to be matched
     * @param programId entity id to be accessed
     */
    @Override
    @Deprecated
    public void enterPrivateCodeForEntity(String programId, String password, QUSDKResponseHandler<Boolean> sdkResponseHandler) {
        // Sends the password as request data on a GET to the viewer portal root with the program
        // id attached. How both are encoded is left to QUProgramRequest and the proxy.
        QUProgramRequest<String> request = new QUProgramRequest(QUURLBuilder.getViewerPortalEndPoint(configParams), null, Boolean.class);
        request.setHttpMethod(HttpMethod.GET);
        request.setProgramId(programId);
        request.setData(password);
        request.setServiceRequestMethod(QUConstants.METHOD_PRIVATE_CODE_VALIDATION);
        getNetworkProxy().execute(request, sdkResponseHandler);
    }

    /**
     * Set Cookies
     *
     * @param webCookie cookies list
     */
    @Override
    public void setCookies(String webCookie) {
        // Replaces rather than merges: the shared static store is cleared first, so a null or
        // empty string leaves it with no cookies. Any exception is swallowed, leaving the store in
        // whatever state it had reached.
        try {
            CookieStore eStore = AbstractHttpClientCreator.getCookieStore();
            eStore.clear();
            if (webCookie != null && !webCookie.equalsIgnoreCase("")) {
                // Parses a header-style string. For example, sid=x; flag; tok=a=b gives cookies
                // sid=x and tok=a: flag has no '=' and is skipped, and text after a second '=' is
                // dropped.
                String[] webCookieValues = webCookie.split(";");
                for (String list : webCookieValues) {
                    if (list.trim().split("=").length > 1) {
                        BasicClientCookie cookie = new BasicClientCookie(list.trim().split("=")[0], list.trim().split("=")[1]);
                        cookie.setDomain(QUURLBuilder.getBaseURLEndPoint(configParams).replace("http://", "").replace("https://", "").split("/")[0]);
                        cookie.setPath("/");
                        eStore.addCookie(cookie);
                    }
                }
            }
            AbstractHttpClientCreator.setCookieStore(eStore);
        } catch (Exception e) {
            // Do Nothing
        }
    }

    /**
     * Get cookies
     *
     * @return the cookies list
     */
    @Override
    public List<Cookie> getCookies() {
        // Reads the static cookie state kept in AbstractHttpClientCreator, so it is shared with
        // every client that creator builds.
        return AbstractHttpClientCreator.getCookies();
    }

    /**
     * Set Cookies
     *
     * @param finalCookie cookies list
     */
    @Override
    public void setCookies(List<Cookie> finalCookie) {
        // Writes the list into the same static cookie state that getCookies reads.
        AbstractHttpClientCreator.setCookies(finalCookie);
    }

    /**
     * Resets the client state.
     */
    @Override
    public void resetClient() {
        // The proxy is shut down before its field is nulled, and user details are reset last.
        // Afterwards configParams is null, so any non-null params given to initSDK count as new
        // and trigger a fresh ping.
        customHeaderMap = new HashMap<String, String>();
        version = QUVCCVersion.VCC_NONE;
        configParams = null;
        if (networkProxy != null) {
            networkProxy.shutdown(appContext);
        }
        networkProxy = null;
        statusListener = null;
        mClientListener = null;
        pingResponseDTO = null;

        // Reset User details
        QUUserDetailsManager.getInstance(appContext).resetUserDetails();
    }

    /* ************************************************************************************************ */

    /**
     * The Class ClientListener. Forwards client status callbacks to the registered status listener.
     */
    public static class ClientListener implements IQUClientStatusListener,IClientStatusListener {

        /**
         * Each callback forwards to the static statusListener only when one is registered, so
         * callbacks that arrive after resetClient are dropped.
         */
        @Override
        public void onUserLoggedIn(QUCurrentUserDTO currentUserDTO) {
            if (statusListener != null) {
                statusListener.onUserLoggedIn(currentUserDTO);
            }
        }

        @Override
        public void onUserLoggedIn() {
            if (statusListener != null) {
                statusListener.onUserLoggedIn();
            }
        }

        @Override
        public void onTransportFailure(String failureMessage) {
            if (statusListener != null) {
                statusListener.onTransportFailure(failureMessage);
            }
        }

        /**
         * Converts the client-layer UserDTO and reuses the QUCurrentUserDTO path, where the null
         * check happens.
         */
        @Override
        public void onUserLoggedIn(UserDTO userDTO) {
            QUCurrentUserDTO currentUserDTO = QUConverterDTO.convertUserToCurrentUser(userDTO);
            onUserLoggedIn(currentUserDTO);
        }

        /**
         * Successful requests are not forwarded to the status listener.
         */
        @Override
        public void onSuccessfulRequest() {

        }

        @Override
        public void onUserLoggedOut() {
            if (statusListener != null) {
                statusListener.onUserLoggedOut();
            }
        }

        @Override
        public void onTriggerLoginForSAML() {
            if (statusListener != null) {
                statusListener.onTriggerLoginForSAML();
            }
        }
    }

    @Override
    public void setCustomHeaders(HashMap<String, String> headerMap) {
        // Stores the caller's map itself, so later changes the caller makes to it are seen.
        // resetClient replaces it with an empty map.
        customHeaderMap = headerMap;
    }

    @Override
    public HashMap<String, String> getCustomHeaders() {
        return customHeaderMap;
    }

    @Override
    public String getSignalServerURL() {
        // Null until a ping succeeds, and again after resetClient.
        return pingResponseDTO != null ? pingResponseDTO.getSignalServer() : null;
    }

    @Override
    public String getVCCVersionCode() {
        // Renders the float version number with Float.toString, so a whole number such as 5 comes
        // out as 5.0.
        return Float.toString(version.getQUVCCVersion());
    }

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public ClientListener getClientListener() {
        // Null before initSDK and after resetClient.
        return mClientListener;
    }

    /**
     * Builder URL schema with path param and GET parameters.
     *
     * @param url    session vp url
     * @param params GET parameters
     * @return URI url with query params
     * @throws URISyntaxException the URI syntax exception
     */
    private URI buildURL(String url, QUParams params) throws URISyntaxException {
        // Starts from the Android Uri parse of the given URL, which keeps any query parameters it
        // already has, and appends more.
        Uri.Builder androidUriBuilder = Uri.parse(url).buildUpon();
        if (params != null) {
            // Directly the HashMap sent by the SDK user
            if (params.getQueryParams() != null) {
                HashMap<String, Object> map = params.getQueryParams();
                // Boolean values become true or false, SearchQuery values are skipped, and every
                // other value is cast to String, which throws ClassCastException for other types.
                for (String Key : map.keySet()) {
                    Object value = map.get(Key);
                    if (value instanceof Boolean) {
                        androidUriBuilder.appendQueryParameter(Key, String.valueOf(map.get(Key)));
                    } else if (value instanceof SearchQuery) {
                        // SearchQuery values are not added as query parameters
                    } else {
                        androidUriBuilder.appendQueryParameter(Key, (String) map.get(Key));
                    }
                }
            }
            if (params.getParams() != null) {
                // *** PAGING ***
                if (params.getParams().getPagingParams() != null) {
                    // Paging adds a single page parameter taken from the paging value.
                    androidUriBuilder.appendQueryParameter("page", params.getParams().getPagingParams().getPagingValue());
                }
                // *** SORT ***
                if (params.getParams().getSortParams() != null) {
                    if (params.getParams().getSortParams().getSorts() != null) {
                        Sort[] SortOption = params.getParams().getSortParams().getSorts();
                        // The break stops after the first sort, so at most one sort parameter is
                        // added even when several sorts are given.
                        for (int i = 0; i < SortOption.length; i++) {
                            androidUriBuilder.appendQueryParameter("sort", SortOption[i].getSortValue());
                            break;
                        }
                    }
                }
            }
        }
        // Converts the result to java.net.URI. A string it rejects throws URISyntaxException to
        // the caller.
        return new URI(androidUriBuilder.build().toString());
    }
}
