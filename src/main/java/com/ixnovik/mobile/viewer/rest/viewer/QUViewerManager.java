/*
 * Builds viewer-portal REST requests for categories, channels and pages and hands each to the
 * network proxy held by the config manager singleton, with the caller's handler getting the
 * outcome. Category and channel calls pass the caller's handler straight to the proxy. Page calls
 * wrap it, so that an empty page list, or most errors, can be swapped for one fallback page built
 * from a program listing by fetchDefaultPOD when autoPopulate is set. The context kept by the
 * singleton is shared by every method to look up the config and program manager singletons.
 */
package com.ixnovik.mobile.viewer.rest.viewer;

import android.content.Context;

import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.network.IQUNetworkProxy;
import com.ixnovik.mobile.viewer.rest.network.QUConstants;
import com.ixnovik.mobile.viewer.rest.network.QUError;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUParams;
import com.ixnovik.mobile.viewer.rest.network.QURequest;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.network.QUURLBuilder;
import com.ixnovik.mobile.viewer.rest.program.IQUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.request.QUProgramRequest;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategoryDetailsDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelDetailsDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;

import java.util.HashMap;

/**
 * The QUViewerManager Support APIs.
 */
public class QUViewerManager implements IQUViewerManager {

	/**
	 * Set once, by the call to getInstance that creates the singleton; every request method uses
	 * it to reach the config manager and program manager.
	 */
	private Context context;

	private static IQUViewerManager instance;

	private QUViewerManager(Context context) {
		this.context = context;
	}

	/**
	 * Gets singleton instance.
	 *
	 * @param context the context
	 */
	public static IQUViewerManager getInstance(Context context){
		// The instance is created lazily on the first call, and the context given then is kept;
		// contexts passed on later calls are ignored.
		if(instance == null){
			instance = new QUViewerManager(context);
		}
		return instance;
	}

	@Override
	public void getAllCategories(QUPaginationParams paginationParams, SearchQuery searchQuery, final QUSDKResponseHandler<QUCategorySummaryDTO[]> callBack) {
		QUParams quParams = new QUParams();
		quParams.setParams(paginationParams);
		// The query map is attached only when a search query is given, so a call without one sends
		// no query parameters, only pagination.
		HashMap<String, Object> queryParams = new HashMap<String, Object>();
		if (searchQuery != null) {
			queryParams.put("query", searchQuery);
			quParams.setQueryParams(queryParams);
		}
		IQUConfigManager configManager = QUConfigManager.getInstance(context);
		IQUNetworkProxy networkProxy = configManager.getNetworkProxy();
		// The URL is the categories endpoint under the viewer portal base taken from the config
		// params; the service request method tag is set before execute so the proxy receives it
		// with the request.
		QUProgramRequest<QUCategorySummaryDTO[]> request = new QUProgramRequest<>(QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(), QUURLBuilder.QU_ENDPOINT_CATEGORIES), quParams, QUCategorySummaryDTO[].class);
		request.setServiceRequestMethod(QUConstants.METHOD_FETCH_ALL_CATEGORIES);
		networkProxy.execute(request, callBack);
	}

	@Override
	public void getCategoryDetailsById(String categoryId, final QUSDKResponseHandler<QUCategoryDetailsDTO> callBack) {
		IQUConfigManager configManager = QUConfigManager.getInstance(context);
		IQUNetworkProxy networkProxy = configManager.getNetworkProxy();
		// The category id goes both into the URL and, on the next line, into the request paths; no
		// params object is sent for a details lookup.
		QUProgramRequest<QUCategoryDetailsDTO> request = new QUProgramRequest<>(QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(), QUURLBuilder.QU_ENDPOINT_CATEGORIES, categoryId), null, QUCategoryDetailsDTO.class);
		request.setPaths(new String[]{categoryId});
		request.setServiceRequestMethod(QUConstants.METHOD_FETCH_ALL_CATEGORIES_BY_ID);
		networkProxy.execute(request, callBack);
	}

	@Override
	public void getAllChannels(QUPaginationParams paginationParams, String categoryId, SearchQuery searchQuery, final QUSDKResponseHandler<QUChannelSummaryDTO[]> callBack) {
		QUParams quParams = new QUParams();
		quParams.setParams(paginationParams);
		HashMap<String, Object> queryParams = new HashMap<String, Object>();
		// Unlike getAllCategories, the query map is always attached here, even when empty; a
		// non-null category id is sent both as the "category" query value and as a request path.
		if (categoryId != null) {
			queryParams.put("category", categoryId);
		}
		if (searchQuery != null) {
			queryParams.put("query", searchQuery);
		}
		quParams.setQueryParams(queryParams);
		IQUConfigManager configManager = QUConfigManager.getInstance(context);
		IQUNetworkProxy networkProxy = configManager.getNetworkProxy();
		QUProgramRequest<QUChannelSummaryDTO[]> request = new QUProgramRequest<>(QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(), QUURLBuilder.QU_ENDPOINT_CHANNELS), quParams, QUChannelSummaryDTO[].class);
		if (categoryId != null) {
			request.setPaths(new String[]{categoryId});
		}
		request.setServiceRequestMethod(QUConstants.METHOD_FETCH_ALL_CHANNELS);
		networkProxy.execute(request, callBack);
	}

	@Override
	public void getChannelDetailsById(String channelId, final QUSDKResponseHandler<QUChannelDetailsDTO> callBack) {
		IQUConfigManager configManager = QUConfigManager.getInstance(context);
		IQUNetworkProxy networkProxy = configManager.getNetworkProxy();
		QUProgramRequest<QUChannelDetailsDTO> request = new QUProgramRequest<>(QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(), QUURLBuilder.QU_ENDPOINT_CHANNELS, channelId), null, QUChannelDetailsDTO.class);
		request.setPaths(new String[]{channelId});
		request.setServiceRequestMethod(QUConstants.METHOD_FETCH_ALL_CHANNELS_BY_ID);
		networkProxy.execute(request, callBack);
	}

	@Override
	public void getHomePage(boolean autoPopulate, final QUSDKResponseHandler<QUPageDTO[]> callBack) {
		// A null channel id picks the home endpoint, the home request method and the home fallback
		// pod in the methods below.
		getChannelsPage(null, autoPopulate, callBack);
	}

	@Override
	public void getChannelsPage(String channelId, boolean autoPopulate, final QUSDKResponseHandler<QUPageDTO[]> callBack) {
		QUParams quParams = new QUParams();
		HashMap<String, Object> queryParams = new HashMap<>();
		// includeData is sent as the string "true", not as a Boolean.
		queryParams.put("includeData", String.valueOf(true));
		quParams.setQueryParams(queryParams);
		IQUConfigManager configManager = QUConfigManager.getInstance(context);
		IQUNetworkProxy networkProxy = configManager.getNetworkProxy();
		String endPoint;
		// For example, channel id "abc" gives QU_ENDPOINT_PAGES_CHANNEL + "/abc", which is then
		// appended under QU_ENDPOINT_PAGES.
		if(channelId !=null){
			endPoint = QUURLBuilder.QU_ENDPOINT_PAGES_CHANNEL + "/" + channelId;
		}else{
			endPoint = QUURLBuilder.QU_ENDPOINT_PAGES_HOME;
		}
		QURequest<QUPageDTO[]> request = new QURequest<>(QUURLBuilder.getViewerPortalEndPoint(configManager.getConfigParams(), QUURLBuilder.QU_ENDPOINT_PAGES, endPoint), quParams, QUPageDTO[].class);
		if(channelId!=null){
			request.setServiceRequestMethod(QUConstants.METHOD_FETCH_CHANNELS_PAGE);
		}else{
			request.setServiceRequestMethod(QUConstants.METHOD_FETCH_HOME_PAGE);
		}
		// With no network proxy the caller gets an immediate client-not-created error and no
		// request or fallback is attempted.
		if(networkProxy!=null){
			networkProxy.execute(request, new QUSDKResponseHandler<QUPageDTO[]>() {
				@Override
				public void onSuccess(QUResponse<?> quResponse) {
					// sendResult turns true only when the response, its data and a page array of
					// length greater than zero are all present; an empty array with autoPopulate
					// true leads to the fallback, while with autoPopulate false it is passed on as
					// it is.
					boolean sendResult = false;
					if(quResponse !=null){
						if(quResponse.getData()!=null){
							QUPageDTO[] qupageDTOList = (QUPageDTO[]) quResponse.getData();
							if(qupageDTOList.length > 0){
								sendResult = true;
							}
						}
					}
					if(!sendResult && autoPopulate){
						fetchDefaultPOD(channelId, callBack);
					}else{
						callBack.onSuccess(quResponse);
					}
				}

				@Override
				public void onError(QUResponse<?> quResponse) {
					// Unauthorized, private-code-required and the program and domain EULA errors
					// are always passed to onError, whatever autoPopulate is; any other status
					// code leads to the fallback pod when autoPopulate is true, and to onError
					// otherwise.
					QUError quError = quResponse.getError();
					if(quError.getStatusCode()!=QUErrorCodes.QU_ERROR_UNAUTHORIZED && quError.getStatusCode()!=QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED
							&& quError.getStatusCode()!=QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED
							&& quError.getStatusCode()!=QUErrorCodes.QU_ERROR_DOMAIN_EULA_ACCEPTANCE_REQUIRED){
						if(autoPopulate){
							fetchDefaultPOD(channelId, callBack);
						}else{
							callBack.onError(quResponse);
						}
					}else if(quError.getStatusCode()==QUErrorCodes.QU_ERROR_UNAUTHORIZED){
						callBack.onError(quResponse);
					}else
						callBack.onError(quResponse);
				}
			});
		}else{
			callBack.onError(new QUResponse<QUPageDTO[]>(new QUError(QUErrorCodes.QU_ERROR_CLIENT_NOT_CREATED, "Client not yet created", "")));
		}

	}

	/**
	 * Builds one synthetic page whose data is a program list fetched with paging params (0, 15),
	 * marks it with a backup pod type id and showTitle/customTitle params, and reports it through
	 * the caller's handler in place of the page call's result.
	 */
	private void fetchDefaultPOD(String channelId, final QUSDKResponseHandler<QUPageDTO[]> callBack){
		try{
			final QUPageDTO pageDTO = new QUPageDTO();
			QUPaginationParams paginationParams = new QUPaginationParams();
			paginationParams.setPagingParams(new PagingParams(0, 15));
			pageDTO.setPageTypeId(DataSetName.DEFAULT_HOME_BACKUP_POD.toString());
			HashMap<String, Object> pageDataParams = new HashMap<String, Object>();
			pageDataParams.put("showTitle", true);
			pageDataParams.put("customTitle", true);
			pageDTO.setPagePodParams(pageDataParams);
			IQUProgramManager programMgr = QUProgramManager.getInstance(context);
			// A null channel id lists all programs; otherwise the programs of that channel are
			// listed and the type id is switched to the channel backup pod.
			if(channelId == null){
				programMgr.getAllPrograms(paginationParams, new QUSDKResponseHandler<QUProgramSummaryDTO[]>() {

					@Override
					public void onSuccess(QUResponse<?> quResponse) {
						// A null response or missing data is forwarded as a success unchanged, so
						// the caller can receive onSuccess without a page array.
						if(quResponse==null || quResponse.getData()==null){
							callBack.onSuccess(quResponse);
							return;
						}
						if(quResponse!=null){
							if(quResponse.getData()!=null){
								QUProgramSummaryDTO[] programSummaryDTOList = (QUProgramSummaryDTO[]) quResponse.getData();
								// The page takes the paging params returned with the program list,
								// so the fallback page carries the server's paging state rather
								// than the (0, 15) request values.
								pageDTO.setPagingParams(quResponse.getResponseParams().getParams());
								pageDTO.setPageData(programSummaryDTOList);
								// The program response is not forwarded; a new response with
								// SUCCESS result and a one-element page array is built and sent
								// instead.
								QUResponse<QUPageDTO[]> finalResposnse = new QUResponse<>();
								finalResposnse.setResult(QUResult.SUCCESS);
								finalResposnse.setData(new QUPageDTO[]{pageDTO});
								callBack.onSuccess(finalResposnse);
							}
						}
					}

					@Override
					public void onError(QUResponse<?> quResponse) {
						callBack.onError(quResponse);
					}
				});
			}else{
				// Overrides the home backup type id set earlier, since the same page object is
				// used for both branches.
				pageDTO.setPageTypeId(DataSetName.DEFAULT_CHANNEL_BACKUP_POD.toString());
				programMgr.getProgramsByChannelId(channelId, paginationParams, new QUSDKResponseHandler<QUProgramSummaryDTO[]>() {

					@Override
					public void onSuccess(QUResponse<?> quResponse) {
						// Same handling as the all-programs branch: missing data is forwarded as a
						// raw success, otherwise the programs are wrapped in a single page.
						if(quResponse==null || quResponse.getData()==null){
							callBack.onSuccess(quResponse);
							return;
						}
						if(quResponse!=null){
							if(quResponse.getData()!=null){
								QUProgramSummaryDTO[] programSummaryDTOList = (QUProgramSummaryDTO[]) quResponse.getData();
								pageDTO.setPagingParams(quResponse.getResponseParams().getParams());
								pageDTO.setPageData(programSummaryDTOList);
								QUResponse<QUPageDTO[]> finalResposnse = new QUResponse<>();
								finalResposnse.setResult(QUResult.SUCCESS);
								finalResposnse.setData(new QUPageDTO[]{pageDTO});
								callBack.onSuccess(finalResposnse);
							}
						}
					}

					@Override
					public void onError(QUResponse<?> quResponse) {
						callBack.onError(quResponse);
					}
				});
			}
		}catch(Exception e){
			// Any exception thrown while building the page or starting the program request is
			// reported as a FORBIDDEN error with an ERROR result; exceptions thrown inside
			// callbacks that run after this method returns are not caught here.
			QUError error = new QUError();
			error.setStatusCode(QUErrorCodes.QU_ERROR_FORBIDDEN);
			QUResponse<QUPageDTO[]> response = new QUResponse<QUPageDTO[]>();
			response.setResult(QUResult.ERROR);
			response.setError(error);
			callBack.onError(response);
		}
	}
}
