/*
 * Sets up and refreshes the SDK client connection as process-wide static state, then steps through
 * server checks until it can report one refresh code to a QUFactoryResponseHandler.
 * createQumuClient decides whether the account settings call for a rebuild, clears cached state
 * and calls initSDKClient, which initialises the SDK and maps the outcome to a refresh code. On
 * success, fetchDomainOptions loads domain options and may log in with stored credentials. From
 * there the chain runs through fetchPingOptions in the background and ends in
 * isDomainEULAAccepted. The static fields hold what these steps have learned about the server and
 * user, and ClientListener updates them on login and logout and restarts the ping and domain chain
 * after a login.
 */
package com.ixnovik.utils.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.ixnovik.commons.helper.BroadcastHelper;
import com.ixnovik.mobile.viewer.client.IQumuConstants;
import com.ixnovik.mobile.viewer.client.android.CustomConstants;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.dto.MobileHTTPSPingDTO;
import com.ixnovik.mobile.viewer.rest.config.IQUClientStatusListener;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigParams;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.config.dto.QUDomainOptionsDTO;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaAcceptanceDTO;
import com.ixnovik.mobile.viewer.rest.network.QUError;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.network.QUURLBuilder;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.mobile.viewer.rest.user.IQULoginManager;
import com.ixnovik.mobile.viewer.rest.user.QULoginManager;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.TXTRecordTask;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.LoginRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.LoginServiceBuilder;
import com.ixnovik.utils.logging.QumuCommonsLogger;

/**
 * The class is not abstract and implements no interface methods, so the two interfaces declare
 * none; the unqualified refresh codes, broadcast keys and login-type values below reach this class
 * through them.
 */
public class ClientFactory implements CodeConstants, IQumuConstants {

    private static final String TAG = "ClientFactory";

    public static final String QUMU_CLIENT_SERVICE = "com.ixnovik.mobile.viewer.client.android";

    /**
     * Last account settings applied by createQumuClient, compared with equals to decide whether a
     * rebuild is needed.
     */
    public static VCCAccountManager CURRENT_SETTINGS = null;

    /**
     * True after an initialisation that answered -302, so a repeat call with the same settings
     * builds the client again instead of answering 804.
     */
    private static boolean initFailed = false;

    /**
     * Cached by fetchDomainOptions; while it is non-null the server fetch is skipped and only the
     * EULA check runs.
     */
    public static QUDomainOptionsDTO domainOptions = null;

    /**
     * Cached by fetchPingOptions; cleared by reset and on logout, so the next login pings the
     * server again.
     */
    public static MobileHTTPSPingDTO pingDTO = null;

    /**
     * Set by ClientListener's login and logout callbacks; when true, automatic credential login is
     * skipped and isDomainEULAAccepted may go on even if the domain requires login.
     */
    public static boolean isSignedIn = false;

    public static QUCurrentUserDTO userDTO = null;

    /**
     * Filled by initSDKClient from a 301/302 Location header, or built from the ping endpoint on a
     * web SSO error.
     */
    public static String SSO_URL = null;

    public static String getViewerBaseUrl(ServerSettings serverSettings) {
        String baseURL = serverSettings.getHTTPScheme() + "://" + serverSettings.vccHost + "/viewerportal/" +
                serverSettings.vccDomain + "/";
        return baseURL;
    }


    /**
     * Builds the same string as getViewerBaseUrl.
     */
    public static String getViewerBaseThumbnailUrl(ServerSettings serverSettings) {
        String baseURL = serverSettings.getHTTPScheme() + "://" + serverSettings.vccHost + "/viewerportal/" +
                serverSettings.vccDomain + "/";
        return baseURL;
    }

    /**
     * Same URL shape, but the settings are read from VCCAccountManager for the given context.
     */
    public static String getViewerBaseThumbnailUrl(Context context) {
        ServerSettings serverSettings = VCCAccountManager.getSettings(context);
        String baseURL = serverSettings.getHTTPScheme() + "://" + serverSettings.vccHost + "/viewerportal/" +
                serverSettings.vccDomain + "/";
        return baseURL;
    }

    public static String getViewerBaseDownloadUrl(Context context) {
        ServerSettings serverSettings = VCCAccountManager.getSettings(context);
        String baseDownloadURL = serverSettings.getHTTPScheme() + "://" + serverSettings.vccHost;
        return baseDownloadURL;
    }

    /**
     * Drops everything learned from the previous server, so the next chain fetches domain options
     * and ping again and treats the user as signed out. CURRENT_SETTINGS and initFailed are left
     * untouched.
     */
    private static void reset() {
        SSO_URL = null;
        domainOptions = null;
        pingDTO = null;
        isSignedIn = false;
        userDTO = null;

    }

    /**
     * Results come only through responseHandler, which is called without a null check, so callers
     * must pass one. The verify-server broadcast goes out before the settings comparison, even
     * when nothing is rebuilt.
     */
    public static void createQumuClient(final QUFactoryResponseHandler responseHandler) {

        QumuCommonsLogger.infoLog(TAG, "===refreshQumuClient===");
        final Context context = QumuApplication.getQumuApplication();
        QumuCommonsLogger.infoLog(TAG, "===refreshQumuClient=====BROADCAST_MSG_VERIFY_SERVER==");
        BroadcastHelper.broadcastClientConnectionOptions(context, BROADCAST_MSG_REFRESH_TYPE, BROADCAST_DATA_REFRESH_TYPE_VERIFY_SERVER);

        final VCCAccountManager accountSettings = VCCAccountManager.getAccountManager(QumuApplication.getQumuApplication());
        // On the first call CURRENT_SETTINGS is null and equals(null) is false, so a client is
        // always built. After that, a call with unchanged settings skips re-initialisation and
        // only reports 804, unless the last initialisation failed.
        if (initFailed || !accountSettings.equals(ClientFactory.CURRENT_SETTINGS)) {
            QumuCommonsLogger.errorLog(TAG, "++++++++++++++++++ Creating client++++++++++++++++++++++");
            if (CURRENT_SETTINGS != null) {
                // The stored user account is cleared only when the server settings themselves
                // differ, not on other account changes, because the saved credentials belong to
                // the old server.
                if (!CURRENT_SETTINGS.serverSettings.equals(accountSettings.serverSettings)) {
                    VCCAccountManager.clearUserAccount(QumuApplication.getQumuApplication());
                    if (CustomConstants.isForwardSupported) {
                        TXTRecordTask txtTask = new TXTRecordTask();
                        txtTask.executeOnExecutor(Utility.getAsyncExecutor());
                    }

                }
            }
            // Cached DTOs are cleared before the config manager is reset, so nothing from the old
            // server outlives the new client.
            reset();
            IQUConfigManager qum = QUConfigManager.getInstance(QumuApplication.getQumuApplication());
            if (qum != null) {
                qum.resetClient();
            }
            // This is assigned before initSDKClient runs. A failed initialisation sets initFailed,
            // so a repeat call with the same settings rebuilds the client.
            ClientFactory.CURRENT_SETTINGS = accountSettings;
            initSDKClient(responseHandler);
        } else {
            responseHandler.onResponse(REFRESH_NO_ACTION_SETTINGS_CHANGE);
        }
    }

    /**
     * initSDK returns its response directly, so this runs on the caller's thread. The starting
     * code, INVALID_SERVER_SETTINGS, stays in place for a null response and for every error status
     * not matched below.
     */
    private static void initSDKClient(QUFactoryResponseHandler responseHandler) {

        QUResponse<MobileHTTPSPingDTO> response = null;

        SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(QumuApplication.getQumuApplication());

        IQUConfigManager configManager = QUConfigManager.getInstance(QumuApplication.getQumuApplication());
        ClientListener clientListener = new ClientListener(QumuApplication.getQumuApplication());

        final ServerSettings serverSettings = VCCAccountManager.getSettings(QumuApplication.getQumuApplication());

        QUConfigParams configParams = new QUConfigParams(serverSettings.vccHost, serverSettings.vccDomain, serverSettings.scheme,
                serverSettings.isWebSSO);


        int responseCode = INVALID_SERVER_SETTINGS;

        response = configManager.initSDK(configParams, clientListener);
        if (response != null) {

            // Stores whether the active config uses HTTPS under the key "scheme", written at once
            // with commit; this happens even when initialisation failed, as long as config params
            // exist.
            if (configManager.getConfigParams() != null) {
                SharedPreferences.Editor _editor = _prefs.edit();
                _editor.putBoolean("scheme", configManager.getConfigParams().isHTTPS()).commit();
            }

            if (response.getResult() == QUResult.SUCCESS) {
                responseCode = REFRESH_TRIGGER_DOMAIN_OPTIONS;

                // An Onyx server with web SSO switches the login type to the webview flow even
                // though initialisation succeeded.
                if (configManager.getVCCVersion() == QUVCCVersion.VCC_ONYX
                        && configManager.getConfigParams().isWebSSO()) {
                    QUUserDetailsManager.getInstance(QumuApplication.getQumuApplication()).setLoginType(LOGIN_SSO_WEBVIEW);
                }

            } else {
                QUError error = response.getError();
                // A redirect leads to login only when a Location URL is present. For example, a
                // 302 with a Location sets SSO_URL to it and the code to REFRESH_TRIGGER_LOGIN,
                // while a 302 without one stays INVALID_SERVER_SETTINGS.
                if (error.getStatusCode() == 301 || error.getStatusCode() == 302) {
                    String locationURL = null;
                    if (response.getResponseParams() != null)
                        locationURL = response.getResponseParams().getLocationURL();

                    if (locationURL != null) {
                        SSO_URL = locationURL;
                        responseCode = REFRESH_TRIGGER_LOGIN;
                    }

                } else if (error.getStatusCode() == QUErrorCodes.QU_ERROR_UNAUTHORIZED) {
                    // Only a "Negotiate" or "NTLM" challenge message, compared case-insensitively,
                    // leads to login; any other unauthorized message counts as invalid settings.
                    if (error.getMessage() != null) {
                        if (error.getMessage().equalsIgnoreCase("Negotiate")) {
                            //Kerberos auth
                            responseCode = REFRESH_TRIGGER_LOGIN;
                        } else if (error.getMessage().equalsIgnoreCase("NTLM")) {
                            //NTLM Auth
                            responseCode = REFRESH_TRIGGER_LOGIN;
                        }
                    }

                } else if (error.getStatusCode() == QUErrorCodes.QU_ERROR_WEBSSO_ERROR) {
                    if (QUConfigManager.getInstance(QumuApplication.getQumuApplication()).getConfigParams().isWebSSO())
                        QUUserDetailsManager.getInstance(QumuApplication.getQumuApplication()).setLoginType(LOGIN_SSO_WEBVIEW);

                    // The login address becomes the config's base endpoint followed by
                    // "services/ping.do".
                    SSO_URL = QUURLBuilder.getBaseURLEndPoint(QUConfigManager.getInstance(
                            QumuApplication.getQumuApplication()).getConfigParams()) + "services/ping.do";

                    responseCode = REFRESH_TRIGGER_LOGIN;
                }
            }
        }

        // initFailed is set before dispatch, and it is true exactly when no branch above changed
        // the code.
        initFailed = responseCode == INVALID_SERVER_SETTINGS;
        if (responseCode == REFRESH_TRIGGER_DOMAIN_OPTIONS) {
            fetchDomainOptions(responseHandler);
        } else if (responseCode == REFRESH_TRIGGER_LOGIN) {
            responseHandler.onResponse(REFRESH_TRIGGER_LOGIN);
        } else if (responseCode == INVALID_SERVER_SETTINGS) {
            QumuCommonsLogger.infoLog(TAG, "===refreshQumuClient=====BROADCAST_MSG_INVALID_SERVER==");
            BroadcastHelper.broadcastClientConnectionOptions(QumuApplication.getContext(), BROADCAST_MSG_REFRESH_TYPE, BROADCAST_DATA_REFRESH_TYPE_INVALID_SERVER);

            responseHandler.onResponse(INVALID_SERVER_SETTINGS);
        }
    }

    /**
     * With cached options this goes straight to the EULA check. Otherwise the options are fetched
     * asynchronously and every outcome ends in a handler call, a login or isDomainEULAAccepted.
     */
    public static void fetchDomainOptions(final QUFactoryResponseHandler responseHandler) {
        if (domainOptions == null) {
            QumuCommonsLogger.infoLog(TAG, "===fetchDomainOptions===");
            BroadcastHelper.broadcastClientConnectionOptions(QumuApplication.getQumuApplication(), BROADCAST_MSG_REFRESH_TYPE, BROADCAST_DATA_REFRESH_TYPE_FETCH_DOMAIN_OPTIONS);
            QumuCommonsLogger.infoLog(TAG, "===fetchDomainOptions=====BROADCAST_MSG_FETCH_DOMAIN_OPTIONS==");

            IQUConfigManager qum = QUConfigManager.getInstance(QumuApplication.getQumuApplication());
            qum.fetchDomainOptionsDTO(new QUSDKResponseHandler<QUDomainOptionsDTO>() {
                @Override
                public void onSuccess(QUResponse<?> response) {
                    if (response.getData() != null) {
                        // Null data leaves domainOptions null, so a later isDomainEULAAccepted
                        // answers REFRESH_TRIGGER_LOGIN.
                        domainOptions = (QUDomainOptionsDTO) response.getData();
                    }
                    final UserAccount userAccount = VCCAccountManager.getUserAccount(QumuApplication.getQumuApplication());
                    // Automatic login needs the user not signed in and both stored username and
                    // password non-empty. A successful login goes through fetchPingOptions, which
                    // calls this method again; once the listener has set isSignedIn, that second
                    // pass skips logging in.
                    if (!ClientFactory.isSignedIn && userAccount.username != null && !userAccount.username.isEmpty()
                            && userAccount.password != null && !userAccount.password.isEmpty()) {

                        IQULoginManager loginMgr = QULoginManager.getInstance(QumuApplication.getQumuApplication());
                        loginMgr.login(userAccount.username, userAccount.password, new QUSDKResponseHandler<QUCurrentUserDTO>() {
                            @Override
                            public void onSuccess(QUResponse<?> response) {
                                fetchPingOptions(responseHandler);
                            }

                            @Override
                            public void onError(QUResponse<?> response) {
                                // A failed automatic login after the options loaded is reported as
                                // no action, not as a login prompt.
                                responseHandler.onResponse(REFRESH_NO_ACTION_REQUIRED);
                            }
                        });
                    } else {
                        isDomainEULAAccepted(responseHandler);
                    }
                }

                @Override
                public void onError(QUResponse<?> response) {
                    if (response != null && response.getError() != null) {
                        int errorCode = response.getError().getStatusCode();
                        // On unauthorized, stored credentials are tried first. A login error maps
                        // as follows: EULA required gives REFRESH_TRIGGER_DOMAIN_EULA, status 0 or
                        // invalid credentials give REFRESH_TRIGGER_LOGIN, and anything else gives
                        // no action.
                        if (errorCode == QUErrorCodes.QU_ERROR_UNAUTHORIZED) {
                            final UserAccount userAccount = VCCAccountManager.getUserAccount(QumuApplication.getQumuApplication());
                            if (!ClientFactory.isSignedIn && userAccount.username != null && !userAccount.username.isEmpty()
                                    && userAccount.password != null && !userAccount.password.isEmpty()) {

                                IQULoginManager loginMgr = QULoginManager.getInstance(QumuApplication.getQumuApplication());
                                loginMgr.login(userAccount.username, userAccount.password, new QUSDKResponseHandler<QUCurrentUserDTO>() {
                                    @Override
                                    public void onSuccess(QUResponse<?> response) {
                                        fetchPingOptions(responseHandler);
                                    }

                                    @Override
                                    public void onError(QUResponse<?> response) {
                                        if (response != null && response.getError() != null) {
                                            int loginErrorCode = response.getError().getStatusCode();
                                            if (loginErrorCode == QUErrorCodes.QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED) {
                                                responseHandler.onResponse(REFRESH_TRIGGER_DOMAIN_EULA);
                                            } else if (loginErrorCode == 0 || loginErrorCode == QUErrorCodes.QU_ERROR_INVALID_CREDENTIALS) {
                                                responseHandler.onResponse(REFRESH_TRIGGER_LOGIN);
                                            } else {
                                                responseHandler.onResponse(REFRESH_NO_ACTION_REQUIRED);
                                            }
                                        } else {
                                            responseHandler.onResponse(REFRESH_NO_ACTION_REQUIRED);
                                        }
                                    }
                                });
                            } else {
                                responseHandler.onResponse(REFRESH_TRIGGER_LOGIN);
                            }
                        } else if (errorCode == QUErrorCodes.QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED) {
                            responseHandler.onResponse(REFRESH_TRIGGER_DOMAIN_EULA);
                        } else if (errorCode == 0) {
                            responseHandler.onResponse(REFRESH_TRIGGER_LOGIN);
                        } else {
                            responseHandler.onResponse(REFRESH_NO_ACTION_REQUIRED);
                        }
                    } else {
                        responseHandler.onResponse(REFRESH_NO_ACTION_REQUIRED);
                    }
                }
            });
        } else {
            isDomainEULAAccepted(responseHandler);
        }
    }

    public static void isDomainEULAAccepted(final QUFactoryResponseHandler responseHandler) {
        // Goes on only when the options are loaded and the user either need not log in or is
        // signed in. For example, isLoginRequired true with isSignedIn false gives
        // REFRESH_TRIGGER_LOGIN.
        if (domainOptions != null && (!domainOptions.isLoginRequired() || isSignedIn)) {
            if (domainOptions.isDomainEulaAcceptanceRequired()) {
                QUConfigManager.getInstance(QumuApplication.getQumuApplication()).getDomainEulaAcceptance(new QUSDKResponseHandler<QUEulaAcceptanceDTO>() {
                    @Override
                    public void onSuccess(QUResponse<?> eulaResponse) {
                        // The returned data is dereferenced without a null check.
                        QUEulaAcceptanceDTO dto = (QUEulaAcceptanceDTO) eulaResponse.getData();
                        if (dto.isEULAccepted()) {
                            responseHandler.onResponse(REFRESH_DATA);
                        } else {
                            responseHandler.onResponse(REFRESH_TRIGGER_DOMAIN_EULA);
                        }
                    }

                    @Override
                    public void onError(QUResponse<?> response) {
                        responseHandler.onResponse(REFRESH_NO_ACTION_REQUIRED);
                    }
                });
            } else {
                // This is the only branch that checks the handler for null.
                if (responseHandler != null) {
                    responseHandler.onResponse(REFRESH_DATA);
                }
            }
        } else {
            QumuCommonsLogger.errorLog(TAG, "===refreshQumuClient=====REFRESH_TRIGGER_LOGIN==");
            responseHandler.onResponse(REFRESH_TRIGGER_LOGIN);
        }
    }

    /**
     * The lock covers only scheduling the task; doInBackground runs after the lock is released, on
     * an executor thread, and handler calls made directly from it run on that thread.
     */
    public static synchronized void fetchPingOptions(final QUFactoryResponseHandler responseHandler) {

        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                QumuCommonsLogger.infoLog(TAG, "fetchPingOptions pingDTO ==" + pingDTO);
                if (pingDTO == null) {
                    IQUConfigManager qum = QUConfigManager.getInstance(QumuApplication.getQumuApplication());
                    // The null argument is passed straight to handlePingReDirects, which returns
                    // its response directly and runs inside doInBackground.
                    QUResponse<MobileHTTPSPingDTO> pingDTOResponse = qum.handlePingReDirects(null);
                    if (pingDTOResponse != null && pingDTOResponse.getResult() == QUResult.SUCCESS && pingDTOResponse.getData() != null) {
                        pingDTO = pingDTOResponse.getData();
                        // After a successful ping the chain goes on to domain options, which may
                        // go straight to the EULA check if they are cached.
                        fetchDomainOptions(responseHandler);
                    } else {
                        if (responseHandler != null) {
                            responseHandler.onResponse(REFRESH_NO_ACTION_REQUIRED);
                        }
                    }
                } else
                    fetchDomainOptions(responseHandler);
                return null;
            }
        }.executeOnExecutor(Utility.getAsyncExecutor());
    }

    /**
     * A successful logout reports REFRESH_FLAG_LOG_OUT; a failed one reports REFRESH_DATA rather
     * than an error code.
     */
    public static void logoutOperation(final QUFactoryResponseHandler responseHandler) {
        LoginRequest<Boolean> logoutRequest = new LoginRequest<>();
        logoutRequest.setRequestService(LoginServiceBuilder.LoginServiceMethods.logout);
        logoutRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {
            @Override
            public void onSuccess(QUResponse<?> response) {
                responseHandler.onResponse(REFRESH_FLAG_LOG_OUT);
            }

            @Override
            public void onError(QUResponse<?> response) {
                responseHandler.onResponse(REFRESH_DATA);
            }
        });
        SDKRequestBuilder requestBuilder = new LoginServiceBuilder();
        requestBuilder.execute(logoutRequest);
    }

    /**
     * Passed to initSDK, it copies the SDK's login state into ClientFactory's static fields. The
     * constructor ignores its argument, and several callbacks do nothing.
     */
    private static class ClientListener implements IQUClientStatusListener {

        public ClientListener(QumuApplication qumuApplication) {
        }

        @Override
        public void onUserLoggedIn() {
        }


        @Override
        public void onTransportFailure(String message) {
        }

        @Override
        public void onUserLoggedOut() {
            QumuCommonsLogger.infoLog(TAG, "=====user logged out======");
            // domainOptions is kept; only user and ping data are cleared, so the next login pings
            // again.
            ClientFactory.isSignedIn = false;
            ClientFactory.userDTO = null;
            ClientFactory.pingDTO = null;
        }

        @Override
        public void onSuccessfulRequest() {
        }

        @Override
        public synchronized void onUserLoggedIn(QUCurrentUserDTO dto) {
            QumuCommonsLogger.infoLog(TAG, "=====user logged in======");
            ClientFactory.isSignedIn = true;
            ClientFactory.userDTO = dto;

            ClientFactory.fetchPingOptions(new QUFactoryResponseHandler() {
                @Override
                public void onResponse(Integer responseCode) {
                    switch (responseCode) {
                        case REFRESH_DATA:
                            // Signal registration runs only once a ping result is cached.
                            if (ClientFactory.pingDTO != null) {
                                SignalProxy.get().handleSignalRegistration();
                            }
                            BroadcastHelper.broadcastClientConnectionOptions(QumuApplication.getContext(), BROADCAST_MSG_DOMAIN_EULA, BROADCAST_DATA_REFRESH_TYPE_REFRESH_DATA);
                            break;
                        case REFRESH_TRIGGER_DOMAIN_EULA:
                            if (ClientFactory.pingDTO != null) {
                                SignalProxy.get().handleSignalRegistration();
                            }
                            BroadcastHelper.broadcastClientConnectionOptions(QumuApplication.getContext(), BROADCAST_MSG_DOMAIN_EULA, BROADCAST_DATA_DOMAIN_EULA_TYPE_DISPLAY);
                            break;
                        case REFRESH_NO_ACTION_REQUIRED:
                            BroadcastHelper.broadcastClientConnectionOptions(QumuApplication.getContext(), BROADCAST_MSG_DOMAIN_EULA, BROADCAST_DATA_REFRESH_TYPE_NO_ACTION);
                            break;
                    }
                }
            });
        }

        @Override
        public void onTriggerLoginForSAML() {
            // The login-type broadcast is sent only when the stored login type is the webview SSO
            // flow.
            if (QUUserDetailsManager.getInstance(QumuApplication.getContext()).getLoginType() == LOGIN_SSO_WEBVIEW) {
                BroadcastHelper.broadcastClientConnectionOptions(QumuApplication.getContext(), BROADCAST_MSG_LOGIN_TYPE, 0);
            }
        }
    }

}
