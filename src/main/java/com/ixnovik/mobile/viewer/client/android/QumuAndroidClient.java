/*
 * Implements IQumuClient on Android by sending each call to the configured server as a remote
 * service request and wrapping the outcome in a ServerResponse. Most methods add ServiceRequests
 * to a ServiceMessageContext over the shared JSONServiceClient. They run them through
 * executeAndCheckLogin, which appends a user check and logs in again when the session has lapsed,
 * or through a plain execute, then convert them with toServerResponse. Several reads, when
 * offline, return responses Utility stored under keys built from service, method and an id.
 * Playlist, M3U8, upload, ping and SSO calls speak HTTP directly, and transport failures reach the
 * IClientStatusListener and become "ERR-COMM" responses.
 */
package com.ixnovik.mobile.viewer.client.android;

import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.ixnovik.mobile.viewer.client.AuthenticationTypes;
import com.ixnovik.mobile.viewer.client.ClientConnectionParameters;
import com.ixnovik.mobile.viewer.client.FilterParams;
import com.ixnovik.mobile.viewer.client.IClientStatusListener;
import com.ixnovik.mobile.viewer.client.IQumuClient;
import com.ixnovik.mobile.viewer.client.IQumuConstants;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.client.ServerResponse;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.dto.CurrentNavResultsDTO;
import com.ixnovik.mobile.viewer.dto.CustomProgramAttributeDTO;
import com.ixnovik.mobile.viewer.dto.DomainOptionsDTO;
import com.ixnovik.mobile.viewer.dto.EGCChannel;
import com.ixnovik.mobile.viewer.dto.EgcDataResponse;
import com.ixnovik.mobile.viewer.dto.EgcProgramDetailsDTO;
import com.ixnovik.mobile.viewer.dto.EgcUploadDTO;
import com.ixnovik.mobile.viewer.dto.EulaSetupInfoDTO;
import com.ixnovik.mobile.viewer.dto.EventCalendarData;
import com.ixnovik.mobile.viewer.dto.FavResponse;
import com.ixnovik.mobile.viewer.dto.LikeEnum;
import com.ixnovik.mobile.viewer.dto.LiveEventData;
import com.ixnovik.mobile.viewer.dto.MobileHTTPSPingDTO;
import com.ixnovik.mobile.viewer.dto.NavItemDTO;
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
import com.ixnovik.mobile.viewer.good.GoodHttpClientCreator;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.util.EntityUtils;

/**
 * Package-private client. Every JSON service call and every direct HTTP call here runs on the one
 * HttpClient instance obtained in the constructor, so both paths share that client's configuration
 * and cookie store.
 */
class QumuAndroidClient implements IQumuClient {
	/**
	 * Obtained from the creator in the constructor and handed to JSONServiceClient. The direct
	 * calls (playlist, M3U8, upload, HTTPS ping) execute on it with the creator's shared HTTP
	 * context. setCookies(String) casts it to DefaultHttpClient.
	 */
	private final HttpClient httpClient;
	private final JSONServiceClient jsonServiceClient;
	/**
	 * Receives transport failures and login and logout notifications. It is called from
	 * executeAndCheckLogin, login, logout, getUser and fetchPlaylist.
	 */
	private final IClientStatusListener statusListener;
	private final ClientConnectionParameters connectionParams;
	/**
	 * Assigned once in the constructor and never cleared afterwards, so the null checks in close,
	 * logout and the cookie methods pass on any constructed instance.
	 */
	private AbstractHttpClientCreator abstractClientCreator = null;
	/**
	 * Order matters here. The creator is picked first from CustomConstants.isGoodSupported, then
	 * yields the HttpClient, then is configured for the auth type in connectionParams. Only after
	 * that is the JSONServiceClient built over that same client with the given apiVersion.
	 */
	public QumuAndroidClient(ClientConnectionParameters connectionParams,
			IClientStatusListener statusListener, String apiVersion) {

		this.connectionParams = connectionParams;

		if(CustomConstants.isGoodSupported){
			abstractClientCreator = new GoodHttpClientCreator();
		}else{
			abstractClientCreator = new DefaultHttpClientCreator(); 
		}
		
		httpClient = abstractClientCreator.getHttpClient(connectionParams);

		// 3 = NTLM, 4 = Kerberos, anything else uses basic authentication
		int authType = connectionParams.getAuthType();
		if (authType == AuthenticationTypes.AUTHENTICATION_TYPE_NTLM) {
			abstractClientCreator.configureNTLM(connectionParams);
		} else if (authType == AuthenticationTypes.AUTHENTICATION_TYPE_KERBEROS) {
			abstractClientCreator.configureKerberos(connectionParams);
		}else {
			abstractClientCreator.configureBasicAuthentication(connectionParams);
		}

		// Built after the authentication setup so it wraps the already configured client.
		// statusListener is stored after it, which is harmless because nothing earlier in the
		// constructor calls the listener.
		jsonServiceClient = new JSONServiceClient(httpClient, connectionParams, apiVersion);
		this.statusListener = statusListener;

	}
	
	@Override
	public ServerResponse<StreamPlaylistDTO> fetchVODPlaylist(String eventContentId) {
		return fetchPlaylist("?eventContentId=" + eventContentId);
	}

	/**
	 * Same as the VOD form but adds the scheduled occurrence. For example, ids abc and 7 give
	 * "?eventContentId=abc&schedOccurId=7", to which fetchPlaylist appends
	 * "&playerType=qumumobileapp".
	 */
	@Override
	public ServerResponse<StreamPlaylistDTO> fetchLivePlaylist(String eventContentId, String occurId) {
		return fetchPlaylist("?eventContentId=" + eventContentId + "&schedOccurId=" + occurId);
	}

	/**
	 * Typical shape of the plain calls: one ServiceRequest naming service, method and positional
	 * arguments, added to a fresh context, run with the login check, then converted. Here null
	 * fills the slot where the overload below passes a reporting record.
	 */
	@Override
	public ServerResponse<ProgramEntry> getBroadcastStatus(String eventContentId) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<ProgramEntry> request = new ServiceRequest<ProgramEntry>(
				ProgramEntry.class, "BroadcastStatusServiceExporter", "getBroadcastStatus", eventContentId, null, false);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	/**
	 * Sends the viewing record in the same remote call as the status query. A null record makes
	 * this identical in effect to the single-argument form.
	 */
	@Override
	public ServerResponse<ProgramEntry> getBroadcastStatus(String eventContentId, ProgramReportingDetailRecordDTO programReportingDetailRecordDTO) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<ProgramEntry> request = new ServiceRequest<ProgramEntry>(
				ProgramEntry.class, "BroadcastStatusServiceExporter", "getBroadcastStatus", eventContentId, 
				programReportingDetailRecordDTO, false);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	/**
	 * No default value is supplied, so a failed request converts with a null result.
	 */
	@Override
	public ServerResponse<String[]> getBroadcastSlides(String eventContentId) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<String[]> request = new ServiceRequest<String[]>(
				String[].class, "BroadcastStatusServiceExporter", "getBroadcastSlides", eventContentId);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	@Override
	public ServerResponse<String> getFMAText() {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<String> request = new ServiceRequest<String>(
				String.class, "FMAService", "getFMAText");
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	/**
	 * An empty array is the default handed to the error conversion, unlike most calls in this
	 * class, which pass null.
	 */
	@Override
	public ServerResponse<ProgramShortDetailsDTO[]> getUpcomingLiveEvents() {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<ProgramShortDetailsDTO[]> request = new ServiceRequest<ProgramShortDetailsDTO[]>(
				ProgramShortDetailsDTO[].class, "UpcomingItemsService", "getUpcomingItems");
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, new ProgramShortDetailsDTO[0]);
	}
	
	/**
	 * Online it asks the server. Offline it returns whatever Utility.deSerialize finds under the
	 * featured-programs key, which can be null when nothing was stored. The online branch does not
	 * write that key itself.
	 */
	@Override
	public ServerResponse<ProgramShortDetailsDTO[]> getFeaturedPrograms(){
		ServerResponse<ProgramShortDetailsDTO[]> resultResponse;
		if(Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)){
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<ProgramShortDetailsDTO[]> request = new ServiceRequest<ProgramShortDetailsDTO[]>(
					ProgramShortDetailsDTO[].class, "FeaturedItemsService", "getFeaturedPrograms");
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			resultResponse = toServerResponse(request, new ProgramShortDetailsDTO[0]);
		}else{
			resultResponse = (ServerResponse<ProgramShortDetailsDTO[]>) Utility
					.deSerialize("FeaturedItemsService_getFeaturedPrograms_FeaturedPrograms");
		}

		
		return resultResponse;
	}

	/**
	 * Online, the search query is wrapped in FilterParams (null stays null), and relative
	 * thumbnails in the current page are made absolute by fixUrls. Offline, the cache key ends in
	 * the first channel name, or in "AllCategories" when channelNames is null. For example,
	 * {"News"} reads "NavService_fetchNavData_News".
	 */
	@Override
	public ServerResponse<NavResponse> fetchNavData(String[] channelNames,
			PagingParams pagingParams, SortParams sortParams,
			SearchQuery searchQuery) {
		ServerResponse<NavResponse> response = null;
		if(Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)){
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<NavResponse> request = new ServiceRequest<NavResponse>(
					NavResponse.class, "NavService", "fetchNavData", 
					channelNames, pagingParams, sortParams, 
					searchQuery == null ? null : new FilterParams(searchQuery), true);
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			response = toServerResponse(request, null);
			// fixUrls runs only when a result came back; an error response is returned untouched.
			if (response.getResult() != null) {
				fixUrls(response.getResult().getCurrentResults().getData());
			}
		}else{
			// A non-null array whose first element is null leaves response null, so offline
			// callers can receive null instead of a ServerResponse.
			if(channelNames != null ){
				if(channelNames[0] != null){
					response  =  (ServerResponse<NavResponse>)Utility.deSerialize("NavService_fetchNavData_"+channelNames[0]);
				}
			}else{
				response = (ServerResponse<NavResponse>)Utility.deSerialize("NavService_fetchNavData_"+"AllCategories");
			}
		}

		return response;
	}
	
	
	/**
	 * Unlike its neighbours it has no connectivity check and no cache lookup; it always goes to
	 * the server, then fixes relative thumbnails in the returned page.
	 */
	@Override
	public ServerResponse<CurrentNavResultsDTO> fetchProgramsByTag(String tagNameId,
			PagingParams pagingParams,  SortParams sortParams,
			SearchQuery searchQuery) {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<CurrentNavResultsDTO> request = new ServiceRequest<CurrentNavResultsDTO>(
					CurrentNavResultsDTO.class, "NavService", "fetchProgramsByTag", 
					tagNameId, pagingParams, sortParams, 
					searchQuery == null ? null : new FilterParams(searchQuery));
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			ServerResponse<CurrentNavResultsDTO> response = toServerResponse(request, null);
			if (response.getResult() != null) {
				fixUrls(response.getResult().getData());
			}
			
		return response;
	}


	/**
	 * Offline it reads the "AllPrograms" key, the one fetchAllProgramsOffline fills. Paging,
	 * sorting and the query are ignored in that case, so every page request returns the same
	 * stored response.
	 */
	@Override
	public ServerResponse<CurrentNavResultsDTO> fetchAllPrograms(
			PagingParams pagingParams, SortParams sortParams,
			SearchQuery searchQuery) {
		ServerResponse<CurrentNavResultsDTO> response = null;
		if(Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)){
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<CurrentNavResultsDTO> request = new ServiceRequest<CurrentNavResultsDTO>(
					CurrentNavResultsDTO.class, "NavService", "fetchAllPrograms", 
					pagingParams, sortParams, 
					searchQuery == null ? null : new FilterParams(searchQuery));
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			response = toServerResponse(request, null);
			if (response.getResult() != null) {
				fixUrls(response.getResult().getData());
			}
		}else{
			response  =  (ServerResponse<CurrentNavResultsDTO>)Utility.deSerialize("NavService_fetchNavData_"+"AllPrograms");
		}

		return response;
	}	


	/**
	 * Shares the "AllChannels" cache key with the two-argument overload, so offline both return
	 * the same stored response whatever paging or sorting is asked for.
	 */
	@Override
	public ServerResponse<CurrentNavResultsDTO> fetchAllChannels(
			PagingParams pagingParams, SortParams sortParams,
			SearchQuery searchQuery) {
		ServerResponse<CurrentNavResultsDTO> response = null;
		if(Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)){
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<CurrentNavResultsDTO> request = new ServiceRequest<CurrentNavResultsDTO>(
					CurrentNavResultsDTO.class, "NavService", "fetchAllChannels", 
					pagingParams, sortParams, 
					searchQuery == null ? null : new FilterParams(searchQuery));
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			response = toServerResponse(request, null);
			if (response.getResult() != null) {
				fixUrls(response.getResult().getData());
			}
		}else{
			response = (ServerResponse<CurrentNavResultsDTO>) Utility.deSerialize("NavService_fetchNavData_"+"AllChannels");
		}

		return response;
	}	
		
	
	/**
	 * Sends an explicit null filter, so the server receives the same three arguments as the
	 * overload above does when it has no query.
	 */
	@Override
	public ServerResponse<CurrentNavResultsDTO> fetchAllChannels(
			PagingParams pagingParams, SortParams sortParams) {
		ServerResponse<CurrentNavResultsDTO> response = null;	
		if(Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)){
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<CurrentNavResultsDTO> request = new ServiceRequest<CurrentNavResultsDTO>(
					CurrentNavResultsDTO.class, "NavService", "fetchAllChannels", 
					pagingParams, sortParams, null);
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			response = toServerResponse(request, null);
			if (response.getResult() != null) {
				fixUrls(response.getResult().getData());
			}
		}else{
			response = (ServerResponse<CurrentNavResultsDTO>) Utility.deSerialize("NavService_fetchNavData_"+"AllChannels");
		}

		return response;		
	}


	/**
	 * Paging, sorting and query matter only on a cache miss; once anything is cached it is
	 * returned regardless of them. Because only a successful response is written, a failed network
	 * attempt leaves the key empty and the next call goes to the network again.
	 */
	@Override
	public ServerResponse<CurrentNavResultsDTO> fetchAllProgramsOffline(
			PagingParams pagingParams, SortParams sortParams,
			SearchQuery searchQuery) {
		// Cache first, then network. Any successful network response is written back under the key
		// that fetchAllPrograms reads when offline.
		ServerResponse<CurrentNavResultsDTO> response = (ServerResponse<CurrentNavResultsDTO>) Utility.deSerialize("NavService_fetchNavData_"+"AllPrograms");
		if (response==null){
			response = fetchAllPrograms(pagingParams, sortParams, searchQuery);
			if (response != null && response.isSuccess())
				Utility.serialize("NavService_fetchNavData_"+"AllPrograms",response);
		}
		return response;
		
	}

	/**
	 * Sends null as the occurrence id. Offline it reads the key
	 * "ProgramDetailService_fetchProgramDetails_" plus the identifier; no method in this class
	 * writes that key.
	 */
	@Override
	public ServerResponse<ProgramDetailsDTO> fetchProgramDetails(
			String programIdentifier) {		
		ServerResponse<ProgramDetailsDTO> response;
		if(Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)){
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<ProgramDetailsDTO> request = new ServiceRequest<ProgramDetailsDTO>(
					ProgramDetailsDTO.class, "ProgramDetailService", 
					"fetchProgramDetails", programIdentifier, null);
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			response = toServerResponse(request, null);
		}else{
			response = (ServerResponse<ProgramDetailsDTO> ) Utility
					.deSerialize("ProgramDetailService_"+"fetchProgramDetails_"+programIdentifier);
		}

		return response;
	}	

	
	/**
	 * The offline key ignores schedOccurId, so every occurrence of a program maps to the same
	 * stored details as the one-argument form.
	 */
	@Override
	public ServerResponse<ProgramDetailsDTO> fetchProgramDetails(
			String programIdentifier, String schedOccurId) {		
		ServerResponse<ProgramDetailsDTO> response;
		if(Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)){
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<ProgramDetailsDTO> request = new ServiceRequest<ProgramDetailsDTO>(
					ProgramDetailsDTO.class, "ProgramDetailService", 
					"fetchProgramDetails", programIdentifier, schedOccurId);
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			response = toServerResponse(request, null);
		}else{
			response = (ServerResponse<ProgramDetailsDTO> ) Utility
					.deSerialize("ProgramDetailService_"+"fetchProgramDetails_"+programIdentifier);
		}

		return response;
	}	
	/**
	 * Calls findSimilarPrograms on the SimilarPrograms service; a failure converts with an empty
	 * array as its default.
	 */
	@Override
	public ServerResponse<ProgramShortDetailsDTO[]> fetchSimilarPrograms(String programId) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<ProgramShortDetailsDTO[]> request = new ServiceRequest<ProgramShortDetailsDTO[]>(
				ProgramShortDetailsDTO[].class, "SimilarPrograms", "findSimilarPrograms", programId);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, new ProgramShortDetailsDTO[0]);
	}
	
	/**
	 * Online this takes two round trips. fetchProgramDetails runs its own login-checked context,
	 * then the similar-programs request runs in a second context with its own login check.
	 */
	@Override
	public ServerResponse<ProgramDetailAndRelated> fetchProgramDetailsAndRelated(
			String programIdentifier) {

		ServerResponse<ProgramDetailsDTO> progDetailsResponse = null;
		ServiceRequest<ProgramShortDetailsDTO[]> similarRequest;
		ServiceMessageContext ctx;
		ServerResponse response;

		if(Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)){
			progDetailsResponse = fetchProgramDetails(programIdentifier);
			similarRequest = new ServiceRequest<ProgramShortDetailsDTO[]>(
					ProgramShortDetailsDTO[].class, "SimilarPrograms", "findSimilarPrograms", programIdentifier);
			ctx = new ServiceMessageContext(jsonServiceClient).addRequest(
					similarRequest);
			executeAndCheckLogin(ctx);
			
			if (progDetailsResponse.isSuccess() && similarRequest.isSuccess()) {
				ProgramDetailAndRelated r = new ProgramDetailAndRelated();
				r.setProgramDetails(progDetailsResponse.getResult());
				r.setRelatedPrograms(similarRequest.getResult());
				response = new ServerResponse<ProgramDetailAndRelated>(r);
			} else {
				// A details failure is reported first, copying its code and message with a null
				// result. Only when details succeeded is the similar request's error converted
				// instead.
				response = !progDetailsResponse.isSuccess() ? new ServerResponse<ProgramDetailAndRelated>(
						progDetailsResponse.getErrorCode(), progDetailsResponse.getErrorMessage(),null) :
					similarRequest.getError().toServerResponse(null);
			}
		}else{
			 // Offline always returns a successful wrapper. Details come from fetchProgramDetails
			 // and related programs are null, so callers must check the details for null.
			 ServerResponse<ProgramDetailsDTO> progDetailsResponse1 = fetchProgramDetails(programIdentifier);
			    ProgramDetailAndRelated r = new ProgramDetailAndRelated();
			    r.setProgramDetails(progDetailsResponse1 !=null ? progDetailsResponse1.getResult():null  );
			    r.setRelatedPrograms(null);
			    response = new ServerResponse<ProgramDetailAndRelated>(r);
			
		}


		return response;
	}
	
	/**
	 * Reads only the stored response and never the network. It always returns a success wrapper
	 * whose details are null on a cache miss and whose related list is always null.
	 */
	@Override
	public ServerResponse<ProgramDetailAndRelated> fetchProgramDetailsAndRelatedOffline(
			String programIdentifier) {

		ServerResponse<ProgramDetailsDTO> progDetailsResponse;
		ProgramDetailAndRelated r;

			progDetailsResponse =  (ServerResponse<ProgramDetailsDTO>) Utility.
					deSerialize("ProgramDetailService_"+"fetchProgramDetails_"+programIdentifier);
		    r = new ProgramDetailAndRelated();
		    r.setProgramDetails(progDetailsResponse !=null ? progDetailsResponse.getResult():null  );
		    r.setRelatedPrograms(null);

		return new ServerResponse<ProgramDetailAndRelated>(r);
	}	

	/**
	 * Unlike the one-argument form, both requests share one context and a single
	 * executeAndCheckLogin call, which also carries the user check. There is no offline branch.
	 */
	@Override
	public ServerResponse<ProgramDetailAndRelated> fetchProgramDetailsAndRelated(
			String programIdentifier, String schedOccurId) {

		ServiceRequest<ProgramDetailsDTO> progDetailsRequest;
		ServiceRequest<ProgramShortDetailsDTO[]> similarRequest;
		ServiceMessageContext ctx;

			progDetailsRequest = new ServiceRequest<ProgramDetailsDTO>(
					ProgramDetailsDTO.class, "ProgramDetailService", "fetchProgramDetails",
					programIdentifier, schedOccurId);
			similarRequest = new ServiceRequest<ProgramShortDetailsDTO[]>(
					ProgramShortDetailsDTO[].class, "SimilarPrograms", "findSimilarPrograms",
							programIdentifier);
			ctx = new ServiceMessageContext(jsonServiceClient).addRequest(
					progDetailsRequest).addRequest(similarRequest);
			executeAndCheckLogin(ctx);
			ServerResponse response;
			if (progDetailsRequest.isSuccess() && similarRequest.isSuccess()) {
				ProgramDetailAndRelated r = new ProgramDetailAndRelated();
				r.setProgramDetails(progDetailsRequest.getResult());
				r.setRelatedPrograms(similarRequest.getResult());
				response = new ServerResponse<ProgramDetailAndRelated>(r);
			} else {
				// The details request's error is preferred; if details succeeded, the similar
				// request's error is used.
				response = !progDetailsRequest.isSuccess() ? progDetailsRequest.getError().toServerResponse(null) :
					similarRequest.getError().toServerResponse(null);
			}

		return response;
	}

	
	/**
	 * Reads reviews through fetchReviewsForProgram with paging only; fetchComments is the form
	 * that also takes sort parameters.
	 */
	@Override
	@Deprecated
	public ServerResponse<ReviewsResponse> fetchProgramCommentsById(
			String programIdentifier, PagingParams pagingParams) {
		
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<ReviewsResponse> request = new ServiceRequest<ReviewsResponse>(
				ReviewsResponse.class, "ProgramReviewService", "fetchReviewsForProgram", 
				programIdentifier, pagingParams);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	@Override
	@Deprecated
	public ServerResponse<Boolean> addComment(Review comment) {
		
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
				Boolean.class, "ReviewServiceExporter", "addReview", 
				comment);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return new ServerResponse<Boolean>(Boolean.TRUE);
	}

	@Override
	@Deprecated
	public ServerResponse<Boolean> addRating(Rating rating) {
		
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
				Boolean.class, "RatingServiceExporter", "rateEntity", 
				rating);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return new ServerResponse<Boolean>(Boolean.TRUE);
	}

	/**
	 * Offline it returns the response stored under "DomainOptionsService_getDomainOptions", or
	 * null if none exists.
	 */
	@Override
	public ServerResponse<DomainOptionsDTO> fetchDomainOptions() {
		ServerResponse<DomainOptionsDTO> domainOptionsResponse;		
		if(Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)){
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<DomainOptionsDTO> request = new ServiceRequest<DomainOptionsDTO>(
					DomainOptionsDTO.class, "DomainOptionsService", "getDomainOptions");
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);	
			domainOptionsResponse = toServerResponse(request, null);
		}else{
			domainOptionsResponse =  (ServerResponse<DomainOptionsDTO> )Utility.deSerialize("DomainOptionsService_getDomainOptions");
		}

		return domainOptionsResponse;
	}

	@Override
	public ServerResponse<EgcProgramDetailsDTO> fetchEgcProgramDetailsById(
			String programId) {
		
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<EgcProgramDetailsDTO> request = new ServiceRequest<EgcProgramDetailsDTO>(
				EgcProgramDetailsDTO.class, "ProgramDetailService", "fetchEgcProgramDetailsDTO", programId);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	/**
	 * The caller's FilterParams go straight through, with no SearchQuery wrapping. No thumbnail
	 * fixing is done on active uploads.
	 */
	@Override
	public ServerResponse<EgcDataResponse> fetchEgcUploadingProgramsByPage(
			PagingParams pagingParams, SortParams sortParams, FilterParams filterDTO) {
		
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<EgcDataResponse> request = new ServiceRequest<EgcDataResponse>(
				EgcDataResponse.class, "EgcService2", "fetchActiveUploads", pagingParams, sortParams, filterDTO);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	/**
	 * Pending programs get the same relative-thumbnail fix as the navigation lists; there is no
	 * offline branch.
	 */
	@Override
	public ServerResponse<CurrentNavResultsDTO> fetchEGCPendingProgramsByPage(
			PagingParams pagingParams,  SortParams sortParams, FilterParams filterDTO) {
		
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<CurrentNavResultsDTO> request = new ServiceRequest<CurrentNavResultsDTO>(CurrentNavResultsDTO.class,
				"EgcService2", "fetchPendingPrograms", pagingParams, sortParams, filterDTO);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		ServerResponse<CurrentNavResultsDTO> response = toServerResponse(request, null);
		if (response.getResult() != null) {
			fixUrls(response.getResult().getData());
		}
		return response;
	}
	
	/**
	 * Offline it reads one fixed key, so paging, sorting and filter are ignored and every page
	 * yields the same stored response.
	 */
	@Override
	public ServerResponse<CurrentNavResultsDTO> fetchEGCMyProgramsByPage(
			PagingParams pagingParams,  SortParams sortParams, FilterParams filterDTO) {
		ServerResponse<CurrentNavResultsDTO> response ;	
		if(Utility.isConnectedToNetwork(QumuAndroidClientFactory.appCtx)){
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<CurrentNavResultsDTO> request = new ServiceRequest<CurrentNavResultsDTO>(
					CurrentNavResultsDTO.class, "EgcService2", "fetchMyPrograms", pagingParams, sortParams, filterDTO);
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			response = toServerResponse(request, null);
			if (response.getResult() != null) {
				fixUrls(response.getResult().getData());
			}	
		}else{
			response  = (ServerResponse<CurrentNavResultsDTO> )Utility.deSerialize("EgcService2_"+"fetchMyPrograms_"+"ActivePrograms");
		}
		

		return response;
	}
	


	/**
	 * The try catches any exception thrown while building or running the request and reports it as
	 * ERR-COMM with FALSE. Transport IOExceptions are absorbed inside executeAndCheckLogin and
	 * surface through toServerResponse instead.
	 */
	@Override
	public ServerResponse<Boolean> removeProgram(String programId) {
		
		ServerResponse<Boolean> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
					Boolean.class, "EgcService2", "removeProgram", programId);
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			response = toServerResponse(request, null);
		} catch (Exception e) {
			response = new ServerResponse<Boolean>("ERR-COMM", e.getMessage(), Boolean.FALSE);
		}
		return response;
	}

	/**
	 * The boolean is sent as-is, boxed, unlike submitQuestionForScheduledOccurrence, which maps
	 * its flag to 1 or 0.
	 */
	@Override
	public ServerResponse<Boolean> activateProgram(String programId,
			boolean activate) {
		
		ServerResponse<Boolean> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
					Boolean.class, "EgcService2", "activateProgram", programId,activate);
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			response = toServerResponse(request, null);
		} catch (Exception e) {
			response = new ServerResponse<Boolean>("ERR-COMM", e.getMessage(), Boolean.FALSE);
		}
		return response;
	}
	
	/**
	 * The remote argument order is code first, then programIdentifier, the reverse of this
	 * method's parameters.
	 */
	@Override
	public ServerResponse<Boolean> enterPrivateCodeForEntity(String programIdentifier,
			String code) {		
		ServerResponse<Boolean> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
					Boolean.class, "PrivateCodeEntryService", "enterPrivateCodeForEntity", code, programIdentifier);
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			response = toServerResponse(request, null);
		} catch (Exception e) {
			response = new ServerResponse<Boolean>("ERR-COMM", e.getMessage(), Boolean.FALSE);
		}
		return response;
	}

	@Override
	public ServerResponse<EGCChannel[]> fetchSupportedChannels(String filename) {
		
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<EGCChannel[]> request = new ServiceRequest<EGCChannel[]>(
				EGCChannel[].class, "EgcService2", "getSupportedChannels", filename);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, new EGCChannel[0]);
	}

	@Override
	public ServerResponse<TagInfo[]> fetchAllTags() {
		
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<TagInfo[]> request = new ServiceRequest<TagInfo[]>(
				TagInfo[].class, "EgcService2", "getAllTags");
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, new TagInfo[0]);
	}

	@Override
	public ServerResponse<String> executeEgcUpload(String thumbnailLoc,
			String videoLoc, EgcUploadDTO egcUploadDTO) {
		
		// Uploads the thumbnail and then the video as multipart posts to uploadService.vp, reusing
		// one HttpPost. The trimmed body of each response is stored as that file's id. The save
		// request runs afterwards only if neither upload throws an I/O error.
		HttpPost httppost = new HttpPost(connectionParams.getBaseUrl()
				+ "uploadService.vp");
		
		try {
			// A null thumbnail path clears any thumbnail id already on the DTO. A null video path
			// leaves the DTO's video id as it was.
			if (thumbnailLoc != null) {

				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("file", new FileBody(
						new File(thumbnailLoc), "image/jpg"));
				
				httppost.setEntity(reqEntity);
				HttpResponse resp = httpClient.execute(httppost,AbstractHttpClientCreator.getHttpContext());

				HttpEntity tent = resp.getEntity();
				// EntityUtils.toString reads the whole body. Trimming drops surrounding whitespace
				// and line breaks so the text can be stored as the id directly.
				String serverResult = EntityUtils.toString(tent).trim();
				
				egcUploadDTO.setThumbnailFileId(serverResult);
			} else {
				egcUploadDTO.setThumbnailFileId(null);
			}

			if (videoLoc !=null) {
				MultipartEntity entity2 = new MultipartEntity();
				entity2.addPart("file", new FileBody(new File(videoLoc),
						"video/mp4"));
				// Reusing the HttpPost works because setEntity replaces the thumbnail body before
				// this second execute.
				httppost.setEntity(entity2);

				HttpResponse resp = httpClient.execute(httppost,AbstractHttpClientCreator.getHttpContext());
				HttpEntity tent = resp.getEntity();
				String serverResult = EntityUtils.toString(tent).trim();
				egcUploadDTO.setVideoFileId(serverResult);
			}
		
		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so both catches give the same
			// ERR-COMM response with a null result, and neither notifies the listener.
			return new ServerResponse<String>("ERR-COMM", e.getMessage(), null);
		} catch (IOException e) {
			return new ServerResponse<String>("ERR-COMM", e.getMessage(), null);
		}
		
		// Upload I/O errors return ERR-COMM above, so save runs only after the uploads completed.
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<String> request = new ServiceRequest<String>(
				String.class, "EgcService2", "save", egcUploadDTO);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		
		return toServerResponse(request, null);
	}

	
	/**
	 * Runs only the save step of executeEgcUpload, sending the DTO with whatever file ids it
	 * already holds.
	 */
	@Override
	public ServerResponse<String> saveEgcUpload(EgcUploadDTO egcUploadDTO) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<String> request = new ServiceRequest<String>(
				String.class, "EgcService2", "save", egcUploadDTO);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		
		return toServerResponse(request, null);
	}

	@Override
	public ServerResponse<String[]> getDefaultCustomAttributeValues() {
		
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<String[]> request = new ServiceRequest<String[]>(
				String[].class, "EgcService2", "getDefaultCustomAttributeValues");
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	@Override
	public ServerResponse<CustomProgramAttributeDTO[]> getCustomProgramAttributes() {
		
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<CustomProgramAttributeDTO[]> request = new ServiceRequest<CustomProgramAttributeDTO[]>(
				CustomProgramAttributeDTO[].class, "CustomProgramAttributeService", "getCustomProgramAttributes");
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	/**
	 * The anonymity flag goes out as the integer 1 or 0. The result is false only when the request
	 * carries an error after executeAndCheckLogin. That includes transport failures, since those
	 * set an error on every request in the context.
	 */
	@Override
	public boolean submitQuestionForScheduledOccurrence(String sProgramId,String schedOccurId, String sQuestion, boolean isAnonymous){
		
		boolean result = true;
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
				Boolean.class, "QuestionServiceExporter", "submitQuestionForScheduledOccurrence", sProgramId, schedOccurId,sQuestion, isAnonymous ? 1 : 0);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		if (request.getError() != null) {
			result = false;
		}
		return result;
	}
	/**
	 * A non-SSO login with an empty login name returns FALSE without any network call. For SSO the
	 * current user is read with getUser; otherwise LoginService.login is sent with the stored
	 * login and password. Both onUserLoggedIn overloads fire only when the user reports being
	 * logged in.
	 */
	@Override
	public ServerResponse<Boolean> login() {
		
		ServerResponse<Boolean> response;
		try {
			// login type 999 is single sign-on
			boolean isSSO = connectionParams.getLoginType() == IQumuConstants.LOGIN_SSO_WEBVIEW;
			if (!isSSO && (connectionParams.getLogin() == null || connectionParams.getLogin().length() == 0)) {
				response = new ServerResponse<Boolean>(Boolean.FALSE);
			} else {
				UserDTO u = null;
				if (isSSO) {
					ServerResponse<UserDTO> ur = getUser();
					if (ur.isSuccess()) {
						u = ur.getResult();
					}
				} else {
					// sendRequest throws IOException directly, unlike context execution inside
					// getUser, so the catch below handles it, notifies the listener and answers
					// ERR-COMM with FALSE.
					u = jsonServiceClient.sendRequest(UserDTO.class,
							"LoginService", "login", connectionParams.getLogin(), 
							connectionParams.getPassword(), null);
				}
				// Fallback shared by both branches: an SSO getUser failure or a null login reply
				// leads to one more getUser attempt.
				if (u == null) {
					ServerResponse<UserDTO> ur = getUser();
					if (ur.isSuccess()) {
						u = ur.getResult();
					}
				}
				// A missing user counts as not logged in. That gives a successful response whose
				// result is FALSE, not an error response.
				boolean b = u != null ? u.isLoggedIn() : false;
				if (b) {
					statusListener.onUserLoggedIn();
					statusListener.onUserLoggedIn(u);
				}
				response = new ServerResponse<Boolean>(Boolean.valueOf(b));
			}
		} catch (IOException e) {
			statusListener.onTransportFailure(e.getMessage());
			response = new ServerResponse<Boolean>("ERR-COMM", e.getMessage(), Boolean.FALSE);
		}

		return response;
	}

	/**
	 * Checks only that the stored login and password are both non-empty; no server call is made.
	 * So it can be true for a lapsed session, and it is false for an SSO session without a stored
	 * password.
	 */
	@Override
	public boolean isSignedIn() {
		
		boolean b = connectionParams.getLogin() != null &&
				connectionParams.getLogin().length() != 0 &&
				connectionParams.getPassword() != null &&
				connectionParams.getPassword().length() != 0;
		return b;
	}

	/**
	 * Clears the creator's credentials but leaves the HttpClient and its cookies in place; logout
	 * additionally passes null to the shared cookie setter.
	 */
	@Override
	public void close(){
		if(abstractClientCreator != null){
			abstractClientCreator.clearCredentials();
		}
	}

	private void fixUrls(NavItemDTO[] items) {
		if (items != null) {
			for (NavItemDTO dto : items) {
				String u = dto.getThumbnailUrl();
				if (u != null) {
					try {
						Uri imgUrl = Uri.parse(u);
						if (imgUrl.isRelative()) {
							u = connectionParams.getBaseUrl()+u;
							dto.setThumbnailUrl(u);
						}
					} catch (Exception e) {
						Log.w(QumuAndroidClient.class.getName(),
								"Cannot parse image url from server: " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Runs the context and keeps the session alive. IOExceptions never escape; instead every
	 * request in the context receives one shared transport Error, so callers read all outcomes
	 * through toServerResponse. The listener hears about logouts and about transport failures
	 * other than InterruptedIOException.
	 */
	private void executeAndCheckLogin(ServiceMessageContext ctx){
		try {
			boolean isSSO = connectionParams.getLoginType() == IQumuConstants.LOGIN_SSO_WEBVIEW;
			// The user check is added only when there is a login name to re-login with. SSO
			// sessions and sessions without a login name skip it entirely.
			boolean checkU = !isSSO && connectionParams.getLogin() != null && connectionParams.getLogin().length() != 0;
			ServiceRequest<UserDTO> uRequest = null;
			if (checkU) {
				uRequest = new ServiceRequest<UserDTO>(UserDTO.class,
						"UserService", "getUser");
				// Appended after the caller's requests, so it is sent by the same execute and does
				// not change how the caller reads its own requests.
				ctx.addRequest(uRequest);
			}

			ctx.execute();

			if (checkU) {
				if (uRequest.isSuccess()) {
					boolean loggedIn = uRequest.getResult().isLoggedIn();
					if (!loggedIn) {
						UserDTO u = null;
						// The session has lapsed, so the stored credentials are sent again. On
						// success the whole context, user check included, is executed a second
						// time so the caller's requests get results from the renewed session.
						try {
							u = jsonServiceClient.sendRequest(UserDTO.class,
									"LoginService", "login", connectionParams.getLogin(), connectionParams.getPassword(), null);
						} catch (IOException e) {
							statusListener.onTransportFailure(e.getMessage());
							// An IOException during re-login notifies the listener and returns,
							// leaving the requests with whatever the first execute gave them.
							return;
						}
						loggedIn = u != null ? u.isLoggedIn() : false;
						if(!loggedIn){
							Log.d("executeAndCheckLogin", "===00000==logout=====");
							statusListener.onUserLoggedOut();
						}else{
							ctx.execute();
						}
					}
				} else {
					// A failed user check is treated as logged out, whatever caused the failure.
					Log.d("executeAndCheckLogin", "=====logout=====");
					statusListener.onUserLoggedOut();
				}
			}
		} catch (InterruptedIOException ex) {
			// InterruptedIOException, for example a socket timeout, marks every request, the user
			// check included, without notifying the listener; other IOExceptions do both. The
			// catch order matters because InterruptedIOException is a subclass of IOException.
			Error err = new Error();
			err.setTransportError(ex.getMessage());
			for (ServiceRequest<?> r : ctx.getRequests()) {
				r.setError(err);
			}
		} catch (IOException e) {
			statusListener.onTransportFailure(e.getMessage());
			Error err = new Error();
			err.setTransportError(e.getMessage());
			for (ServiceRequest<?> r : ctx.getRequests()) {
				r.setError(err);
			}
		}	}

	/**
	 * Wraps a successful result; otherwise the request's error builds the response with
	 * defaultValue. Callers pass null, an empty array or a Boolean as that default. A request that
	 * neither succeeded nor holds an error would make getError() null here, so this is only called
	 * after execution.
	 */
	private <T> ServerResponse<T> toServerResponse(ServiceRequest<T> request, T defaultValue) {
		return request.isSuccess() ? new ServerResponse<T>(request.getResult()) :
			request.getError().toServerResponse(defaultValue);
	}

	/**
	 * Calls contentprovider.do with a plain GET instead of the JSON service, so no login check
	 * runs. params must already begin with "?"; the player type is appended to it, or becomes the
	 * whole query when params is null. Any non-2xx status, JSON error or I/O error notifies the
	 * listener and returns ERR-COMM carrying an empty StreamPlaylistDTO.
	 */
	private ServerResponse<StreamPlaylistDTO> fetchPlaylist(String params) {

		ServerResponse<StreamPlaylistDTO> r;
		try {
			String url = connectionParams.getBaseUrl() + "/contentprovider.do";
			url += (params == null ? "?playerType=qumumobileapp" : params
					+ "&playerType=qumumobileapp");
			HttpGet get = new HttpGet(url);
			get.addHeader("User-Agent", Utility.getUserAgentString(QumuAndroidClientFactory.appCtx));
			get.addHeader("X-Qumu-Mobile-Client", "true");
			get.addHeader("X-Qumu-Mobile-Client-Android","true");
			// When forwarding is enabled, X-Forwarded-For is taken from the "TXT_RECORD" entry of
			// the default shared preferences, with a built-in default when that entry is unset.
			if(CustomConstants.isForwardSupported){
				get.addHeader("X-Forwarded-For", PreferenceManager.getDefaultSharedPreferences(QumuAndroidClientFactory.appCtx).getString("TXT_RECORD", "203.0.113.1"));
			}
			HttpResponse r2 = httpClient.execute(get,AbstractHttpClientCreator.getHttpContext());
			// A status such as 199 or 300 fails here. The body is consumed first so HttpClient can
			// release the connection before the IOException is thrown.
			if (r2.getStatusLine().getStatusCode() < 200 || r2.getStatusLine().getStatusCode() > 299) {
				if (r2.getEntity() != null) {
					r2.getEntity().consumeContent();
				}
				throw new IOException("Server reported error fetching metafile: " + r2.getStatusLine().getStatusCode());
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			r2.getEntity().writeTo(baos);
			// The body is collected in full and decoded as UTF-8 explicitly, whatever charset the
			// server declares.
			String responseContent = new String(baos.toByteArray(), "UTF-8");
			// The body must be a JSON object. A plain Gson instance then maps it onto
			// StreamPlaylistDTO, unlike fetchHTTPSOptions, which uses
			// JSONServiceClient.createGson().
			JsonObject responseJson = (JsonObject)new JsonParser().parse(responseContent);

			StreamPlaylistDTO dto = new Gson().fromJson(responseJson, StreamPlaylistDTO.class);

			r = new ServerResponse<StreamPlaylistDTO>(dto);
		} catch (JsonSyntaxException e) {
			// All four catches build the same response; the IOException subclasses are listed
			// before IOException as Java requires.
			statusListener.onTransportFailure(e.getMessage());
			r = new ServerResponse<StreamPlaylistDTO>("ERR-COMM", e.getMessage(), new StreamPlaylistDTO());
		} catch (ClientProtocolException e) {
			statusListener.onTransportFailure(e.getMessage());
			r = new ServerResponse<StreamPlaylistDTO>("ERR-COMM", e.getMessage(), new StreamPlaylistDTO());
		} catch (UnsupportedEncodingException e) {
			statusListener.onTransportFailure(e.getMessage());
			r = new ServerResponse<StreamPlaylistDTO>("ERR-COMM", e.getMessage(), new StreamPlaylistDTO());
		} catch (IOException e) {
			statusListener.onTransportFailure(e.getMessage());
			r = new ServerResponse<StreamPlaylistDTO>("ERR-COMM", e.getMessage(), new StreamPlaylistDTO());
		}

		return r;
	}

	/**
	 * Fetches any URL with the shared client and returns the body as text, read in 4096-char
	 * chunks with the platform default charset. It never throws. A non-200 status or an early
	 * failure gives an empty string, and a failure partway through gives the part already read.
	 */
	@Override
    public String getM3U8Playlist(String url) {

		StringBuilder retString = new StringBuilder();
		HttpResponse response = null;
        try {
            response = httpClient.execute(new HttpGet(url),AbstractHttpClientCreator.getHttpContext());
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                Reader r = new InputStreamReader(response.getEntity().getContent());
                char[] chars = new char[4096];
                while (true) {
                    int len = r.read(chars);
                    if (len < 0) {
                        break;
                    }
                    retString.append(chars, 0, len);
                }
            } else {
                // Closing the content releases the connection before the IOException; the finally
                // block closes it once more and ignores any error from that second close.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (response != null) {
                try {
                    response.getEntity().getContent().close();
                } catch (IllegalStateException | IOException ignored) {
                }
            }
        }
        return retString.toString();
    }

	/**
	 * Prepares an HttpURLConnection for a JSON POST without redirects or caching, with a
	 * two-second connect timeout, then writes and closes the request body. It opens the output
	 * stream, so it has to run before the response is read. Content-Length comes from
	 * payload.getBytes() in the platform charset.
	 */
	private void setConnectionParams(HttpURLConnection connection,
			String payload) throws IOException {
		connection.setInstanceFollowRedirects(false);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(2000); // 2 seconds
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setRequestProperty("Content-Length",
				"" + Integer.toString(payload.getBytes().length));
		connection.setRequestProperty("Content-Language", "en-US");
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);

		// Send request
		DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
		wr.writeBytes(payload);
		wr.flush();
		wr.close();
	}

	/**
	 * Posts a getHTTPSRequirement call straight to services/ping.do, outside the JSON service and
	 * the login check; the id is the current time in milliseconds. Null is passed to the shared
	 * cookie setter before the request. Any exception, including a body that is not a JSON object,
	 * yields ERR-COMM with an empty DTO.
	 */
	@Override
	public ServerResponse<MobileHTTPSPingDTO> fetchHTTPSOptions() {

		String targetURL = connectionParams.getBaseUrl() + "services/ping.do";
		Gson gson = JSONServiceClient.createGson();
		String params = "{\"params\":[],\"method\":\"getHTTPSRequirement\",\"id\":\""
				+ System.currentTimeMillis() + "\"}";
		ServerResponse<MobileHTTPSPingDTO> response;
		try {
			
		HttpPost post = new HttpPost(targetURL);
			
		post.addHeader("User-Agent", Utility.getUserAgentString(QumuAndroidClientFactory.appCtx));
		post.addHeader("X-Qumu-Mobile-Client", "true");
		post.addHeader("X-Qumu-Mobile-Client-Android", "true");
		// Audience filter headers are sent only when the connection parameters do not ask to show
		// all content.
		if(connectionParams.isShowAllContent() == false){
			post.addHeader("X-Qumu-FilterByAudience", "true");
			post.addHeader("X-Qumu-AudiencesOnly", "true");
		}
		if(CustomConstants.isForwardSupported){
			post.addHeader("X-Forwarded-For", PreferenceManager.getDefaultSharedPreferences(QumuAndroidClientFactory.appCtx).getString("TXT_RECORD", "203.0.113.1"));
		}
		StringEntity entity = new StringEntity(params);
		entity.setContentType("text/json");	
		post.setEntity(entity);
		AbstractHttpClientCreator.setCookies(null);
		HttpResponse response2 = httpClient.execute(post,AbstractHttpClientCreator.getHttpContext()); 
		String result = EntityUtils.toString(response2.getEntity());
		String responseContent = new String(result);
			
			// strip the /* ... */ wrapper around the JSON body
			responseContent = responseContent.replaceAll("^\\/\\*|\\*\\/$", "");
			JsonObject responseJson = (JsonObject)new JsonParser().parse(responseContent);
			if(responseJson.has("result")){
				Object responseObject = gson.fromJson(responseJson.get("result"), MobileHTTPSPingDTO.class);
				response = new ServerResponse<MobileHTTPSPingDTO>((MobileHTTPSPingDTO) responseObject);
			}else{
				response = new ServerResponse<MobileHTTPSPingDTO>("ERR-COMM", "Invalid Json", new MobileHTTPSPingDTO());
			} 

		} catch (Exception e) {

			response = new ServerResponse<MobileHTTPSPingDTO>("ERR-COMM", e.getMessage(), new MobileHTTPSPingDTO());
		}
		return response;
	}
	
	/**
	 * Follows redirects from the ping service by hand, posting the same body at each hop. It
	 * returns the first Location that no longer contains ping.do, "1" when a hop answers 200, and
	 * "0" for any other status or any exception, which is also logged.
	 */
	@Override
	public String getSSORedirectURL() {

		String pingURL = connectionParams.getBaseUrl()
				+ "services/ping.do";
		String params = "{\"params\":[],\"method\":\"getHTTPSRequirement\",\"id\":\""
				+ System.currentTimeMillis() + "\"}";
		HttpURLConnection connection = null;
		try {

			// follow redirects by hand until one leaves the ping service
			do {
				URL ssoURL = new URL(pingURL);
				// The previous hop's connection is disconnected before the next one opens; the
				// finally block disconnects the last one.
				if (connection != null) {
					connection.disconnect();
				}
				connection = (HttpURLConnection) ssoURL.openConnection();

				connection.setInstanceFollowRedirects(false);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Length",
						"" + Integer.toString(params.getBytes().length));
				DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
				wr.writeBytes(params);
				wr.flush();
				wr.close();
				connection.connect();
				int responseCode = connection.getResponseCode();

				// A redirect that stays on ping.do loops to post there again. A 3xx without a
				// Location header leaves pingURL null, so contains throws and the catch returns
				// "0".
				if (responseCode >= 300 && responseCode < 400) {
					pingURL = connection.getHeaderField("Location");
					if (!pingURL.contains("ping.do")) {
						return pingURL;
					}
				} else if (responseCode == HttpURLConnection.HTTP_OK) {
					return "1";
				} else {
					return "0";
				}
			} while (connection.getResponseCode() != HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			Log.e(QumuAndroidClient.class.getName(),
					"Exception in getSSORedirectURL", e);
			return "0";
		} finally{
			if(connection != null){
				connection.disconnect();
			}
		}

		return "0";
	}

	@Override
	public String getPingUrl() {
		String pingURL = connectionParams.getBaseUrl()
				+ "services/ping.do";
		return pingURL;
	}

	@Override
	public void setCookies(String cookieValue) {
		try {
			CookieStore mCS = ((DefaultHttpClient) httpClient).getCookieStore();
			mCS.clear();
			if (cookieValue != null && !cookieValue.equalsIgnoreCase("")) {
				String[] cookieStrArray = cookieValue.split(";");
				for (String cookieStrElement : cookieStrArray) {
					// Each element is split on "=" and only the first two pieces are used, so
					// "k=a=b" stores value "a". An element without a value throws, which ends
					// parsing with the earlier cookies already added.
					BasicClientCookie apacheCookie = new BasicClientCookie(
							cookieStrElement.trim().split("=")[0],
							cookieStrElement.trim().split("=")[1]);
					apacheCookie.setDomain(connectionParams.getBaseUrl()
							.replace("http://", "").replace("https://", "")
							.split("/")[0]);
					apacheCookie.setPath("/");
					mCS.addCookie(apacheCookie);
				}
			}
			((DefaultHttpClient) httpClient).setCookieStore(mCS);
		} catch (Exception e) {

		}
	}

	/**
	 * Sends LoginService.logout directly, without the login check. Only when that returns without
	 * an IOException is the listener told, null passed to the shared cookie setter and the
	 * creator's credentials cleared. On IOException none of that happens, and ERR-COMM with FALSE
	 * is returned.
	 */
	@Override
	public ServerResponse<Boolean> logout() {
		ServerResponse<Boolean> r;
		try {
			jsonServiceClient.sendRequest(UserDTO.class, "LoginService", "logout");
			statusListener.onUserLoggedOut();
			if(abstractClientCreator != null){
				AbstractHttpClientCreator.setCookies(null);
				abstractClientCreator.clearCredentials();
			}
			r = new ServerResponse<Boolean>(Boolean.TRUE);
		} catch (IOException e) {
			r = new ServerResponse<Boolean>("ERR-COMM", e.getMessage(), Boolean.FALSE);
		}
		return r;
	}

	/**
	 * Runs the user request with a plain execute rather than executeAndCheckLogin, so it never
	 * re-sends credentials. Transport failures notify the listener and come back as the converted
	 * error response with a null result.
	 */
	@Override
	public ServerResponse<UserDTO> getUser() {

		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<UserDTO> uRequest = new ServiceRequest<UserDTO>(UserDTO.class, "UserService", "getUser");
		ctx.addRequest(uRequest);
		try {
			ctx.execute();

		} catch (IOException e) {
			statusListener.onTransportFailure(e.getMessage());
			Error err = new Error();
			err.setTransportError(e.getMessage());
			for (ServiceRequest<?> r : ctx.getRequests()) {
				r.setError(err);
			}
		}
		return toServerResponse(uRequest, null);
	}

	/**
	 * Any likes value other than LIKE, null included, selects unlikeEntity; only the rated entity
	 * is sent as an argument.
	 */
	@Override
	public ServerResponse<Boolean> likeOrUnlikeEntity(Rating rating){ 
		ServerResponse<Boolean> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			String methodName = rating.getLikes() == LikeEnum.LIKE ? "likeEntity" :  "unlikeEntity";  
			ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
					Boolean.class, "RatingServiceExporter",  methodName ,
					rating.getRatedEntity());
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);
			response = new ServerResponse<Boolean>(Boolean.TRUE);

		} catch (Exception e) {
			response = new ServerResponse<Boolean>("ERR-COMM", e.getMessage(), Boolean.FALSE);
		}
		return response;
	}
	
	@Override
	public String getBaseThumbnailUrl() {
		return connectionParams.getBaseThumbnailURL();
	}
	
	/**
	 * The EULA methods use a plain execute with no user check or re-login. An IOException from
	 * execute lands in the generic catch as ERR-COMM without notifying the listener.
	 */
	@Override
	public ServerResponse<EulaSetupInfoDTO> getDomainLevelEULA() {
		ServerResponse<EulaSetupInfoDTO> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<EulaSetupInfoDTO> request = new ServiceRequest<EulaSetupInfoDTO>(
					EulaSetupInfoDTO.class, "EULAService", "getDomainEula");
			ctx.addRequest(request);
			ctx.execute();
			response = toServerResponse(request, null);

		} catch (Exception e) {
			response = new ServerResponse<EulaSetupInfoDTO>("ERR-COMM", e.getMessage(), null);
		}
		return response;
	}
	
	@Override
	public ServerResponse<EulaSetupInfoDTO> getProgramLevelEULA(String programIdentifier) {
		ServerResponse<EulaSetupInfoDTO> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<EulaSetupInfoDTO> request = new ServiceRequest<EulaSetupInfoDTO>(
					EulaSetupInfoDTO.class, "EULAService", "getProgramEula", programIdentifier);
			ctx.addRequest(request);
			ctx.execute();
			response = toServerResponse(request, null);

		} catch (Exception e) {
			response = new ServerResponse<EulaSetupInfoDTO>("ERR-COMM", e.getMessage(), null);
		}
		return response;
	}
	
	@Override
	public ServerResponse<Boolean> userAcceptedProgramEULA(
			String programIdentifier) {
		ServerResponse<Boolean> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
					Boolean.class, "EULAService", "acceptEula", programIdentifier);
			ctx.addRequest(request);
			ctx.execute();
			// Boolean.TRUE is handed to the error conversion as the default, while the exception
			// path answers FALSE.
			response = toServerResponse(request, Boolean.TRUE);

		} catch (Exception e) {
			response = new ServerResponse<Boolean>("ERR-COMM", e.getMessage(), Boolean.FALSE);
		}
		return response;
	}
	
	@Override
	public ServerResponse<Boolean> userAcceptedDomainEULA() {
		ServerResponse<Boolean> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
					Boolean.class, "EULAService", "acceptDomainEula");
			ctx.addRequest(request);
			ctx.execute();
			// Same defaults as the program-level acceptance: TRUE is handed to the error
			// conversion, FALSE is used on an exception.
			response = toServerResponse(request, Boolean.TRUE);

		} catch (Exception e) {
			response = new ServerResponse<Boolean>("ERR-COMM", e.getMessage(), Boolean.FALSE);
		}
		return response;
	}
	
	@Override
	public ServerResponse<Boolean> isDomainLevelEULAAccepted() {
		ServerResponse<Boolean> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
					Boolean.class, "EULAService", "userAcceptedEula");
			ctx.addRequest(request);
			ctx.execute();
			// FALSE is the default on both the error-conversion path and the exception path.
			response = toServerResponse(request, Boolean.FALSE);

		} catch (Exception e) {
			response = new ServerResponse<Boolean>("ERR-COMM", e.getMessage(), Boolean.FALSE);
		}
		return response;
	}

	/**
	 * Reads the list through AbstractHttpClientCreator's static accessor; setCookies(String) works
	 * on the HttpClient's own cookie store instead.
	 */
	@Override
	public List<Cookie> getCookies() {
		List<Cookie> cookieList = null;
		if(abstractClientCreator != null){
			cookieList = AbstractHttpClientCreator.getCookies();
		}
		return cookieList;
	}

	/**
	 * Hands the list to the static setter on AbstractHttpClientCreator, not to the HttpClient's
	 * cookie store that the String overload edits.
	 */
	@Override
	public void setCookies(List<Cookie> cookieValue) {
		if(abstractClientCreator != null){
			AbstractHttpClientCreator.setCookies(cookieValue);
		}
	}
	
	@Override
	public ServerResponse<PodDTO> getPodData(String podSessionType, String channelName) {
		ServerResponse<PodDTO> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<PodDTO> request;
			// "home", in any letter case, sends the session type itself as the argument; any other
			// value sends channelName. A null podSessionType throws here and is reported as
			// ERR-COMM by the catch.
			if (podSessionType.equalsIgnoreCase("home")) {			
				request = new ServiceRequest<PodDTO>(
					PodDTO.class, "PodService", "getPodData",podSessionType);
			}else {
				request = new ServiceRequest<PodDTO>(
					PodDTO.class, "PodService", "getPodData", channelName);
		
			}
			ctx.addRequest(request);
			ctx.execute();
			response = toServerResponse(request, null);

		} catch (Exception e) {
			response = new ServerResponse<PodDTO>("ERR-COMM", e.getMessage(), null);
		}
		return response;
	}

	/**
	 * Returns paged and sorted comments for any rated entity. The deprecated
	 * fetchProgramCommentsById calls a different remote method and takes no sort parameters.
	 */
	@Override
	public ServerResponse<ReviewsResponse> fetchComments(String ratedEntityId, PagingParams pagingParams, SortParams sortParams) {
		
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<ReviewsResponse> request = new ServiceRequest<ReviewsResponse>(
				ReviewsResponse.class, "ProgramReviewService", "fetchComments", 
				ratedEntityId, pagingParams, sortParams);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	/**
	 * The comment operations below all run through the login check and return the server's own
	 * result, converted with a null default on error.
	 */
	@Override
	public ServerResponse<Boolean> flagComment(String reviewId) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
				Boolean.class, "ProgramReviewService", "flagComment", 
				reviewId);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	@Override
	public ServerResponse<ReviewDTO> addComment(ReviewDTO reviewDTO) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<ReviewDTO> request = new ServiceRequest<ReviewDTO>(
				ReviewDTO.class, "ProgramReviewService", "addComment", 
				reviewDTO);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	@Override
	public ServerResponse<Boolean> updateComment(ReviewDTO reviewDTO) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
				Boolean.class, "ProgramReviewService", "updateComment", 
				reviewDTO);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	@Override
	public ServerResponse<Boolean> deleteComment(String reviewId) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
				Boolean.class, "ProgramReviewService", "deleteComment", 
				reviewId);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	@Override
	public ServerResponse<Boolean> toggleFavorite(String programId) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
				Boolean.class, "FavoritesService", "toggleFavorite", programId);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	@Override
	public ServerResponse<FavResponse> getAllFavorites() {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<FavResponse> request = new ServiceRequest<FavResponse>(FavResponse.class,
				"FavoritesService", "getAll");
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	/**
	 * Sends the range as raw epoch milliseconds; the deprecated variant below sends formatted
	 * strings instead.
	 */
	@Override
	public ServerResponse<LiveEventData> getEventsForDateRangeInMillis(
			long startDateMillis, long endDateMillis) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<LiveEventData> request = new ServiceRequest<LiveEventData>(LiveEventData.class,
				"LiveCalendarExporter", "getEventsForDateRangeInMillis", startDateMillis, endDateMillis);
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		return toServerResponse(request, null);
	}

	/**
	 * Sends start and end as local-time strings from convertToISO8601. The returned array is
	 * wrapped in a LiveEventData that carries the requested millisecond range on success and
	 * failure alike.
	 */
	@Deprecated
	@Override
	public ServerResponse<LiveEventData> getEventsForDateRange(
			long startDateMillis, long endDateMillis) {
		ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
		ServiceRequest<EventCalendarData[]> request = new ServiceRequest<EventCalendarData[]>(EventCalendarData[].class,
				"LiveCalendarExporter", "getEventsForDateRange", convertToISO8601(new Date(startDateMillis)), 
				convertToISO8601(new Date(endDateMillis)));
		ctx.addRequest(request);
		executeAndCheckLogin(ctx);
		ServerResponse<LiveEventData> resultReponse = null;
		ServerResponse<EventCalendarData[]> response = toServerResponse(request, null);
		LiveEventData liveEventData = new LiveEventData();
		liveEventData.setStartTimeMillis(startDateMillis);
		liveEventData.setEndTimeMillis(endDateMillis);
		// On failure the error code and message are copied while the range-only LiveEventData is
		// kept as the result.
		if (response != null) {
			if (response.isSuccess()) {
				liveEventData.setCalendarData(response.getResult());
				resultReponse = new ServerResponse<LiveEventData>(liveEventData);
			} else {
				resultReponse = new ServerResponse<LiveEventData>(response.getErrorCode(), response.getErrorMessage(), liveEventData);
			}
		}
		return resultReponse;
	}
	
	/**
	 * Formats in the device's default time zone with no zone offset, using Locale.US so digits
	 * stay ASCII. A new formatter per call avoids sharing a SimpleDateFormat instance between
	 * threads.
	 */
	private String convertToISO8601(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
	}

	/**
	 * Runs through the login check; an exception while building or running the request gives
	 * ERR-COMM with a null result.
	 */
	@Override
	public ServerResponse<Boolean> logProgramViewingData(
			ProgramReportingDetailRecordDTO programReportingDetailRecordDTO) {
		ServerResponse<Boolean> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
					Boolean.class, "ProgramLoggingServiceExporter", "logProgramViewingData", programReportingDetailRecordDTO);
			ctx.addRequest(request);
			executeAndCheckLogin(ctx);

			response = new ServerResponse<Boolean>(Boolean.TRUE);

		} catch (Exception e) {
			response = new ServerResponse<Boolean>("ERR-COMM", e.getMessage(), null);
		}
		return response;
	}

	/**
	 * A null or empty list returns code "-555" without any request. Like the other polling
	 * methods, it uses a plain execute, so no user check or re-login happens.
	 */
	@Override
	public ServerResponse<Boolean> submitAnswers(
			List<QuestionResponseDTO> questionResponseDTOList) {
		ServerResponse<Boolean> response;
		if (questionResponseDTOList == null || questionResponseDTOList.size() == 0) {
			response = new ServerResponse<Boolean>("-555", "Input parameter can't be empty", null);
		}
		else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
				ServiceRequest<Boolean> request = new ServiceRequest<Boolean>(
						Boolean.class, "PollingService", "submitAnswers", new Object[]{questionResponseDTOList.toArray()});
				ctx.addRequest(request);
				ctx.execute();
		
				response = new ServerResponse<Boolean>(Boolean.TRUE);
		
			} catch (Exception e) {
				response = new ServerResponse<Boolean>("ERR-COMM", e.getMessage(), null);
			}
		}
		return response;
	}

	/**
	 * Only programId is validated; a null occurrence id is handled by the branch below rather than
	 * rejected.
	 */
	@Override
	public ServerResponse<QuestionDTO[]> getSurveyQuestions(String programId, String scheduleOccurenceId) {
		ServerResponse<QuestionDTO[]> response;
		if (programId == null) {
			response = new ServerResponse<QuestionDTO[]>("-555",
					"Input parameter can't be empty", null);
		} else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(
						jsonServiceClient);
				ServiceRequest<QuestionDTO[]> request;
				// With no occurrence id, programId is sent in both positions, so the server
				// always receives two arguments.
				if (scheduleOccurenceId == null) {
					request = new ServiceRequest<QuestionDTO[]>(
							QuestionDTO[].class, "PollingService",
							"getSurveyQuestions", programId,
							programId);
				} else {
					request = new ServiceRequest<QuestionDTO[]>(
							QuestionDTO[].class, "PollingService",
							"getSurveyQuestions", programId,
							scheduleOccurenceId);
				}
				ctx.addRequest(request);
				ctx.execute();

				response = toServerResponse(request, null);

			} catch (Exception e) {
				response = new ServerResponse<QuestionDTO[]>("ERR-COMM",
						e.getMessage(), null);
			}
		}
		return response;
	}

	@Override
	public ServerResponse<QuestionDTO[]> getQuestionsByPollInstanceId(String pollInstanceId) {
		ServerResponse<QuestionDTO[]> response;
		if (pollInstanceId == null) {
			response = new ServerResponse<QuestionDTO[]>("-555", "Input parameter can't be empty", null);
		}
		else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
				ServiceRequest<QuestionDTO[]> request = new ServiceRequest<QuestionDTO[]>(
						QuestionDTO[].class, "PollingService", "getQuestionsByPollInstanceId", pollInstanceId);
				ctx.addRequest(request);
				ctx.execute();
		
				response = toServerResponse(request, null);
		
			} catch (Exception e) {
				response = new ServerResponse<QuestionDTO[]>("ERR-COMM", e.getMessage(), null);
			}
		}
		return response;
	}

	/**
	 * All three ids are required; any null returns "-555" without a request.
	 */
	@Override
	public ServerResponse<QuestionDTO> getQuestion(String pollId,
			String questionId, String pollInstanceId) {
		ServerResponse<QuestionDTO> response;
		if (pollId == null || questionId == null || pollInstanceId == null) {
			response = new ServerResponse<QuestionDTO>("-555", "Input parameter can't be empty", null);
		}
		else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
				ServiceRequest<QuestionDTO> request = new ServiceRequest<QuestionDTO>(
						QuestionDTO.class, "PollingService", "getQuestion", pollId, questionId, pollInstanceId);
				ctx.addRequest(request);
				ctx.execute();
		
				response = toServerResponse(request, null);
		
			} catch (Exception e) {
				response = new ServerResponse<QuestionDTO>("ERR-COMM", e.getMessage(), null);
			}
		}
		return response;
	}

	/**
	 * questionIdArr is sent as one array argument; an empty array passes the null check and is
	 * sent as-is.
	 */
	@Override
	public ServerResponse<QuestionDTO[]> getQuestions(String pollId,
			String[] questionIdArr, String pollInstanceId) {
		ServerResponse<QuestionDTO[]> response;
		if (pollId == null || questionIdArr == null || pollInstanceId == null) {
			response = new ServerResponse<QuestionDTO[]>("-555", "Input parameter can't be empty", null);
		}
		else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
				ServiceRequest<QuestionDTO[]> request = new ServiceRequest<QuestionDTO[]>(
						QuestionDTO[].class, "PollingService", "getQuestions", pollId, questionIdArr, pollInstanceId);
				ctx.addRequest(request);
				ctx.execute();
	
				response = toServerResponse(request, null);
	
			} catch (Exception e) {
				response = new ServerResponse<QuestionDTO[]>("ERR-COMM", e.getMessage(), null);
			}
		}
		return response;
	}

	@Override
	public ServerResponse<QuestionSummaryDTO> getSummarizedAnswers(String pollId, String questionId,
			String pollInstanceId) {
		ServerResponse<QuestionSummaryDTO> response;
		if (pollId == null || questionId == null || pollInstanceId == null) {
			response = new ServerResponse<QuestionSummaryDTO>("-555", "Input parameter can't be empty", null);
		}
		else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
				// The arguments go out as pollId, pollInstanceId, questionId, which is not the
				// order of this method's parameters.
				ServiceRequest<QuestionSummaryDTO> request = new ServiceRequest<QuestionSummaryDTO>(
						QuestionSummaryDTO.class, "PollingService", "getSummarizedAnswers", pollId, pollInstanceId, questionId);
				ctx.addRequest(request);
				ctx.execute();
		
				response = toServerResponse(request, null);
		
			} catch (Exception e) {
				response = new ServerResponse<QuestionSummaryDTO>("ERR-COMM", e.getMessage(), null);
			}
		}
		return response;
	}

	/**
	 * baseId and terms are required; the float threshold is sent unchecked as the third argument.
	 */
	@Override
	public ServerResponse<SearchInitiationResponse> searchContentItem(
			String baseId, String terms, float threshold) {
		ServerResponse<SearchInitiationResponse> response;
		if (baseId == null || terms == null) {
			response = new ServerResponse<SearchInitiationResponse>("-555", "Input parameter can't be empty", null);
		}
		else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
				ServiceRequest<SearchInitiationResponse> request = new ServiceRequest<SearchInitiationResponse>(
						SearchInitiationResponse.class, "ViewerPhoneticSearchService", "searchContentItem", baseId, terms, threshold);
				ctx.addRequest(request);
				ctx.execute();
		
				response = toServerResponse(request, null);
		
			} catch (Exception e) {
				response = new ServerResponse<SearchInitiationResponse>("ERR-COMM", e.getMessage(), null);
			}
		}
		return response;
	}

	@Override
	public ServerResponse<VccPhoneticSearchStatus> getSearchStatusForContentItem(String processStatusResourceUri) {
		ServerResponse<VccPhoneticSearchStatus> response;
		if (processStatusResourceUri == null) {
			response = new ServerResponse<VccPhoneticSearchStatus>("-555", "Input parameter can't be empty", null);
		}
		else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
				ServiceRequest<VccPhoneticSearchStatus> request = new ServiceRequest<VccPhoneticSearchStatus>(
						VccPhoneticSearchStatus.class, "ViewerPhoneticSearchService", "getSearchStatusForContentItem", processStatusResourceUri);
				ctx.addRequest(request);
				ctx.execute();
		
				response = toServerResponse(request, null);
		
			} catch (Exception e) {
				response = new ServerResponse<VccPhoneticSearchStatus>("ERR-COMM", e.getMessage(), null);
			}
		}
		return response;
	}

	@Override
	public ServerResponse<ContentSearchResponse> getSearchResultsForContentItem(
			String baseId, String assetId, String processStatusId) {
		ServerResponse<ContentSearchResponse> response;
		if (baseId == null || assetId == null || processStatusId == null) {
			response = new ServerResponse<ContentSearchResponse>("-555", "Input parameter can't be empty", null);
		}
		else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
				ServiceRequest<ContentSearchResponse> request = new ServiceRequest<ContentSearchResponse>(
						ContentSearchResponse.class, "ViewerPhoneticSearchService", "getSearchResultsForContentItem", baseId, assetId, processStatusId);
				ctx.addRequest(request);
				ctx.execute();
		
				response = toServerResponse(request, null);
		
			} catch (Exception e) {
				response = new ServerResponse<ContentSearchResponse>("ERR-COMM", e.getMessage(), null);
			}
		}
		return response;
	}

	/**
	 * Program-level counterpart of searchContentItem, with the same validation, argument layout
	 * and plain execute.
	 */
	@Override
	public ServerResponse<SearchInitiationResponse> searchProgramContent(
			String programId, String terms, float threshold) {
		ServerResponse<SearchInitiationResponse> response;
		if (programId == null || terms == null) {
			response = new ServerResponse<SearchInitiationResponse>("-555", "Input parameter can't be empty", null);
		}
		else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
				ServiceRequest<SearchInitiationResponse> request = new ServiceRequest<SearchInitiationResponse>(
						SearchInitiationResponse.class, "ViewerPhoneticSearchService", "searchProgramContent", programId, terms, threshold);
				ctx.addRequest(request);
				ctx.execute();
		
				response = toServerResponse(request, null);
		
			} catch (Exception e) {
				response = new ServerResponse<SearchInitiationResponse>("ERR-COMM", e.getMessage(), null);
			}
		}
		return response;
	}

	@Override
	public ServerResponse<ProgramSearchResponse> getSearchResultsForProgram(
			String programId, String[] contentIdSet, String processStatusId) {
		ServerResponse<ProgramSearchResponse> response;
		if (programId == null || processStatusId == null) {
			response = new ServerResponse<ProgramSearchResponse>("-555", "Input parameter can't be empty", null);
		}
		else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
				ServiceRequest<ProgramSearchResponse> request = new ServiceRequest<ProgramSearchResponse>(
						ProgramSearchResponse.class, "ViewerPhoneticSearchService", "getSearchResultsForProgram", programId,
							(contentIdSet == null ? new String[0] : contentIdSet), processStatusId);
				ctx.addRequest(request);
				ctx.execute();
		
				response = toServerResponse(request, null);
		
			} catch (Exception e) {
				response = new ServerResponse<ProgramSearchResponse>("ERR-COMM", e.getMessage(), null);
			}
		}
		return response;
	}

	/**
	 * Only terms and searchOptions are validated; null paging or sorting parameters are passed
	 * through as nulls.
	 */
	@Override
	public ServerResponse<FacetSearchResponse> speechSearch(String terms,
			PagingParams pagingParams,  SortParams sortingParams, SearchOptions searchOptions) {
		ServerResponse<FacetSearchResponse> response;
		if (terms == null || searchOptions == null) {
			response = new ServerResponse<FacetSearchResponse>("-555", "Input parameter can't be empty", null);
		}
		else {
			try {
				ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
				ServiceRequest<FacetSearchResponse> request = new ServiceRequest<FacetSearchResponse>(
						FacetSearchResponse.class, "FacetSearchService", "search", terms, pagingParams, 
						sortingParams, searchOptions);
				ctx.addRequest(request);
				ctx.execute();
		
				response = toServerResponse(request, null);
		
			} catch (Exception e) {
				response = new ServerResponse<FacetSearchResponse>("ERR-COMM", e.getMessage(), null);
			}
		}
		return response;
	}

	/**
	 * Takes no arguments, so nothing is validated; any exception gives ERR-COMM with a null
	 * result.
	 */
	@Override
	public ServerResponse<FacetSearchResponse> getSpeechSearchResults() {
		ServerResponse<FacetSearchResponse> response;
		try {
			ServiceMessageContext ctx = new ServiceMessageContext(jsonServiceClient);
			ServiceRequest<FacetSearchResponse> request = new ServiceRequest<FacetSearchResponse>(
					FacetSearchResponse.class, "FacetSearchService", "getResults");
			ctx.addRequest(request);
			ctx.execute();
	
			response = toServerResponse(request, null);
	
		} catch (Exception e) {
			response = new ServerResponse<FacetSearchResponse>("ERR-COMM", e.getMessage(), null);
		}
		return response;
	}
}
