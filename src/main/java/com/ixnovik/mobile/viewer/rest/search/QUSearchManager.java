/*
 * Runs speech searches on the viewer portal in two stages: a first request starts the search, then
 * follow-up requests go to the location URL returned with that response and repeat until the
 * server marks the search complete. Three public searches cover all programs, one program, and one
 * stream with its asset. Each builds a QUSearchRequestDTO body with the query and threshold and
 * sends it by POST through the network proxy taken from the config manager. The same pagination
 * params go to every follow-up. The program and stream searches also carry the parsed terms from
 * the first response onto the final result, and errors at any stage go straight to the caller's
 * handler.
 */
package com.ixnovik.mobile.viewer.rest.search;

import android.content.Context;

import com.ixnovik.mobile.viewer.dto.speech.SearchInitiationResponse;
import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.network.HttpMethod;
import com.ixnovik.mobile.viewer.rest.network.IQUNetworkProxy;
import com.ixnovik.mobile.viewer.rest.network.QUConstants;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUParams;
import com.ixnovik.mobile.viewer.rest.network.QURequest;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.network.QUURLBuilder;
import com.ixnovik.mobile.viewer.rest.request.QUSearchRequest;
import com.ixnovik.mobile.viewer.rest.search.dto.QUContentSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUProgramSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUSearchRequestDTO;

public class QUSearchManager implements IQUSearchManager {
	/**
	 * Application context held by the singleton; each search uses it to look up the config manager
	 * and its network proxy rather than caching them.
	 */
	private Context context = null;
	private static IQUSearchManager instance = null;

	private QUSearchManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first caller's application context is kept. Later calls return the same instance whatever
	 * context they pass.
	 */
	public static IQUSearchManager getInstance(final Context context) {
		if (instance == null) {
			// The application context is stored, so the singleton does not hold the caller's
			// Activity or Service; on the first call a null context throws a NullPointerException
			// here.
			instance = new QUSearchManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Searches across all programs. The threshold goes into the body, into SearchOptions, and onto
	 * the request through setThreshold, and the request expects a QUFacetSearchResponse. The
	 * caller's handler gets the first response only if it already reports the search complete;
	 * otherwise the location URL from that response's params goes to indexSpeechResults, which
	 * keeps asking until it is.
	 */
	@Override
	public void getSearchResults(final String searchQuery,
			final float phoneticThreshold,
			final QUPaginationParams paginationParams,
			final QUSDKResponseHandler<QUFacetSearchResponse> sdkResponseHandler) {


		// Prepare the request and execute
		final IQUConfigManager configManager = QUConfigManager
                .getInstance(this.context);
        final IQUNetworkProxy networkProxy = configManager
                .getNetworkProxy();
		// This one QUParams instance, holding the pagination params, is reused by every follow-up
		// request of this search.
		final QUParams quParams = new QUParams();
		quParams.setParams(paginationParams);
		final QUSearchRequestDTO searchRequestBody = new QUSearchRequestDTO();
		searchRequestBody.setQuery(searchQuery);
		searchRequestBody.setPhoneticThreshold(phoneticThreshold);

		final String url = com.ixnovik.mobile.viewer.rest.network.QUURLBuilder
                .getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_SPEECH_SEARCH);

		final com.ixnovik.mobile.viewer.rest.request.QUSearchRequest<QUSearchRequestDTO> quSearchRequest = new com.ixnovik.mobile.viewer.rest.request.QUSearchRequest<QUSearchRequestDTO>(
				url, quParams,
				com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchResponse.class);
		quSearchRequest.setData(searchRequestBody);
		quSearchRequest.setHttpMethod(HttpMethod.POST);
		final SearchOptions searchOption = new SearchOptions();
		searchOption.phoneticThreshold = phoneticThreshold;
		// Highlighting is left off: both this option and the body's highlight fields keep their
		// null or false defaults.
		searchOption.clientHighlightCSSClass = null;
		quSearchRequest.setServiceRequestMethod(QUConstants.METHOD_TRIGGER_SPEECH_SEARCH);
		quSearchRequest.setSearchOptions(searchOption);
		quSearchRequest.setSearchTerms(searchQuery);
		quSearchRequest.setThreshold(phoneticThreshold);
		networkProxy.execute(quSearchRequest, new QUSDKResponseHandler<QUFacetSearchResponse>() {
					@Override
					public void onSuccess(final QUResponse<?> response) {
                        final com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchResponse quFacetSearchResponse = (com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchResponse) response
                        .getData();
						if (quFacetSearchResponse.isSearchComplete()) {
							sdkResponseHandler.onSuccess(response);
						} else {
							// The follow-up sets no body, only this URL and the pagination params,
							// so the query is not sent again.
							indexSpeechResults(response.getResponseParams()
                                            .getLocationURL(), quParams,
                                    sdkResponseHandler);
						}						
					}

					@Override
					public void onError(final QUResponse<?> response) {
						sdkResponseHandler.onError(response);
					}
				});
	}
	
	/**
	 * Fetches the result of a started cross-program search from endPoint. Each incomplete response
	 * builds a new request to the same endPoint and calls this method again, so the caller's
	 * handler is called only when a response reports searchComplete or a call fails. No HTTP
	 * method is set here, so whatever default QURequest has applies.
	 */
	private void indexSpeechResults(final String endPoint, final QUParams quParams,
			final QUSDKResponseHandler<QUFacetSearchResponse> sdkResponseHandler) 
	{
		final IQUConfigManager configManager = QUConfigManager
				.getInstance(this.context);
		final IQUNetworkProxy networkProxy = configManager
				.getNetworkProxy();

		// Unlike the program and stream follow-ups, this is a plain QURequest carrying no program
		// or stream ids.
		final QURequest<QUSearchRequestDTO> quIndexSearchRequest = new QURequest<QUSearchRequestDTO>(endPoint, quParams, QUFacetSearchResponse.class);
		quIndexSearchRequest.setServiceRequestMethod(QUConstants.METHOD_SEARCH_RESULTS);		
		networkProxy.execute(quIndexSearchRequest, new QUSDKResponseHandler<QUFacetSearchResponse>() {

			@Override
			public void onSuccess(QUResponse<?> response) {
				QUFacetSearchResponse quFacetSearchResponse = (QUFacetSearchResponse)response.getData();
				if(quFacetSearchResponse.isSearchComplete())
				{
					sdkResponseHandler.onSuccess(response);
				}		
				else
				{					
					indexSpeechResults(endPoint, quParams, sdkResponseHandler);
				}
				
			}

			@Override
			public void onError(QUResponse<?> response) {
				sdkResponseHandler.onError(response);
			}
		});
		
	}

	/**
	 * Searches within one program. The first POST goes to the program search endpoint with
	 * programId in the URL and expects a SearchInitiationResponse holding the parsed terms; those
	 * terms and the location URL go to indexProgramResults, which waits for the full
	 * QUProgramSearchResponse.
	 */
	@Override
	public void getSpeechSearchResultsForProgram(final String programId,
			final String searchQuery, final float scoreThreshold,
			final QUPaginationParams paginationParams,
			final QUSDKResponseHandler<QUProgramSearchResponse> sdkResponseHandler) {
		// prepare the request and execute
		final IQUConfigManager configManager = QUConfigManager
                .getInstance(this.context);
        final IQUNetworkProxy networkProxy = configManager
                .getNetworkProxy();
        final QUParams quParams = new QUParams();
        quParams.setParams(paginationParams);
		final QUSearchRequestDTO searchRequestBody = new QUSearchRequestDTO();
		searchRequestBody.setQuery(searchQuery);
		searchRequestBody.setPhoneticThreshold(scoreThreshold);

		final String url = com.ixnovik.mobile.viewer.rest.network.QUURLBuilder
                .getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_SPEECH_SEARCH_PROGRAM, programId);

		final com.ixnovik.mobile.viewer.rest.request.QUSearchRequest<QUSearchRequestDTO> quSearchRequest = new com.ixnovik.mobile.viewer.rest.request.QUSearchRequest<QUSearchRequestDTO>(
				url, quParams,
				SearchInitiationResponse.class);
		quSearchRequest.setData(searchRequestBody);
		quSearchRequest.setHttpMethod(HttpMethod.POST);
		quSearchRequest.setServiceRequestMethod(QUConstants.METHOD_SEARCH_PROGRAM);
		quSearchRequest.setProgramId(programId);
		quSearchRequest.setSearchTerms(searchQuery);
		quSearchRequest.setThreshold(scoreThreshold);

		networkProxy.execute(quSearchRequest,
                new QUSDKResponseHandler<SearchInitiationResponse>() {
					@Override
					public void onSuccess(final QUResponse<?> response) {
                        final SearchInitiationResponse quFacetSearchResponse = (SearchInitiationResponse) response
                        .getData();
						// A non-null term list marks a started search, and an empty array still
						// passes; null is reported through onError with this otherwise successful
						// response.
						if (quFacetSearchResponse.getParsedTerms() != null) 
						{
							indexProgramResults(programId, response.getResponseParams()
                                    .getLocationURL(), quParams, quFacetSearchResponse.getParsedTerms(), sdkResponseHandler);						
						}
                        else
                        {
                            sdkResponseHandler.onError(response);
                        }
					}

					@Override
					public void onError(final QUResponse<?> response) {
						sdkResponseHandler.onError(response);
					}
				});
	}
	
	/**
	 * Follows a started program search at endPoint until it is complete, resending programId on
	 * each request. A response without data is reported as an error, and an incomplete one
	 * triggers the same request again. On completion the parsed terms are attached to every stream
	 * result and programId is set on the response before it reaches the caller.
	 */
	private void indexProgramResults(final String programId, final String endPoint, final QUParams quParams, final String[] parsedTerms,
			final QUSDKResponseHandler<QUProgramSearchResponse> sdkResponseHandler) 
	{
		final IQUConfigManager configManager = QUConfigManager
				.getInstance(this.context);
		final IQUNetworkProxy networkProxy = configManager
				.getNetworkProxy();

		final QUSearchRequest<QUSearchRequestDTO> quIndexSearchRequest = new QUSearchRequest<QUSearchRequestDTO>(endPoint, quParams, QUProgramSearchResponse.class);
		quIndexSearchRequest.setServiceRequestMethod(QUConstants.METHOD_SEARCH_PROGRAM_RESULTS);
                quIndexSearchRequest.setProgramId(programId);
		networkProxy.execute(quIndexSearchRequest, new QUSDKResponseHandler<QUFacetSearchResponse>() {

			@Override
			public void onSuccess(QUResponse<?> response) {
				if(response.getData() != null)
				{
					QUProgramSearchResponse quFacetSearchResponse = (QUProgramSearchResponse)response.getData();
					if(quFacetSearchResponse.isSearchComplete())
					{
						// Each stream result gets the same array reference: with three stream
						// results and terms {a, b}, all three point at that one array. A null
						// stream list skips this step and still succeeds.
						if(quFacetSearchResponse.getContentResponses() != null)
						{
							for(int index = 0; index < quFacetSearchResponse.getContentResponses().length; index++)
							{
								quFacetSearchResponse.getContentResponses()[index].setParsedTerms(parsedTerms);
							}							
						}
						// Overwrites any programId the server sent with the one the caller
						// searched, so the result names the requested program.
						quFacetSearchResponse.setProgramId(programId);						
						sdkResponseHandler.onSuccess(response);
					}		
					else
					{					
						indexProgramResults(programId, endPoint, quParams, parsedTerms, sdkResponseHandler);
					}				
				}
				else
				{
					sdkResponseHandler.onError(response);
				}
			}

			@Override
			public void onError(QUResponse<?> response) {
				sdkResponseHandler.onError(response);
			}
		});		
	}

	/**
	 * Searches within one stream: streamDataId goes into the URL and, together with assetId, onto
	 * both the first request and every follow-up. The first response must carry parsed terms,
	 * which indexStreamResults later copies onto the finished QUContentSearchResponse.
	 */
	@Override
	public void getSpeechSearchResultsForContent(String streamDataId,
			String assetId, String searchQuery, float phoneticThreshold,
			QUPaginationParams paginationParams,
			final QUSDKResponseHandler<QUContentSearchResponse> sdkResponseHandler) {
		final IQUConfigManager configManager = QUConfigManager
                .getInstance(this.context);
        final IQUNetworkProxy networkProxy = configManager
                .getNetworkProxy();
        final QUParams quParams = new QUParams();
		quParams.setParams(paginationParams);
		final QUSearchRequestDTO searchRequestBody = new QUSearchRequestDTO();
		searchRequestBody.setQuery(searchQuery);
		searchRequestBody.setPhoneticThreshold(phoneticThreshold);
		final String url = QUURLBuilder
                .getViewerPortalEndPoint(configManager.getConfigParams(),
                        QUURLBuilder.QU_ENDPOINT_SPEECH_SEARCH_STREAM, streamDataId);
		final QUSearchRequest<QUSearchRequestDTO> quSearchRequest = new QUSearchRequest<QUSearchRequestDTO>(
				url, quParams, SearchInitiationResponse.class);
		quSearchRequest.setData(searchRequestBody);
		quSearchRequest.setHttpMethod(HttpMethod.POST);
		quSearchRequest.setServiceRequestMethod(QUConstants.METHOD_SEARCH_CONTENT);
		quSearchRequest.setStreamDataId(streamDataId);
		quSearchRequest.setAssetId(assetId);
		quSearchRequest.setSearchTerms(searchQuery);
		quSearchRequest.setThreshold(phoneticThreshold);

		networkProxy.execute(quSearchRequest,
                new QUSDKResponseHandler<SearchInitiationResponse>() {
					@Override
					public void onSuccess(final QUResponse<?> response) {
                        final SearchInitiationResponse searchIntiationResponse = (SearchInitiationResponse) response
                        .getData();
						// Stricter than the program search: an empty term array is reported
						// through onError as well as a null one.
						if (searchIntiationResponse.getParsedTerms() != null && searchIntiationResponse.getParsedTerms().length > 0) 
						{
							indexStreamResults(response.getResponseParams().getLocationURL(), quParams, streamDataId, assetId, searchIntiationResponse.getParsedTerms(), sdkResponseHandler);									
						}
                        else
                        {
                            sdkResponseHandler.onError(response);
                        }
					}

					@Override
					public void onError(final QUResponse<?> response) {
						sdkResponseHandler.onError(response);
					}
				});
		
	}
	
	/**
	 * Follows a started stream search at endPoint and repeats the request while searchComplete is
	 * false. Null data goes to onError, and a completed response gets the parsed terms from the
	 * first stage before it reaches the caller.
	 */
	private void indexStreamResults(final String endPoint, final QUParams quParams, final String streamDataId, final String assetId, final String[] parsedTerms,
			final QUSDKResponseHandler<QUContentSearchResponse> sdkResponseHandler) 
	{
		final IQUConfigManager configManager = QUConfigManager
				.getInstance(this.context);
		final IQUNetworkProxy networkProxy = configManager
				.getNetworkProxy();

		final QUSearchRequest<QUSearchRequestDTO> quIndexSearchRequest = new QUSearchRequest<QUSearchRequestDTO>(endPoint, quParams, QUContentSearchResponse.class);
		quIndexSearchRequest.setServiceRequestMethod(QUConstants.METHOD_SEARCH_CONTENT_RESULTS);
		quIndexSearchRequest.setAssetId(assetId);	
		quIndexSearchRequest.setStreamDataId(streamDataId);
		networkProxy.execute(quIndexSearchRequest, new QUSDKResponseHandler<QUFacetSearchResponse>() {

			@Override
			public void onSuccess(QUResponse<?> response) {
				if(response.getData() != null)
				{
					QUContentSearchResponse quContentSearchResponse = (QUContentSearchResponse)response.getData();
					if(quContentSearchResponse.isSearchComplete())
					{
						quContentSearchResponse.setParsedTerms(parsedTerms);
						sdkResponseHandler.onSuccess(response);
					}		
					else
					{					
						indexStreamResults(endPoint, quParams, streamDataId, assetId, parsedTerms, sdkResponseHandler);
					}				
				}
                else
                {
                    sdkResponseHandler.onError(response);
                }
			}

			@Override
			public void onError(QUResponse<?> response) {
				sdkResponseHandler.onError(response);
			}
		});
	}

}
