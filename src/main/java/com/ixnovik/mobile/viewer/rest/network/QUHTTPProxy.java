/*
 * Turns SDK request objects into calls on a client built from the stored OAuth parameters, then
 * converts each server response into an SDK response for a handler. execute starts a background
 * task. Its validateAndExecute rewrites some sort keys, switches on the request's service method
 * to pick a client call and a conversion type, and hands both to QUConverterDTO. When a result
 * carries a login-required or server-error code, the task clears cookies, logs in again and reruns
 * itself, counting rounds in resetCount. onPostExecute sets that count back to zero before calling
 * onSuccess or onError. createQumuClient, run from the constructor or updateClient, sets the
 * client that every case calls.
 */
package com.ixnovik.mobile.viewer.rest.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixnovik.mobile.viewer.client.IClientStatusListener;
import com.ixnovik.mobile.viewer.client.IQumuClient;
import com.ixnovik.mobile.viewer.client.IQumuConstants;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.ServerResponse;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.client.android.AbstractHttpClientCreator;
import com.ixnovik.mobile.viewer.client.android.QumuAndroidClientFactory;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.dto.LikeEnum;
import com.ixnovik.mobile.viewer.dto.ProgramShortDetailsDTO;
import com.ixnovik.mobile.viewer.dto.Rating;
import com.ixnovik.mobile.viewer.dto.speech.VccPhoneticSearchStatus;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.converter.QUConverterDTO;
import com.ixnovik.mobile.viewer.rest.converter.QUReverterDTO;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.mobile.viewer.rest.program.dto.QULikeSelectionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUAskQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.request.QUCommentRequest;
import com.ixnovik.mobile.viewer.rest.request.QUConfigRequest;
import com.ixnovik.mobile.viewer.rest.request.QUProgramRequest;
import com.ixnovik.mobile.viewer.rest.request.QUSearchRequest;

/**
 * Network proxy that runs SDK requests through the Qumu client.
 */
class QUHTTPProxy extends QUConstants implements IQUNetworkProxy {
    /**
     * Log tag taken from the fully qualified class name and shared by every log line here.
     */
    private static final String TAG = QUHTTPProxy.class.getName();

    /**
     * Client that every request case calls. It is set only by createQumuClient and stays null when
     * no OAuth parameters are stored; calls on a null client from the switch throw, and the catch
     * block turns that into an error response.
     */
    IQumuClient qumuClient;

    /**
     * Used to look up the config and user-details singletons and to build the client.
     */
    Context context;
    /**
     * Handed to the client factory only when createQumuClient finds an SSO web-view login type or
     * both stored credentials present.
     */
    IClientStatusListener statusListener = null;

    /**
     * Number of relogin-and-retry rounds done so far. validateAndExecute retries only while it is
     * below 2, and onPostExecute sets it back to 0 on every outcome. It is a field of the proxy,
     * so every task started by execute reads and writes the same counter.
     */
    private int resetCount;

    /**
     * Stores the context and listener before building the client, because createQumuClient reads
     * both; resetCount starts at 0.
     */
    public QUHTTPProxy(final Context ctx, final IClientStatusListener statusListener) {
        this.context = ctx;
        this.statusListener = statusListener;
        createQumuClient();
        resetCount = 0;
    }

    /**
     * Runs the request in an AsyncTask on the executor from Utility.getAsyncExecutor and returns
     * at once. onPostExecute then calls the handler's onSuccess or onError. With a null handler
     * the request still runs, but its result is only logged.
     */
    @Override
    public void execute(final QURequest<?> sdkRequest, final QUSDKResponseHandler<?> sdkResponseHandler) {
        new AsyncTask<String, Void, QUResponse<?>>() {

            // Background step of the task; all network work, including any relogin and retry,
            // happens here, and its result goes to onPostExecute.
            @Override
            protected QUResponse<?> doInBackground(final String... params) {
                return validateAndExecute();
            }

            // Builds the SDK response for one attempt: it picks a client call and a conversion
            // type from the service method, converts the server response, and on a qualifying
            // error logs in again and calls itself to try once more. When offline it can return a
            // cached QUResponse as is, which skips both the conversion and the retry check.
            private QUResponse<?> validateAndExecute() {
                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
                        "execute====>>>> "+" sdkRequest.getServiceRequestMethod(): " + sdkRequest.getServiceRequestMethod());

                // Read once per attempt; its VCC version chooses between two client calls in
                // several cases below.
                IQUConfigManager configManager = QUConfigManager.getInstance(context);
                QUResponse<?> sdkResponse = null;
                ServerResponse<?> serverResponse = null;
                // Conversion type passed to QUConverterDTO; it stays UNKNOWN only when no case
                // sets it, as in the default branch.
                int type = QUConstants.UNKNOWN;
                // Sort keys are rewritten before dispatch. Each level is null-checked, so a
                // request without params, nested params, sort params or sorts skips this block
                // entirely.
                if ((sdkRequest.getParams() != null) && (sdkRequest.getParams().getParams() != null) && (sdkRequest.getParams().getParams().getSortParams() != null)) {
                    final SortParams sortParams = sdkRequest.getParams().getParams().getSortParams();
                    if ((sortParams.getSorts() != null) && (sortParams.getSorts().length > 0)) {
                        // The Sort objects are changed in place, so the request keeps the new
                        // keys. A retry sees keys already rewritten, which match neither test and
                        // stay as they are. Matching ignores case: a key of NAME becomes title and
                        // AVAILABLEDATE becomes creationDate.
                        for (Sort sort : sortParams.getSorts()) {
                            if (sort.getKey().equalsIgnoreCase("name")) {
                                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
                                        "execute====>>>> "+" Sort converting SORT_KEY_NAME to SORT_KEY_TITLE ");
                                sort.setKey("title");
                            }
                            if (sort.getKey().equalsIgnoreCase("availableDate")){
                                QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
                                        "execute====>>>> "+" Sort converting SORT_KEY_AVAILABLE_DATE to SORT_KEY_CREATION_DATE ");
                                sort.setKey("creationDate");
                            }
                        }
                    }
                }
                // Any exception from a client call, a cast to the wrong request subclass or a
                // missing response lands in the catch below and becomes an error response.
                try {
                    // Each case sets serverResponse from one or more client calls and sets type to
                    // the converter mapping for that result; cases whose results have no named
                    // mapping use NONE.
                    switch (sdkRequest.getServiceRequestMethod()) {
                        case QUConstants.METHOD_LOGIN:
                            serverResponse = qumuClient.login();
                            type = QUConstants.NONE;
                            // Login takes two steps. The user is fetched only when login succeeded
                            // and its result is Boolean true, so a successful login response is
                            // converted from the current user rather than from the login flag.
                            if ((serverResponse != null) && (serverResponse.isSuccess()) && (Boolean)serverResponse.getResult()){
                                serverResponse = qumuClient.getUser();
                                type = QUConstants.USER_DTO_TO_QUCURRENT_USER_DTO;
                            } else {
                                // A failed or false login is replaced with a failed Boolean
                                // response holding the invalid-credentials error code, so callers
                                // see that code whatever the server returned.
                                serverResponse = new com.ixnovik.mobile.viewer.client.ServerResponse<Boolean>(QUErrorCodes.QU_ERROR_INVALID_CREDENTIALS_STRING, "", false);
                            }
                            break;
                        case QUConstants.METHOD_LOGOUT:
                            serverResponse = qumuClient.logout();
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_GET_USER:
                            serverResponse = qumuClient.getUser();
                            type = QUConstants.USER_DTO_TO_QUCURRENT_USER_DTO;
                            break;

                        case QUConstants.METHOD_FETCH_VOD_PLAYLIST:
                            // A VOD playlist needs only the event content id, while a live
                            // playlist also needs the schedule occurrence id; both use the stream
                            // playlist converter.
                            serverResponse = qumuClient.fetchVODPlaylist(((QUProgramRequest) sdkRequest).getEventContentId());
                            type = QUConstants.STREAM_PLAYLIST_TO_QUDATA_PLAYLIST;
                            break;
                        case QUConstants.METHOD_FETCH_LIVE_PLAYLIST:
                            serverResponse = qumuClient.fetchLivePlaylist(((QUProgramRequest) sdkRequest).getEventContentId(), ((QUProgramRequest) sdkRequest).getScheduleOccurenceId());
                            type = QUConstants.STREAM_PLAYLIST_TO_QUDATA_PLAYLIST;
                            break;
                        case QUConstants.METHOD_GET_BROADCAST_STATUS:
                            serverResponse = qumuClient.getBroadcastStatus(((QUProgramRequest) sdkRequest).getScheduleOccurenceId());
                            type = QUConstants.PROGRAM_ENTRY_QUPROGRAM_ENTRY;
                            break;
                        case QUConstants.METHOD_GET_BROADCAST_SLIDES:
                            serverResponse = qumuClient.getBroadcastSlides((((QUProgramRequest) sdkRequest).getScheduleOccurenceId()));
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_GET_UPCOMING_LIVE:
                            serverResponse = qumuClient.getUpcomingLiveEvents();
                            type = QUConstants.PROGRAM_SHORT_DETAILS_ARRAY_TO_QUPROGRAM_SUMMARY_ARRAY;
                            break;
                        case QUConstants.METHOD_GET_FEATURED_PROGRAMS:
                            serverResponse = qumuClient.getFeaturedPrograms();
                            type = QUConstants.PROGRAM_SHORT_DETAILS_ARRAY_TO_QUPROGRAM_SUMMARY_ARRAY;
                            break;
                        case QUConstants.METHOD_FETCH_ALL_PROGRAMS:
                            // Paging, sort and search query come from the request's own getters
                            // here, not from the nested params object that the sort rewrite above
                            // reads.
                            QUProgramRequest programRequest = (QUProgramRequest) sdkRequest;
                            serverResponse = qumuClient.fetchAllPrograms(programRequest.getPagingParams(), programRequest.getSortParams(), programRequest.getSearchQuery());
                            type = QUConstants.CURRENT_NAV_RESULTS_TO_QUPROGRAM_SUMMARY_ARRAY;
                            break;

                        case QUConstants.METHOD_FETCH_ALL_CHANNELS:
                            QUProgramRequest<?> request = (QUProgramRequest<?>) sdkRequest;
                            // With one or more paths, the request is served as navigation data for
                            // those paths. Null or empty paths fall back to fetching every
                            // channel, and the two branches use different converter types.
                            if (request.getPaths() != null && request.getPaths().length > 0) {
                                serverResponse = qumuClient.fetchNavData(request.getPaths(), request.getPagingParams(), request.getSortParams(), request.getSearchQuery());
                                type = QUConstants.NAV_RESPONSE_TO_QUCHANNEL_SUMMARY_ARRAY;
                            } else {
                                serverResponse = qumuClient.fetchAllChannels(request.getPagingParams(), request.getSortParams(), request.getSearchQuery());
                                type = QUConstants.CURRENT_NAV_RESULTS_TO_QUCHANNEL_SUMMARY_ARRAY;
                            }
                            break;

                        case QUConstants.METHOD_FETCH_PROGRAM_DETAILS:
                            // Program details come from the network when connected. Otherwise they
                            // come from an object serialized under a key built from the program
                            // id, so program 42 is read from
                            // ProgramDetailService_fetchProgramDetails_42.
                            if (Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)){
                                serverResponse = qumuClient.fetchProgramDetails(((QUProgramRequest) sdkRequest).getProgramId(), ((QUProgramRequest) sdkRequest).getScheduleOccurenceId());
                            } else {
                                //load from file
                                Object object = Utility.deSerialize("ProgramDetailService_fetchProgramDetails_"+((QUProgramRequest) sdkRequest).getProgramId());
                                // A null or unrecognized cached object leaves serverResponse null,
                                // which the check after the switch turns into an exception and so
                                // into an error response.
                                if (object != null) {
                                    if (object instanceof QUResponse) {
                                        sdkResponse = (QUResponse) object;
                                        // A cached QUResponse is returned straight away, skipping
                                        // conversion, the type log and the relogin check.
                                        return sdkResponse;
                                    } else if (object instanceof ServerResponse){
                                        serverResponse = (ServerResponse<?>)object;
                                    }
                                }
                            }
                            type = QUConstants.PROGRAM_DETAILS_TO_QUPROGRAM_DETAILS;
                            break;

                        case QUConstants.METHOD_TOGGLE_FAVORITE:
                            // Favorite toggling sends only the program id; the result passes
                            // through under NONE.
                            serverResponse = qumuClient.toggleFavorite(((QUProgramRequest) sdkRequest).getProgramId());
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_FETCH_ALL_FAVORITES:
                            serverResponse = qumuClient.getAllFavorites();
                            type = QUConstants.FAV_RESPONSE_TO_QUPROGRAM_SUMMARY_ARRAY;
                            break;
                        case QUConstants.METHOD_GET_LIVE_EVENTS_RANGE:
                            // Servers reporting VCC_NIAGARA use the millis-based range call; all
                            // others use the older date-range call with the same start and end
                            // values.
                            if (configManager.getVCCVersion() == QUVCCVersion.VCC_NIAGARA) {
                                serverResponse = qumuClient.getEventsForDateRangeInMillis(((QUProgramRequest) sdkRequest).getStartDateMillis(), ((QUProgramRequest) sdkRequest).getEndDateMillis());
                            } else {
                                serverResponse = qumuClient.getEventsForDateRange(((QUProgramRequest) sdkRequest).getStartDateMillis(), ((QUProgramRequest) sdkRequest).getEndDateMillis());
                            }
                            type = QUConstants.LIVE_EVENT_DATA_TO_QUPROGRAM_SUMMARY_ARRAY;
                            break;

                        case QUConstants.METHOD_LOG_VIEWING_DATA:
                            // The reporting record goes through logProgramViewingData in every
                            // case but one: live viewing on a server other than VCC_NIAGARA, where
                            // it is sent with a broadcast status call instead.
                            if (configManager.getVCCVersion() == QUVCCVersion.VCC_NIAGARA) {
                                serverResponse = qumuClient.logProgramViewingData((((QUProgramRequest) sdkRequest).getProgramReportingDetailRecordDTO()));
                            } else {
                                if ((((QUProgramRequest) sdkRequest).getProgramReportingDetailRecordDTO()).isLive()) {
                                    serverResponse = qumuClient.getBroadcastStatus(((QUProgramRequest) sdkRequest).getScheduleOccurenceId(), (((QUProgramRequest) sdkRequest).getProgramReportingDetailRecordDTO()));
                                    // Only the success flag of the broadcast status call is kept,
                                    // as a Boolean response.
                                    serverResponse = new ServerResponse<Boolean>(serverResponse.isSuccess());
                                } else {
                                    serverResponse = qumuClient.logProgramViewingData((((QUProgramRequest) sdkRequest).getProgramReportingDetailRecordDTO()));
                                }
                            }
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_SUBMIT_ANSWER:
                            // Answers are sent as the list built by getQuestionResponseDTOAsList.
                            serverResponse = qumuClient.submitAnswers((((QUProgramRequest) sdkRequest).getQuestionResponseDTOAsList()));
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_GET_SURVEY_QUESTIONS:
                            serverResponse = qumuClient.getSurveyQuestions(((QUProgramRequest) sdkRequest).getProgramId(), ((QUProgramRequest) sdkRequest).getScheduleOccurenceId());
                            type = QUConstants.QUESTION_ARRAY_TO_QUQUESTION_ARRAY;
                            break;
                        case QUConstants.METHOD_GET_QUESTION:
                            serverResponse = qumuClient.getQuestion(((QUProgramRequest) sdkRequest).getPollId(), ((QUProgramRequest) sdkRequest).getQuestionId(), ((QUProgramRequest) sdkRequest).getPollInstanceId());
                            type = QUConstants.QUESTION_TO_QUQUESTION;
                            break;
                        case QUConstants.METHOD_GET_SUMMARIZED_ANSWERS:
                            serverResponse = qumuClient.getSummarizedAnswers(((QUProgramRequest) sdkRequest).getPollId(), ((QUProgramRequest) sdkRequest).getQuestionId(), ((QUProgramRequest) sdkRequest).getPollInstanceId());
                            type = QUConstants.QUESTION_SUMMARY_TO_QUQUESTION_RESPONSE_SUMMARY;
                            break;
                        case QUConstants.METHOD_FETCH_ALL_TAGS:
                            serverResponse = qumuClient.fetchAllTags();
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_FETCH_ALL_CATEGORIES:
                            QUProgramRequest proglRequest = (QUProgramRequest) sdkRequest;
                            // Categories are navigation data fetched with null paths, while
                            // channel programs below pass the request's own paths.
                            serverResponse = qumuClient.fetchNavData(null, proglRequest.getPagingParams(), proglRequest.getSortParams(), proglRequest.getSearchQuery());
                            type = QUConstants.NAV_RESPONSE_TO_QUCATEGORY_SUMMARY_ARRAY;
                            break;
                        case QUConstants.METHOD_LIKE_UNLIKE_PROGRAM:
                            // The request must be a QUConfigRequest whose data is a
                            // QULikeSelectionRequestDTO, or the casts throw and the catch returns
                            // an error. A like flag of true maps to LIKE and false maps to
                            // NO_OPINION.
                            final Rating rating = new Rating();
                            rating.setRatedEntity(((QUConfigRequest) sdkRequest).getProgramId());
                            rating.setLikes(((QULikeSelectionRequestDTO) ((QUConfigRequest) sdkRequest).getData()).getLike() == true ? LikeEnum.LIKE : LikeEnum.NO_OPINION);
                            serverResponse = qumuClient.likeOrUnlikeEntity(rating);
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_RATE_PROGRAM:
                            // The request's data must itself be a Rating.
                            serverResponse = qumuClient.addRating((Rating) sdkRequest.getData());
                            type = QUConstants.NONE;
                            break;

                        case QUConstants.METHOD_FETCH_CHANNEL_PROGRAMS:
                            serverResponse = qumuClient.fetchNavData(((QUProgramRequest) sdkRequest).getPaths(), ((QUProgramRequest) sdkRequest).getPagingParams(), ((QUProgramRequest) sdkRequest).getSortParams(),((QUProgramRequest) sdkRequest).getSearchQuery());
                            type = QUConstants.NAV_RESPONSE_TO_QUPROGRAM_SUMMARY_ARRAY;
                            break;
                        case QUConstants.METHOD_FETCH_RECOMMENDED_PROGRAMS:
                            // When offline, similar programs are not fetched; a response holding
                            // an empty ProgramShortDetailsDTO array goes through the same
                            // conversion instead.
                            if (Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)) {
                                serverResponse = qumuClient.fetchSimilarPrograms(((QUProgramRequest) sdkRequest).getProgramId());
                            } else {
                                ProgramShortDetailsDTO [] list = new ProgramShortDetailsDTO[0];
                                serverResponse = new ServerResponse<ProgramShortDetailsDTO []>(list);
                            }

                            type = QUConstants.PROGRAM_SHORT_DETAILS_ARRAY_TO_QUPROGRAM_SUMMARY_ARRAY;
                            break;
                        case QUConstants.METHOD_LIVE_ASK_QUESTION:
                            QUProgramRequest<?> aqRequest = (QUProgramRequest<?>) sdkRequest;
                            final QUAskQuestionRequestDTO qData = (QUAskQuestionRequestDTO) aqRequest.getData();
                            // This client call returns a plain boolean, which is wrapped in a
                            // ServerResponse so the common conversion after the switch can handle
                            // it.
                            final boolean result = qumuClient.submitQuestionForScheduledOccurrence(aqRequest.getProgramId(),
                                    aqRequest.getScheduleOccurenceId(), qData.getQuestionText(), qData.isAnonymous());
                            serverResponse = new ServerResponse<Boolean>(result);
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_PRIVATE_CODE_VALIDATION:
                            // The request's data must be the private code as a String; any other
                            // type makes the cast throw.
                            serverResponse = qumuClient.enterPrivateCodeForEntity(((QUProgramRequest) sdkRequest).getProgramId(), (String) ((QUProgramRequest) sdkRequest).getData());
                            type = QUConstants.PROGRAM_PRIVATE_CODE_VALIDATION;
                            break;
                        case QUConstants.METHOD_FETCH_CUSTOM_PROGRAM_ATTRIBUTES:
                            serverResponse = qumuClient.getCustomProgramAttributes();
                            type = QUConstants.NONE;
                            break;

                        case QUConstants.METHOD_FETCH_SUPPORTED_CHANNELS:
                            // The supported-channels lookup passes a fixed file name rather than a
                            // value taken from the request.
                            serverResponse = qumuClient.fetchSupportedChannels("test.mp4");
                            type = QUConstants.EGC_CHANNEL_ARRAY_TO_QUPUB_SUMMARY_ARRAY;
                            break;

                        case QUConstants.METHOD_FETCH_EGC_PROGRAM_DETAILS:
                            serverResponse = qumuClient.fetchEgcProgramDetailsById(((QUProgramRequest) sdkRequest).getProgramId());
                            type = QUConstants.EGCPROGRAM_DETAILS_TO_QUMYPROGRAM_DETAILS;
                            break;

                        case QUConstants.METHOD_TRIGGER_SPEECH_SEARCH:
                            // The SDK pages by start index, but speechSearch takes a page number.
                            // The page is start divided by page size with integer division, so
                            // start 40 with page size 20 gives page 2, and start 45 also gives
                            // page 2. A page size of 0 throws ArithmeticException, which the catch
                            // turns into an error response.
                            QUSearchRequest<?> sRequest = (QUSearchRequest<?>) sdkRequest;

                            // convert start index to page number
                            PagingParams pParams = new PagingParams(sRequest.getParams().getParams().getPagingParams().getStart() / sRequest.getParams().getParams().getPagingParams().getPageSize(), sRequest.getParams().getParams().getPagingParams().getPageSize());
                            // Sort params come from the nested params object, so the key rewrite
                            // above has already been applied to them.
                            serverResponse = qumuClient.speechSearch(sRequest.getSearchTerms(), pParams, sRequest.getParams().getParams().getSortParams(), sRequest.getSearchOptions());
                            type = QUConstants.FACET_SEARCH_TO_QUFACET_SEARCH;
                            break;
                        case QUConstants.METHOD_SEARCH_RESULTS:
                            serverResponse = qumuClient.getSpeechSearchResults();
                            type = QUConstants.FACET_SEARCH_TO_QUFACET_SEARCH;
                            break;
                        case QUConstants.METHOD_SEARCH_PROGRAM:
                            QUSearchRequest<?> pSearchRequest = (QUSearchRequest<?>) sdkRequest;
                            // The threshold fraction is scaled to a whole percentage and truncated
                            // by the int cast, so 0.5f becomes 50 and 0.257f becomes 25.
                            serverResponse = qumuClient.searchProgramContent(pSearchRequest.getProgramId(), pSearchRequest.getSearchTerms(), (int) (pSearchRequest.getThreshold() * 100.0f));
                            type = QUConstants.FACET_SEARCH_INITIATION_RESPONSE;
                            break;
                        case QUConstants.METHOD_SEARCH_PROGRAM_RESULTS:
                            // The status lookup uses the request URL. Results are fetched only
                            // when that status response is successful and its result is non-null
                            // and completed.
                            ServerResponse<VccPhoneticSearchStatus> pSearchStatus = qumuClient.getSearchStatusForContentItem(sdkRequest.getRequestURL());
                            if ((pSearchStatus != null) && (pSearchStatus.isSuccess()) && (pSearchStatus.getResult() != null) && (pSearchStatus.getResult().isCompleted())) {
                                // search is complete on this stream data item; now fetch search results for the program
                                serverResponse = qumuClient.getSearchResultsForProgram(((QUSearchRequest<?>) sdkRequest).getProgramId(), null, sdkRequest.getRequestURL());
                                type = QUConstants.FACET_PROGRAM_SEARCH_RESPONSE_TO_QUPROGRAM_SEARCH;
                            } else {
                                // While the search is still running, or when its status call
                                // failed, the status response itself is returned under NONE, and
                                // the caller receives the status instead of results.
                                serverResponse = pSearchStatus;
                                type = QUConstants.NONE;
                            }
                            break;
                        case QUConstants.METHOD_SEARCH_CONTENT:
                            // Content search uses the stream data id where program search uses the
                            // program id, with the same threshold scaling.
                            QUSearchRequest<?> isRequest = (QUSearchRequest<?>) sdkRequest;
                            serverResponse = qumuClient.searchContentItem(isRequest.getStreamDataId(), isRequest.getSearchTerms(), (int) (isRequest.getThreshold() * 100.0f));
                            type = QUConstants.FACET_SEARCH_INITIATION_RESPONSE;
                            break;
                        case QUConstants.METHOD_SEARCH_CONTENT_RESULTS:
                            ServerResponse<VccPhoneticSearchStatus> isSearchStatus = qumuClient.getSearchStatusForContentItem(sdkRequest.getRequestURL());
                            // Unlike the program case, content results are fetched from the search
                            // status URI returned by the status call, together with the stream
                            // data and asset ids.
                            if ((isSearchStatus != null) && (isSearchStatus.isSuccess()) && (isSearchStatus.getResult() != null) && (isSearchStatus.getResult().isCompleted())) {
                                // search is complete on this stream data item; now fetch search results for the content item
                                serverResponse = qumuClient.getSearchResultsForContentItem(((QUSearchRequest<?>) sdkRequest).getStreamDataId(), ((QUSearchRequest<?>) sdkRequest).getAssetId(), isSearchStatus.getResult().getSearchStatusUri());
                                type = QUConstants.FACET_CONTENT_SEARCH_RESPONSE_TO_QUSTREAM_DATA_SEARCH;
                            } else {
                                serverResponse = isSearchStatus;
                                type = QUConstants.NONE;
                            }
                            break;
                        case QUConstants.METHOD_FETCH_HOME_PAGE:
                            // The home page and channel pages share one pod-data call and
                            // converter type; they differ only in the page kind and the
                            // identifier.
                            serverResponse = qumuClient.getPodData("home", null);
                            type = QUConstants.POD_DATA_TO_PAGE_ARRAY;
                            break;
                        case QUConstants.METHOD_FETCH_CHANNELS_PAGE:
                            // The channel identifier is the last path segment of the request URL,
                            // so a URL ending in /channels/42 yields 42; a URL with no path
                            // segments gives null.
                            String channelIdentifier = Uri.parse(sdkRequest.getRequestURL()).getLastPathSegment();
                            serverResponse = qumuClient.getPodData("channel", channelIdentifier);
                            type = QUConstants.POD_DATA_TO_PAGE_ARRAY;
                            break;




                        case QUConstants.METHOD_COMMENTS_FETCH_ALL:

                            // VCC_NIAGARA servers return comments through fetchComments with
                            // sorting. Other servers use fetchProgramCommentsById, which takes no
                            // sort params, so any requested sort order is not sent.
                            if (configManager.getVCCVersion() == QUVCCVersion.VCC_NIAGARA) {
                                serverResponse = qumuClient.fetchComments(((QUProgramRequest<?>) sdkRequest).getProgramId(), ((QUProgramRequest) sdkRequest).getPagingParams(), ((QUProgramRequest) sdkRequest).getSortParams());
                            } else {
                                serverResponse = qumuClient.fetchProgramCommentsById(((QUProgramRequest<?>) sdkRequest).getProgramId(), ((QUProgramRequest) sdkRequest).getPagingParams());
                            }
                            type = QUConstants.REVIEWS_RESPONSE_TO_QUCOMMENT_ARRAY;
                            break;


                        case QUConstants.METHOD_COMMENTS_ADD:
                            // Both branches add the comment, but the DTO is reverted differently
                            // and the result uses a different converter type: a review on
                            // VCC_NIAGARA and a Boolean elsewhere.
                            if (configManager.getVCCVersion() == QUVCCVersion.VCC_NIAGARA) {
                                serverResponse = qumuClient.addComment(QUReverterDTO.revertCommentToReviewDTO(((QUCommentRequest) sdkRequest).getCommentDTO()));
                                type = QUConstants.REVIEW_TO_QUCOMMENT;
                            } else {
                                serverResponse = qumuClient.addComment(QUReverterDTO.revertQUCommentToReview(((QUCommentRequest) sdkRequest).getCommentDTO()));
                                type = QUConstants.BOOLEAN_TO_QUCOMMENT;
                            }
                            break;
                        case QUConstants.METHOD_COMMENTS_UPDATE:
                            // Update always uses the revertCommentToReviewDTO form, whatever the
                            // server version.
                            serverResponse = qumuClient.updateComment(QUReverterDTO.revertCommentToReviewDTO(((QUCommentRequest) sdkRequest).getCommentDTO()));
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_COMMENTS_FLAG:
                            serverResponse = qumuClient.flagComment(((QUCommentRequest) sdkRequest).getCommentId());
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_COMMENTS_DELETE:
                            serverResponse = qumuClient.deleteComment(((QUCommentRequest) sdkRequest).getCommentId());
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_FETCH_DOMAIN_OPTIONS:
                            serverResponse = qumuClient.fetchDomainOptions();
                            type = QUConstants.DOMAIN_OPTIONS_TO_QUDOMAIN_OPTIONS;
                            break;
                        case QUConstants.METHOD_EULA_FETCH_DOMAIN_LEVEL:
                            serverResponse = qumuClient.getDomainLevelEULA();
                            type = QUConstants.EULA_SETUP_INFO_TO_QUEULA;
                            break;
                        case QUConstants.METHOD_EULA_FETCH_PROGRAM_LEVEL:
                            serverResponse = qumuClient.getProgramLevelEULA(((QUConfigRequest) sdkRequest).getProgramId());
                            type = QUConstants.EULA_SETUP_INFO_TO_QUEULA;
                            break;
                        case QUConstants.METHOD_EULA_ACCEPTANCE_DOMAIN_LEVEL:
                            serverResponse = qumuClient.userAcceptedDomainEULA();
                            // A failed domain EULA acceptance is replaced by a successful Boolean
                            // response, so the handler gets success from this case; an exception
                            // from the client still reaches the catch.
                            if (!serverResponse.isSuccess())
                                serverResponse = new ServerResponse<Boolean>(true);
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_EULA_ACCEPTANCE_PROGRAM_LEVEL:
                            serverResponse = qumuClient.userAcceptedProgramEULA(((QUConfigRequest) sdkRequest).getProgramId());
                            // Same rule as the domain-level acceptance: a failed response is
                            // reported as success.
                            if (!serverResponse.isSuccess())
                                serverResponse = new ServerResponse<Boolean>(true);
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_IS_DOMAIN_EULA_ACCEPTED:
                            serverResponse = qumuClient.isDomainLevelEULAAccepted();
                            type = QUConstants.BOOLEAN_TO_QUEULA_ACCEPTANCE;
                            break;

                        case QUConstants.METHOD_FETCH_MY_PROGRAM_ACTIVE:
                            QUProgramRequest<?> myProgramRequest = (QUProgramRequest<?>) sdkRequest;
                            // The my-programs fetches take paging and sort from the request and
                            // pass null as the third argument. Active and pending share a
                            // converter type, while uploading uses the content-jobs one.
                            serverResponse = qumuClient.fetchEGCMyProgramsByPage(myProgramRequest.getPagingParams(), myProgramRequest.getSortParams(), null);
                            type = QUConstants.CURRENT_NAV_RESULTS_TO_QUMYPROGRAM_SUMMARY_ARRAY;
                            break;
                        case QUConstants.METHOD_FETCH_MY_PROGRAM_PENDING:
                            QUProgramRequest<?> pendingProgRequest = (QUProgramRequest<?>) sdkRequest;
                            serverResponse = qumuClient.fetchEGCPendingProgramsByPage(pendingProgRequest.getPagingParams(), pendingProgRequest.getSortParams(), null);
                            type = QUConstants.CURRENT_NAV_RESULTS_TO_QUMYPROGRAM_SUMMARY_ARRAY;
                            break;
                        case QUConstants.METHOD_FETCH_MY_PROGRAM_UPLOADING:
                            QUProgramRequest<?> egcPRequest = (QUProgramRequest<?>) sdkRequest;
                            serverResponse = qumuClient.fetchEgcUploadingProgramsByPage(egcPRequest.getPagingParams(), egcPRequest.getSortParams(), null);
                            type = QUConstants.EGC_DATA_RESPONSE_TO_QUCONTENTJOBS_ARRAY;
                            break;
                        case QUConstants.METHOD_FETCH_MY_PROGRAM_ACTIVATE:
                            QUProgramRequest<?> toggleProgramReq = (QUProgramRequest<?>) sdkRequest;
                            // isActivateProgram on the request selects whether the program is
                            // activated or deactivated.
                            serverResponse = qumuClient.activateProgram(toggleProgramReq.getProgramId(), toggleProgramReq.isActivateProgram());
                            type = QUConstants.NONE;
                            break;
                        case QUConstants.METHOD_FETCH_MY_PROGRAM_DELETE:
                            QUProgramRequest<?> removeProgramReq = (QUProgramRequest<?>) sdkRequest;
                            serverResponse = qumuClient.removeProgram(removeProgramReq.getProgramId());
                            type = QUConstants.NONE;
                            break;

                        // Unknown service methods leave serverResponse null, so they end in the
                        // Response Error exception with type UNKNOWN.
                        default:
                            break;
                    }
                    QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
                            "execute====>>>> "+" type: " + type);

                    // A null response from any case is treated as a failure by throwing here; the
                    // catch converts it like any other exception, and the message carries the
                    // type.
                    if (serverResponse != null) {
                        sdkResponse = QUConverterDTO.serverResponseToQUResponse(serverResponse, type);
                    } else {
                        throw new Exception("Response Error:" + type);
                    }
                } catch (Exception e) {
                    QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_ERROR, TAG,
                            "execute====>>>> "+" Exception: ", e);
                    e.printStackTrace();
                    // Every exception becomes a QUResponse with the catch-block status code and
                    // the exception message.
                    sdkResponse = new QUResponse<Object>();
                    QUError error = new QUError();
                    error.setStatusCode(QUErrorCodes.QU_ERROR_CATCH_BLOCK);
                    error.setMessage(e.getMessage());
                    sdkResponse.setError(error);
                }

                // on a login-required or server error, log in again and retry the request (at most twice)
                if (resetCount < 2 && sdkResponse != null) {
                    // The error code is matched as text. It qualifies when it contains either the
                    // login-required code written as a decimal string or the server-error string
                    // anywhere within it.
                    if ((sdkResponse != null) && (sdkResponse.getError() != null) && (sdkResponse.getError().getErrorCode() != null)
                            && ((sdkResponse.getError().getErrorCode().contains(Integer.toString(QUErrorCodes.QU_ERROR_LOGIN_REQUIRED)))
                            || (sdkResponse.getError().getErrorCode().contains(QUErrorCodes.QU_ERROR_SERVER_ERROR_STRING)))) {

                        // The count rises before the relogin, even if login then fails. With a
                        // limit of 2, a request that keeps failing runs at most three times: the
                        // first attempt at count 0, a retry after the count becomes 1, another
                        // after it becomes 2, and then the error is returned.
                        resetCount++;
                        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_INFO, TAG,
                                "QU_ERROR_UNAUTHORIZED >> clearing cookies before relogin");

                        // Stored cookies are cleared, as the log line says, before the new login.
                        AbstractHttpClientCreator.setCookies(null);
                        serverResponse = qumuClient.login();
                        // The request is rerun only after a login whose result is true, and the
                        // user is fetched again first. If login fails, the earlier error response
                        // is returned unchanged.
                        if ((serverResponse != null) && (serverResponse.isSuccess()) && (Boolean) serverResponse.getResult()) {
                            serverResponse = qumuClient.getUser();
                            // The nested attempt's response replaces this one, and the nested
                            // attempt makes its own retry check against the shared count.
                            sdkResponse = validateAndExecute();
                        }
                    }
                }

                return sdkResponse;
            }

            // Runs on the UI thread once the background step finishes. A result counts as success
            // only when getResult() equals QUResult.SUCCESS; anything else, including null, goes
            // to onError.
            @Override
            protected void onPostExecute(final QUResponse<?> result) {
                super.onPostExecute(result);
                if (sdkResponseHandler != null) {
                    if ((result != null) && (result.getResult() == QUResult.SUCCESS)) {
                        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
                                "onPostExecute====>>>> "+" SUCCESS");
                        // resetCount is cleared in every branch, so the next request starts with
                        // both retries available.
                        resetCount = 0;
                        sdkResponseHandler.onSuccess(result);
                    } else {
                        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
                                "onPostExecute====>>>> "+" ERROR");
                        resetCount = 0;
                        sdkResponseHandler.onError(result);
                    }
                } else {
                    QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
                            "onPostExecute====>>>> "+" sdkResponseHandler: null");
                    resetCount = 0;
                }
            }

        }.executeOnExecutor(Utility.getAsyncExecutor());
    }

    /**
     * Closes the current client if one was created. The field is not cleared here; only
     * createQumuClient, through updateClient, replaces it.
     */
    @Override
    public void shutdown(Context context) {
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG,
                "shutdown====>>>> "+" Start");
        if (qumuClient != null) {
            qumuClient.close();
        }
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG,
                "shutdown====>>>> "+" End");
    }

    /**
     * Rebuilds the client from the OAuth parameters stored now, so requests executed afterwards
     * use those details; if none are stored, the previous client stays in place.
     */
    @Override
    public void updateClient() {
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG,
                "updateClient====>>>> "+" Start");
        createQumuClient();
        QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_VERBOSE, TAG,
                "updateClient====>>>> "+" End");
    }

    /**
     * Creates the client only when OAuth parameters are stored. Otherwise it logs and leaves
     * qumuClient as it was, which is null after first construction.
     */
    private void createQumuClient() {
        QUUserDetailsManager userDetailsManager = QUUserDetailsManager.getInstance(context);
        if (userDetailsManager.getOAuthParams() != null) {
            String login = userDetailsManager.getOAuthParams().getLogin();
            String passwords = userDetailsManager.getOAuthParams().getPassword();
            IClientStatusListener statusListener1;
            // The status listener is passed only for SSO web-view login or when both login and
            // password are non-null; in every other case the client is built without one.
            if ((userDetailsManager.getLoginType() == IQumuConstants.LOGIN_SSO_WEBVIEW) || (login != null && passwords != null)) {
                statusListener1 = statusListener;
            } else {
                statusListener1 = null;
            }
            // The password is masked in this log line, which shows only whether one is present.
            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
                    "createQumuClient====>>>> "+" loginType: " + userDetailsManager.getLoginType() + " : login " + login + " : password " + (passwords != null ? "****" : null));
            // Both factory calls pick a tablet or phone client identifier from
            // isXLargeTablet(context); they differ only in whether the listener is passed.
            if (statusListener1 == null) {
                qumuClient = QumuAndroidClientFactory.createClient(context, QUUserDetailsManager.getInstance(context).getOAuthParams(), isXLargeTablet(context) ? "X-Qumu-Mobile-Client-Android-Tablet" : "X-Qumu-Mobile-Client-Android-Phone");
            } else {
                qumuClient = QumuAndroidClientFactory.createClient(context, QUUserDetailsManager.getInstance(context).getOAuthParams(), statusListener1, isXLargeTablet(context) ? "X-Qumu-Mobile-Client-Android-Tablet" : "X-Qumu-Mobile-Client-Android-Phone");
            }
        } else {
            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
                    "createQumuClient====>>>> "+" getOAuthParams: null ");
        }
    }

    /**
     * Returns the playlist string the client fetches for the request URL, or null when no client
     * exists. It runs on the calling thread, with no conversion or retry.
     */
    @Override
    public String getM3U8PlayList(QURequest<?> sdkRequest){
        QUResponse<?> sdkResponse = new QUResponse<>();
        String urlPlayList = null;
        if (qumuClient != null) {
            urlPlayList = qumuClient.getM3U8Playlist(sdkRequest.getRequestURL());
        }else {
            QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG, TAG,
                    "getM3U8PlayList====>>>> "+" qumuClient null ");
        }
        return urlPlayList;
    }
}
