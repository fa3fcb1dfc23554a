package com.ixnovik.mobile.viewer.client;

import com.ixnovik.mobile.viewer.dto.CurrentNavResultsDTO;
import com.ixnovik.mobile.viewer.dto.CustomProgramAttributeDTO;
import com.ixnovik.mobile.viewer.dto.DomainOptionsDTO;
import com.ixnovik.mobile.viewer.dto.EGCChannel;
import com.ixnovik.mobile.viewer.dto.EgcDataResponse;
import com.ixnovik.mobile.viewer.dto.EgcProgramDetailsDTO;
import com.ixnovik.mobile.viewer.dto.EgcUploadDTO;
import com.ixnovik.mobile.viewer.dto.EulaSetupInfoDTO;
import com.ixnovik.mobile.viewer.dto.FavResponse;
import com.ixnovik.mobile.viewer.dto.LiveEventData;
import com.ixnovik.mobile.viewer.dto.MobileHTTPSPingDTO;
import com.ixnovik.mobile.viewer.dto.NavResponse;
import com.ixnovik.mobile.viewer.dto.PodDTO;
import com.ixnovik.mobile.viewer.dto.ProgramDetailAndRelated;
import com.ixnovik.mobile.viewer.dto.ProgramDetailsDTO;
import com.ixnovik.mobile.viewer.dto.ProgramEntry;
import com.ixnovik.mobile.viewer.dto.ProgramShortDetailsDTO;
import com.ixnovik.mobile.viewer.dto.Rating;
import com.ixnovik.mobile.viewer.dto.Review;
import com.ixnovik.mobile.viewer.dto.ReviewDTO;
import com.ixnovik.mobile.viewer.dto.ReviewsResponse;
import com.ixnovik.mobile.viewer.dto.StreamPlaylistDTO;
import com.ixnovik.mobile.viewer.dto.TagInfo;
import com.ixnovik.mobile.viewer.dto.UserDTO;
import com.ixnovik.mobile.viewer.dto.metrics.ProgramReportingDetailRecordDTO;
import com.ixnovik.mobile.viewer.dto.polling.QuestionDTO;
import com.ixnovik.mobile.viewer.dto.polling.QuestionResponseDTO;
import com.ixnovik.mobile.viewer.dto.polling.QuestionSummaryDTO;
import com.ixnovik.mobile.viewer.dto.speech.ContentSearchResponse;
import com.ixnovik.mobile.viewer.dto.speech.FacetSearchResponse;
import com.ixnovik.mobile.viewer.dto.speech.ProgramSearchResponse;
import com.ixnovik.mobile.viewer.dto.speech.SearchInitiationResponse;
import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;
import com.ixnovik.mobile.viewer.dto.speech.VccPhoneticSearchStatus;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Most server calls return ServerResponse. Check isSuccess before trusting getResult, because a
 * failed response may still carry a null or partial result. Members that return plain values carry
 * no error code or message: getBaseThumbnailUrl, isSignedIn, getPingUrl, getM3U8Playlist, the
 * cookie methods and submitQuestionForScheduledOccurrence.
 */
public interface IQumuClient {
	String getBaseThumbnailUrl();
	boolean isSignedIn();

	/**
     * @return The URL of the ping page, it is used to check the network connection
     */
	String getPingUrl();

	/**
	 * Add a comment ( may be programs, messages, comments, media items ).
	 * 
	 * @param commentDTO
	 *            DTO
	 */
	ServerResponse<ReviewDTO> addComment(ReviewDTO commentDTO);

	/**
	 * Add a comment ( may be programs, messages).
	 * 
	 * @param comment Review
	 * @deprecated use {@link #addComment(ReviewDTO)} version.
	 */
	@Deprecated
	ServerResponse<Boolean> addComment(Review comment);


	/**
	 * Updates the comment using the current user and token params
	 */
	ServerResponse<Boolean> updateComment(ReviewDTO commentDTO);
	
	/**
	 * Delete a comment by specifying comment id.
	 * 
	 * @param commentId
	 */
	ServerResponse<Boolean> deleteComment(String commentId);

    /**
     * Flags a comment.
     *
     * @param commentId String
     */
    ServerResponse<Boolean> flagComment(String commentId);

    /**
	 * Fetches the details for a program.
	 * 
	 * @param programId
	 *            which need to return details of from the server.
	 * @return The metadata for the program with the specified id.
	 */
	ServerResponse<ProgramDetailsDTO> fetchProgramDetails(String programId);

    /**
     * Same as {@link #fetchProgramDetails(String)} but also takes a schedule occurrence ID
     */
    ServerResponse<ProgramDetailsDTO> fetchProgramDetails(String programId, String schedOccurId);

    /**
	 * Fetches the program details as well as related programs for the given program id.
	 * 
	 * @param programId
	 * @return ProgramDetailAndRelated
	 */
	ServerResponse<ProgramDetailAndRelated> fetchProgramDetailsAndRelated(String programId);

    /**
     * Same as {@link #fetchProgramDetailsAndRelated(String)} but also takes a schedule occurrence ID
     */
    ServerResponse<ProgramDetailAndRelated> fetchProgramDetailsAndRelated(String programId, String schedOccurId);

    /**
     * Fetches cached information for an installed program.
     *
     * @return ProgramDetailAndRelated
     */
    ServerResponse<ProgramDetailAndRelated> fetchProgramDetailsAndRelatedOffline(String entityid);

	/**
	 * Fetches information for the current user.
	 * 
	 * @return UserDTO 
	 */
	ServerResponse<UserDTO> getUser();
	
	ServerResponse<Boolean> login();
	
	ServerResponse<Boolean> logout();

	/**
	 * Returns comments tied to a particular program id in a paginated list.
	 * 
	 * @param programId
	 * @param params
	 * @return {@link ReviewsResponse}
	 */
	@Deprecated
	ServerResponse<ReviewsResponse> fetchProgramCommentsById(String programId, PagingParams params);

	/**
	 * Returns comments tied to a particular entityId in a paginated list.
	 * 
	 * @param entityId
	 * @param params
	 * @param sortParams
	 * @return {@link ReviewsResponse}
	 */
	ServerResponse<ReviewsResponse> fetchComments(String entityId, PagingParams params, SortParams sortParams);

    /**
     * Favorite/unfavorite entity by id.
     *
     * @param programId entity id
     */
    ServerResponse<Boolean> toggleFavorite(String programId);

    /**
     * Retrieves all favorites on this server.
     *
     * @return FavResponse
     */
    ServerResponse<FavResponse> getAllFavorites();

    /**
     * The currently support HTTPS options by this server
     * @return MobileHTTPSPingDTO
     */
    ServerResponse<MobileHTTPSPingDTO> fetchHTTPSOptions();
    
    ServerResponse<String> getFMAText();
    
    ServerResponse<StreamPlaylistDTO> fetchVODPlaylist(String eventContentId);
    
    ServerResponse<StreamPlaylistDTO> fetchLivePlaylist(String eventContentId, String occurId);
    
    /**
     * Mark this entity as "liked" or "unliked" by the current user
     */
    ServerResponse<Boolean> likeOrUnlikeEntity(Rating rating);

    /**
     * likeOrUnlikeEntity takes the same Rating argument.
     */
    @Deprecated
    ServerResponse<Boolean> addRating(Rating rating);


    /**
     * Fetches all programs.
     *
     * @param pagingParams PagingParams
     * @param sortParams SortParams
     * @return CurrentNavResultsDTO
     */
    ServerResponse<CurrentNavResultsDTO> fetchAllPrograms(PagingParams pagingParams, SortParams sortParams, SearchQuery search);

    /**
     * Offline counterpart of fetchAllPrograms, taking the same paging, sort and search arguments.
     */
    ServerResponse<CurrentNavResultsDTO> fetchAllProgramsOffline(PagingParams pagingParams, SortParams sortParams, SearchQuery search);
    /**
     * Fetches all channels.
     *
     * @param pagingParams Paging
     * @param sortParams Sorting
     * @return CurrentNavResultsDTO
     */
    ServerResponse<CurrentNavResultsDTO> fetchAllChannels(PagingParams pagingParams, SortParams sortParams);
    /**
     * Same as the two-argument overload, but also takes a SearchQuery.
     */
    ServerResponse<CurrentNavResultsDTO> fetchAllChannels(PagingParams pagingParams, SortParams sortParams, SearchQuery search);

    /**
     * Fetches programs with the given tag.
     *
     * @param pagingParams Paging
     * @return CurrentNavResultsDTO
     */
    ServerResponse<CurrentNavResultsDTO> fetchProgramsByTag(String tagNameId,PagingParams pagingParams, SortParams sortParams, SearchQuery search);


    /**
     * Tags on the system
     *
     * @return TagInfo
     */
    ServerResponse<TagInfo[]> fetchAllTags();
    
    /**
     * Fetches upcoming live events.
     */
    ServerResponse<ProgramShortDetailsDTO[]> getUpcomingLiveEvents();
    
    /**
     * Fetches live events within the given date range.
     */
    @Deprecated
    ServerResponse<LiveEventData> getEventsForDateRange(long beginMillis, long endMillis);
    
    /**
     * Takes the same begin and end pair as the deprecated getEventsForDateRange.
     */
    ServerResponse<LiveEventData> getEventsForDateRangeInMillis(long beginMillis, long endMillis);
    
    ServerResponse<DomainOptionsDTO> fetchDomainOptions();
    
    /**
     * Fetches all the featured programs.
     */
    ServerResponse<ProgramShortDetailsDTO[]> getFeaturedPrograms();

    /**
     * Fetch medias/messages that are similar to the program id
     *
     * @param programId
     * @return ProgramShortDetailsDTO
     */
    ServerResponse<ProgramShortDetailsDTO[]> fetchSimilarPrograms(String programId);
    
    ServerResponse<Boolean> removeProgram(String programId);
    
    /**
     * Fetches the navigation data for the current navigation path.
     * 
     * @param nav_path set of ids corresponding to parent folders in the current navigation path.
     * @return  the {@link NavResponse}
     */
    ServerResponse<NavResponse> fetchNavData(String[] nav_path, PagingParams pagingParams, SortParams sortParams, SearchQuery search);
    
    
    /**
     * Returns a plain String rather than a ServerResponse, so a failure leaves no error code to
     * inspect.
     */
    String getM3U8Playlist(String url);
    
    
    /**
     * Returns the custom program attributes.
     *
     * @return key-value attributes.
     */
    ServerResponse<CustomProgramAttributeDTO[]> getCustomProgramAttributes();

    /**
     * Returns default custom attribute values.
     * 
     * @return the values
     */
    ServerResponse<String[]> getDefaultCustomAttributeValues();
    
    /**
     * Retrieves the client's cookies
     * 
     * @return a list of cookies
     */
    List<Cookie> getCookies();
	
    /**
     * sets the cookies on the client, forces the client to use these cookies
     * instead of the cookies obtained on login.
     * 
     * @param body delimited String with the cookie's value in it
     */
	void setCookies(String body);

	/**
	 * sets the cookies on the client, forces the client to use these cookies
     * instead of the cookies obtained on login.
	 * 
	 * @param cookies list of cookies
	 */
	void setCookies(List<Cookie> cookies);
	
	/**
	 * gets the SSO Redirect URL
	 */
	public String getSSORedirectURL();

    ServerResponse<VccPhoneticSearchStatus> getSearchStatusForContentItem(String processStatusResourceUri);

    /**
     * Fetches the search results for a content item.
     * @param entityId
     * @param assetId
     * @param search_id
     */
    ServerResponse<ContentSearchResponse> getSearchResultsForContentItem(String entityId, String assetId, String search_id);

    /**
     * Searches a content item.
     * @param entityId
     * @param query
     * @param score
     */
    ServerResponse<SearchInitiationResponse> searchContentItem(String entityId, String query, float score);

    /**
     * Searches the contents of a given entity.
     */
    ServerResponse<SearchInitiationResponse> searchProgramContent(String entityId, String query, float score);

    /**
     * Fetches the search results for a program.
     * @param entityId
     * @param fields
     * @param processStatusId
     */
    ServerResponse<ProgramSearchResponse> getSearchResultsForProgram(String entityId, String[] fields, String processStatusId);


    /**
	 * user has agreed to the EULA
	 */
	ServerResponse<Boolean> userAcceptedDomainEULA();

	/**
	 * Program-level counterpart of userAcceptedDomainEULA.
	 */
	ServerResponse<Boolean> userAcceptedProgramEULA(String programId);

	/**
	 * Does user need to agree to domain level EULA?
	 */
	ServerResponse<Boolean> isDomainLevelEULAAccepted();
	
	ServerResponse<EulaSetupInfoDTO> getDomainLevelEULA();
	
	ServerResponse<EulaSetupInfoDTO> getProgramLevelEULA(String programIdentifier);

	ServerResponse<Boolean> enterPrivateCodeForEntity(String entityId, String privateCode);
	
	/**
	 * Begin/end monitoring program.
	 *
	 * @param programId DTO
	 * @param activate boolean
	 */
	ServerResponse<Boolean> activateProgram(String programId, boolean activate);
	
    // for polling engine
	
	/**
	 * Fetches the given questions of a program.
	 * 
	 * @param pollId
	 * @param questionIds
	 * @param pollInstanceId
	 */
	ServerResponse<QuestionDTO[]> getQuestions(String pollId, String[] questionIds, String pollInstanceId);
	
	/**
	 * Single-question form of getQuestions, with the same pollId and pollInstanceId arguments.
	 */
	ServerResponse<QuestionDTO> getQuestion(String pollId, String questionId, String pollInstanceId);
	
	/**
	 * Fetches the questions of a poll instance.
	 * 
	 * @param pollInstanceId
	 */
	ServerResponse<QuestionDTO[]> getQuestionsByPollInstanceId(String pollInstanceId);

	ServerResponse<QuestionDTO[]> getSurveyQuestions(String programId, String scheduleOccurenceId);
	
	/**
	 * Holds a poll answer, it may hold more than one answer at same time
	 * @param questionResponseDTO
	 */
	ServerResponse<Boolean> submitAnswers(List<QuestionResponseDTO> questionResponseDTO);
	
	ServerResponse<QuestionSummaryDTO> getSummarizedAnswers(String pollId, String questionId, String pollInstanceId);

	/**
	 * Returns a plain boolean, so a failure carries no error code or message.
	 */
	boolean submitQuestionForScheduledOccurrence(String programId, String occurrenceId, String question, boolean anonymous);

    ServerResponse<FacetSearchResponse> speechSearch(String query, PagingParams paging, SortParams sort, SearchOptions searchOptions);

    ServerResponse<FacetSearchResponse> getSpeechSearchResults();
	
	
	void close();


    /**
     * Fetches broadcast slides for an event
     *
     * @param eventId String
     * @return String[]
     */
    ServerResponse<String[]> getBroadcastSlides(String eventId);

    /**
     * Fetches broadcast status from the server.
     *
     * @param eventId String
     * @return ProgramEntry
     */
    ServerResponse<ProgramEntry> getBroadcastStatus(String eventId);

    /**
     * Fetches broadcast status from the server, sending reporting data along with the request.
     *
     * @param eventId String
	 * @param record
     * @return ProgramEntry
	 */
	ServerResponse<ProgramEntry> getBroadcastStatus(String eventId, ProgramReportingDetailRecordDTO record);

	/**
	 * Sends the same record type that getBroadcastStatus can carry, but without asking for the
	 * status.
	 */
	ServerResponse<Boolean> logProgramViewingData(ProgramReportingDetailRecordDTO record);

    /**
     * channelName is used only when podSessionType is not "home".
     */
    ServerResponse<PodDTO> getPodData(String podSessionType, String channelName);

    /**
     * First EGC upload phase, stages the upload of this program on the server.
     *
     * @param uploadDto EgcUploadDTO
     * @return String
     */
    ServerResponse<String> saveEgcUpload(EgcUploadDTO uploadDto);

    /**
     * Second EGC upload phase after the file has been staged(authorized) for upload it's now 'under way'
     *
     * @return String ID
     */
    ServerResponse<String> executeEgcUpload(String thumbnailLoc, String videoLoc, EgcUploadDTO uploadDto);


    /**
     * Returns the current user's EGC programs.
     *
     * @param paging Paging
     * @param sort Sorting
     * @param filter Filter
     * @return CurrentNavResultsDTO
     */
    ServerResponse<CurrentNavResultsDTO> fetchEGCMyProgramsByPage(PagingParams paging, SortParams sort, FilterParams filter);

    /**
     * Returns all EGC programs in Pending state.
     *
     * @param paging Paging
     * @param sort Sorting
     * @param filter Filter
     * @return CurrentNavResultsDTO
     */
    ServerResponse<CurrentNavResultsDTO> fetchEGCPendingProgramsByPage(PagingParams paging, SortParams sort, FilterParams filter);

    /**
     * Returns all EGC programs in Uploading state.
     *
     * @param paging PagingParams
     * @param sort SortParams
     * @param filter FilterParams
     * @return EgcDataResponse
     */
    ServerResponse<EgcDataResponse> fetchEgcUploadingProgramsByPage(PagingParams paging, SortParams sort, FilterParams filter);

    ServerResponse<EGCChannel[]> fetchSupportedChannels(String path);

    ServerResponse<EgcProgramDetailsDTO> fetchEgcProgramDetailsById(String id);
}
