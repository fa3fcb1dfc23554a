/*
 * Turns the network client's server response objects into the SDK's exposed QU result types, using
 * only static methods and no instance state. The entry point serverResponseToQUResponse maps a
 * failed response onto a QUError. For a successful one, an integer type code picks exactly one
 * converter, and list results also get paging parameters built from the server's start index and
 * record counts. The converters are layered: array converters walk server arrays and hand each
 * element to a single-item converter, and most of them return an empty array rather than null when
 * the input is missing. Two paths read or write state held elsewhere. An unauthorized error stores
 * the requested authentication scheme in the user details manager singleton. A pod error builds a
 * link from the configuration manager's viewer portal endpoint.
 */
package com.ixnovik.mobile.viewer.rest.converter;

import android.net.Uri;

import com.ixnovik.mobile.viewer.client.AuthenticationTypes;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.ServerResponse;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.client.android.QumuAndroidClientFactory;
import com.ixnovik.mobile.viewer.dto.ChannelDetailsDTO;
import com.ixnovik.mobile.viewer.dto.ContentAssociationDTO;
import com.ixnovik.mobile.viewer.dto.CurrentNavResultsDTO;
import com.ixnovik.mobile.viewer.dto.CustomAttributeValueDTO;
import com.ixnovik.mobile.viewer.dto.DatasetInstance;
import com.ixnovik.mobile.viewer.dto.DomainOptionsDTO;
import com.ixnovik.mobile.viewer.dto.EGCChannel;
import com.ixnovik.mobile.viewer.dto.EgcDataResponse;
import com.ixnovik.mobile.viewer.dto.EgcProgramDetailsDTO;
import com.ixnovik.mobile.viewer.dto.EgcUploadDTO;
import com.ixnovik.mobile.viewer.dto.EulaSetupInfoDTO;
import com.ixnovik.mobile.viewer.dto.EventCalendarData;
import com.ixnovik.mobile.viewer.dto.FavResponse;
import com.ixnovik.mobile.viewer.dto.FavoriteDTO;
import com.ixnovik.mobile.viewer.dto.LiveEventData;
import com.ixnovik.mobile.viewer.dto.NavEntityType;
import com.ixnovik.mobile.viewer.dto.NavItemDTO;
import com.ixnovik.mobile.viewer.dto.NavResponse;
import com.ixnovik.mobile.viewer.dto.ObjectNode;
import com.ixnovik.mobile.viewer.dto.PodDTO;
import com.ixnovik.mobile.viewer.dto.ProgramDetailsDTO;
import com.ixnovik.mobile.viewer.dto.ProgramEntry;
import com.ixnovik.mobile.viewer.dto.ProgramShortDetailsDTO;
import com.ixnovik.mobile.viewer.dto.ReviewDTO;
import com.ixnovik.mobile.viewer.dto.ReviewsResponse;
import com.ixnovik.mobile.viewer.dto.ScheduledOccurrenceDTO;
import com.ixnovik.mobile.viewer.dto.ScriptEventDTO;
import com.ixnovik.mobile.viewer.dto.StreamPlaylistDTO;
import com.ixnovik.mobile.viewer.dto.TagDTO;
import com.ixnovik.mobile.viewer.dto.TagListItemDTO;
import com.ixnovik.mobile.viewer.dto.TagListResponse;
import com.ixnovik.mobile.viewer.dto.UserDTO;
import com.ixnovik.mobile.viewer.dto.WidgetConfig;
import com.ixnovik.mobile.viewer.dto.polling.AnswerDTO;
import com.ixnovik.mobile.viewer.dto.polling.AnswerSummaryDTO;
import com.ixnovik.mobile.viewer.dto.polling.QuestionDTO;
import com.ixnovik.mobile.viewer.dto.polling.QuestionDisplayType;
import com.ixnovik.mobile.viewer.dto.polling.QuestionSummaryDTO;
import com.ixnovik.mobile.viewer.dto.speech.ContentSearchResponse;
import com.ixnovik.mobile.viewer.dto.speech.FacetSearchDTO;
import com.ixnovik.mobile.viewer.dto.speech.FacetSearchResponse;
import com.ixnovik.mobile.viewer.dto.speech.IntegratedSearchPhase;
import com.ixnovik.mobile.viewer.dto.speech.ProgramSearchResponse;
import com.ixnovik.mobile.viewer.dto.speech.SearchInitiationResponse;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.dto.QUDomainOptionsDTO;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaAcceptanceDTO;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaDTO;
import com.ixnovik.mobile.viewer.rest.logging.QUSDKLoggger;
import com.ixnovik.mobile.viewer.rest.network.QUConstants;
import com.ixnovik.mobile.viewer.rest.network.QUError;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.network.QUURLBuilder;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUEntityInfo;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUSurveyData;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUApprovalState;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUChannelInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUDefinitionAttributeDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUProgramCustomAttributeDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUThumbnailDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUEGCTagDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate.QUPublicationChannelSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUAttachmentDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUBroadcastScheduleBaseInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUBroadcastScheduleInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUDataPlayListDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QULiveStatus;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUMediaLinkType;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUProgramEntry;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedEventDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedTextType;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUAnswerDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUAnswerResponseSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDisplayType;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionResponseSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUContentJobStatus;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUContentJobSummaryDTO;
import com.ixnovik.mobile.viewer.rest.search.dto.QUContentSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchDTO;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUProgramSearchResponse;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;
import com.ixnovik.mobile.viewer.rest.user.dto.QUUserRefDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategoryDetailsDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUThumbnailRefDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelDetailsDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converter class used to convert DTO's to exposable DTO's
 */
public class QUConverterDTO extends QUConstants {

	/**
	 * Logging tag used for every debug line this converter writes; it is the fully qualified class
	 * name.
	 */
	private static final String TAG = QUConverterDTO.class.getName();

	/**
	 * The result flag always mirrors isSuccess. On failure, the error code text is matched in a
	 * fixed order and the first match decides the status code. On success, the type code, one of
	 * the constants in scope from QUConstants, selects the conversion. The casts to T are
	 * unchecked, so type must agree with the runtime class of the server result, or the explicit
	 * cast inside the chosen case throws ClassCastException.
	 */
	public static <T> QUResponse<T> serverResponseToQUResponse(ServerResponse<T> serverResponse, int type) {
		QUResponse<T> response = new QUResponse<T>();
		// These default objects are mostly replaced inside the switch; only the EGC channel case
		// attaches this initial params object to the response.
		QUParams params = new QUParams();
		QUPaginationParams quPagingParams = new QUPaginationParams();
		PagingParams paParams = new PagingParams();
		// Set before any branch, so the failure path returns with the result derived from false
		// even when no error object can be built.
		response.setResult(QUResult.fromBoolean(serverResponse.isSuccess()));
		if (!serverResponse.isSuccess()) {
			QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG,TAG,"serverResponseToQUResponse====>>>>  serverResponse ERROR");
			// Without an error code the response is returned with only the failed result and no
			// QUError set on it.
			if (serverResponse.getErrorCode() != null) {
				QUError error = new QUError();
				// Matching uses contains on the raw code text in this order, so a code carrying
				// several markers takes the first branch that matches. For example, a code
				// containing both the private-code marker and the program EULA marker becomes
				// QU_ERROR_PRIVATE_CODE_REQUIRED. The first three branches replace the server
				// message with fixed SDK strings.
				if (serverResponse.getErrorCode().contains("privateCodeRequired")) {
					error.setStatusCode(QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED);
					error.setMessage(QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED_STRING);
				} else if (serverResponse.getErrorCode().contains("eulaAcceptanceRequired")) {
					error.setStatusCode(QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED);
					error.setMessage(QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED_STRING);
				} else if (serverResponse.getErrorCode().contains(QUErrorCodes.QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED_STRING)) {
					error.setStatusCode(QUErrorCodes.QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED);
					error.setMessage(QUErrorCodes.QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED_STRING);
				} else if (serverResponse.getErrorCode().contains(Integer.toString(QUErrorCodes.QU_ERROR_LOGIN_REQUIRED))) {
					error.setStatusCode(QUErrorCodes.QU_ERROR_UNAUTHORIZED);
					error.setMessage(serverResponse.getErrorMessage());
				} else if (serverResponse.getErrorCode().contains(QUErrorCodes.QU_ERROR_INVALID_CREDENTIALS_STRING)) {
					error.setStatusCode(QUErrorCodes.QU_ERROR_INVALID_CREDENTIALS);
					error.setMessage(serverResponse.getErrorMessage());
				} else if (serverResponse.getErrorCode().contains(Integer.toString(QUErrorCodes.QU_ERROR_UNAUTHORIZED))) {
					error.setStatusCode(QUErrorCodes.QU_ERROR_UNAUTHORIZED);
					error.setMessage(serverResponse.getErrorMessage());
					// the message carries the authentication scheme the server asks for
					if(error.getMessage() != null){
						// Only exact, case-insensitive matches change the stored type: "negotiate"
						// selects Kerberos and "ntlm" selects NTLM. Any other message leaves the
						// auth type as it was. The setting is written to the user details manager
						// singleton obtained from the app context, so it outlives this response.
						if(error.getMessage().equalsIgnoreCase("Negotiate")){
							QUUserDetailsManager.getInstance(QumuAndroidClientFactory.appCtx).setAuthType(AuthenticationTypes.AUTHENTICATION_TYPE_KERBEROS);
						}else if(error.getMessage().equalsIgnoreCase("NTLM")){
							QUUserDetailsManager.getInstance(QumuAndroidClientFactory.appCtx).setAuthType(AuthenticationTypes.AUTHENTICATION_TYPE_NTLM);
						}
					}
				} else if (serverResponse.getErrorCode().contains(QUErrorCodes.QU_ERROR_SERVER_ERROR_STRING)) {
					error.setStatusCode(QUErrorCodes.QU_ERROR_SERVER_ERROR);
					error.setMessage(serverResponse.getErrorMessage());
				}
				else {
					error.setMessage(serverResponse.getErrorMessage());
				}
				// The raw server code is copied whichever branch ran, so the original text stays
				// available next to the mapped status.
				error.setErrorCode(serverResponse.getErrorCode());
				QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG,TAG,"serverResponseToQUResponse====>>>> error :statusCode " + error.getStatusCode() + " : errorCode "
						+ error.getErrorCode() + " : message " + error.getMessage());
				response.setError(error);
			}else{
				QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG,TAG,"serverResponseToQUResponse====>>>>  serverResponse ERROR is null");
			}
			// The failure path returns here, so no data conversion or paging is attempted for a
			// failed response.
			return response;
		} else {
			QUSDKLoggger.printLog(QUSDKLoggger.LogLevel.LOG_DEBUG,TAG,"serverResponseToQUResponse====>>>>  type "+type);
			// type selects the conversion applied to the server result
			switch (type) {
			// NONE passes the server result through untouched, for results whose server type is
			// already the exposed type.
			case NONE:
				response.setData(serverResponse.getResult());
				break;
			case STREAM_PLAYLIST_TO_QUDATA_PLAYLIST:
				// The playlist is wrapped rather than copied field by field; see
				// convertStreamPlaylistDTOToQUDataPlayListDTO.
				response.setData((T) convertStreamPlaylistDTOToQUDataPlayListDTO(((StreamPlaylistDTO) serverResponse.getResult())));
				break;
			case PROGRAM_ENTRY_QUPROGRAM_ENTRY:
				response.setData((T) convertProgramEntryToQUProgramEntry((ProgramEntry) serverResponse.getResult()));
				break;
			case PROGRAM_SHORT_DETAILS_ARRAY_TO_QUPROGRAM_SUMMARY_ARRAY:
				// A separate set of params objects is declared here and reused by the reviews
				// case; the switch runs only one case, so there is no clash with the outer ones.
				QUParams params2 = new QUParams();
				QUPaginationParams quPagingParams2 = new QUPaginationParams();
				PagingParams paParams2 = new PagingParams();
				// The server returns a bare array with no paging data, so the total is the array
				// length and no start index is set. For example, 12 programs give totalRecords 12.
				quPagingParams2.setTotalRecords(((ProgramShortDetailsDTO[])serverResponse.getResult()).length);
				params2.setParams(quPagingParams2);
				response.setResponseParams(params2);
				response.setData((T) convertPrShortDetailsToQUPrSummaryArray((ProgramShortDetailsDTO[]) serverResponse.getResult()));
				break;
			case CURRENT_NAV_RESULTS_TO_QUPROGRAM_SUMMARY_ARRAY:
				response.setData((T) convertCurrentNavResultsToQUPrSummaryArray((CurrentNavResultsDTO) serverResponse.getResult()));
				// Paging pattern shared by the list cases below. The start comes from the result's
				// start index and totalRecords from its known-record count, nested as PagingParams
				// inside QUPaginationParams inside QUParams.
				params =  new QUParams();
				quPagingParams = new QUPaginationParams();
				paParams = new PagingParams();
				paParams.setStart(((CurrentNavResultsDTO) serverResponse.getResult()).getStartIndex());
				quPagingParams.setTotalRecords(((CurrentNavResultsDTO) serverResponse.getResult())
						.getKnownRecords());
				quPagingParams.setPagingParams(paParams);
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case CURRENT_NAV_RESULTS_TO_QUCHANNEL_SUMMARY_ARRAY:
				// Same paging as the program case above, but the items become channel summaries.
				response.setData((T) convertCurrentNavResultsToQUChSummaryArray((CurrentNavResultsDTO) serverResponse.getResult()));
				params =  new QUParams();
				quPagingParams = new QUPaginationParams();
				paParams = new PagingParams();
				paParams.setStart(((CurrentNavResultsDTO) serverResponse.getResult()).getStartIndex());
				quPagingParams.setTotalRecords(((CurrentNavResultsDTO) serverResponse.getResult())
						.getKnownRecords());
				quPagingParams.setPagingParams(paParams);
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case PROGRAM_DETAILS_TO_QUPROGRAM_DETAILS:
				// Program details are converted in full, including content streams and scheduled
				// occurrences.
				response.setData((T) convertProgramDetailsToQUProgramDetails(((ProgramDetailsDTO) serverResponse
						.getResult())));
				break;
			case FAV_RESPONSE_TO_QUPROGRAM_SUMMARY_ARRAY:
				// Favorites carry no paging data, so no response params are set for them.
				response.setData((T) convertFavResponseToQUPrSummaryArray((FavResponse)serverResponse.getResult()));
				break;
			case LIVE_EVENT_DATA_TO_QUPROGRAM_SUMMARY_ARRAY:
				// Live event calendar entries become program summaries whose broadcast info holds
				// the occurrence times.
				response.setData((T) convertLiveEventToQUPrSummaryArray((LiveEventData)serverResponse.getResult()));
				break;
			case QUESTION_ARRAY_TO_QUQUESTION_ARRAY:
				// Poll questions are converted one by one, with their answer options, through
				// convertQuestionToQUQuestion.
				response.setData((T) convertQuestionArrayToQUQuestionArray((QuestionDTO[])serverResponse.getResult()));
				break;
			case QUESTION_TO_QUQUESTION:
				response.setData((T) convertQuestionToQUQuestion((QuestionDTO)serverResponse.getResult()));
				break;
			case QUESTION_SUMMARY_TO_QUQUESTION_RESPONSE_SUMMARY:
				// Poll results carry a respondent count for each answer option.
				response.setData((T) convertQuestionSummaryToQUQuestionResponseSummary((QuestionSummaryDTO)serverResponse.getResult()));
				break;
			case REVIEWS_RESPONSE_TO_QUCOMMENT_ARRAY:
				// Reviews are exposed as comments and paged from the reviews response's own start
				// index and known-record count.
				response.setData((T) convertReviewResponseToQUCommentArray(((ReviewsResponse)serverResponse.getResult())));
				params2 = new QUParams();
				quPagingParams2 = new QUPaginationParams();
				paParams2 = new PagingParams();
				paParams2.setStart(((ReviewsResponse)serverResponse.getResult()).getStartIndex());
				quPagingParams2.setTotalRecords(((ReviewsResponse)serverResponse.getResult())
						.getKnownRecords());
				quPagingParams2.setPagingParams(paParams2);
				params2.setParams(quPagingParams2);
				response.setResponseParams(params2);
				break;
			case REVIEW_TO_QUCOMMENT:
				response.setData((T) convertReviewToQUComment((ReviewDTO)serverResponse.getResult()));
				break;
			case BOOLEAN_TO_QUCOMMENT:
				// The boolean tells whether the posted comment is already approved. True yields
				// APPROVED and false yields PENDING; no other comment field is filled. The server
				// result must not be null, since it is unboxed.
				QUCommentDTO quCommentDTO = new QUCommentDTO();
				if((Boolean)serverResponse.getResult())
					quCommentDTO.setApprovalState(QUApprovalState.APPROVED);
				else
					quCommentDTO.setApprovalState(QUApprovalState.PENDING);
				response.setData((T) quCommentDTO);
				break;
			case DOMAIN_OPTIONS_TO_QUDOMAIN_OPTIONS:
				// Domain options are copied flag by flag into the exposed options object.
				response.setData((T) convertDomainOptionsToQUDomainOptions((DomainOptionsDTO)serverResponse.getResult()));
				break;
			case EULA_SETUP_INFO_TO_QUEULA:
				response.setData((T) convertEulaSetupInfoToQUEula((EulaSetupInfoDTO)serverResponse.getResult()));
				break;
			case BOOLEAN_TO_QUEULA:
				QUEulaDTO quEulaDTO = new QUEulaDTO();
				response.setData((T) quEulaDTO);
				break;
			case BOOLEAN_TO_QUEULA_ACCEPTANCE:
				// The boolean answer from the server is wrapped in an acceptance object.
				response.setData((T)convertBooleanTOQUEulaAcceptance((Boolean)serverResponse.getResult()));
				break;
			case NAV_RESPONSE_TO_QUCATEGORY_SUMMARY_ARRAY:
				// The paging lines below read getCurrentResults without a null check, so a
				// NavResponse for this type must carry current results, even though the converter
				// itself tolerates their absence.
				response.setData((T) convertNavResponseTOQUCategorySummaryArray((NavResponse)serverResponse.getResult()));
				params = new QUParams();
				quPagingParams = new QUPaginationParams();
				paParams = new PagingParams();
				paParams.setStart(((NavResponse) serverResponse.getResult()).getCurrentResults().getStartIndex());
				quPagingParams.setTotalRecords(((NavResponse) serverResponse.getResult()).getCurrentResults()
						.getKnownRecords());
				quPagingParams.setPagingParams(paParams);
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case FACET_SEARCH_TO_QUFACET_SEARCH:
				// Facet search keeps the server's sorting and total count, unlike the nav cases
				// that only use known records.
				response.setData((T) convertFacetSearchResponseToQUFacetSearchResponse((FacetSearchResponse) serverResponse.getResult()));
				params = new QUParams();
				quPagingParams = new QUPaginationParams();
				// The PagingParams object from the facet response is reused and changed in place
				// rather than copied. For example, page 2 with page size 20 becomes start 40.
				paParams = ((FacetSearchResponse) serverResponse.getResult()).getPaging();
				// the server pages by page number, the start is exposed as a record offset
				paParams.setStart(paParams.getStart() * paParams.getPageSize());
				quPagingParams.setPagingParams(paParams);
				quPagingParams.setSortParams(((FacetSearchResponse) serverResponse.getResult()).getSorting());
				quPagingParams.setTotalRecords(((FacetSearchResponse) serverResponse.getResult()).getTotalCount());
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case POD_DATA_TO_PAGE_ARRAY:
				// A null pod, or one with no datasets, leaves the data unset while the result
				// stays successful.
				if (((PodDTO)serverResponse.getResult()) != null && ((PodDTO)serverResponse.getResult()).getDataSets().size() > 0) {
					boolean podError = false;
					// Datasets are scanned in order. The first one whose data is an ObjectNode
					// counts as an error for the whole pod, and the scan stops there, so no pages
					// are produced.
					for (int i = 0; i < ((PodDTO)serverResponse.getResult()).getDataSets().size(); i++) {
						if (((DatasetInstance) ((PodDTO)serverResponse.getResult()).getDataSets().get(i)).getData() instanceof ObjectNode ) {
							ObjectNode errorNode = (ObjectNode) ((DatasetInstance) ((PodDTO)serverResponse.getResult()).getDataSets().get(i)).getData();
							// The link starts as the viewer portal endpoint built from the shared
							// configuration manager's parameters.
							IQUConfigManager configManager =QUConfigManager.getInstance(QumuAndroidClientFactory.appCtx);
							String uiLink= QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams());
							// The widget config whose instance name matches dataset i, compared
							// without case, is used. Its first dataset parameter becomes the
							// "resource" query value on the viewer portal link.
							WidgetConfig errorConfig = null;
							PodDTO errorPod = (PodDTO) serverResponse.getResult();
							if (errorPod.getWidgetConfigs() != null) {
								for (int k = 0; k < errorPod.getWidgetConfigs().size(); k++) {
									WidgetConfig config = (WidgetConfig) errorPod.getWidgetConfigs().get(k);
									// The errorConfig == null test keeps the first matching config
									// even when later configs also match.
									if (errorConfig == null && config != null && config.getDatasetInstanceName() != null
											&& config.getDatasetInstanceName().equalsIgnoreCase(((DatasetInstance) errorPod.getDataSets().get(i)).getInstanceName())) {
										errorConfig = config;
									}
								}
							}
							// For example, when the first dataset parameter is P, the link becomes
							// the portal endpoint with resource=P appended by Uri.Builder, which
							// encodes the value. Without a matching config or parameters, the bare
							// endpoint is used.
							if (errorConfig != null && errorConfig.getDatasetParameters() != null && errorConfig.getDatasetParameters().length > 0) {
								Uri.Builder uri= Uri.parse(uiLink).buildUpon();
								uri.appendQueryParameter("resource",""+errorConfig.getDatasetParameters()[0]);
								uiLink= uri.toString();
							}
							// This downgrades the success result set earlier, because an error was
							// found inside an otherwise successful response.
							response.setResult(QUResult.ERROR);
							QUError error = new QUError();
							// Only codes containing the login-required number get a status and the
							// link. No extended code means plain login required, and the named
							// extended codes map to private-code or program EULA statuses. Any
							// other extended code leaves the status unset but still attaches the
							// link.
							if (errorNode.getCode().contains("" + QUErrorCodes.QU_ERROR_LOGIN_REQUIRED)) {
								if(errorNode.getExtendedErrorCode()==null){
									error.setStatusCode(QUErrorCodes.QU_ERROR_LOGIN_REQUIRED);
								} else if (errorNode.getExtendedErrorCode().equals("privateCodeRequired")) {
									error.setStatusCode(QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED);
									error.setMessage(QUErrorCodes.QU_ERROR_INVALID_PRIVATE_CODE_STRING);
								} else if (errorNode.getExtendedErrorCode().equals("programEula")) {
									error.setStatusCode(QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED);
									error.setMessage(QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED_STRING);
								} else if (errorNode.getExtendedErrorCode().equals("eulaAcceptanceRequired")) {
									error.setStatusCode(QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED);
									error.setMessage(QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED_STRING);
								}
								error.setUiLink(uiLink);
							}
							// Set for every ObjectNode error whichever branch ran, so errorCode
							// alone cannot tell the cases apart; statusCode can.
							error.setErrorCode("" + QUErrorCodes.QU_ERROR_LOGIN_REQUIRED);
							response.setError(error);
							podError = true;
							break;
						}
					}
					// Pages are built only when no dataset carried an error; a pod error leaves
					// the data null.
					if (!podError) {
						response.setData((T) convertPodDTOTOQUPageDTO(((PodDTO)serverResponse.getResult())));
					}
				}
				break;
			case NAV_RESPONSE_TO_QUCHANNEL_DETAILS:
				// Only the first nav item becomes the channel details; the paging still reflects
				// the full server result set.
				response.setData((T)convertNavResponseTOQUChannelDetails((NavResponse) serverResponse.getResult()));
				params = new QUParams();
				quPagingParams = new QUPaginationParams();
				paParams = new PagingParams();
				paParams.setStart(((NavResponse) serverResponse.getResult()).getCurrentResults().getStartIndex());
				quPagingParams.setTotalRecords(((NavResponse) serverResponse.getResult()).getCurrentResults()
						.getKnownRecords());
				quPagingParams.setPagingParams(paParams);
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case NAV_RESPONSE_TO_QUCATEGORY_DETAILS:
				// Same as the channel details case: the first nav item becomes the category
				// details, and the paging comes from the current results.
				response.setData((T) convertNavResponseTOQUCategoryDetails((NavResponse) serverResponse.getResult()));
				params = new QUParams();
				quPagingParams = new QUPaginationParams();
				paParams = new PagingParams();
				paParams.setStart(((NavResponse) serverResponse.getResult()).getCurrentResults().getStartIndex());
				quPagingParams.setTotalRecords(((NavResponse) serverResponse.getResult()).getCurrentResults()
						.getKnownRecords());
				quPagingParams.setPagingParams(paParams);
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case NAV_RESPONSE_TO_QUPROGRAM_SUMMARY_ARRAY:
				// Held in a local so the conversion and the paging below read the same response
				// without repeated casts.
				NavResponse navresponse=(NavResponse) serverResponse.getResult();
				response.setData((T) convertNavResponseToQUPrSummaryArray(navresponse));
				params = new QUParams();
				quPagingParams = new QUPaginationParams();
				paParams = new PagingParams();
				paParams.setStart(navresponse.getCurrentResults().getStartIndex());
				quPagingParams.setTotalRecords(navresponse.getCurrentResults().getKnownRecords());
				quPagingParams.setPagingParams(paParams);
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case USER_DTO_TO_QUCURRENT_USER_DTO:
				// The user result becomes the current user, with the email defaulted to an empty
				// string when absent.
				response.setData((T) convertUserToCurrentUser((UserDTO) serverResponse.getResult()));
				break;
			case EGC_DATA_RESPONSE_TO_QUMYPROGRAM_SUMMARY_ARRAY:
				// EGC responses carry their start index and known records directly, not under
				// current results.
				EgcDataResponse egcResponse = (EgcDataResponse) serverResponse.getResult();
				response.setData((T) convertEgcDataResponseToQUMyPrSummaryArray(egcResponse));
				params = new QUParams();
				quPagingParams = new QUPaginationParams();
				paParams = new PagingParams();
				paParams.setStart(egcResponse.getStartIndex());
				quPagingParams.setTotalRecords(egcResponse.getKnownRecords());
				quPagingParams.setPagingParams(paParams);
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case CURRENT_NAV_RESULTS_TO_QUMYPROGRAM_SUMMARY_ARRAY:
				// Nav results here become editable program summaries, which omit the broadcast
				// schedule info that plain summaries get.
				response.setData((T) convertCurrentNavResultsToQUMyPrSummaryArray((CurrentNavResultsDTO) serverResponse.getResult()));
				params =  new QUParams();
				quPagingParams = new QUPaginationParams();
				paParams = new PagingParams();
				paParams.setStart(((CurrentNavResultsDTO) serverResponse.getResult()).getStartIndex());
				quPagingParams.setTotalRecords(((CurrentNavResultsDTO) serverResponse.getResult())
						.getKnownRecords());
				quPagingParams.setPagingParams(paParams);
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case NAV_RESPONSE_TO_QUCHANNEL_SUMMARY_ARRAY:
				NavResponse navChannelResponse=(NavResponse) serverResponse.getResult();
				// Channel summaries come from the nav response's current results, with the same
				// paging as the category and program cases.
				response.setData((T) convertNavResponseToQUChannelSummaryArray(navChannelResponse));
				params = new QUParams();
				quPagingParams = new QUPaginationParams();
				paParams = new PagingParams();
				paParams.setStart(navChannelResponse.getCurrentResults().getStartIndex());
				quPagingParams.setTotalRecords(navChannelResponse.getCurrentResults().getKnownRecords());
				quPagingParams.setPagingParams(paParams);
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case FACET_SEARCH_INITIATION_RESPONSE:
				// The raw initiation response is the data, and its search id is also put in the
				// response params as the location URL so it can be read without casting the data.
				response.setData(serverResponse.getResult());
				QUParams paramsal = new QUParams();
				paramsal.setLocationURL(((SearchInitiationResponse) serverResponse.getResult()).getSearchId());
				response.setResponseParams(paramsal);
				break;
			case FACET_PROGRAM_SEARCH_RESPONSE_TO_QUPROGRAM_SEARCH:
				response.setData((T) convertProgramSearchTOQuProgramSearch((ProgramSearchResponse)serverResponse.getResult()));
				break;
			case FACET_CONTENT_SEARCH_RESPONSE_TO_QUSTREAM_DATA_SEARCH:
				response.setData((T) convertContentSearchTOQuContentSearch((ContentSearchResponse)serverResponse.getResult()));
				break;
			case PROGRAM_PRIVATE_CODE_VALIDATION:
				// The result is unboxed, so it must not be null. Only true passes the data
				// through; false turns the response into an invalid private code error with no
				// data.
				boolean isValid = (Boolean)serverResponse.getResult();
				if (isValid) {
					response.setData(serverResponse.getResult());
				}
				else {
					response.setResult(QUResult.ERROR);
					QUError error = new QUError();
					error.setStatusCode(QUErrorCodes.QU_ERROR_INVALID_PRIVATE_CODE);
					error.setMessage(QUErrorCodes.QU_ERROR_INVALID_PRIVATE_CODE_STRING);
					response.setError(error);
				}
				break;
			case EGC_DATA_RESPONSE_TO_QUCONTENTJOBS_ARRAY:
				// Each upload entry becomes a content job summary whose status comes from
				// convertEGCStatusToQUConJobStatus.
				EgcDataResponse egcUploadResponse = (EgcDataResponse) serverResponse.getResult();
				response.setData((T) convertEgcDataResponseToQUConJobSummaryArray(egcUploadResponse));
				params = new QUParams();
				quPagingParams = new QUPaginationParams();
				paParams = new PagingParams();
				paParams.setStart(egcUploadResponse.getStartIndex());
				quPagingParams.setTotalRecords(egcUploadResponse.getKnownRecords());
				quPagingParams.setPagingParams(paParams);
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case EGC_CHANNEL_ARRAY_TO_QUPUB_SUMMARY_ARRAY:
				EGCChannel[] channelArray=(EGCChannel[]) serverResponse.getResult();
				response.setData((T) convertEGCChanArrayToQUPubChanSummArray(channelArray));
				quPagingParams = new QUPaginationParams();
				paParams = new PagingParams();
				// The converter never returns null, so reading length is safe. A null channel
				// array gives totalRecords 0.
				quPagingParams.setTotalRecords(((QUPublicationChannelSummaryDTO[])response.getData()).length);
				params.setParams(quPagingParams);
				response.setResponseParams(params);
				break;
			case EGCPROGRAM_DETAILS_TO_QUMYPROGRAM_DETAILS:
				// Program details for editing come from a separate server type than viewer program
				// details and use their own converter.
				EgcProgramDetailsDTO egcProgramDetails = (EgcProgramDetailsDTO) serverResponse.getResult();
				response.setData((T) convertEGCProgDetToQUMYProgDet(egcProgramDetails));
				break;
			// Unknown type codes leave the data unset while the result still reports success.
			default:
				break;
			}
			return response;
		}
	}

	/**
	 * Builds editable program details; the channel info carries only the channel identifier.
	 * getChannel() and getTags() are read without checks, so both must be present. Missing custom
	 * attribute values become an empty array instead.
	 */
	private static QUEGCProgramDetailsDTO convertEGCProgDetToQUMYProgDet(EgcProgramDetailsDTO egcDTO){
		QUEGCProgramDetailsDTO myProgramDetailsDTO = new QUEGCProgramDetailsDTO();
		QUChannelInfoDTO channelInfoDTO = new QUChannelInfoDTO();
		channelInfoDTO.setIdentifier(egcDTO.getChannel().getIdentifier());
		myProgramDetailsDTO.setChannelInfo(channelInfoDTO);
		myProgramDetailsDTO.setProgramId(egcDTO.getIdentifier());
		myProgramDetailsDTO.setProgramAuthor(egcDTO.getPublisher());
		myProgramDetailsDTO.setProgramTitle(egcDTO.getName());
		myProgramDetailsDTO.setProgramShortDescription(egcDTO.getShortDescription());
		myProgramDetailsDTO.setKeywords(egcDTO.getKeywords());
		myProgramDetailsDTO.setActive(egcDTO.isActive());
		myProgramDetailsDTO.setDownloadable(egcDTO.isDownloadAllowed());
		myProgramDetailsDTO.setDownloadSecured(egcDTO.isDownloadSecured());
		myProgramDetailsDTO.setProgramCustomAttributes(convertCustomAttrToProgramCustAttrArrays(egcDTO.getCustomAttributeValues()));
		// The server gives a single thumbnail URL, which becomes the one URL on the thumbnail
		// object.
		QUThumbnailDTO thumbnailDTO = new QUThumbnailDTO();
		thumbnailDTO.setURL(egcDTO.getThumbnailUrl());
		myProgramDetailsDTO.setThumbnail(thumbnailDTO);
		myProgramDetailsDTO.setTags(convertTagDTOToEGCTag(egcDTO.getTags()));
		return myProgramDetailsDTO;
	}


	/**
	 * Creates one QUEGCTagDTO per server tag in the same order, copying name and identifier. The
	 * array and each element must be non-null, since length and getters are read directly.
	 */
	private static QUEGCTagDTO[] convertTagDTOToEGCTag(TagDTO[] tags){
		QUEGCTagDTO[] egcTagDTOs = new QUEGCTagDTO[tags.length];
		for(int i=0;i<tags.length;i++){
			QUEGCTagDTO egcTagDTO = new QUEGCTagDTO();
			egcTagDTO.setName(tags[i].getName());
			egcTagDTO.setIdentifier(tags[i].getIdentifier());
			egcTagDTOs[i] = egcTagDTO; 
		}
		return egcTagDTOs;
	}

	/**
	 * Pairs each value with a definition that carries only the display name, not an identifier. A
	 * null or empty input gives an empty array, so callers never receive null.
	 */
	private static QUProgramCustomAttributeDTO[] convertCustomAttrToProgramCustAttrArrays(
			CustomAttributeValueDTO[] customAttributeValues) {
		QUProgramCustomAttributeDTO[] dtos =  null;
		if (customAttributeValues != null && customAttributeValues.length > 0) {
			dtos = new QUProgramCustomAttributeDTO[customAttributeValues.length];
			for (int i = 0; i < customAttributeValues.length; i++) {
				QUProgramCustomAttributeDTO prgCustomAttributeDTO = new QUProgramCustomAttributeDTO();
				prgCustomAttributeDTO.setValue(customAttributeValues[i].getAttributeValue());
				QUDefinitionAttributeDTO defAttributeDTO = new QUDefinitionAttributeDTO();
				defAttributeDTO.setDefAttributeName(customAttributeValues[i].getDisplayName());
				prgCustomAttributeDTO.setDefinitionAttributeDTO(defAttributeDTO);
				dtos[i] = prgCustomAttributeDTO;
			}
		} else {
			dtos = new QUProgramCustomAttributeDTO[0];
		}
		return dtos;
	}

	/**
	 * Keeps array positions one to one with the input; a null input yields an empty array.
	 */
	private static QUPublicationChannelSummaryDTO[] convertEGCChanArrayToQUPubChanSummArray(
			EGCChannel[] egcChannels) {
		QUPublicationChannelSummaryDTO[] dtos = null;
		if (egcChannels != null) {
			dtos = new QUPublicationChannelSummaryDTO[egcChannels.length];
			for (int i = 0; i < egcChannels.length; i++) {
				dtos[i] = convertEGCChanToQUPubChanSummary(egcChannels[i]);
			}
		} else {
			dtos = new QUPublicationChannelSummaryDTO[0];
		}
		return dtos;
	}

	/**
	 * A null entry, or one without an inner channel, still yields a blank summary, so the output
	 * array has no null slots. Name, domain, description and id come from the inner channel, while
	 * the tags come from the outer entry's defaults.
	 */
	private static QUPublicationChannelSummaryDTO convertEGCChanToQUPubChanSummary(
			EGCChannel egcChannels) {
		QUPublicationChannelSummaryDTO channelSummaryDTO = new QUPublicationChannelSummaryDTO();
		
		if (egcChannels != null && egcChannels.getChannel() != null) {
			channelSummaryDTO.setChannelName(egcChannels.getChannel().getName());
			channelSummaryDTO.setDomainName(egcChannels.getChannel().getDomain());
			channelSummaryDTO.setShortDescription(egcChannels.getChannel().getShortDescription());
			channelSummaryDTO.setChannelId(egcChannels.getChannel().getIdentifier());
			channelSummaryDTO.setChannelTags(egcChannels.getDefaultTags());
		}
		return channelSummaryDTO;
	}


	/**
	 * searchComplete is set true whenever a response is present. Each content response goes
	 * through the single content converter, and null content responses become an empty array. A
	 * null response yields a blank result with no program id.
	 */
	private static QUProgramSearchResponse convertProgramSearchTOQuProgramSearch(
			ProgramSearchResponse response) {

		QUProgramSearchResponse quProgramSearchResponse = new QUProgramSearchResponse();
		if (response != null) {
			quProgramSearchResponse.setProgramId(response.getProgramId());
			quProgramSearchResponse.setSearchComplete(true);
			QUContentSearchResponse[] conetentResponses = null;
			if (response.getContentResponses() != null) {
				conetentResponses = new QUContentSearchResponse[response.getContentResponses().length];
				for (int i = 0; i < response.getContentResponses().length; i++) {
					conetentResponses[i] = convertContentSearchTOQuContentSearch(response.getContentResponses()[i]);
				}
			}
			else {
				conetentResponses = new QUContentSearchResponse[0];
			}
			quProgramSearchResponse.setContentResponses(conetentResponses);
		}
		return quProgramSearchResponse;
	}

	/**
	 * The stream id, name and duration come from the content fields. getPhoneticHits() must be
	 * non-null whenever the response is, since its length is read directly.
	 */
	private static QUContentSearchResponse convertContentSearchTOQuContentSearch(
			ContentSearchResponse response) {
		QUContentSearchResponse quContentSearchResponse = new QUContentSearchResponse();
		if (response != null) {
			quContentSearchResponse.setStreamId(response.getContentID());
			quContentSearchResponse.setStreamName(response.getName());
			quContentSearchResponse.setStreamDurationMillis(response.getDurationMillis());
			// Scores are divided by 100 in place on the server's hit objects, for example 85
			// becomes 0.85, and that same array is then handed to the result. Each run on the same
			// hit objects scales them again.
			for (int i = 0; i < response.getPhoneticHits().length; i++) {
				response.getPhoneticHits()[i].setScore(response.getPhoneticHits()[i].getScore()/100f);
			}
			quContentSearchResponse.setDisplayedResults(response.getPhoneticHits());
			quContentSearchResponse.setSearchComplete(true);
		}
		return quContentSearchResponse;
	}

	/**
	 * Only the first item of the current results is used. A null response or empty results give a
	 * blank details object rather than null.
	 */
	private static QUChannelDetailsDTO convertNavResponseTOQUChannelDetails(
			NavResponse navResponse) {
		QUChannelDetailsDTO quChannelDetailsDTO = new QUChannelDetailsDTO();
		if (navResponse != null) {
			if (navResponse.getCurrentResults() != null && navResponse.getCurrentResults().getData() != null && navResponse.getCurrentResults().getData().length != 0) {
				quChannelDetailsDTO=convertNavItemToQUChDetails(navResponse.getCurrentResults().getData()[0]);
			}
		}
		return quChannelDetailsDTO;
    }


	/**
	 * Copies identity, text, the four thumbnail sizes and the view count. A null item yields a
	 * blank object.
	 */
	private static QUChannelDetailsDTO convertNavItemToQUChDetails(
			NavItemDTO navItemDTO) {
		QUChannelDetailsDTO quChannelDetailsDTO = new QUChannelDetailsDTO();

		if (navItemDTO != null) {
			quChannelDetailsDTO.setPrimaryId(navItemDTO.getIdentifier());
			quChannelDetailsDTO.setTitle(navItemDTO.getTitle());
			quChannelDetailsDTO.setLongDescription(navItemDTO.getLongDescription());
			quChannelDetailsDTO.setShortDescription(navItemDTO.getShortDescription());

			QUThumbnailRefDTO thumb = new QUThumbnailRefDTO();
			thumb.setDefaultThumbNail(navItemDTO.getThumbnailUrl());
			thumb.setSmallThumbNail(navItemDTO.getSmallThumbnailUrl());
			thumb.setMediumThumbNail(navItemDTO.getMediumThumbnailUrl());
			thumb.setLargeThumbNail(navItemDTO.getLargeThumbnailUrl());
			quChannelDetailsDTO.setThumbnailUrls(thumb);

			quChannelDetailsDTO.setViewCount(navItemDTO.getViewCount());
		}

		return quChannelDetailsDTO;
    }


	/**
	 * Mirrors the channel details conversion: only the first item is used, and missing data gives
	 * a blank object.
	 */
	private static QUCategoryDetailsDTO convertNavResponseTOQUCategoryDetails(
			NavResponse navResponse) {
		QUCategoryDetailsDTO quCategoryDetailsDTO =new QUCategoryDetailsDTO();
		if (navResponse != null) {
			if (navResponse.getCurrentResults() != null && navResponse.getCurrentResults().getData() != null && navResponse.getCurrentResults().getData().length != 0) {
				quCategoryDetailsDTO=convertNavItemToQUCatDetails(navResponse.getCurrentResults().getData()[0]);
			}
		}
		return quCategoryDetailsDTO;
	}


	/**
	 * Same field mapping as the channel details item converter, but into the category type.
	 */
	private static QUCategoryDetailsDTO convertNavItemToQUCatDetails(
			NavItemDTO navItemDTO) {
		QUCategoryDetailsDTO quCategoryDetailsDTO = new QUCategoryDetailsDTO();

		if (navItemDTO != null) {
			quCategoryDetailsDTO.setPrimaryId(navItemDTO.getIdentifier());
			quCategoryDetailsDTO.setTitle(navItemDTO.getTitle());
			quCategoryDetailsDTO.setLongDescription(navItemDTO.getLongDescription());
			quCategoryDetailsDTO.setShortDescription(navItemDTO.getShortDescription());

			QUThumbnailRefDTO thumb = new QUThumbnailRefDTO();
			thumb.setDefaultThumbNail(navItemDTO.getThumbnailUrl());
			thumb.setSmallThumbNail(navItemDTO.getSmallThumbnailUrl());
			thumb.setMediumThumbNail(navItemDTO.getMediumThumbnailUrl());
			thumb.setLargeThumbNail(navItemDTO.getLargeThumbnailUrl());
			quCategoryDetailsDTO.setThumbnailUrls(thumb);

			quCategoryDetailsDTO.setViewCount(navItemDTO.getViewCount());
		}

		return quCategoryDetailsDTO;

    }


	/**
	 * Produces one page per widget config in config order. Paging is set only when the config has
	 * dataset parameters; among them, the last SortParams and the last PagingParams found win.
	 * When pod is non-null, getDataSets() and every config's dataset instance name must be
	 * non-null, as both are read without checks.
	 */
	private static QUPageDTO[] convertPodDTOTOQUPageDTO(PodDTO pod) {
		QUPageDTO[] quPage = null;
		if (pod != null && pod.getWidgetConfigs() != null) {
			quPage = new QUPageDTO[pod.getWidgetConfigs().size()];
		}
		else {
			quPage = new QUPageDTO[0];
		}
		for (int j = 0; j < quPage.length; j++) {
			QUPageDTO quPageDTO = new QUPageDTO();
			quPageDTO.setPageTypeId(((WidgetConfig) pod.getWidgetConfigs().get(j)).getWidgetTypeId());
			quPageDTO.setPagePodParams(((WidgetConfig) pod.getWidgetConfigs().get(j)).getParams());
			QUPaginationParams qUPagingParams = new QUPaginationParams();
			Object[] params=((WidgetConfig) pod.getWidgetConfigs().get(j)).getDatasetParameters();
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					if (params[i] != null && params[i] instanceof SortParams) {
						qUPagingParams.setSortParams((SortParams)params[i]);
					}
					if (params[i] != null && params[i] instanceof PagingParams) {
						qUPagingParams.setPagingParams((PagingParams)params[i]);
					}
				}
				quPageDTO.setPagingParams(qUPagingParams);
			}
			for (int i = 0; i < pod.getDataSets().size(); i++) {
				// A dataset feeds this page when its instance name equals the config's, ignoring
				// case. If several match, the last one's data overwrites the earlier ones.
				if (((WidgetConfig)pod.getWidgetConfigs().get(j)).getDatasetInstanceName().equalsIgnoreCase(((DatasetInstance)pod.getDataSets().get(i)).getInstanceName())) {
					quPageDTO.setPageData(convertPodDataTOPageData(((DatasetInstance)pod.getDataSets().get(i)).getData()));
					if (((DatasetInstance)pod.getDataSets().get(i)).getData() != null && ((DatasetInstance)pod.getDataSets().get(i)).getData() instanceof TagListResponse) {
						// For tag lists, the displayed tag count is also exposed to the page as
						// the pod param "rows".
						quPageDTO.addPagePodParams("rows", ((TagListResponse)((DatasetInstance)pod.getDataSets().get(i)).getData()).getDisplayedTagCount());
					}
				}
			}
			quPage[j]=quPageDTO;
		}
		return quPage;
	}


	/**
	 * Dispatches on the runtime type of a dataset's data. Types not listed, and nav results with
	 * no items, give null, so a page may end up with null data.
	 */
	private static Object convertPodDataTOPageData(Object object) {
		Object data = null;
		
		if (object != null) {
			if (object instanceof CurrentNavResultsDTO) {
				CurrentNavResultsDTO navResultsDTO = (CurrentNavResultsDTO) object;
				if (navResultsDTO != null && navResultsDTO.getData() != null && navResultsDTO.getData().length > 0) {
					// The first item's entity type decides the converter for the whole list:
					// CATEGORY gives category summaries, CHANNEL gives channel summaries, and
					// every other type gives program summaries. Items of another type in the same
					// list are converted the same way.
					NavEntityType navEntityType = navResultsDTO.getData()[0].getEntityType();
					switch (navEntityType) {
					case CATEGORY:
						data = (QUCategorySummaryDTO[]) convertCurrentNavResultsTOQUCategorySummaryArray(navResultsDTO);
						break;
					case CHANNEL:
						data = (QUChannelSummaryDTO[]) convertCurrentNavResultsToQUChSummaryArray(navResultsDTO);
						break;
					default:
						data = (QUProgramSummaryDTO[]) convertCurrentNavResultsToQUPrSummaryArray(navResultsDTO);
						break;
					}
				}
			}
			else if (object instanceof TagListResponse) {
				// Tag lists are copied as they are; their items are already exposed types.
				data = (TagListItemDTO[]) convertTagListResponseTOTagListItemDTOArray((TagListResponse)object);
			}
			else if (object instanceof ChannelDetailsDTO) {
				// Channel details from a pod get their single image URL spread across all
				// thumbnail sizes.
				data = (QUChannelDetailsDTO) convertChannelDetailsTOQUChannelDetails((ChannelDetailsDTO) object);
			}
			else if (object instanceof ProgramShortDetailsDTO[]) {
				// A bare program array from a pod uses the same converter as the short-details
				// response case.
				data = (QUProgramSummaryDTO[]) convertPrShortDetailsToQUPrSummaryArray((ProgramShortDetailsDTO[]) object);
			}
			else if (object instanceof NavResponse) {
				// A full nav response is unwrapped to its current results and then dispatched
				// exactly like a bare CurrentNavResultsDTO above.
				NavResponse navResponse = (NavResponse) object;
				if (navResponse != null && navResponse.getCurrentResults() != null) {
					CurrentNavResultsDTO navResultsDTO = navResponse.getCurrentResults();
					if (navResultsDTO != null && navResultsDTO.getData() != null && navResultsDTO.getData().length > 0) {
						NavEntityType navEntityType = navResultsDTO.getData()[0].getEntityType();
						switch (navEntityType) {
						case CATEGORY:
							data = (QUCategorySummaryDTO[]) convertCurrentNavResultsTOQUCategorySummaryArray(navResultsDTO);
							break;
						case CHANNEL:
							data = (QUChannelSummaryDTO[]) convertCurrentNavResultsToQUChSummaryArray(navResultsDTO);
							break;
						default:
							data = (QUProgramSummaryDTO[]) convertCurrentNavResultsToQUPrSummaryArray(navResultsDTO);
							break;
						}
					}
				}
			}
			else if (object instanceof ProgramDetailsDTO) {
				// Program details inside a pod go through the same public converter used for the
				// program details response type.
				data = (QUProgramDetailsDTO) convertProgramDetailsToQUProgramDetails((ProgramDetailsDTO) object);
			}
		}
		return data;
    }


	/**
	 * Copies query, threshold, facets and messages, and converts each result. When the server
	 * results are null, the displayed results are left unset rather than empty.
	 */
	private static QUFacetSearchResponse convertFacetSearchResponseToQUFacetSearchResponse(
			FacetSearchResponse facetSearchResponse) {
		QUFacetSearchResponse quFacetSearchResponse=new QUFacetSearchResponse();
		if (facetSearchResponse != null) {
			quFacetSearchResponse.setQuery(facetSearchResponse.getQuery());
			quFacetSearchResponse.setThreshold(facetSearchResponse.getThreshold());
			// The search counts as complete when results are not deferred, or when the phonetic
			// phase is COMPLETE, NOSEARCH or ERROR. For example, a deferred response with a null
			// phase, or any other phase, gives false.
			quFacetSearchResponse.setSearchComplete(!facetSearchResponse.isResultsDeferred() || (facetSearchResponse.getPhoneticSearchStatus() != null && (facetSearchResponse.getPhoneticSearchStatus() == IntegratedSearchPhase.COMPLETE|| facetSearchResponse.getPhoneticSearchStatus() == IntegratedSearchPhase.NOSEARCH || facetSearchResponse.getPhoneticSearchStatus() == IntegratedSearchPhase.ERROR)));
			quFacetSearchResponse.setFacetResults(facetSearchResponse.getFacetResults());
			quFacetSearchResponse.setMessages(facetSearchResponse.getMessages());
			if (facetSearchResponse.getResults() != null) {
				QUFacetSearchDTO[] quFacetSearchDTOs = new QUFacetSearchDTO[facetSearchResponse.getResults().length];
				for (int i = 0; i < facetSearchResponse.getResults().length; i++) {
					quFacetSearchDTOs[i] = convertFacetSearchToQUFacetSearchDTO(facetSearchResponse.getResults()[i]);
				}
				quFacetSearchResponse.setDisplayedResults(quFacetSearchDTOs);
			}
		}
		return quFacetSearchResponse;
	}

	/**
	 * A null input yields a blank DTO. The highlighted and plain title, author and description
	 * receive identical values from the server fields.
	 */
	private static QUFacetSearchDTO convertFacetSearchToQUFacetSearchDTO(
			FacetSearchDTO facetSearchDTO) {
		QUFacetSearchDTO quFacetSearchDTO = new QUFacetSearchDTO();
		if (facetSearchDTO != null) {
			quFacetSearchDTO.setProgramId(facetSearchDTO.getIdentifier());
			quFacetSearchDTO.setLive(facetSearchDTO.isLive());
			QUBroadcastScheduleInfoDTO quBroadcastScheduleInfoDTO = new QUBroadcastScheduleInfoDTO();
			// Broadcast info is attached only when live program info exists. Otherwise it stays
			// unset even when the item is marked live.
			if (facetSearchDTO.getLiveProgramInfo() != null) {
				quBroadcastScheduleInfoDTO.setBroadcastStatus(QULiveStatus.fromLiveValue(facetSearchDTO.getLiveProgramInfo().status));
				quBroadcastScheduleInfoDTO.setBroadcastScheduleIdentifier(facetSearchDTO.getLiveProgramInfo().occurrenceId);
				quFacetSearchDTO.setBroadcastScheduleInfo(quBroadcastScheduleInfoDTO);
			}
			
			quFacetSearchDTO.setHighlightedName(facetSearchDTO.getTitle());
			quFacetSearchDTO.setHighlightedAuthor(facetSearchDTO.getAuthor());
			quFacetSearchDTO.setHighlightedShortDescription(facetSearchDTO.getDescription());
			
			//set all non highlighted fields as well
			quFacetSearchDTO.setProgramTitle(facetSearchDTO.getTitle());
			quFacetSearchDTO.setProgramAuthor(facetSearchDTO.getAuthor());
			quFacetSearchDTO.setProgramShortDescription(facetSearchDTO.getDescription());
			
			quFacetSearchDTO.setAvailableDateMillis(facetSearchDTO.getPublishDate());
			
			quFacetSearchDTO.setProgramDurationMillis(facetSearchDTO.getDuration());
			
			quFacetSearchDTO.setProgramViewCount(facetSearchDTO.getViews());
			quFacetSearchDTO.setProgramLikeCount(facetSearchDTO.getLikes());
			quFacetSearchDTO.setProgramCommentCount(facetSearchDTO.getComments());
			
			// The server gives one thumbnail URL, so it fills all four sizes.
			QUThumbnailRefDTO thumbnail = new QUThumbnailRefDTO();
			thumbnail.setDefaultThumbNail(facetSearchDTO.getThumbnailUrl());
			thumbnail.setLargeThumbNail(facetSearchDTO.getThumbnailUrl());
			thumbnail.setMediumThumbNail(facetSearchDTO.getThumbnailUrl());
			thumbnail.setSmallThumbNail(facetSearchDTO.getThumbnailUrl());
			quFacetSearchDTO.setProgramThumbnailUrls(thumbnail);
			
			quFacetSearchDTO.setSpeechMatches(facetSearchDTO.getSpeechMatches());
			quFacetSearchDTO.setTags(facetSearchDTO.getTags());
		}
		return quFacetSearchDTO;
	}


	/**
	 * Used for pod data whose first item is a category. A null result or null data gives an empty
	 * array.
	 */
	private static QUCategorySummaryDTO[] convertCurrentNavResultsTOQUCategorySummaryArray(CurrentNavResultsDTO navResponse) {
		QUCategorySummaryDTO[] dtos = null;
		if (navResponse != null && navResponse.getData() != null) {
			dtos = new QUCategorySummaryDTO[navResponse.getData().length];
			for (int i = 0; i < navResponse.getData().length; i++) {
				dtos[i] = convertNavItemToQUCatSummary(navResponse.getData()[i]);
			}
		}
		else {
			dtos = new QUCategorySummaryDTO[0];
		}
		return dtos;
	}

	/**
	 * Same as the CurrentNavResultsDTO version, but reached through the response's current
	 * results; each null level gives an empty array.
	 */
	private static QUCategorySummaryDTO[] convertNavResponseTOQUCategorySummaryArray(NavResponse navResponse) {
		QUCategorySummaryDTO[] dtos = null;
		if (navResponse != null && navResponse.getCurrentResults() != null && navResponse.getCurrentResults().getData() != null) {
			dtos = new QUCategorySummaryDTO[navResponse.getCurrentResults().getData().length];
			for (int i = 0; i < navResponse.getCurrentResults().getData().length; i++) {
				dtos[i] = convertNavItemToQUCatSummary(navResponse.getCurrentResults().getData()[i]);
			}
		}
		else {
			dtos = new QUCategorySummaryDTO[0];
		}
		return dtos;
	}


	/**
	 * Copies id, title, both descriptions, the four thumbnail sizes and the view count. A null
	 * item yields a blank summary.
	 */
	private static QUCategorySummaryDTO convertNavItemToQUCatSummary(NavItemDTO navItemDTO) {
		QUCategorySummaryDTO quCategorySummaryDTO = new QUCategorySummaryDTO();
		if (navItemDTO != null) {
			quCategorySummaryDTO.setPrimaryId(navItemDTO.getIdentifier());
			quCategorySummaryDTO.setTitle(navItemDTO.getTitle());
			quCategorySummaryDTO.setLongDescription(navItemDTO.getLongDescription());
			quCategorySummaryDTO.setShortDescription(navItemDTO.getShortDescription());
			QUThumbnailRefDTO thumb = new QUThumbnailRefDTO();
			thumb.setDefaultThumbNail(navItemDTO.getThumbnailUrl());
			thumb.setSmallThumbNail(navItemDTO.getSmallThumbnailUrl());
			thumb.setMediumThumbNail(navItemDTO.getMediumThumbnailUrl());
			thumb.setLargeThumbNail(navItemDTO.getLargeThumbnailUrl());
			quCategorySummaryDTO.setThumbnailUrls(thumb);
			quCategorySummaryDTO.setViewCount(navItemDTO.getViewCount());
		}
		return quCategorySummaryDTO;
	}


	/**
	 * The login flag and the EGC creation flags are always copied. A null name leaves the user
	 * name unset, while a null email becomes an empty string. A null input yields a blank user
	 * object.
	 */
	public static QUCurrentUserDTO convertUserToCurrentUser(UserDTO userDTO) {
		QUCurrentUserDTO userDTO2 = new QUCurrentUserDTO();
		if (userDTO != null) {
			userDTO2.setUserLoggedIn(userDTO.isLoggedIn());
			if (userDTO.getName() != null) {
				userDTO2.setUserName(userDTO.getName());
			}
			if (userDTO.getEmail() != null) {
				userDTO2.setEmail(userDTO.getEmail());
			}
			else {
				userDTO2.setEmail("");
			}
			userDTO2.setVodcreationEnabled(userDTO.isVodEgcEnabled());
			userDTO2.setLivecreationEnabled(userDTO.isLiveEgcEnabled());
		}
		return userDTO2;
	}

	/**
	 * The server playlist object itself is stored, not copied, so later changes to it show through
	 * the result. A null input gives an empty wrapper.
	 */
	public static QUDataPlayListDTO convertStreamPlaylistDTOToQUDataPlayListDTO(StreamPlaylistDTO strPlaylistDTO) {
		QUDataPlayListDTO quDataPlayListDTO = new QUDataPlayListDTO();
		if (strPlaylistDTO != null) {
			quDataPlayListDTO.setStreamPlaylist(strPlaylistDTO);
		}
		return quDataPlayListDTO;
	}

	
    /**
     * pe must be non-null, as its getters are called directly. Event id, poll state and slide hash
     * are copied only when non-null, so otherwise the entry keeps its own defaults. The slide
     * index and the live status mapped through fromLiveValue are always set.
     */
    public static QUProgramEntry convertProgramEntryToQUProgramEntry(ProgramEntry pe) {
        QUProgramEntry quProgramEntry = new QUProgramEntry();

        if (pe.getEventId() != null) {
            quProgramEntry.setEventId(pe.getEventId());
        }
        if (pe.getPollState() !=null) {
            quProgramEntry.setPollState(pe.getPollState());
        }
        if (pe.getSlideHash() !=null) {
            quProgramEntry.setSlideHash(pe.getSlideHash());
        }
        quProgramEntry.setSlideIndex(pe.getSlideIndex() );
        quProgramEntry.setStatus(QULiveStatus.fromLiveValue(pe.getStatus()));
        return quProgramEntry;
    }

    /**
     * One program summary per nav item, in the same order; a null result or null data gives an
     * empty array.
     */
    private static QUProgramSummaryDTO[] convertCurrentNavResultsToQUPrSummaryArray(CurrentNavResultsDTO navResponse) {
		QUProgramSummaryDTO[] dtos = null;
		if (navResponse != null && navResponse.getData() != null) {
			dtos = new QUProgramSummaryDTO[navResponse.getData().length];
			for (int i = 0; i < navResponse.getData().length; i++) {
				dtos[i] = convertNavItemToQUPrSummary(navResponse.getData()[i]);
			}
		}
		else {
			dtos = new QUProgramSummaryDTO[0];
		}
		return dtos;
	}

	/**
	 * Like the program summary array converter, but each item becomes an editable program summary.
	 */
	private static QUEGCProgramSummaryDTO[] convertCurrentNavResultsToQUMyPrSummaryArray(CurrentNavResultsDTO navResponse) {
		QUEGCProgramSummaryDTO[] dtos = null;
		if (navResponse != null && navResponse.getData() != null) {
			dtos = new QUEGCProgramSummaryDTO[navResponse.getData().length];
			for (int i = 0; i < navResponse.getData().length; i++) {
				dtos[i] = convertNavItemToQUMyPrSummary(navResponse.getData()[i]);
			}
		}
		else {
			dtos = new QUEGCProgramSummaryDTO[0];
		}
		return dtos;
	}
	
	/**
	 * Entries come from EGC uploads rather than nav items, so most of the fields are fixed
	 * defaults in the item converter.
	 */
	private static QUEGCProgramSummaryDTO[] convertEgcDataResponseToQUMyPrSummaryArray(EgcDataResponse navResponse) {
		QUEGCProgramSummaryDTO[] dtos = null;
		if (navResponse != null && navResponse.getData() != null) {
			dtos = new QUEGCProgramSummaryDTO[navResponse.getData().length];
			for (int i = 0; i < navResponse.getData().length; i++) {
				dtos[i] = convertEGCUploadDToToQUPrSummary(navResponse.getData()[i]);
			}
		}
		else {
			dtos = new QUEGCProgramSummaryDTO[0];
		}
		return dtos;
	}
	
	/**
	 * The same upload entries as above, read as content job summaries instead of programs.
	 */
	private static QUContentJobSummaryDTO[] convertEgcDataResponseToQUConJobSummaryArray(EgcDataResponse navResponse) {
		QUContentJobSummaryDTO[] dtos = null;
		if (navResponse != null && navResponse.getData() != null) {
			dtos = new QUContentJobSummaryDTO[navResponse.getData().length];
			for (int i = 0; i < navResponse.getData().length; i++) {
				dtos[i] = convertEGCUploadDToToQUConJobSummary(navResponse.getData()[i]);
			}
		}
		else {
			dtos = new QUContentJobSummaryDTO[0];
		}
		return dtos;
	}

	/**
	 * Reads the items from the nav response's current results; each missing level gives an empty
	 * array.
	 */
	private static QUProgramSummaryDTO[] convertNavResponseToQUPrSummaryArray(NavResponse navResponse) {
		QUProgramSummaryDTO[] dtos = null;
		if (navResponse != null && navResponse.getCurrentResults() != null && navResponse.getCurrentResults().getData() != null) {
			dtos = new QUProgramSummaryDTO[navResponse.getCurrentResults().getData().length];
			for (int i = 0; i < navResponse.getCurrentResults().getData().length; i++) {
				dtos[i] = convertNavItemToQUPrSummary(navResponse.getCurrentResults().getData()[i]);
			}
		}
		else {
			dtos = new QUProgramSummaryDTO[0];
		}
		return dtos;
	}

	/**
	 * Channel summaries from a full nav response; each missing level gives an empty array.
	 */
	private static QUChannelSummaryDTO[] convertNavResponseToQUChannelSummaryArray(NavResponse navResponse) {
		QUChannelSummaryDTO[] dtos = null;
		if (navResponse != null && navResponse.getCurrentResults() != null && navResponse.getCurrentResults().getData() != null) {
			dtos = new QUChannelSummaryDTO[navResponse.getCurrentResults().getData().length];
			for (int i = 0; i < navResponse.getCurrentResults().getData().length; i++) {
				dtos[i] = convertNavItemToQUChSummary(navResponse.getCurrentResults().getData()[i]);
			}
		}
		else {
			dtos = new QUChannelSummaryDTO[0];
		}
		return dtos;
	}


	/**
	 * Unlike convertNavItemToQUPrSummary, this sets no broadcast schedule info. The approval state
	 * is written with its fully qualified name because the short name QUApprovalState refers to
	 * the comments enum imported above. A null author leaves the author unset.
	 */
	private static QUEGCProgramSummaryDTO convertNavItemToQUMyPrSummary(NavItemDTO navItemDTO) {
		QUEGCProgramSummaryDTO quProgramSummaryDTO = new QUEGCProgramSummaryDTO();
		if (navItemDTO != null) {
			quProgramSummaryDTO.setProgramId(navItemDTO.getIdentifier());
			quProgramSummaryDTO.setProgramTitle(navItemDTO.getTitle());
			quProgramSummaryDTO.setProgramLongDescription(navItemDTO.getLongDescription());
			quProgramSummaryDTO.setProgramShortDescription(navItemDTO.getShortDescription());
			QUThumbnailRefDTO thumb = new QUThumbnailRefDTO();
			thumb.setDefaultThumbNail(navItemDTO.getThumbnailUrl());
			thumb.setSmallThumbNail(navItemDTO.getSmallThumbnailUrl());
			thumb.setMediumThumbNail(navItemDTO.getMediumThumbnailUrl());
			thumb.setLargeThumbNail(navItemDTO.getLargeThumbnailUrl());
			quProgramSummaryDTO.setProgramThumbnailUrls(thumb);
			if (navItemDTO.getAuthor() != null) {
				quProgramSummaryDTO.setProgramAuthor(navItemDTO.getAuthor());
			}
			quProgramSummaryDTO.setPrivate(navItemDTO.isPrivate());
			quProgramSummaryDTO.setLive(navItemDTO.isLive());
			quProgramSummaryDTO.setProgramCommentCount(navItemDTO.getCommentCount());
			quProgramSummaryDTO.setProgramLikeCount(navItemDTO.getLikeCount());
			quProgramSummaryDTO.setProgramViewCount(navItemDTO.getViewCount());
			quProgramSummaryDTO.setProgramDurationMillis(navItemDTO.getDurationMillis());
			quProgramSummaryDTO.setRequiresEULAAcceptance(navItemDTO.isRequiresEULAAcceptance());
			quProgramSummaryDTO.setRequiresPrivateCodeEntry(navItemDTO.isRequiresPrivateCodeEntry());
			quProgramSummaryDTO.setAvailableDateString(navItemDTO.getPublicationDate());
			quProgramSummaryDTO.setApprovalState(com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUApprovalState.fromInt(navItemDTO.getApprovedStatus()));
			quProgramSummaryDTO.setActive(navItemDTO.isActive());
		}
		return quProgramSummaryDTO;
	}
	
	/**
	 * Broadcast info is attached only when the item has an active occurrence id; its status is the
	 * occurrence status mapped through QULiveStatus.fromLiveValue. The other fields mirror the
	 * editable summary converter field for field.
	 */
	private static QUProgramSummaryDTO convertNavItemToQUPrSummary(NavItemDTO navItemDTO) {
		QUProgramSummaryDTO quProgramSummaryDTO = new QUProgramSummaryDTO();
		if (navItemDTO != null) {
			quProgramSummaryDTO.setProgramId(navItemDTO.getIdentifier());
			quProgramSummaryDTO.setProgramTitle(navItemDTO.getTitle());
			quProgramSummaryDTO.setProgramLongDescription(navItemDTO.getLongDescription());
			quProgramSummaryDTO.setProgramShortDescription(navItemDTO.getShortDescription());
			QUThumbnailRefDTO thumb = new QUThumbnailRefDTO();
			thumb.setDefaultThumbNail(navItemDTO.getThumbnailUrl());
			thumb.setSmallThumbNail(navItemDTO.getSmallThumbnailUrl());
			thumb.setMediumThumbNail(navItemDTO.getMediumThumbnailUrl());
			thumb.setLargeThumbNail(navItemDTO.getLargeThumbnailUrl());
			quProgramSummaryDTO.setProgramThumbnailUrls(thumb);
			if (navItemDTO.getAuthor() != null) {
				quProgramSummaryDTO.setProgramAuthor(navItemDTO.getAuthor());
			}
			quProgramSummaryDTO.setPrivate(navItemDTO.isPrivate());
			quProgramSummaryDTO.setLive(navItemDTO.isLive());
			quProgramSummaryDTO.setProgramCommentCount(navItemDTO.getCommentCount());
			quProgramSummaryDTO.setProgramLikeCount(navItemDTO.getLikeCount());
			quProgramSummaryDTO.setProgramViewCount(navItemDTO.getViewCount());
			if (navItemDTO.getActiveOccurrenceId() != null) {
				QUBroadcastScheduleBaseInfoDTO broadcastScheduleInfo = new QUBroadcastScheduleInfoDTO();
				broadcastScheduleInfo.setBroadcastStatus(QULiveStatus.fromLiveValue(navItemDTO.getActiveOccurrenceStatus()));
				broadcastScheduleInfo.setBroadcastScheduleIdentifier(navItemDTO.getActiveOccurrenceId());
				quProgramSummaryDTO.setBroadcastScheduleInfo(broadcastScheduleInfo);
			}
			quProgramSummaryDTO.setProgramDurationMillis(navItemDTO.getDurationMillis());
			quProgramSummaryDTO.setRequiresEULAAcceptance(navItemDTO.isRequiresEULAAcceptance());
			quProgramSummaryDTO.setRequiresPrivateCodeEntry(navItemDTO.isRequiresPrivateCodeEntry());
			quProgramSummaryDTO.setAvailableDateString(navItemDTO.getPublicationDate());
			quProgramSummaryDTO.setApprovalState(com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUApprovalState.fromInt(navItemDTO.getApprovedStatus()));
			quProgramSummaryDTO.setActive(navItemDTO.isActive());
		}
		return quProgramSummaryDTO;
	}
	
	/**
	 * Uploads carry one description, so it fills both the long and the short description.
	 * Thumbnails are explicitly null, the privacy, live, EULA and private-code flags are false,
	 * and the comment count and duration are zero. Like and view counts are not set.
	 */
	private static QUEGCProgramSummaryDTO convertEGCUploadDToToQUPrSummary(EgcUploadDTO egcUploadDTO){
		QUEGCProgramSummaryDTO quProgramSummaryDTO = new QUEGCProgramSummaryDTO();
		if (egcUploadDTO != null) {
			quProgramSummaryDTO.setProgramId(egcUploadDTO.getIdentifier());
			quProgramSummaryDTO.setProgramTitle(egcUploadDTO.getTitle());
			quProgramSummaryDTO.setProgramLongDescription(egcUploadDTO.getDescription());
			quProgramSummaryDTO.setProgramShortDescription(egcUploadDTO.getDescription());
			QUThumbnailRefDTO thumb = new QUThumbnailRefDTO();
			thumb.setDefaultThumbNail(null);
			thumb.setSmallThumbNail(null);
			thumb.setMediumThumbNail(null);
			thumb.setLargeThumbNail(null);
			quProgramSummaryDTO.setProgramThumbnailUrls(thumb);
			if (egcUploadDTO.getPublisher() != null) {
				quProgramSummaryDTO.setProgramAuthor(egcUploadDTO.getPublisher());
			}
			quProgramSummaryDTO.setPrivate(false);
			quProgramSummaryDTO.setLive(false);
			quProgramSummaryDTO.setProgramCommentCount(0);					
			quProgramSummaryDTO.setProgramDurationMillis(0L);
			quProgramSummaryDTO.setRequiresEULAAcceptance(false);
			quProgramSummaryDTO.setRequiresPrivateCodeEntry(false);
			quProgramSummaryDTO.setAvailableDateString(egcUploadDTO.getDate());
			quProgramSummaryDTO.setDownloadable(egcUploadDTO.isDownloadAllowed());
			quProgramSummaryDTO.setDownloadSecured(egcUploadDTO.isDownloadSecured());
			quProgramSummaryDTO.setKeywords(egcUploadDTO.getKeywords());
		}
		return quProgramSummaryDTO;
	}

	/**
	 * getStatus() must be non-null, and so must the string inside it, because both are read
	 * without checks.
	 */
	private static QUContentJobSummaryDTO convertEGCUploadDToToQUConJobSummary(EgcUploadDTO egcUploadDTO){
		QUContentJobSummaryDTO quContentJobSummaryDTO = new QUContentJobSummaryDTO();
		if (egcUploadDTO != null) {
			quContentJobSummaryDTO.setName(egcUploadDTO.getTitle());
			quContentJobSummaryDTO.setCreationDate(egcUploadDTO.getDate());
			quContentJobSummaryDTO.setStatus(convertEGCStatusToQUConJobStatus(egcUploadDTO.getStatus().getStatus()));
		}
		return quContentJobSummaryDTO;
	}

	/**
	 * Case-insensitive mapping: FINISHED gives COMPLETE, TIMEOUT and ERROR give ERROR, QUEUED
	 * gives NEW, INITIATED gives PROCESSING, and any other text gives COMMIT. For example,
	 * "queued" gives NEW.
	 */
	private static QUContentJobStatus convertEGCStatusToQUConJobStatus(String status){
		return status.equalsIgnoreCase("FINISHED")?QUContentJobStatus.COMPLETE:
			status.equalsIgnoreCase("TIMEOUT")?QUContentJobStatus.ERROR:status.equalsIgnoreCase("ERROR")?QUContentJobStatus.ERROR:
			status.equalsIgnoreCase("QUEUED")?QUContentJobStatus.NEW:status.equalsIgnoreCase("INITIATED")?QUContentJobStatus.PROCESSING:QUContentJobStatus.COMMIT;
	}

	/**
	 * One summary per short-details element, in order; a null array gives an empty array.
	 */
	private static QUProgramSummaryDTO[] convertPrShortDetailsToQUPrSummaryArray(ProgramShortDetailsDTO[] prShortDetailsDTOs) {
		QUProgramSummaryDTO[] qUProgramSummaryDTOs = null;
		if (prShortDetailsDTOs != null) {
			qUProgramSummaryDTOs = new QUProgramSummaryDTO[prShortDetailsDTOs.length];
			for (int i = 0; i < prShortDetailsDTOs.length; i++) {
				qUProgramSummaryDTOs[i] = convertPrShortDetailsToQUPrSummary(prShortDetailsDTOs[i]);
			}
		}
		else {
			qUProgramSummaryDTOs = new QUProgramSummaryDTO[0];
		}
		return qUProgramSummaryDTOs;
	}

	/**
	 * The single description fills both the long and the short description. Thumbnails are set
	 * only when a URL exists, and then all four sizes share it. Broadcast info is set only when a
	 * schedule occurrence id exists.
	 */
	private static QUProgramSummaryDTO convertPrShortDetailsToQUPrSummary(ProgramShortDetailsDTO programShortDetailsDTO) {
		QUProgramSummaryDTO quProgramSummaryDTO = new QUProgramSummaryDTO();
		if (programShortDetailsDTO != null) {
			quProgramSummaryDTO.setProgramId(programShortDetailsDTO.getIdentifier());
			quProgramSummaryDTO.setProgramTitle(programShortDetailsDTO.getTitle());
			quProgramSummaryDTO.setProgramLongDescription(programShortDetailsDTO.getDescription());
			quProgramSummaryDTO.setProgramShortDescription(programShortDetailsDTO.getDescription());
			if (programShortDetailsDTO.getThumbnailUrl() != null) {
				QUThumbnailRefDTO thumb = new QUThumbnailRefDTO();
				thumb.setDefaultThumbNail(programShortDetailsDTO.getThumbnailUrl());
				thumb.setSmallThumbNail(programShortDetailsDTO.getThumbnailUrl());
				thumb.setMediumThumbNail(programShortDetailsDTO.getThumbnailUrl());
				thumb.setLargeThumbNail(programShortDetailsDTO.getThumbnailUrl());
				quProgramSummaryDTO.setProgramThumbnailUrls(thumb);
			}
			quProgramSummaryDTO.setProgramAuthor(programShortDetailsDTO.getAuthor());
			quProgramSummaryDTO.setPrivate(programShortDetailsDTO.isPrivate());
			quProgramSummaryDTO.setLive(programShortDetailsDTO.isLive());
			quProgramSummaryDTO.setProgramCommentCount(programShortDetailsDTO.getCommentCount());
			quProgramSummaryDTO.setProgramLikeCount(programShortDetailsDTO.getLikeCount());
			quProgramSummaryDTO.setProgramViewCount(programShortDetailsDTO.getViews());
			if (programShortDetailsDTO.getScheduleOccurrenceId() != null) {
				QUBroadcastScheduleBaseInfoDTO broadcastScheduleInfo = new QUBroadcastScheduleInfoDTO();
				broadcastScheduleInfo.setBroadcastStatus(QULiveStatus.fromLiveValue(programShortDetailsDTO.getLiveStatus()));
				broadcastScheduleInfo.setBroadcastScheduleIdentifier(programShortDetailsDTO.getScheduleOccurrenceId());
				quProgramSummaryDTO.setBroadcastScheduleInfo(broadcastScheduleInfo);
			}
			quProgramSummaryDTO.setProgramDurationMillis(programShortDetailsDTO.getDurationMillis());
			quProgramSummaryDTO.setRequiresEULAAcceptance(programShortDetailsDTO.isRequiresEULAAcceptance());
			quProgramSummaryDTO.setRequiresPrivateCodeEntry(programShortDetailsDTO.isRequiresPrivateCodeEntry());
			quProgramSummaryDTO.setAvailableDateString(programShortDetailsDTO.getPublicationDate());
		}
		return quProgramSummaryDTO;
	}

	/**
	 * Used both for the channel list response type and for pod data whose first item is a channel.
	 */
	private static QUChannelSummaryDTO[] convertCurrentNavResultsToQUChSummaryArray(CurrentNavResultsDTO navResponse) {
		QUChannelSummaryDTO[] dtos = null;
		if (navResponse != null && navResponse.getData() != null) {
			dtos = new QUChannelSummaryDTO[navResponse.getData().length];
			for (int i = 0; i < navResponse.getData().length; i++) {
				dtos[i] = convertNavItemToQUChSummary(navResponse.getData()[i]);
			}
		}
		else {
			dtos = new QUChannelSummaryDTO[0];
		}
		return dtos;
	}

	/**
	 * Same field mapping as the category item converter, but into a channel summary. A null item
	 * yields a blank summary.
	 */
	private static QUChannelSummaryDTO convertNavItemToQUChSummary(NavItemDTO navItemDTO) {
		QUChannelSummaryDTO quChannelSummaryDTO = new QUChannelSummaryDTO();
		if (navItemDTO != null) {
			quChannelSummaryDTO.setPrimaryId(navItemDTO.getIdentifier());
			quChannelSummaryDTO.setTitle(navItemDTO.getTitle());
			quChannelSummaryDTO.setLongDescription(navItemDTO.getLongDescription());
			quChannelSummaryDTO.setShortDescription(navItemDTO.getShortDescription());
			QUThumbnailRefDTO thumb = new QUThumbnailRefDTO();
			thumb.setDefaultThumbNail(navItemDTO.getThumbnailUrl());
			thumb.setSmallThumbNail(navItemDTO.getSmallThumbnailUrl());
			thumb.setMediumThumbNail(navItemDTO.getMediumThumbnailUrl());
			thumb.setLargeThumbNail(navItemDTO.getLargeThumbnailUrl());
			quChannelSummaryDTO.setThumbnailUrls(thumb);
			quChannelSummaryDTO.setViewCount(navItemDTO.getViewCount());
		}
		return quChannelSummaryDTO;
	}

	/**
	 * Identity, title and author are copied only when non-null. Survey data is always attached,
	 * even if its id is null. Attachments, streams and schedule info stay unset, not empty, when
	 * there is nothing to put in them.
	 */
	public static QUProgramDetailsDTO convertProgramDetailsToQUProgramDetails(ProgramDetailsDTO programDetailsDTO) {
		QUProgramDetailsDTO quProgramDetailsDTO = new QUProgramDetailsDTO();
		if (programDetailsDTO != null) {
			if (programDetailsDTO.getIdentifier() != null) {
				quProgramDetailsDTO.setProgramId(programDetailsDTO.getIdentifier());
			}
			if (programDetailsDTO.getTitle() != null) {
				quProgramDetailsDTO.setProgramTitle(programDetailsDTO.getTitle());
			}
			quProgramDetailsDTO.setProgramLongDescription(programDetailsDTO.getLongDescription());
			quProgramDetailsDTO.setProgramShortDescription(programDetailsDTO.getShortDescription());
			if (programDetailsDTO.getAuthor() != null) {
				quProgramDetailsDTO.setProgramAuthor(programDetailsDTO.getAuthor());
			}
			quProgramDetailsDTO.setCustomAttributeValues(programDetailsDTO.getCustomAttributeValues());
			quProgramDetailsDTO.setLike(programDetailsDTO.getUserLike());
			quProgramDetailsDTO.setFavorite(programDetailsDTO.isFavorite());
			quProgramDetailsDTO.setTagDTO(programDetailsDTO.getTags());
			quProgramDetailsDTO.setDownloadable(programDetailsDTO.isDownloadAllowed());
			quProgramDetailsDTO.setDownloadSecured(programDetailsDTO.isDownloadSecured());
			quProgramDetailsDTO.setCanAskQuestionDuringBroadcast(programDetailsDTO.isQuestionsDuring());
			quProgramDetailsDTO.setCanAskQuestionBeforeBroadcast(programDetailsDTO.isQuestionsBefore());
			quProgramDetailsDTO.setCanAskQuestionsAnonymously(programDetailsDTO.isQuestionsAnonymous());
			quProgramDetailsDTO.setProgramViewingSessionId(programDetailsDTO.getViewingSessionId());
			QUSurveyData surveyData = new QUSurveyData();
			surveyData.setSurveyId(programDetailsDTO.getSurveyId());
			quProgramDetailsDTO.setSurveyData(surveyData);
			quProgramDetailsDTO.setPrivate(programDetailsDTO.isPrivate());
			quProgramDetailsDTO.setLive(programDetailsDTO.isLive());
			quProgramDetailsDTO.setProgramCommentCount(programDetailsDTO.getCommentCount());
			quProgramDetailsDTO.setProgramDurationMillis(programDetailsDTO.getDurationMillis());
			QUThumbnailRefDTO thumb = new QUThumbnailRefDTO();
			thumb.setDefaultThumbNail(programDetailsDTO.getThumbnailUrl());
			thumb.setSmallThumbNail(programDetailsDTO.getSmallThumbnailUrl());
			thumb.setMediumThumbNail(programDetailsDTO.getMediumThumbnailUrl());
			thumb.setLargeThumbNail(programDetailsDTO.getLargeThumbnailUrl());
			quProgramDetailsDTO.setProgramThumbnailUrls(thumb);
			quProgramDetailsDTO.setSelectedBroadcastScheduleId(programDetailsDTO.getSelectedOccurrenceId());
			quProgramDetailsDTO.setProgramViewCount(programDetailsDTO.getViewCount());
			quProgramDetailsDTO.setProgramLikeCount(programDetailsDTO.getLikeCount());
			List<QUAttachmentDataDTO> attachmentDataDTOs = new ArrayList<QUAttachmentDataDTO>();
			List<QUContentStreamDataDTO> contentStreamDataDTOs = new ArrayList<QUContentStreamDataDTO>();
			// getContentAssociations() must be non-null and each association must have a role,
			// since both are read without checks.
			for (int i = 0; i < programDetailsDTO.getContentAssociations().length; i++) {
				ContentAssociationDTO conAssDTO = programDetailsDTO.getContentAssociations()[i];
				// Role "D" associations become downloadable attachments, and role "P" associations
				// become playable streams. Associations with any other role are dropped.
				if (conAssDTO.getRole().equals("D")) {
					attachmentDataDTOs.add(convertConAssToQUAttachmentData(conAssDTO));
				}
				else if (conAssDTO.getRole().equals("P")) {
					contentStreamDataDTOs.add(convertConAssToQUContentStreamData(conAssDTO,programDetailsDTO));
				}
			}
			if (attachmentDataDTOs.size() > 0) {
				quProgramDetailsDTO.setAttachments(attachmentDataDTOs.toArray(new QUAttachmentDataDTO[attachmentDataDTOs.size()]));
			}
			if (contentStreamDataDTOs.size() > 0) {
				quProgramDetailsDTO.setContentDataStreams(contentStreamDataDTOs.toArray(new QUContentStreamDataDTO[contentStreamDataDTOs.size()]));
			}
			// Each scheduled occurrence becomes one schedule info carrying its duration, id and
			// mapped status, at the same index as the occurrence.
			if (programDetailsDTO.getScheduledOccurrences() != null && programDetailsDTO.getScheduledOccurrences().length > 0) {
				QUBroadcastScheduleInfoDTO[] scheduleInfoDTOs = new QUBroadcastScheduleInfoDTO[programDetailsDTO.getScheduledOccurrences().length];
				for (int i = 0; i < programDetailsDTO.getScheduledOccurrences().length; i++) {
					QUBroadcastScheduleInfoDTO scheduleInfoDTO = new QUBroadcastScheduleInfoDTO();
					ScheduledOccurrenceDTO scheduledOccurrenceDTO = programDetailsDTO.getScheduledOccurrences()[i];
					scheduleInfoDTO.setDurationMillis(scheduledOccurrenceDTO.getDurationMillis());
					scheduleInfoDTO.setBroadcastScheduleIdentifier(scheduledOccurrenceDTO.getIdentifier());
					scheduleInfoDTO.setBroadcastStatus(QULiveStatus.fromLiveValue(scheduledOccurrenceDTO.getStatus()));
					List<QUContentStreamDataDTO>  streamDataDTOs = new ArrayList<QUContentStreamDataDTO>();
					// Every association of an occurrence becomes a stream whatever its role,
					// unlike the top-level split by role above. Each occurrence's association
					// array must be non-null.
					for (int j = 0; j < programDetailsDTO.getScheduledOccurrences()[i].getContentAssociations().length; j++) {
						ContentAssociationDTO conAssDTO = programDetailsDTO.getScheduledOccurrences()[i].getContentAssociations()[j];
						streamDataDTOs.add(convertConAssToQUContentStreamData(conAssDTO,programDetailsDTO));
					}
					if (streamDataDTOs.size() > 0) {
						scheduleInfoDTO.setContentStreamData(streamDataDTOs.toArray(new QUContentStreamDataDTO[streamDataDTOs.size()]));
					}
					scheduleInfoDTOs[i] = scheduleInfoDTO;
				}
				quProgramDetailsDTO.setLiveScheduleInfo(scheduleInfoDTOs);
			}
			// The available date is passed on as the server's string, without parsing.
			quProgramDetailsDTO.setAvailableDateString(programDetailsDTO.getAvailableDate());
			quProgramDetailsDTO.setShareEnabled(programDetailsDTO.isCanShare());
		}
		return quProgramDetailsDTO;

	}

	/**
	 * getContent() must be non-null. The attachment's name is the content title, and its download
	 * link comes from the association.
	 */
	private static QUAttachmentDataDTO convertConAssToQUAttachmentData(ContentAssociationDTO conAssDTO) {
		QUAttachmentDataDTO attachmentDataDTO = new QUAttachmentDataDTO();
		attachmentDataDTO.setAttachmentIdentifier(conAssDTO.getIdentifier());
		attachmentDataDTO.setAttachmentContentIdentifier(conAssDTO.getContent().getContentIdentifier());
		attachmentDataDTO.setAttachmentAssetIdentifier(conAssDTO.getContent().getAssetIdentifier());
		attachmentDataDTO.setAttachmentName(conAssDTO.getContent().getTitle());
		attachmentDataDTO.setAttachmentDownloadLink(conAssDTO.getDownloadLink());
		return attachmentDataDTO;
	}

	/**
	 * The program details are needed only for the script mode, which every stream of the program
	 * shares. getContent(), getScriptEvents() and getScriptMode() must all be non-null.
	 */
	private static QUContentStreamDataDTO convertConAssToQUContentStreamData(ContentAssociationDTO conAssDTO, ProgramDetailsDTO programDetailsDTO) {
		QUContentStreamDataDTO quContentStreamDataDTO = new QUContentStreamDataDTO();
		quContentStreamDataDTO.setStreamDataIdentifier(conAssDTO.getIdentifier());
		quContentStreamDataDTO.setStreamDataAssetIdentifier(conAssDTO.getContent().getAssetIdentifier());
		quContentStreamDataDTO.setStreamDataContentIdentifier(conAssDTO.getContent().getContentIdentifier());
		quContentStreamDataDTO.setStreamName(conAssDTO.getContent().getTitle());
		quContentStreamDataDTO.setAudienceId(conAssDTO.getAudienceId());
		quContentStreamDataDTO.setAudienceName(conAssDTO.getAudienceName());
		quContentStreamDataDTO.setClientId(conAssDTO.getClientId());
		quContentStreamDataDTO.setClientName(conAssDTO.getClientName());
		quContentStreamDataDTO.setSpeechSearchIndexId(conAssDTO.getAudioIndexId());
		quContentStreamDataDTO.setNetworkLocationId(conAssDTO.getNetworkLocationId());
		quContentStreamDataDTO.setNetworkLocationName(conAssDTO.getNetworkLocationName());
		quContentStreamDataDTO.setSlideDeck(conAssDTO.getSlideDeck());
		quContentStreamDataDTO.setDurationMillis(conAssDTO.getContent().getDurationMillis());
		// One timed event per script event, in order. The event's URL becomes the data, and its
		// type is mapped through fromTimedTextType.
		QUTimedEventDTO[] events = new QUTimedEventDTO[conAssDTO.getScriptEvents().length];
		for (int i = 0; i < conAssDTO.getScriptEvents().length; i++) {
			QUTimedEventDTO quTimedEventDTO = new QUTimedEventDTO();
			ScriptEventDTO scriptEvent = conAssDTO.getScriptEvents()[i];
			quTimedEventDTO.setData(scriptEvent.getUrl());
			quTimedEventDTO.setTimeStamp(scriptEvent.getTimestamp());
			quTimedEventDTO.setTitle(scriptEvent.getTitle());
			quTimedEventDTO.setTimedTextType(QUTimedTextType.fromTimedTextType(scriptEvent.getType()));
			events[i] = quTimedEventDTO;
		}
		quContentStreamDataDTO.setTimedEvents(events);
		quContentStreamDataDTO.setStreamDataMediaLink(conAssDTO.getEmbedLink());
		quContentStreamDataDTO.setStreamDataBookmarkLink(conAssDTO.getBookmarkLink());
		// External links are marked EXTERNAL and all others DIRECT, so the player knows how to
		// treat the embed link.
		quContentStreamDataDTO.setMediaLinkType(conAssDTO.isExternalLink() ? QUMediaLinkType.EXTERNAL : QUMediaLinkType.DIRECT);
		// The script mode is stored as its toString text, not as the server value itself.
		quContentStreamDataDTO.setScriptMode(programDetailsDTO.getScriptMode().toString());
		return quContentStreamDataDTO;
	}

	
	/**
	 * One summary per favorite, in order; a null response or null list gives an empty array.
	 */
	private static QUProgramSummaryDTO[] convertFavResponseToQUPrSummaryArray(
			FavResponse favResponse) {
		QUProgramSummaryDTO[] quProgramSummaryDTOs = null;
		if (favResponse != null && favResponse.getFavoriteDTOList() != null) {
			quProgramSummaryDTOs = new QUProgramSummaryDTO[favResponse.getFavoriteDTOList().length];
			for (int i = 0; i < favResponse.getFavoriteDTOList().length; i++) {
				quProgramSummaryDTOs[i] = convertFavoriteToQUPrSummary(favResponse.getFavoriteDTOList()[i]);
			}
		}
		else {
			quProgramSummaryDTOs = new QUProgramSummaryDTO[0];
		}
		return quProgramSummaryDTOs;
	}


	/**
	 * The single description fills both descriptions, and a non-null thumbnail URL fills all four
	 * sizes. View count and availability date are not set. A null favorite yields a blank summary.
	 */
	private static QUProgramSummaryDTO convertFavoriteToQUPrSummary(
			FavoriteDTO favoriteDTO) {
		QUProgramSummaryDTO quProgramSummaryDTO = new QUProgramSummaryDTO();
		if (favoriteDTO != null) {
			quProgramSummaryDTO.setProgramId(favoriteDTO.getIdentifier());
			quProgramSummaryDTO.setProgramTitle(favoriteDTO.getTitle());
			quProgramSummaryDTO.setProgramLongDescription(favoriteDTO.getDescription());
			quProgramSummaryDTO.setProgramShortDescription(favoriteDTO.getDescription());
			if (favoriteDTO.getThumbnailUrl() != null) {
				QUThumbnailRefDTO thumb = new QUThumbnailRefDTO();
				thumb.setDefaultThumbNail(favoriteDTO.getThumbnailUrl());
				thumb.setSmallThumbNail(favoriteDTO.getThumbnailUrl());
				thumb.setMediumThumbNail(favoriteDTO.getThumbnailUrl());
				thumb.setLargeThumbNail(favoriteDTO.getThumbnailUrl());
				quProgramSummaryDTO.setProgramThumbnailUrls(thumb);
			}
			quProgramSummaryDTO.setRequiresEULAAcceptance(favoriteDTO.isRequiresEULAAcceptance());
			quProgramSummaryDTO.setRequiresPrivateCodeEntry(favoriteDTO.isRequiresPrivateCodeEntry());
			quProgramSummaryDTO.setProgramDurationMillis(favoriteDTO.getDurationMillis());
			// Favorites always get broadcast info, but it carries only the mapped live status and
			// no schedule identifier.
			QUBroadcastScheduleInfoDTO quBroadcastScheduleInfoDTO = new QUBroadcastScheduleInfoDTO();
			quBroadcastScheduleInfoDTO.setBroadcastStatus(QULiveStatus.fromLiveValue(favoriteDTO.getLiveStatus()));
			quProgramSummaryDTO.setBroadcastScheduleInfo(quBroadcastScheduleInfoDTO);
			quProgramSummaryDTO.setProgramCommentCount(favoriteDTO.getCommentCount());
			quProgramSummaryDTO.setProgramLikeCount(favoriteDTO.getLikeCount());
			if (favoriteDTO.getAuthor() != null) {
				quProgramSummaryDTO.setProgramAuthor(favoriteDTO.getAuthor());
			}
			quProgramSummaryDTO.setPrivate(favoriteDTO.isPrivate());
		}
		return quProgramSummaryDTO;
	}


	/**
	 * One summary per calendar entry, in order; missing calendar data gives an empty array.
	 */
	private static QUProgramSummaryDTO[] convertLiveEventToQUPrSummaryArray(LiveEventData liveEventData) {
		QUProgramSummaryDTO[] dtos = null;
		if (liveEventData != null && liveEventData.getCalendarData() != null) {
			dtos = new QUProgramSummaryDTO[liveEventData.getCalendarData().length];
			for (int i = 0; i < liveEventData.getCalendarData().length; i++) {
				dtos[i] = convertCalendarDataToQUPrSummary(liveEventData.getCalendarData()[i]);
			}
		}
		else {
			dtos = new QUProgramSummaryDTO[0];
		}
		return dtos;
	}

	/**
	 * Only the broadcast info, program id and title are filled. A null entry yields a blank
	 * summary.
	 */
	private static QUProgramSummaryDTO convertCalendarDataToQUPrSummary(EventCalendarData eventCalendarData) {
		QUProgramSummaryDTO quProgramSummaryDTO = new QUProgramSummaryDTO();
		if (eventCalendarData != null) {
		    // Uses the base broadcast info type, unlike the nav and short-details converters,
		    // which create the richer subclass.
		    QUBroadcastScheduleBaseInfoDTO broadcastInfo = new QUBroadcastScheduleBaseInfoDTO();
			broadcastInfo.setBroadcastScheduleIdentifier(eventCalendarData.getSchedOccId());
			broadcastInfo.setStartTimeMillis(eventCalendarData.getStarttimeMillis());
			broadcastInfo.setEndTimeMillis(eventCalendarData.getEndtimeMillis());
			// The duration is derived from the two timestamps; for example, a start of 1000 and an
			// end of 4600 give 3600.
			broadcastInfo.setDurationMillis(eventCalendarData.getEndtimeMillis() - eventCalendarData.getStarttimeMillis());
			broadcastInfo.setBroadcastStatus(QULiveStatus.fromLiveValue(eventCalendarData.getStatus()));
			broadcastInfo.setStartTimeString(eventCalendarData.getStarttime());
			quProgramSummaryDTO.setBroadcastScheduleInfo(broadcastInfo);
			quProgramSummaryDTO.setProgramId(eventCalendarData.getProgramId());
			quProgramSummaryDTO.setProgramTitle(eventCalendarData.getTitle());
		}
		return quProgramSummaryDTO;
	}
	
	/**
	 * One question per element, converted with the same single-question converter; a null array
	 * gives an empty array.
	 */
	private static QUQuestionDTO[] convertQuestionArrayToQUQuestionArray(QuestionDTO[] questionArray) {
	
		QUQuestionDTO[] quQuestionDTOs = null;
		
		if (questionArray != null) {
			quQuestionDTOs = new QUQuestionDTO[questionArray.length];
			for (int i = 0; i < questionArray.length; i++) {
				quQuestionDTOs[i] = convertQuestionToQUQuestion(questionArray[i]);
			}
		}
		else {
			quQuestionDTOs = new QUQuestionDTO[0];
		}
		
		return quQuestionDTOs;
	
    }

	/**
	 * The server text becomes the display text, and each answer's value becomes its display name,
	 * with order kept. When answers are null, the answer options stay unset. A null question
	 * yields a blank object.
	 */
	private static QUQuestionDTO convertQuestionToQUQuestion(QuestionDTO question) {
		QUQuestionDTO quQuestion = new QUQuestionDTO();
		
		if (question != null) {
			quQuestion.setDisplayName(question.getDisplayName());
			quQuestion.setDisplayText(question.getText());
			quQuestion.setIdentifier(question.getIdentifier());
			quQuestion.setPollInstanceId(question.getPollInstanceId());
			quQuestion.setQuestionType(convertQuesDisTypeToQUQuesDisType(question.getType()));
			if (question.getAnswers() != null) {
				QUAnswerDTO[] quAnswers = new QUAnswerDTO[question.getAnswers().length];
				for (int i = 0; i < question.getAnswers().length; i++) {
					QUAnswerDTO quAnswerDTO = new QUAnswerDTO();
					AnswerDTO answer = question.getAnswers()[i];
					quAnswerDTO.setDisplayName(answer.getValue());
					quAnswerDTO.setIdentifier(answer.getIdentifier());
					quAnswerDTO.setOrder(answer.getOrder());
					quAnswers[i] = quAnswerDTO;
				}
				quQuestion.setAnswerOptions(quAnswers);
			}
		}
		return quQuestion;
	}

	/**
	 * QT_MULTISELECT, QT_MULTITEXT, QT_RADIO and QT_SELECT map to their own types, and any other
	 * type falls back to MULTISELECT. The switch needs a non-null argument.
	 */
	private static QUQuestionDisplayType convertQuesDisTypeToQUQuesDisType(QuestionDisplayType questionDisplayType) {
		QUQuestionDisplayType type = null;
		switch (questionDisplayType) {
		case QT_MULTISELECT:
			type = QUQuestionDisplayType.MULTISELECT;
			break;
		case QT_MULTITEXT:
			type = QUQuestionDisplayType.MULTILINETEXT;
			break;
		case QT_RADIO:
			type = QUQuestionDisplayType.RADIO;
			break;
		case QT_SELECT:
			type = QUQuestionDisplayType.SELECT;
			break;
		default:
			type = QUQuestionDisplayType.MULTISELECT;
			break;
		}
		return type;
	}
	
	/**
	 * Copies name, id and mapped type, plus one summary per answer with its value and respondent
	 * count. Null answer summaries leave the array unset.
	 */
	private static QUQuestionResponseSummaryDTO convertQuestionSummaryToQUQuestionResponseSummary(QuestionSummaryDTO questionSummary) {
		QUQuestionResponseSummaryDTO quQuestionResponseSummary =  new QUQuestionResponseSummaryDTO();
		if (questionSummary != null) {
			quQuestionResponseSummary.setDisplayName(questionSummary.getDisplayName());
			quQuestionResponseSummary.setIdentifier(questionSummary.getIdentifier());
			quQuestionResponseSummary.setQuestionType(convertQuesDisTypeToQUQuesDisType(questionSummary.getType()));
			if (questionSummary.getAnswersSummary() != null) {
				QUAnswerResponseSummaryDTO[] quAnswerResponseSummarys = new QUAnswerResponseSummaryDTO[questionSummary.getAnswersSummary().length];
				for (int i = 0; i < questionSummary.getAnswersSummary().length; i++) {
					QUAnswerResponseSummaryDTO quAnswerResponseSummary = new QUAnswerResponseSummaryDTO();
					AnswerSummaryDTO answerSummary = questionSummary.getAnswersSummary()[i];
					quAnswerResponseSummary.setDisplayValue(answerSummary.getValue());
					quAnswerResponseSummary.setIdentifier(answerSummary.getIdentifier());
					quAnswerResponseSummary.setRespondentCount(answerSummary.getRespondentCount());
					quAnswerResponseSummarys[i] = quAnswerResponseSummary;
				}
				quQuestionResponseSummary.setAnswersSummary(quAnswerResponseSummarys);
			}
		}
		return quQuestionResponseSummary;
	}
	
	/**
	 * One comment per review, in order; a null response or null reviews give an empty array.
	 */
	private static QUCommentDTO[] convertReviewResponseToQUCommentArray(ReviewsResponse reviewsResponse) {
		QUCommentDTO[] quCommentDTOs = null;
		if (reviewsResponse != null && reviewsResponse.getReviews() != null) {
			quCommentDTOs = new QUCommentDTO[reviewsResponse.getReviews().length];
			for (int i = 0; i < reviewsResponse.getReviews().length; i++) {
				quCommentDTOs[i] = convertReviewToQUComment(reviewsResponse.getReviews()[i]);
			}
		}
		else {
			quCommentDTOs = new QUCommentDTO[0];
		}
		return quCommentDTOs;
	}

	/**
	 * The approval state goes through the comments enum's fromInt, the user ref carries only the
	 * reviewer name, and the reviewed entity id becomes the program id of the entity info. A null
	 * review yields a blank comment.
	 */
	private static QUCommentDTO convertReviewToQUComment(ReviewDTO reviewDTO) {
		QUCommentDTO quCommentDTO = new QUCommentDTO();
		if (reviewDTO != null) {
			quCommentDTO.setCommentId(reviewDTO.getIdentifier());
			quCommentDTO.setParentId(reviewDTO.getParentId());
			quCommentDTO.setDateMillis(reviewDTO.getDateMillis());
			quCommentDTO.setCommentDate(reviewDTO.getDate());
			quCommentDTO.setCommentMsg(reviewDTO.getBody());
			quCommentDTO.setApprovalState(QUApprovalState.fromInt(reviewDTO.getApprovalState()));
			QUUserRefDTO userRefDTO = new QUUserRefDTO();
			userRefDTO.setUserName(reviewDTO.getReviewerName());
			quCommentDTO.setUserRefDTO(userRefDTO);
			QUEntityInfo entityInfo = new QUEntityInfo();
			entityInfo.setProgramId(reviewDTO.getReviewedEntity());
			quCommentDTO.setEntityInfo(entityInfo);
		}
		return quCommentDTO;
	}

	/**
	 * Several flags are renamed on the way: the display name goes to setVccVersionName, audio
	 * search becomes speech search, user-defined tags become tags, reviews become comments and
	 * ratings become likes. A null input yields default options.
	 */
	private static QUDomainOptionsDTO convertDomainOptionsToQUDomainOptions(DomainOptionsDTO domainOptionsDTO) {
		QUDomainOptionsDTO quDomainOptionsDTO = new QUDomainOptionsDTO();
		if (domainOptionsDTO != null) {
			quDomainOptionsDTO.setVccVersionName(domainOptionsDTO.getDisplayName());
			quDomainOptionsDTO.setBuildID(domainOptionsDTO.getBuildID());
			quDomainOptionsDTO.setVersionNumber(domainOptionsDTO.getVersionNumber());
			quDomainOptionsDTO.setLoginRequired(domainOptionsDTO.isLoginRequired());
			quDomainOptionsDTO.setLiveEnabled(domainOptionsDTO.isLiveEnabled());
			quDomainOptionsDTO.setSpeechSearchDefault(domainOptionsDTO.isEnableSpeechSearchByDefault());
			quDomainOptionsDTO.setSpeechSearchEnabled(domainOptionsDTO.isAudioSearchEnabled());
			quDomainOptionsDTO.setSpeechThreshold(domainOptionsDTO.getAudioSearchThreshold());
			quDomainOptionsDTO.setTagsEnabled(domainOptionsDTO.isAllowUserDefinedTags());
			quDomainOptionsDTO.setEGCEnabled(domainOptionsDTO.isEgcEnabled());
			quDomainOptionsDTO.setEGCApprovalRequired(domainOptionsDTO.isEgcApprovalRequired());
			quDomainOptionsDTO.setCategoriesEnabled(domainOptionsDTO.isCategoriesEnabled());
			quDomainOptionsDTO.setChannelsEnabled(domainOptionsDTO.isChannelsEnabled());
			quDomainOptionsDTO.setFavoritesEnabled(domainOptionsDTO.isFavoritesEnabled());
			quDomainOptionsDTO.setDomainEulaAcceptanceRequired(domainOptionsDTO.isDomainEulaAcceptanceRequired());
			quDomainOptionsDTO.setCommentsEnabled(domainOptionsDTO.isReviewsEnabled());
			quDomainOptionsDTO.setLikesEnabled(domainOptionsDTO.isRatingsEnabled());
		}
		return quDomainOptionsDTO;
	}

	/**
	 * Copies the EULA text, the decline text and the version. A null input yields an empty EULA
	 * object.
	 */
	private static QUEulaDTO convertEulaSetupInfoToQUEula(EulaSetupInfoDTO eulaSetupInfo) {
		QUEulaDTO quEulaDTO = new QUEulaDTO();
		if (eulaSetupInfo != null) {
			quEulaDTO.setEulaText(eulaSetupInfo.getEulaText());
			quEulaDTO.setEulaDeclineText(eulaSetupInfo.getEulaDeclineText());
			quEulaDTO.setEulaVersion(eulaSetupInfo.getEulaVersion());
		}
		return quEulaDTO;
	}

	/**
	 * Wraps the server's acceptance answer in an acceptance object with no further checks.
	 */
	private static QUEulaAcceptanceDTO convertBooleanTOQUEulaAcceptance(Boolean result) {
		QUEulaAcceptanceDTO quEulaDTO = new QUEulaAcceptanceDTO();
		quEulaDTO.setEULAccepted(result);
		return quEulaDTO;
	}
	
	/**
	 * The single image URL fills all four thumbnail sizes. No primary id is set, since the server
	 * type supplies the name rather than an identifier here.
	 */
	private static QUChannelDetailsDTO convertChannelDetailsTOQUChannelDetails(
			ChannelDetailsDTO channelDetailsDTO) {
		QUChannelDetailsDTO quChannelDetailsDTO = new QUChannelDetailsDTO();
		if (channelDetailsDTO != null) {
			quChannelDetailsDTO.setTitle(channelDetailsDTO.getName());
			quChannelDetailsDTO.setLongDescription(channelDetailsDTO.getLongDescription());
			quChannelDetailsDTO.setShortDescription(channelDetailsDTO.getShortDescription());
			quChannelDetailsDTO.setViewCount(channelDetailsDTO.getViewCount());
			QUThumbnailRefDTO thumbnail = new QUThumbnailRefDTO();
			thumbnail.setDefaultThumbNail(channelDetailsDTO.getImageUrl());
			thumbnail.setLargeThumbNail(channelDetailsDTO.getImageUrl());
			thumbnail.setMediumThumbNail(channelDetailsDTO.getImageUrl());
			thumbnail.setSmallThumbNail(channelDetailsDTO.getImageUrl());
			quChannelDetailsDTO.setThumbnailUrls(thumbnail);
		}
		return quChannelDetailsDTO;
	}

	/**
	 * A null response, or one without tags, gives an empty array, so the page data is never null
	 * for tag lists.
	 */
	private static TagListItemDTO[] convertTagListResponseTOTagListItemDTOArray(
			TagListResponse tagListResponse) {
		TagListItemDTO[] tagListItemDTOs = null;
		if (tagListResponse != null && tagListResponse.getTags() != null) {
			tagListItemDTOs = new TagListItemDTO[tagListResponse.getTags().length];
			// Arrays.copyOf makes a new array of the same length whose slots point at the same
			// item objects, so the result does not share its array with the response, but it does
			// share the items.
			tagListItemDTOs = Arrays.copyOf(tagListResponse.getTags(), tagListResponse.getTags().length);
		}
		else {
			tagListItemDTOs = new TagListItemDTO[0];
		}
	    return tagListItemDTOs;
    }

	/**
	 * Each tag string serves as name, identifier and URL all at once; for example, "news" gives a
	 * tag with all three set to "news". A null or empty input gives an empty array.
	 */
	public static QUEGCTagDTO[] convertTagsTOQUEGCTags(String[] qmEGCTags){
		QUEGCTagDTO[] qMTags =  null;
		if (qmEGCTags != null && qmEGCTags.length > 0) {
			qMTags = new QUEGCTagDTO[qmEGCTags.length];
			for(int i=0;i<qmEGCTags.length;i++){
				QUEGCTagDTO egcTagDTO = new QUEGCTagDTO();
				egcTagDTO.setName(qmEGCTags[i]);
				egcTagDTO.setIdentifier(qmEGCTags[i]);
				egcTagDTO.setURL(qmEGCTags[i]);
				qMTags[i] = egcTagDTO;
			}
		}
		else {
			qMTags = new QUEGCTagDTO[0];
		}
		return qMTags;
	}

	/**
	 * Pairs ids and values by index, so ids[i] becomes the definition identifier for values[i].
	 * The output length follows the id array, so the value array must be at least as long. If
	 * either array is null or empty, the result is an empty array.
	 */
	public static QUProgramCustomAttributeDTO[] convertCustAttrToQUPrgCustAttr(String[] qmEGCCustAttrIds,String[] qmEGCCustAttr){
		
		QUProgramCustomAttributeDTO[] qMCustomAttributeDTOs;
		if (qmEGCCustAttrIds != null && qmEGCCustAttrIds.length > 0 && qmEGCCustAttr != null && qmEGCCustAttr.length > 0) {
			qMCustomAttributeDTOs = new QUProgramCustomAttributeDTO[qmEGCCustAttrIds.length];
			for (int i = 0; i < qmEGCCustAttrIds.length; i++) {
				QUProgramCustomAttributeDTO programCustomAttributeDTO = new QUProgramCustomAttributeDTO();
				QUDefinitionAttributeDTO definitionAttributeDTO = new QUDefinitionAttributeDTO();
				definitionAttributeDTO.setDefAttributeIdentifier(qmEGCCustAttrIds[i]);
				programCustomAttributeDTO.setDefinitionAttributeDTO(definitionAttributeDTO);
				programCustomAttributeDTO.setValue(qmEGCCustAttr[i]);
				qMCustomAttributeDTOs[i] = programCustomAttributeDTO;
			}
		}
		else {
			qMCustomAttributeDTOs = new QUProgramCustomAttributeDTO[0];
		}
		return qMCustomAttributeDTOs;
	}
	
}
