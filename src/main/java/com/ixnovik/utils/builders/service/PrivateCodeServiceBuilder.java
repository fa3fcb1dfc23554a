/*
 * Checks a private access code for a program, choosing the path by the server version the config
 * manager reports. For VCC_ONYX it asks the program manager for program details with the code and
 * reduces the outcome to a Boolean result. For any other version it calls the config manager's own
 * private-code check directly. Either way the caller hears back only through the
 * InterceptRequest's response handler.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.InterceptRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

/**
 * Routes entity private code requests to the appropriate SDK method
 */
public class PrivateCodeServiceBuilder extends BaseBuilder {


    public enum PrivateCodeServiceMethods implements SDKRequestService {
        enterPrivateCodeForEntity
    }

    /**
     * Checks the Private code for the given program ID, Schedule ID and the private code
     *
     * @param interceptRequest - InterceptRequest holding the params required to process the request
     */
    private void enterPrivateCodeForEntity(final InterceptRequest<Boolean> interceptRequest) {
        IQUConfigManager configManager = QUConfigManager.getInstance(QumuApplication.getQumuApplication());
        // On this version the code counts as valid exactly when a program-details fetch made with
        // it succeeds.
        if (configManager.getVCCVersion() == QUVCCVersion.VCC_ONYX) {
            IQUProgramManager programManager = QUProgramManager.getInstance(QumuApplication.getQumuApplication());
            programManager.getProgramDetails(interceptRequest.programIdentifier, interceptRequest.scheduleOccurenceId, interceptRequest.accessCode,
                    new QUSDKResponseHandler<QUProgramDetailsDTO>() {
                        @Override
                        public void onSuccess(QUResponse<?> response) {
                            // The fetched details are discarded; any success becomes a response
                            // holding true.
                            QUResponse<Boolean> finalResponse = new QUResponse<Boolean>(true);
                            interceptRequest.getResponseHandler().onSuccess(finalResponse);
                        }

                        @Override
                        public void onError(QUResponse<?> response) {
                            // A fresh Boolean response carries over only the error from the
                            // details call, so the caller's handler always receives a
                            // Boolean-typed response.
                            QUResponse<Boolean> finalResponse = new QUResponse<Boolean>();
                            finalResponse.setError(response.getError());
                            interceptRequest.getResponseHandler().onError(finalResponse);

                        }
                    });

        } else {
            // The request's handler is passed straight through, and scheduleOccurenceId is not
            // used on this path.
            configManager.enterPrivateCodeForEntity(interceptRequest.programIdentifier, interceptRequest.accessCode, interceptRequest.getResponseHandler());
        }
    }

    @Override
    public void execute(AbstractSDKRequest sdkRequest) {
        // The service must be a PrivateCodeServiceMethods value, otherwise the cast throws
        // ClassCastException.
        switch ((PrivateCodeServiceMethods) sdkRequest.getRequestService()) {
        case enterPrivateCodeForEntity:
            enterPrivateCodeForEntity((InterceptRequest) sdkRequest);
            break;

        }

    }
}
