/*
 * Builds REST requests against the admin portal for user programs and dispatches them. It covers
 * tags, custom attributes, program lists filtered by approval state, upload jobs, publication
 * channels, program and content details, stream assets and templates, plus creating, updating,
 * activating and deleting. Every public method follows the same steps: get the config manager for
 * the stored context, take its network proxy, build the endpoint URL from the config params and
 * path segments, then wrap it in a QURequest or QUProgramRequest typed with the expected response
 * class. Methods optionally set a body, HTTP method and operation code before passing the request
 * and the caller's handler to the proxy. Results reach callers only through that handler, and the
 * only state kept is the static instance and its context.
 */
package com.ixnovik.mobile.viewer.rest.program;

import android.content.Context;
import android.net.Uri;

import com.ixnovik.mobile.viewer.dto.CustomProgramAttributeDTO;
import com.ixnovik.mobile.viewer.dto.TagInfo;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.network.HttpMethod;
import com.ixnovik.mobile.viewer.rest.network.IQUNetworkProxy;
import com.ixnovik.mobile.viewer.rest.network.QUConstants;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUParams;
import com.ixnovik.mobile.viewer.rest.network.QURequest;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.network.QUURLBuilder;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUApprovalState;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCImageBundleContentDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUProgramActivationRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUEGCAdaptiveStreamAssetDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUEGCTagDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramCreateJobDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramTemplateDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramUpdateJobDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate.QUPublicationChannelDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate.QUPublicationChannelSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUContentJobSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUJobType;
import com.ixnovik.mobile.viewer.rest.request.QUProgramRequest;

import java.util.HashMap;

/**
 * Singleton implementation of IQUEGCProgramManager; no method caches the config manager or the
 * proxy in a field, each one looks them up again on every call.
 */
public class QUEGCProgramManager implements IQUEGCProgramManager {

    /**
     * Shared instance, created by the first getInstance call and returned by every later one.
     */
    private static IQUEGCProgramManager instance;
    /**
     * Context passed to QUConfigManager.getInstance at the start of each request method; it is the
     * context from the first getInstance call.
     */
    private Context context;

    private QUEGCProgramManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the instance; once it exists, the context argument of later calls is ignored,
     * so all requests use the first caller's context.
     */
    public static IQUEGCProgramManager getInstance(Context context) {
        if(instance == null)
            instance = new QUEGCProgramManager(context);

        return instance;
    }

    /**
     * Get all QU tag infos
     */
    @Override
    public void getAllTags(QUPaginationParams quPaginationParams, QUSDKResponseHandler<TagInfo[]> quSDKResponseHandler) {
        // The config manager supplies both the network proxy that sends the request and the config
        // params used to build the endpoint URL.
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QUParams tagQUParams = new QUParams();
        // Pagination is carried inside the QUParams object rather than appended to the URL here.
        tagQUParams.setParams(quPaginationParams);
        // Tags use QUProgramRequest while getCustomAttributes below uses plain QURequest; the
        // array class given matches the element type the handler receives.
        QUProgramRequest<TagInfo[]> quRequest = new QUProgramRequest<>(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_TAGS), tagQUParams, TagInfo[].class);
        // Labels the request with an operation code from QUConstants; several methods further down
        // set no code at all.
        quRequest.setServiceRequestMethod(QUConstants.METHOD_FETCH_ALL_TAGS);
        networkProxy.execute(quRequest, quSDKResponseHandler);
    }

    /**
     * Get all QU custom attribute infos
     */
    @Override
    public void getCustomAttributes(QUPaginationParams quPaginationParams, QUSDKResponseHandler<CustomProgramAttributeDTO[]> quSDKResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QUParams tagQUParams = new QUParams();
        tagQUParams.setParams(quPaginationParams);
        QURequest<CustomProgramAttributeDTO[]> quRequest = new QURequest<>(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_CUSTOM_ATTRIBUTES),
                tagQUParams,
                CustomProgramAttributeDTO[].class);
        quRequest.setServiceRequestMethod(QUConstants.METHOD_FETCH_CUSTOM_PROGRAM_ATTRIBUTES);

        networkProxy.execute(quRequest, quSDKResponseHandler);
    }

    /**
     * Fetches all approved programs
     */
    @Override
    public void getActivePrograms(QUPaginationParams quPaginationParams, QUSDKResponseHandler<QUEGCProgramSummaryDTO[]> quSDKResponseHandler) {
        // Only the approved state is passed, so the resulting URL carries a single approvalState
        // parameter.
        getMyProgramsByState(quPaginationParams, new QUApprovalState[]{QUApprovalState.MYPROGRAM_APPROVAL_STATE_APPROVED},
                quSDKResponseHandler, QUConstants.METHOD_FETCH_MY_PROGRAM_ACTIVE);
    }

    /**
     * Fetches all pending and rejected programs
     */
    @Override
    public void getPendingPrograms(QUPaginationParams quPaginationParams, QUSDKResponseHandler<QUEGCProgramSummaryDTO[]> quSDKResponseHandler) {
        // Two states are passed, so the URL gets approvalState twice, for example
        // approvalState=<pending>&approvalState=<rejected>&programType=esc_program.type.1, with
        // each value taken from the enum's toString.
        getMyProgramsByState(quPaginationParams, new QUApprovalState[]{QUApprovalState.MYPROGRAM_APPROVAL_STATE_PENDING,
                QUApprovalState.MYPROGRAM_APPROVAL_STATE_REJECTED},
                quSDKResponseHandler, QUConstants.METHOD_FETCH_MY_PROGRAM_PENDING);
    }

    /**
     * Lists content jobs of the program job type, with the onlyMyPrograms and excludeNew flags
     * sent as query params.
     */
    @Override
    public void getUploadingPrograms(QUPaginationParams quPaginationParams, QUSDKResponseHandler<QUContentJobSummaryDTO[]> quSDKResponseHandler) {

        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QUParams uploadingQueryParams = new QUParams();
        uploadingQueryParams.setParams(quPaginationParams);
        // Flags are stored as the strings "true" and "false" via String.valueOf, not as Boolean
        // objects, although the map accepts any Object.
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("fetchxtags", String.valueOf(false));
        queryParams.put("onlyMyPrograms", String.valueOf(true));
        queryParams.put("excludeNew", String.valueOf(true));
        // These flags travel in QUParams, apart from jobType and programType, which are written
        // straight into the URL below.
        uploadingQueryParams.setQueryParams(queryParams);
        // Uri.Builder appends encoded query parameters to the endpoint built by QUURLBuilder.
        Uri.Builder andriodUriBuilder = Uri.parse(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_CONTENT_JOBS)).buildUpon();
        // The jobType value is whatever QUJobType.PROGRAM.toString() returns.
        andriodUriBuilder.appendQueryParameter("jobType", QUJobType.PROGRAM.toString());
        andriodUriBuilder.appendQueryParameter("programType", "esc_program.type.1");
        String uurl = andriodUriBuilder.build().toString();
        QUProgramRequest<QUContentJobSummaryDTO[]> quRequest = new QUProgramRequest<>(uurl, uploadingQueryParams, QUContentJobSummaryDTO[].class);
        quRequest.setServiceRequestMethod(QUConstants.METHOD_FETCH_MY_PROGRAM_UPLOADING);
        networkProxy.execute(quRequest, quSDKResponseHandler);
    }

    /**
     * Internal method to get programs based on approval state
     */
    private void getMyProgramsByState(QUPaginationParams quPaginationParams,
                                      QUApprovalState[] approvalStateList,
                                      QUSDKResponseHandler<QUEGCProgramSummaryDTO[]> quSDKResponseHandler,
                                      int serviceRequestMethod) {
        // Shared by getActivePrograms and getPendingPrograms, which differ only in the approval
        // states and the operation code they pass.
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QUParams uploadingQueryParams = new QUParams();
        uploadingQueryParams.setParams(quPaginationParams);
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("fetchxtags", String.valueOf(false));
        queryParams.put("onlyMyPrograms", String.valueOf(true));
        // The value of the query parameter is the literal text live=false, equals sign included,
        // as one entry.
        queryParams.put("query", "live=false");
        uploadingQueryParams.setQueryParams(queryParams);
        Uri.Builder andriodUriBuilder = Uri.parse(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_PROGRAMS)).buildUpon();
        // appendQueryParameter adds a new pair on each pass rather than replacing one, so every
        // state in the array appears; an empty array sends no approvalState filter at all.
        for(QUApprovalState approvalState : approvalStateList)
            andriodUriBuilder.appendQueryParameter("approvalState", approvalState.toString());
        andriodUriBuilder.appendQueryParameter("programType", "esc_program.type.1");
        String uurl = andriodUriBuilder.build().toString();
        QUProgramRequest<QUEGCProgramSummaryDTO[]> quRequest = new QUProgramRequest<>(uurl, uploadingQueryParams, QUEGCProgramSummaryDTO[].class);
        // The caller's code keeps active and pending responses apart, since both share the same
        // base URL and response type.
        quRequest.setServiceRequestMethod(serviceRequestMethod);
        networkProxy.execute(quRequest, quSDKResponseHandler);
    }

    /**
     * Publish/Unpublish program
     */
    @Override
    public void activateProgram(String programId, boolean activate, QUSDKResponseHandler<Boolean> quSDKResponseHandler) {
        // The endpoint is built from the programs segment, the program id and the activation
        // segment, in that order.
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QUProgramRequest<QUProgramActivationRequestDTO> quRequest = new QUProgramRequest<>(
                QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_PROGRAMS, programId, QUURLBuilder.QU_ENDPOINT_ACTIVATION),
                null,
                Boolean.class);
        // The activate flag is sent in the PUT body through this DTO and is also stored on the
        // request object together with the program id.
        QUProgramActivationRequestDTO actionRequestDTO = new QUProgramActivationRequestDTO(activate);
        quRequest.setData(actionRequestDTO);
        // PUT is set explicitly here; requests that never call setHttpMethod rely on the request
        // class's default.
        quRequest.setHttpMethod(HttpMethod.PUT);
        quRequest.setProgramId(programId);
        quRequest.setActivateProgram(activate);
        quRequest.setServiceRequestMethod(QUConstants.METHOD_FETCH_MY_PROGRAM_ACTIVATE);
        networkProxy.execute(quRequest, quSDKResponseHandler);
    }

    /**
     * Sends DELETE to the programs endpoint for the given id with no body attached, and the
     * handler receives a Boolean result.
     */
    @Override
    public void deleteProgram(String programId,  boolean deleteContent, QUSDKResponseHandler<Boolean> quSDKResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QUProgramRequest<QUCommentDTO> quRequest = new QUProgramRequest<>(
                QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_PROGRAMS, programId),
                null,
                Boolean.class);
        quRequest.setHttpMethod(HttpMethod.DELETE);
        // The program id is recorded on the request as well as being part of the URL.
        quRequest.setProgramId(programId);

        quRequest.setServiceRequestMethod(QUConstants.METHOD_FETCH_MY_PROGRAM_DELETE);
        networkProxy.execute(quRequest, quSDKResponseHandler);
    }

    /**
     * Returns list of available publication channels for live or VOD mode
     */
    @Override
    public void fetchSupportedChannels(boolean isLive, QUPaginationParams pagination, QUSDKResponseHandler<QUPublicationChannelSummaryDTO[]> sdkResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QUParams engineChannelsParams = new QUParams();
        engineChannelsParams.setParams(pagination);
        HashMap<String, Object> queryParams = new HashMap<>();
        // mode is the only extra query parameter: LIVE when isLive is true, otherwise VOD.
        queryParams.put("mode", isLive ? "LIVE" : "VOD");
        engineChannelsParams.setQueryParams(queryParams);
        QURequest<QUPublicationChannelSummaryDTO[]> quRequest = new QURequest<>(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_PUBLICATION_CHANNELS), engineChannelsParams,
                QUPublicationChannelSummaryDTO[].class);
        quRequest.setServiceRequestMethod(QUConstants.METHOD_FETCH_SUPPORTED_CHANNELS);
        networkProxy.execute(quRequest, sdkResponseHandler);
    }

    /**
     * Appends the channel identifier as a path segment and sets no operation code, unlike the list
     * call above.
     */
    @Override
    public void fetchSupportedChannelsDetails(String channelIdentifier, QUSDKResponseHandler<QUPublicationChannelDetailsDTO> sdkResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QURequest<QUPublicationChannelDetailsDTO> quRequest = new QURequest<>(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_PUBLICATION_CHANNELS, channelIdentifier), null,
                QUPublicationChannelDetailsDTO.class);
        networkProxy.execute(quRequest, sdkResponseHandler);
    }

    /**
     * Uses the EGC programs endpoint, not the plain programs endpoint used by updateProgramDetails
     * and deleteProgram.
     */
    @Override
    public void fetchEgcProgramDetailsById(String programId, QUSDKResponseHandler<QUEGCProgramDetailsDTO> sdkResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QUProgramRequest<QUEGCProgramDetailsDTO> quRequest = new QUProgramRequest<>(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_EGC_PROGRAMS, programId), null, QUEGCProgramDetailsDTO.class);
        quRequest.setProgramId(programId);
        quRequest.setServiceRequestMethod(QUConstants.METHOD_FETCH_EGC_PROGRAM_DETAILS);
        networkProxy.execute(quRequest, sdkResponseHandler);
    }

    /**
     * A GET-style fetch with no params: the content identifier is the only addition to the EGC
     * contents path.
     */
    @Override
    public void fetchContentDetails(String contentIdentifier, QUSDKResponseHandler<QUEGCImageBundleContentDTO> sdkResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QURequest<QUEGCImageBundleContentDTO> quRequest = new QURequest<>(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_EGC_CONTENTS, contentIdentifier), null, QUEGCImageBundleContentDTO.class);
        networkProxy.execute(quRequest, sdkResponseHandler);
    }

    /**
     * The path nests the asset under its content: for content c1 and asset a1 the segments are EGC
     * contents, c1, EGC assets, a1.
     */
    @Override
    public void fetchStreamAsset(String contentIdentifier, String assetIdentifier, QUSDKResponseHandler<QUEGCAdaptiveStreamAssetDTO> sdkResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QURequest<QUEGCAdaptiveStreamAssetDTO> quRequest =
                new QURequest<>(
                        QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_EGC_CONTENTS, contentIdentifier, QUURLBuilder.QU_ENDPOINT_EGC_ASSETS,
                        assetIdentifier),
                        null,
                        QUEGCAdaptiveStreamAssetDTO.class);
        networkProxy.execute(quRequest, sdkResponseHandler);
    }

    /**
     * Fetches a single template by identifier; no params, body or operation code are set.
     */
    @Override
    public void fetchProgramTemplate(String templateIdentifier, QUSDKResponseHandler<QUProgramTemplateDTO> sdkResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QURequest<QUProgramTemplateDTO> quRequest = new QURequest<>(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_PROGRAM_TEMPLATES, templateIdentifier), null, QUProgramTemplateDTO.class);
        networkProxy.execute(quRequest, sdkResponseHandler);
    }

    /**
     * POSTs the job DTO as the body to the content jobs endpoint; the params argument is null
     * because there is no pagination or query.
     */
    @Override
    public void createContentJob(QUProgramCreateJobDTO quProgramCreateJobDTO, QUSDKResponseHandler<QUProgramCreateJobDTO> sdkResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QURequest<QUProgramCreateJobDTO> quRequest = new QURequest<>(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_CONTENT_JOBS), null, QUProgramCreateJobDTO.class);
        quRequest.setData(quProgramCreateJobDTO);
        quRequest.setHttpMethod(HttpMethod.POST);
        networkProxy.execute(quRequest, sdkResponseHandler);
    }

    /**
     * Uses the same endpoint and HTTP method as createContentJob; only the body type and the
     * response type differ.
     */
    @Override
    public void updateContentJob(QUProgramUpdateJobDTO quProgramUpdateJobDTO, QUSDKResponseHandler<QUProgramUpdateJobDTO> sdkResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QURequest<QUProgramUpdateJobDTO> quRequest = new QURequest<>(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_CONTENT_JOBS), null, QUProgramUpdateJobDTO.class);
        quRequest.setData(quProgramUpdateJobDTO);
        quRequest.setHttpMethod(HttpMethod.POST);
        networkProxy.execute(quRequest, sdkResponseHandler);
    }

    /**
     * POSTs the tag DTO to the same tags endpoint that getAllTags reads from.
     */
    @Override
    public void createNewTag(QUEGCTagDTO tagDTO, QUSDKResponseHandler<String> sdkResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QURequest<QUEGCTagDTO> quRequest = new QURequest<>(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_TAGS), null, QUEGCTagDTO.class);
        quRequest.setData(tagDTO);
        quRequest.setHttpMethod(HttpMethod.POST);
        networkProxy.execute(quRequest, sdkResponseHandler);
    }

    /**
     * PUTs the details DTO to the programs endpoint, with the program id as the last path segment.
     */
    @Override
    public void updateProgramDetails(String programId, QUEGCProgramDetailsDTO programDetailsDTO, QUSDKResponseHandler<QUProgramUpdateJobDTO> sdkResponseHandler) {
        IQUConfigManager quConfigManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy networkProxy = quConfigManager.getNetworkProxy();
        QURequest<QUEGCProgramDetailsDTO> quRequest = new QURequest<>(QUURLBuilder.getAdminPortalEndPoint(quConfigManager.getConfigParams(),
                QUURLBuilder.QU_ENDPOINT_PROGRAMS, programId), null, QUEGCProgramDetailsDTO.class);
        quRequest.setData(programDetailsDTO);
        quRequest.setHttpMethod(HttpMethod.PUT);
        networkProxy.execute(quRequest, sdkResponseHandler);
    }

}
