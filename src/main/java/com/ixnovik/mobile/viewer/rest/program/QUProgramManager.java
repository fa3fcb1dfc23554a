/*
 * Builds and sends the viewer portal's program REST requests: program listings, details,
 * playlists, comments, favorites and likes, live broadcast data, polls and viewing metrics. Each
 * public method gets the shared config manager for the stored context and takes its network proxy.
 * It then puts pagination and query parameters into a QUParams and builds a request whose URL
 * QUURLBuilder makes from the config params and a list of path segments. The request is tagged
 * with a QUConstants service method and any identifiers, then passed with the caller's handler to
 * proxy.execute, so those methods report results only through the handler.
 * getProgramDetailsAndRelated chains two such calls, and getM3U8Playlist returns its result
 * directly.
 */
package com.ixnovik.mobile.viewer.rest.program;

import android.content.Context;

import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.dto.LikeEnum;
import com.ixnovik.mobile.viewer.dto.polling.QuestionResponseDTO;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.converter.QUReverterDTO;
import com.ixnovik.mobile.viewer.rest.metrics.dto.QUProgramReportingDetailRecordDTO;
import com.ixnovik.mobile.viewer.rest.network.HttpMethod;
import com.ixnovik.mobile.viewer.rest.network.IQUNetworkProxy;
import com.ixnovik.mobile.viewer.rest.network.QUConstants;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUParams;
import com.ixnovik.mobile.viewer.rest.network.QURequest;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.network.QUURLBuilder;
import com.ixnovik.mobile.viewer.rest.program.dto.QUFavoriteSelectionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QULikeSelectionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailAndRelated;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUAskQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUDataPlayListDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUProgramEntry;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUAnswerSubmissionDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUInstanceQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionResponseSummaryDTO;
import com.ixnovik.mobile.viewer.rest.request.QUCommentRequest;
import com.ixnovik.mobile.viewer.rest.request.QUConfigRequest;
import com.ixnovik.mobile.viewer.rest.request.QUProgramRequest;

import java.util.HashMap;

/**
 * A singleton obtained through getInstance. Apart from the context it keeps no state between
 * calls, so each method builds a new params object and a new request.
 */
public class QUProgramManager implements IQUProgramManager{

    /**
     * The single shared instance, set by the first getInstance call and never reset in this class.
     */
    private static IQUProgramManager instance;
    /**
     * The context from the first getInstance call, handed to QUConfigManager.getInstance at the
     * start of every request method.
     */
    private Context context;

    /**
     * Private so that instances come only from getInstance.
     */
    private QUProgramManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance lazily on the first call. Later calls return that same object and
     * ignore their context argument.
     */
    public static IQUProgramManager getInstance(Context context) {
        if(instance == null){
            instance = new QUProgramManager(context);
        }
        return instance;
    }

    /**
     * The plain listing with no search filter. It delegates to getAllProgramsByQuery with null
     * queries, so the request carries favorite=false and featured=false and has no query key.
     */
    @Override
    public void getAllPrograms(QUPaginationParams pagination,
                               QUSDKResponseHandler<QUProgramSummaryDTO[]> sdkResponseHandler) {
        getAllProgramsByQuery(pagination, null, sdkResponseHandler);
    }

    @Override
    public void getFavoritePrograms(QUPaginationParams pagination,
                                    QUSDKResponseHandler<QUProgramSummaryDTO[]> sdkResponseHandler) {
        // The config manager and proxy are looked up on every call rather than cached, so each
        // request uses whatever proxy the config manager returns at call time.
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = new QUParams();
        params.setParams(pagination);
        HashMap<String, Object> queryParams = new HashMap<String, Object>();
        // Flags are sent as the strings "true" and "false" that String.valueOf produces, not as
        // Boolean objects.
        queryParams.put("favorite", String.valueOf(true));
        queryParams.put("featured", String.valueOf(false));
        params.setQueryParams(queryParams);
        QUProgramRequest<QUProgramSummaryDTO[]> request = new QUProgramRequest<QUProgramSummaryDTO[]>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(), QUURLBuilder.QU_ENDPOINT_PROGRAMS), params,
                QUProgramSummaryDTO[].class);
        request.setServiceRequestMethod(QUConstants.METHOD_FETCH_ALL_FAVORITES);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Same endpoint and parameter shape as getFavoritePrograms with the two flags swapped
     * (favorite=false, featured=true) and its own service method constant.
     */
    @Override
    public void getFeaturedPrograms(QUPaginationParams pagination,
                                    QUSDKResponseHandler<QUProgramSummaryDTO[]> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = new QUParams();
        params.setParams(pagination);
        HashMap<String, Object> queryParams = new HashMap<String, Object>();
        queryParams.put("favorite", String.valueOf(false));
        queryParams.put("featured", String.valueOf(true));
        params.setQueryParams(queryParams);

        QUProgramRequest<QUProgramSummaryDTO[]> request = new QUProgramRequest<QUProgramSummaryDTO[]>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(), QUURLBuilder.QU_ENDPOINT_PROGRAMS), params,
                QUProgramSummaryDTO[].class);
        request.setServiceRequestMethod(QUConstants.METHOD_GET_FEATURED_PROGRAMS);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Downloadable programs are the general listing filtered by the expression
     * downloadSecured=true. The expression is sent both as the query parameter and as the
     * request's SearchQuery, and the request uses the general fetch-all service method.
     */
    @Override
    public void getDownloadablePrograms(QUPaginationParams pagination,
                                        QUSDKResponseHandler<QUProgramSummaryDTO[]> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = new QUParams();
        params.setParams(pagination);
        HashMap<String, Object> queryParams = new HashMap<String, Object>();
        queryParams.put("favorite", String.valueOf(false));
        queryParams.put("featured", String.valueOf(false));
        // String.valueOf(true) yields "true", so the query value is exactly downloadSecured=true.
        queryParams.put("query", "downloadSecured=" + String.valueOf(true));
        params.setQueryParams(queryParams);

        QUProgramRequest<QUProgramSummaryDTO[]> request = new QUProgramRequest<QUProgramSummaryDTO[]>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(), QUURLBuilder.QU_ENDPOINT_PROGRAMS), params,
                QUProgramSummaryDTO[].class);
        // This matches what getAllProgramsByQuery builds for a one-element query array: the same
        // expression and a null second argument.
        SearchQuery searchQuery = new SearchQuery("downloadSecured=" + String.valueOf(true), null);
        request.setSearchQuery(searchQuery);
        request.setServiceRequestMethod(QUConstants.METHOD_FETCH_ALL_PROGRAMS);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * The general listing. Each element of queries is one search expression, and the elements are
     * joined with OR into a single query string. Favorite and featured are always sent as false.
     */
    @Override
    public void getAllProgramsByQuery(QUPaginationParams pagination,
                                      String[] queries,
                                      QUSDKResponseHandler<QUProgramSummaryDTO[]> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = new QUParams();
        params.setParams(pagination);
        HashMap<String, Object> queryParams = new HashMap<String, Object>();
        queryParams.put("favorite", String.valueOf(false));
        queryParams.put("featured", String.valueOf(false));
        // Stays empty when queries is null or has no elements. It is still passed to SearchQuery
        // below, so in that case the search query is an empty string, not null.
        String queryString = "";
        if (queries!= null && queries.length > 0) {
            // Join all queries with " OR "
            for (int i = 0; i < queries.length; i++) {
                // A separator is added after every element except the last. For example,
                // ["a","b","c"] becomes "a OR b OR c", and a single ["a"] stays "a".
                queryString = queryString + queries[i];
                if (i < queries.length - 1){
                    queryString = queryString + " OR ";
                }
            }
            // Set only inside the non-empty branch, so a plain listing sends no query key at all.
            queryParams.put("query", queryString);
        }
        params.setQueryParams(queryParams);
        QUProgramRequest<QUProgramSummaryDTO[]> request = new QUProgramRequest<QUProgramSummaryDTO[]>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(), QUURLBuilder.QU_ENDPOINT_PROGRAMS), params,
                QUProgramSummaryDTO[].class);
        SearchQuery searchQuery = new SearchQuery(queryString, null);
        request.setSearchQuery(searchQuery);
        request.setServiceRequestMethod(QUConstants.METHOD_FETCH_ALL_PROGRAMS);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Channel listing. channelId is sent as the channel query parameter and is also set as the
     * request's path segments. The URL itself is the plain programs endpoint.
     */
    @Override
    public void getProgramsByChannelId(String channelId,
                                       QUPaginationParams pagination,
                                       QUSDKResponseHandler<QUProgramSummaryDTO[]> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = new QUParams();
        params.setParams(pagination);
        HashMap<String, Object> queryParams = new HashMap<String, Object>();
        queryParams.put("favorite", String.valueOf(false));
        queryParams.put("featured", String.valueOf(false));
        queryParams.put("channel", channelId);
        params.setQueryParams(queryParams);

        QUProgramRequest<QUProgramSummaryDTO[]> request = new QUProgramRequest<QUProgramSummaryDTO[]>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(), QUURLBuilder.QU_ENDPOINT_PROGRAMS),
                params,
                QUProgramSummaryDTO[].class);
        // A one-element path array holding channelId. The URL built above does not contain it.
        request.setPaths(new String[]{channelId});
        request.setServiceRequestMethod(QUConstants.METHOD_FETCH_CHANNEL_PROGRAMS);
        proxy.execute(request, sdkResponseHandler);

    }

    /**
     * Details for one program, with programId as the segment after the programs endpoint. No
     * pagination is set.
     */
    @Override
    public void getProgramDetails(String programId,
                                  String scheduleOccurenceId,
                                  String accessCode,
                                  QUSDKResponseHandler<QUProgramDetailsDTO> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = new QUParams();
        // With a null accessCode the params object has no query parameters but is still passed to
        // the request. The comment, favorite, like and live methods instead pass null params in
        // that case.
        if (accessCode != null) {
            HashMap<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("accessCode", accessCode);
            params.setQueryParams(queryParams);
        }
        QUProgramRequest<QUProgramDetailsDTO> request = new QUProgramRequest<QUProgramDetailsDTO>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_PROGRAMS, programId),
                params,
                QUProgramDetailsDTO.class);
        request.setServiceRequestMethod(QUConstants.METHOD_FETCH_PROGRAM_DETAILS);
        // Both ids are also stored on the request itself. scheduleOccurenceId appears only there,
        // not in the URL.
        request.setProgramId(programId);
        request.setScheduleOccurenceId(scheduleOccurenceId);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * VOD playback uses the live path with a null schedule occurrence. That selects the VOD
     * service method and leaves out schedOccurId.
     */
    @Override
    public void fetchVODPlayList(String eventContentId,
                                 QUSDKResponseHandler<QUDataPlayListDTO> sdkResponseHandler) {
        fetchLivePlayList(eventContentId, null, sdkResponseHandler);
    }

    /**
     * Builds the playlist request against the separate playlist endpoint, not the viewer portal
     * programs endpoint. Whether scheduleOccId is null decides both the query parameters and the
     * service method: non-null means a live playlist, null means VOD.
     */
    @Override
    public void fetchLivePlayList(final String eventContentId,
                                  String scheduleOccId,
                                  QUSDKResponseHandler<QUDataPlayListDTO> sdkResponseHandler) {
        QUParams params = new QUParams();
        HashMap<String, Object> queryParams = new HashMap<String, Object>();
        queryParams.put("eventContentId", eventContentId);
        // For example, fetchLivePlayList("e1", "s1", h) sends eventContentId=e1 and
        // schedOccurId=s1, while a null second argument sends only eventContentId=e1.
        if (scheduleOccId != null) {
            queryParams.put("schedOccurId", scheduleOccId);
        }
        // The fixed player type and output format are sent on every playlist request, live or VOD.
        queryParams.put("playerType", "qumumobileapp");
        queryParams.put("outputFormat", "JSON");
        params.setQueryParams(queryParams);
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUProgramRequest<QUDataPlayListDTO> request = new QUProgramRequest<QUDataPlayListDTO>(
                QUURLBuilder.getPlayListEndPoint(configManager.getConfigParams()), params,
                QUDataPlayListDTO.class);
        // Repeats the null test above, so the service method always agrees with whether
        // schedOccurId was sent. eventContentId is stored on the request in both branches.
        if (scheduleOccId != null) {
            request.setServiceRequestMethod(QUConstants.METHOD_FETCH_LIVE_PLAYLIST);
            request.setEventContentId(eventContentId);
            request.setScheduleOccurenceId(scheduleOccId);
        } else {
            request.setServiceRequestMethod(QUConstants.METHOD_FETCH_VOD_PLAYLIST);
            request.setEventContentId(eventContentId);
        }
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Programs similar to programId. The URL is built from the programs segment, programId and the
     * similar segment, in that order. getProgramDetailsAndRelated passes null for pagination.
     */
    @Override
    public void getRecommendedPrograms(final String programId,
                                       String accessCode,
                                       QUPaginationParams pagination,
                                       QUSDKResponseHandler<QUProgramSummaryDTO[]> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = new QUParams();
        params.setParams(pagination);
        if (accessCode != null) {
            HashMap<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("accessCode", accessCode);
            params.setQueryParams(queryParams);
        }
        QUProgramRequest<QUProgramSummaryDTO[]> request = new QUProgramRequest<QUProgramSummaryDTO[]>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(), QUURLBuilder.QU_ENDPOINT_PROGRAMS,
                        programId, QUURLBuilder.QU_ENDPOINT_SIMILAR),
                params,
                QUProgramSummaryDTO[].class);
        request.setServiceRequestMethod(QUConstants.METHOD_FETCH_RECOMMENDED_PROGRAMS);
        request.setProgramId(programId);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Runs two requests in sequence and merges their results into one QUProgramDetailAndRelated:
     * first the details, then the recommendations for the same programId and accessCode. The
     * second request is issued only from the details success callback, so a details failure means
     * no second request. An error from either step is forwarded as a new response that holds only
     * that step's error, and no partial result reaches the caller.
     */
    @Override
    public void getProgramDetailsAndRelated(final String programId,
                                            final String scheduleOccurenceId,
                                            final String accessCode,
                                            final QUSDKResponseHandler<QUProgramDetailAndRelated> sdkResponseHandler) {
        getProgramDetails(programId, scheduleOccurenceId, accessCode, new QUSDKResponseHandler<QUProgramDetailsDTO>() {

            @Override
            public void onSuccess(QUResponse<?> response) {
                // Kept in a final local so the nested handler can attach it when the
                // recommendations arrive. The cast assumes the data is the QUProgramDetailsDTO
                // class the details request was built with.
                final QUProgramDetailsDTO detailsDTO = (QUProgramDetailsDTO) response.getData();
                // No pagination is passed for the related list.
                getRecommendedPrograms(programId, accessCode, null, new QUSDKResponseHandler<QUProgramSummaryDTO[]>() {

                    @Override
                    public void onSuccess(QUResponse<?> response) {
                        QUProgramDetailAndRelated programDetailAndRelated = new QUProgramDetailAndRelated();
                        programDetailAndRelated.setProgramDetails(detailsDTO);
                        QUProgramSummaryDTO[] summaryDTOs = (QUProgramSummaryDTO[]) response.getData();
                        programDetailAndRelated.setRelatedPrograms(summaryDTOs);
                        // The caller's success callback runs only here, after both requests have
                        // succeeded, with the combined object wrapped in a new QUResponse.
                        sdkResponseHandler.onSuccess(new QUResponse<QUProgramDetailAndRelated>(programDetailAndRelated));
                    }

                    @Override
                    public void onError(QUResponse<?> response) {
                        // Reached only after details succeeded. The fetched details are dropped
                        // and only the recommendation error is passed on.
                        sdkResponseHandler.onError(new QUResponse<QUProgramDetailAndRelated>(response.getError()));
                    }
                });
            }

            @Override
            public void onError(QUResponse<?> response) {
                sdkResponseHandler.onError(new QUResponse<QUProgramDetailAndRelated>(response.getError()));
            }
        });
    }

    /**
     * Lists a program's comments from the programs segment, programId and the comments segment,
     * with pagination and an optional accessCode query parameter.
     */
    @Override
    public void getAllComments(String programId,
                               String accessCode, QUPaginationParams pagination,
                               QUSDKResponseHandler<QUCommentDTO[]> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = new QUParams();
        params.setParams(pagination);
        if (accessCode != null) {
            HashMap<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("accessCode", accessCode);
            params.setQueryParams(queryParams);
        }
        QUProgramRequest<QUCommentDTO[]> request = new QUProgramRequest<QUCommentDTO[]>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_PROGRAMS, programId,
                        QUURLBuilder.QU_ENDPOINT_COMMENTS),
                params,
                QUCommentDTO[].class);
        request.setServiceRequestMethod(QUConstants.METHOD_COMMENTS_FETCH_ALL);
        request.setProgramId(programId);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Posts a new comment. quCommentDTO is the request body through setData and is also kept on
     * the request through setCommentDTO, together with programId.
     */
    @Override
    public void addComment(String programId,
                           QUCommentDTO quCommentDTO, String accessCode,
                           final QUSDKResponseHandler<QUCommentDTO> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        // params stays null when accessCode is null; a QUParams is created only to carry the code.
        // toggleFavorite, likeProgram, getLiveBroadcastSlides and askQuestionForLiveEvent follow
        // the same pattern.
        QUParams params = null;
        if (accessCode != null) {
            params = new QUParams();
            HashMap<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("accessCode", accessCode);
            params.setQueryParams(queryParams);
        }
        final QUCommentRequest<QUCommentDTO> request = new QUCommentRequest<QUCommentDTO>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_PROGRAMS, programId,
                        QUURLBuilder.QU_ENDPOINT_COMMENTS),
                params,
                QUCommentDTO.class);
        request.setData(quCommentDTO);
        request.setHttpMethod(HttpMethod.POST);
        request.setServiceRequestMethod(QUConstants.METHOD_COMMENTS_ADD);
        request.setProgramId(programId);
        request.setCommentDTO(quCommentDTO);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Updates an existing comment with PUT. The last URL segment comes from
     * quCommentDTO.getCommentId(), so a null quCommentDTO throws a NullPointerException before any
     * request is built. The DTO is also the body, and the handler receives a Boolean.
     */
    @Override
    public void updateComment(String programId,
                              QUCommentDTO quCommentDTO,
                              QUSDKResponseHandler<Boolean> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();

        final QUCommentRequest<QUCommentDTO> request = new QUCommentRequest<QUCommentDTO>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_PROGRAMS, programId,
                        QUURLBuilder.QU_ENDPOINT_COMMENTS,
                        quCommentDTO.getCommentId()),
                null,
                Boolean.class);
        request.setData(quCommentDTO);
        request.setHttpMethod(HttpMethod.PUT);
        request.setServiceRequestMethod(QUConstants.METHOD_COMMENTS_UPDATE);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Deletes a comment with DELETE on its own URL (programs, programId, comments, commentId),
     * with no body and no params. Both ids are also stored on the request.
     */
    @Override
    public void deleteComment(String programId, String commentId,
                              QUSDKResponseHandler<Boolean> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        final QUCommentRequest<QUCommentDTO> request = new QUCommentRequest<QUCommentDTO>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_PROGRAMS, programId,
                        QUURLBuilder.QU_ENDPOINT_COMMENTS, commentId), null,
                Boolean.class);
        request.setHttpMethod(HttpMethod.DELETE);
        request.setServiceRequestMethod(QUConstants.METHOD_COMMENTS_DELETE);
        request.setProgramId(programId);
        request.setCommentId(commentId);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Flags a comment with a body-less POST to the comment's URL plus the flag segment. programId
     * and commentId are also stored on the request.
     */
    @Override
    public void flagComment(String programId, String commentId,
                            QUSDKResponseHandler<Boolean> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        final QUCommentRequest<QUCommentDTO> request = new QUCommentRequest<QUCommentDTO>(
                QUURLBuilder.getViewerPortalEndPoint(
                        configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_PROGRAMS, programId,
                        QUURLBuilder.QU_ENDPOINT_COMMENTS, commentId,
                        QUURLBuilder.QU_ENDPOINT_COMMENT_FLAG), null,
                Boolean.class);
        request.setHttpMethod(HttpMethod.POST);
        request.setServiceRequestMethod(QUConstants.METHOD_COMMENTS_FLAG);
        request.setProgramId(programId);
        request.setCommentId(commentId);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Sets the favorite state to the given value rather than flipping it. isFavorite travels in a
     * QUFavoriteSelectionRequestDTO body, POSTed to the program's favorite segment, and the
     * handler receives a Boolean.
     */
    @Override
    public void toggleFavorite(String programId, String accessCode,
                               boolean isFavorite,
                               QUSDKResponseHandler<Boolean> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = null;
        if (accessCode != null) {
            params = new QUParams();
            HashMap<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("accessCode", accessCode);
            params.setQueryParams(queryParams);
        }

        QUProgramRequest<QUFavoriteSelectionRequestDTO> request =
                new QUProgramRequest<QUFavoriteSelectionRequestDTO>(
                        QUURLBuilder.getViewerPortalEndPoint(
                                configManager.getConfigParams(),
                                QUURLBuilder.QU_ENDPOINT_PROGRAMS, programId,
                                QUURLBuilder.QU_ENDPOINT_FAVORITE), params,
                        Boolean.class);
        QUFavoriteSelectionRequestDTO favoriteSelectionRequestDTO = new QUFavoriteSelectionRequestDTO();
        favoriteSelectionRequestDTO.setFavorite(isFavorite);
        request.setData(favoriteSelectionRequestDTO);
        request.setHttpMethod(HttpMethod.POST);
        request.setServiceRequestMethod(QUConstants.METHOD_TOGGLE_FAVORITE);
        request.setProgramId(programId);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Likes or unlikes a program by POSTing a QULikeSelectionRequestDTO to the program's like
     * segment. It builds a QUConfigRequest, where the other program calls here build a
     * QUProgramRequest.
     */
    @Override
    public void likeProgram(String programId, String accessCode, LikeEnum like,
                            QUSDKResponseHandler<Boolean> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = null;
        if (accessCode != null) {
            params = new QUParams();
            HashMap<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("accessCode", accessCode);
            params.setQueryParams(queryParams);
        }
        QUConfigRequest<QULikeSelectionRequestDTO> request =
                new QUConfigRequest<QULikeSelectionRequestDTO>(
                        QUURLBuilder.getViewerPortalEndPoint(
                                configManager.getConfigParams(),
                                QUURLBuilder.QU_ENDPOINT_PROGRAMS, programId,
                                QUURLBuilder.QU_ENDPOINT_LIKE), params,
                        Boolean.class);
        request.setProgramId(programId);
        QULikeSelectionRequestDTO likeSelectionRequestDTO = new QULikeSelectionRequestDTO();
        // Maps to a boolean: only LikeEnum.LIKE gives true. Every other value, including null,
        // gives false, because the reference comparison never dereferences like.
        likeSelectionRequestDTO.setLike(like == LikeEnum.LIKE);
        request.setData(likeSelectionRequestDTO);
        request.setHttpMethod(HttpMethod.POST);
        request.setServiceRequestMethod(QUConstants.METHOD_LIKE_UNLIKE_PROGRAM);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Upcoming and active live broadcasts come from the upcoming endpoint with no params,
     * pagination or filter.
     */
    @Override
    public void getUpcomingAndActiveLiveBroadcasts(
            QUSDKResponseHandler<QUProgramSummaryDTO[]> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();

        QUProgramRequest<QUProgramSummaryDTO[]> request = new QUProgramRequest<QUProgramSummaryDTO[]>(
                QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_UPCOMING), null, QUProgramSummaryDTO[].class);
        request.setServiceRequestMethod(QUConstants.METHOD_GET_UPCOMING_LIVE);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Scheduled broadcasts within a time window. Both bounds travel in one dateRange query string
     * and are also stored on the request as numbers.
     */
    @Override
    public void getAllScheduleBroadcasts(long startMillis, long endMillis,
                                         QUSDKResponseHandler<QUProgramSummaryDTO[]> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = new QUParams();
        HashMap<String, Object> queryParams = new HashMap<String, Object>();
        // Joined as start;end. For example, startMillis 1000 and endMillis 2000 give "1000;2000".
        // The values are passed through as given, without reordering.
        queryParams.put("dateRange", String.valueOf(startMillis) + ";" + String.valueOf(endMillis));
        params.setQueryParams(queryParams);
        QUProgramRequest<QUProgramSummaryDTO[]> request = new QUProgramRequest<QUProgramSummaryDTO[]>(
                QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_SCHEDULE), params, QUProgramSummaryDTO[].class);
        request.setServiceRequestMethod(QUConstants.METHOD_GET_LIVE_EVENTS_RANGE);
        request.setStartDateMillis(startMillis);
        request.setEndDateMillis(endMillis);
        proxy.execute(request, sdkResponseHandler);

    }

    /**
     * Broadcast status of one live occurrence. The URL segments are programs, programId, live
     * schedules, scheduleOccurenceId and the status segment, with no params. Only
     * scheduleOccurenceId is stored on the request.
     */
    @Override
    public void getLiveBroadcastStatus(String programId, String scheduleOccurenceId,
                                       QUSDKResponseHandler<QUProgramEntry> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUProgramRequest<QUProgramEntry> request = new QUProgramRequest<QUProgramEntry>(
                QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_PROGRAMS,
                        programId, QUURLBuilder.QU_ENDPOINT_LIVE_SCHEDULES,
                        scheduleOccurenceId, QUURLBuilder.QU_ENDPOINT_LIVE_BROADCAST_STATUS), null, QUProgramEntry.class);
        request.setServiceRequestMethod(QUConstants.METHOD_GET_BROADCAST_STATUS);
        request.setScheduleOccurenceId(scheduleOccurenceId);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Slide list for a live occurrence, with the same URL shape as getLiveBroadcastStatus but
     * ending in the slides segment. The handler receives a String array.
     */
    @Override
    public void getLiveBroadcastSlides(String programId, String scheduleOccurenceId,
                                       String accessCode,
                                       QUSDKResponseHandler<String[]> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = null;
        if (accessCode != null) {
            params = new QUParams();
            HashMap<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("accessCode", accessCode);
            params.setQueryParams(queryParams);
        }
        QUProgramRequest<String[]> request = new QUProgramRequest<String[]>(
                QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_PROGRAMS,
                        programId, QUURLBuilder.QU_ENDPOINT_LIVE_SCHEDULES,
                        scheduleOccurenceId, QUURLBuilder.QU_ENDPOINT_LIVE_BROADCAST_SLIDES), params, String[].class);
        request.setServiceRequestMethod(QUConstants.METHOD_GET_BROADCAST_SLIDES);
        request.setScheduleOccurenceId(scheduleOccurenceId);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Posts a viewer question to the questions segment under the given live occurrence.
     * askQuestionRequestDTO is the body, the handler receives a Boolean, and both ids are also
     * stored on the request.
     */
    @Override
    public void askQuestionForLiveEvent(String programId, String scheduleOccurenceId,
                                        String accessCode,
                                        QUAskQuestionRequestDTO askQuestionRequestDTO,
                                        QUSDKResponseHandler<Boolean> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUParams params = null;
        if (accessCode != null) {
            params = new QUParams();
            HashMap<String, Object> queryParams = new HashMap<String, Object>();
            queryParams.put("accessCode", accessCode);
            params.setQueryParams(queryParams);
        }
        QUProgramRequest<QUAskQuestionRequestDTO> request = new QUProgramRequest<QUAskQuestionRequestDTO>(
                QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_PROGRAMS,
                        programId, QUURLBuilder.QU_ENDPOINT_LIVE_SCHEDULES,
                        scheduleOccurenceId, QUURLBuilder.QU_ENDPOINT_QUESTIONS), params, Boolean.class);
        request.setData(askQuestionRequestDTO);
        request.setHttpMethod(HttpMethod.POST);
        request.setServiceRequestMethod(QUConstants.METHOD_LIVE_ASK_QUESTION);
        request.setProgramId(programId);
        request.setScheduleOccurenceId(scheduleOccurenceId);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Fetches one poll question from polls, pollId, questions and questionId. pollInstanceId is
     * not part of the URL; it is only stored on the request along with the poll and question ids.
     */
    @Override
    public void getPollQuestion(String pollId, String pollInstanceId, String questionId,
                                QUSDKResponseHandler<QUQuestionDTO> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUProgramRequest<QUQuestionDTO> request = new QUProgramRequest<QUQuestionDTO>(
                QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_POLLS,
                        pollId, QUURLBuilder.QU_ENDPOINT_QUESTIONS,
                        questionId), null, QUQuestionDTO.class);
        request.setServiceRequestMethod(QUConstants.METHOD_GET_QUESTION);
        request.setPollInstanceId(pollInstanceId);
        request.setPollId(pollId);
        request.setQuestionId(questionId);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * All questions of a poll from the polls, pollId and questions segments. programId and
     * scheduleOccurenceId are not in the URL and are only stored on the request.
     */
    @Override
    public void getSurveyQuestions(String programId, String pollId, String scheduleOccurenceId,
                                   QUSDKResponseHandler<QUQuestionDTO[]> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUProgramRequest<QUQuestionDTO[]> request = new QUProgramRequest<QUQuestionDTO[]>(
                QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_POLLS,
                        pollId, QUURLBuilder.QU_ENDPOINT_QUESTIONS), null, QUQuestionDTO[].class);
        request.setServiceRequestMethod(QUConstants.METHOD_GET_SURVEY_QUESTIONS);
        request.setProgramId(programId);
        request.setScheduleOccurenceId(scheduleOccurenceId);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Submits one answer. Every URL segment after the polls endpoint is read from
     * quQuestionRequestDTO, so it must be non-null before anything is built. The segments are
     * pollId, the program results segment, programId, the schedule-or-program id and questionId.
     */
    @Override
    public void submitPollOrSurveyResult(QUQuestionRequestDTO quQuestionRequestDTO,
                                         QUSDKResponseHandler<Boolean> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUProgramRequest<QUAnswerSubmissionDTO> request = new QUProgramRequest<QUAnswerSubmissionDTO>(
                QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_POLLS,
                        quQuestionRequestDTO.getPollId(), QUURLBuilder.QU_ENDPOINT_PROGRAM_RESULTS,
                        quQuestionRequestDTO.getProgramId(), quQuestionRequestDTO.getScheduleOrProgramId(), quQuestionRequestDTO.getQuestionId()), null, Boolean.class);
        // The body carries only the answer id; the other ids travel in the URL.
        QUAnswerSubmissionDTO answerSubmission = new QUAnswerSubmissionDTO(
                quQuestionRequestDTO.getAnswerId());
        request.setData(answerSubmission);
        request.setHttpMethod(HttpMethod.POST);
        request.setServiceRequestMethod(QUConstants.METHOD_SUBMIT_ANSWER);
        // Passes the same request DTO and a new QuestionResponseDTO to QUReverterDTO and stores
        // the returned object on the request, separately from the body.
        QuestionResponseDTO questionResponseDTO = QUReverterDTO.revertQUQuestionRequestToQuestionResponseDTO(
                quQuestionRequestDTO, new QuestionResponseDTO());
        request.setQuestionResponseDTO(questionResponseDTO);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Summary of answers to one question of a poll instance, from polls, pollId, the instance
     * results segment, pollInstanceId and questionId. The response class given to the request is
     * QUQuestionResponseSummaryDTO, the type the handler is declared for.
     */
    @Override
    public void getSummarizedResults(final QUInstanceQuestionRequestDTO quInstanceQuestionRequestDTO,
                                     final QUSDKResponseHandler<QUQuestionResponseSummaryDTO> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUProgramRequest<QUQuestionDTO> request = new QUProgramRequest<QUQuestionDTO>(
                QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_POLLS,
                        quInstanceQuestionRequestDTO.getPollId(), QUURLBuilder.QU_ENDPOINT_INSTANCE_RESULTS,
                        quInstanceQuestionRequestDTO.getPollInstanceId(),
                        quInstanceQuestionRequestDTO.getQuestionId()), null,
                QUQuestionResponseSummaryDTO.class);
        request.setServiceRequestMethod(QUConstants.METHOD_GET_SUMMARIZED_ANSWERS);
        request.setPollId(quInstanceQuestionRequestDTO.getPollId());
        request.setQuestionId(quInstanceQuestionRequestDTO.getQuestionId());
        request.setPollInstanceId(quInstanceQuestionRequestDTO.getPollInstanceId());
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * Posts a viewing metrics record to the metric logs endpoint, with no params. The record is
     * both the body and a separate field on the request.
     */
    @Override
    public void logProgramViewingData(QUProgramReportingDetailRecordDTO quProgramReportingDetailRecordDTO,
                                      QUSDKResponseHandler<Boolean> sdkResponseHandler) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QUProgramRequest<QUProgramReportingDetailRecordDTO> request = new QUProgramRequest<QUProgramReportingDetailRecordDTO>(
                QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_METRIC_LOGS), null, Boolean.class);
        request.setData(quProgramReportingDetailRecordDTO);
        request.setHttpMethod(HttpMethod.POST);
        request.setServiceRequestMethod(QUConstants.METHOD_LOG_VIEWING_DATA);
        request.setProgramReportingDetailRecordDTO(quProgramReportingDetailRecordDTO);
        proxy.execute(request, sdkResponseHandler);
    }

    /**
     * The only method here that returns its result instead of using a handler, so the caller waits
     * until proxy.getM3U8PlayList returns. The given URL is used as is, not built from the config
     * params, and no params are sent.
     */
    @Override
    public QUResponse<String> getM3U8Playlist(String m3u8EndPointURL) {
        IQUConfigManager configManager = QUConfigManager.getInstance(context);
        IQUNetworkProxy proxy = configManager.getNetworkProxy();
        QURequest<String> request = new QURequest<String>(m3u8EndPointURL, null, String.class);
        String response = proxy.getM3U8PlayList(request);
        // Wraps the proxy's string unchanged in a QUResponse for the caller.
        return new QUResponse<String>(response);
    }
}
