/*
 * Signs a user in and out of the viewer portal through the shared network proxy, choosing the flow
 * by the VCC version that the config manager reports. For VCC_ONYX, login stores the credentials
 * and confirms them by fetching the current user, while logout only clears local state. For any
 * other version, each one sends a portal request tagged with a login or logout method. Credentials
 * are kept in QUUserDetailsManager, so they are written before the proxy client is rebuilt. Logout
 * ends by shutting down and rebuilding the proxy client after the caller has been given the
 * result.
 */
package com.ixnovik.mobile.viewer.rest.user;

import android.content.Context;

import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.mobile.viewer.rest.network.IQUNetworkProxy;
import com.ixnovik.mobile.viewer.rest.network.QUConstants;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QURequest;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.network.QUURLBuilder;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;

public class QULoginManager implements IQULoginManager {

    private final static String TAG = QULoginManager.class.getName();

    private Context context;
    /**
     * Single shared instance: the context from the first getInstance call is kept, and contexts
     * passed later are ignored.
     */
    private static IQULoginManager instance;

    private QULoginManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only; a later call with a different context still
     * returns the object bound to the first context.
     */
    public static IQULoginManager getInstance(Context context){
        if(instance == null){
            instance = new QULoginManager(context);
        }
        return instance;
    }

    public void login(String username, String password, final QUSDKResponseHandler<QUCurrentUserDTO> sdkResponseHandler) {

        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG, "login====>>>> Start");
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "login====>>>> " +
                "username :" + username + " : password :" + ((password == null) ? "" : password.length()));

        final IQUConfigManager configManager = QUConfigManager.getInstance(this.context);
        IQUNetworkProxy networkProxy = configManager.getNetworkProxy();

        // Persist the user details.
        QUUserDetailsManager.getInstance(context).setUserDetails(username, password);

        // The client is rebuilt after the new credentials are stored, so requests sent from this
        // point can use them.
        networkProxy.updateClient();

        // VCC_ONYX gets no logon request; a successful current-user fetch made with the stored
        // credentials counts as authentication.
        if(configManager.getVCCVersion() == QUVCCVersion.VCC_ONYX){
            //check if the user is authenticated
            try{
                getUser(new QUSDKResponseHandler<QUCurrentUserDTO>() {
                    @Override
                    public void onSuccess(QUResponse<?> sdkResponse) {
                        // The listener hears of the login only when the response carries a user,
                        // while the caller's handler is told of success either way.
                        if(configManager.getClientListener() != null && sdkResponse.getData() != null){
                            configManager.getClientListener().onUserLoggedIn((QUCurrentUserDTO)sdkResponse.getData());
                        }
                        if(sdkResponseHandler != null){
                            sdkResponseHandler.onSuccess(sdkResponse);
                        }
                    }

                    @Override
                    public void onError(QUResponse<?> sdkResponse) {
                        if(sdkResponseHandler != null){
                            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG, "login====>>>> getUser : onError: "
                                    + ((sdkResponse != null && sdkResponse.getError() != null)
                                    ? sdkResponse.getError().getMessage() : null));
                            // An error whose status code equals
                            // QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED is not passed on as a
                            // failure; the listener and the caller get a success with a null user.
                            // A null response, or one with no error object, also takes this
                            // success branch. All of this runs only when a caller handler was
                            // given, so with a null handler the listener is not told either.
                            if(sdkResponse != null && sdkResponse.getError() != null && sdkResponse
                                    .getError().getStatusCode()
                                    != QUErrorCodes.QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED){
                                sdkResponseHandler.onError(sdkResponse);
                            }else{
                                if(configManager.getClientListener() != null){
                                    configManager.getClientListener().onUserLoggedIn((QUCurrentUserDTO) null);
                                }
                                sdkResponseHandler.onSuccess(new QUResponse<QUCurrentUserDTO>(
                                        (QUCurrentUserDTO) null));
                            }
                        }
                    }
                });
            }catch (Exception e){
                // An exception thrown while building or sending the request is printed and
                // swallowed, so the caller's handler gets no callback in that case.
                e.printStackTrace();
            }

            return;
        }else{
            // Posts to the portal endpoint with no body and expects a Boolean; the caller's
            // handler gets the raw result, and the client listener is not notified on this path.
            QURequest<Boolean> sdkRequest = new QURequest<Boolean>(QUURLBuilder
                    .getViewerPortalEndPoint(configManager
                            .getConfigParams()), null, Boolean.class);
            sdkRequest.setServiceRequestMethod(QUConstants.METHOD_LOGIN);
            networkProxy.execute(sdkRequest, sdkResponseHandler);
        }
    }

    public void logout(final QUSDKResponseHandler<Boolean> sdkResponseHandler) {

        IQUConfigManager configManager = QUConfigManager.getInstance(this.context);
        IQUNetworkProxy networkProxy = configManager.getNetworkProxy();


        // Credentials are cleared before either branch runs, so they are gone even if the remote
        // logout fails afterwards.
        QUUserDetailsManager.getInstance(this.context).setUserDetails(null, null);

        if(configManager.getVCCVersion() == QUVCCVersion.VCC_ONYX){
            if(configManager.getClientListener() != null){
                configManager.getClientListener().onUserLoggedOut();
            }
            // Builds a local successful Boolean response so the caller sees the same shape as a
            // remote logout; only this branch notifies the listener's onUserLoggedOut.
            QUResponse<Boolean> sdkResponse = new QUResponse<Boolean>();
            sdkResponse.setData(true);
            sdkResponse.setResult(QUResult.SUCCESS);
            handleLogoutResponse(true, sdkResponseHandler, sdkResponse);
        }else{
            QURequest<Boolean> sdkRequest = new QURequest<Boolean>(QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams()),
                    null, Boolean.class);
            sdkRequest.setServiceRequestMethod(QUConstants.METHOD_LOGOUT);
            // Wraps the caller's handler so both outcomes go through handleLogoutResponse, which
            // means the proxy is reset whether the request succeeds or fails.
            networkProxy.execute(sdkRequest, new QUSDKResponseHandler<Boolean>() {
                @Override
                public void onSuccess(QUResponse<?> sdkResponse) {
                    handleLogoutResponse(true, sdkResponseHandler, sdkResponse);
                }
                @Override
                public void onError(QUResponse<?> sdkResponse) {
                    handleLogoutResponse(false, sdkResponseHandler, sdkResponse);
                }
            });
        }
    }

    /**
     * Tells the caller first and then shuts down and rebuilds the proxy client, so the caller's
     * callback runs before the network state is reset.
     */
    private void handleLogoutResponse(boolean success, QUSDKResponseHandler<Boolean> sdkResponseHandler, QUResponse<?> sdkResponse){
        IQUConfigManager configManager = QUConfigManager.getInstance(this.context);
        IQUNetworkProxy networkProxy = configManager.getNetworkProxy();


        if(sdkResponseHandler != null){
            if(success){
                sdkResponseHandler.onSuccess(sdkResponse);
            }else{
                sdkResponseHandler.onError(sdkResponse);
            }
        }
        networkProxy.shutdown(this.context);
        networkProxy.updateClient();

    }

    /**
     * Requests the current-user endpoint and passes the response unchanged to the given handler;
     * the VCC_ONYX login path relies on this call to check the stored credentials.
     */
    public void getUser(QUSDKResponseHandler<QUCurrentUserDTO> sdkResponseHandler){

        IQUConfigManager configManager = QUConfigManager.getInstance(this.context);
        IQUNetworkProxy networkProxy = configManager.getNetworkProxy();


        QURequest<QUCurrentUserDTO> sdkRequest = new QURequest<QUCurrentUserDTO>(QUURLBuilder
                .getViewerPortalEndPoint(configManager
                        .getConfigParams(), QUURLBuilder.QU_ENDPOINT_USER_CURRENTUSER), null, QUCurrentUserDTO.class);
        sdkRequest.setServiceRequestMethod(QUConstants.METHOD_GET_USER);
        networkProxy.execute(sdkRequest, sdkResponseHandler);
    }

}
