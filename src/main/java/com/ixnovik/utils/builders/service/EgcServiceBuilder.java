/*
 * Dispatches EGC program operations to the EGC program manager singleton. execute casts the
 * request's service to EgcServiceMethods and the request to an EgcRequest typed for the expected
 * result, then calls one private helper. That helper reads the fields its operation needs, such as
 * identifiers, pagination parameters, job DTOs or flags, and passes them with the request's
 * response handler to the manager. Most helpers are single pass-through calls;
 * fetchProgramThumbnailTask instead chains two manager calls and builds its own String response.
 * getDefaultCustomAttributeValues makes no call at all.
 */
package com.ixnovik.utils.builders.service;

import com.ixnovik.mobile.viewer.dto.CustomProgramAttributeDTO;
import com.ixnovik.mobile.viewer.dto.TagInfo;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.IQUEGCProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUEGCProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCImageBundleContentDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUEGCAdaptiveStreamAssetDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUEGCPartsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramCreateJobDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramTemplateDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramUpdateJobDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate.QUPublicationChannelDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate.QUPublicationChannelSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUContentJobSummaryDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.request.AbstractSDKRequest;
import com.ixnovik.utils.builders.request.EgcRequest;
import com.ixnovik.utils.builders.request.SDKRequestService;

public class EgcServiceBuilder extends BaseBuilder{

	@Override
	public void execute(AbstractSDKRequest sdkRequest) {
		// The cast assumes the request carries an EgcServiceMethods value; any other service enum
		// throws ClassCastException, and a null one makes the switch throw NullPointerException.
		EgcServiceMethods serviceMethod = (EgcServiceMethods) sdkRequest.getRequestService();
		switch(serviceMethod){
		case getCustomProgramAttributes:
			// The generic part of each cast is unchecked, so a request built for a different
			// result type is not caught here; a mismatch only surfaces later, when the data is
			// used.
			getCustomProgramAttributes((EgcRequest<CustomProgramAttributeDTO[]>) sdkRequest);
			break;
		case getDefaultCustomAttributeValues:
			// The helper for this case issues no request, so the caller's handler receives neither
			// onSuccess nor onError.
			getDefaultCustomAttributeValues((EgcRequest<CustomProgramAttributeDTO[]>) sdkRequest);
			break;
		case getAllTags:
			getAllTags((EgcRequest<TagInfo[]>) sdkRequest);
			break;
		case getSupportedChannels:
			getSupportedChannels((EgcRequest<QUPublicationChannelSummaryDTO[]>) sdkRequest);
			break;
		case getSupportedChannelDetails:
			getSupportedChannelDetails((EgcRequest<QUPublicationChannelDetailsDTO>) sdkRequest);
			break;
		case removeProgram:
			removeProgram((EgcRequest<Boolean>) sdkRequest);
			break;
		case activateProgram:
			activateProgram((EgcRequest<Boolean>) sdkRequest);
			break;
		case fetchActiveUploads:
			fetchActiveUploads((EgcRequest<QUContentJobSummaryDTO[]>) sdkRequest);
			break;
		case fetchPendingPrograms:
			fetchPendingPrograms((EgcRequest<QUEGCProgramSummaryDTO[]>) sdkRequest);
			break;
		case fetchMyPrograms:
			fetchMyPrograms((EgcRequest<QUEGCProgramSummaryDTO[]>) sdkRequest);
			break;
		case fetchProgramThumbnailTask:
			fetchProgramThumbnailTask((EgcRequest<String>) sdkRequest);
			break;
		case fetchProgramTemplate:
			// This helper reads only programIdentifier from the request.
			fetchprogramTemplate((EgcRequest<QUProgramTemplateDTO>) sdkRequest);
			break;
		case createNewTag:
			createNewTag((EgcRequest<String>) sdkRequest);
			break;

		case createContentJob:
			// Only programCreateJobDTO is read from the request; the caller must fill it before
			// dispatch.
			createContentJob((EgcRequest<QUProgramCreateJobDTO>) sdkRequest);
			break;
		case updateContentJob:
			updateContentJob((EgcRequest<QUProgramUpdateJobDTO>) sdkRequest);
			break;
		}
	}

	private void updateContentJob(EgcRequest<QUProgramUpdateJobDTO> egcRequest) {
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		// Only programUpdateJobDTO is read; the other request fields play no part in this
		// operation.
		programManager.updateContentJob(egcRequest.programUpdateJobDTO,egcRequest.getResponseHandler());
	}

	private void createContentJob(EgcRequest<QUProgramCreateJobDTO> egcRequest) {
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		programManager.createContentJob(egcRequest.programCreateJobDTO,egcRequest.getResponseHandler());
	}

	private void createNewTag(EgcRequest<String> egcRequest) {
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		// The newTag string is forwarded as given; nothing here checks it for null or emptiness.
		programManager.createNewTag(egcRequest.newTag,egcRequest.getResponseHandler());
	}

	private void fetchprogramTemplate(EgcRequest<QUProgramTemplateDTO> egcRequest) {
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		programManager.fetchProgramTemplate(egcRequest.programIdentifier, egcRequest.getResponseHandler());
	}

	private void removeProgram(EgcRequest<Boolean> egcRequest) {
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		// removeProgram maps to the manager's deleteProgram, which also receives the withContent
		// flag from the request.
		programManager.deleteProgram(egcRequest.programIdentifier,egcRequest.withContent,egcRequest.getResponseHandler());
	}

	private void activateProgram(EgcRequest<Boolean> egcRequest) {
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		// The activate flag travels with the identifier to the manager's activateProgram.
		programManager.activateProgram(egcRequest.programIdentifier, egcRequest.activate, egcRequest.getResponseHandler());
	}

	private void getSupportedChannels(EgcRequest<QUPublicationChannelSummaryDTO[]> egcRequest) {
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		// Both isLive and paginationParams are forwarded, so a request for this operation needs
		// both set.
		programManager.fetchSupportedChannels(egcRequest.isLive,egcRequest.paginationParams,egcRequest.getResponseHandler());
	}

	private void getSupportedChannelDetails(EgcRequest<QUPublicationChannelDetailsDTO> egcRequest) {
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		// programIdentifier is the key used for the channel details lookup.
		programManager.fetchSupportedChannelsDetails(egcRequest.programIdentifier,egcRequest.getResponseHandler());
	}

	private void getDefaultCustomAttributeValues(EgcRequest dataRequest) {
		// No request is made for default attribute values.
	}

	private void getCustomProgramAttributes(EgcRequest<CustomProgramAttributeDTO[]> dataRequest) {
        IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		// Like the other list helpers below, this one forwards only paginationParams and the
		// handler.
		programManager.getCustomAttributes(dataRequest.paginationParams,dataRequest.getResponseHandler());
	
	}

	private void getAllTags(EgcRequest<TagInfo[]> dataRequest) {
        IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		programManager.getAllTags(dataRequest.paginationParams,dataRequest.getResponseHandler());
	}

	/**
	 * Active uploads map to the manager's getUploadingPrograms, pending programs to
	 * getPendingPrograms, and my programs to getActivePrograms.
	 */
	private void fetchActiveUploads(EgcRequest<QUContentJobSummaryDTO[]> dataRequest) {
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		programManager.getUploadingPrograms(dataRequest.paginationParams,dataRequest.getResponseHandler());

	}

	private void fetchPendingPrograms(EgcRequest<QUEGCProgramSummaryDTO[]> dataRequest) {
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		programManager.getPendingPrograms(dataRequest.paginationParams,dataRequest.getResponseHandler());
	}

	private void fetchMyPrograms(EgcRequest<QUEGCProgramSummaryDTO[]> dataRequest) {
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		programManager.getActivePrograms(dataRequest.paginationParams,dataRequest.getResponseHandler());
	}

	private void fetchProgramThumbnailTask(EgcRequest<String> egcRequest) {
		// Loads the content, then its first asset, and returns the preview URL of the part matching the content index.
		IQUEGCProgramManager programManager = QUEGCProgramManager.getInstance(QumuApplication.getQumuApplication());
		// This wrapper handler stands between the manager and the caller: errors pass through
		// unchanged, while success starts the second fetch.
		programManager.fetchContentDetails(egcRequest.contentIdentifier,new QUSDKResponseHandler<QUEGCImageBundleContentDTO>(){
			@Override
			public void onSuccess(QUResponse<?> contentResponse) {
				// Only the first asset is used. If the response, its data or the asset list is
				// empty, the caller's onError receives an empty response.
				if(contentResponse!=null && contentResponse.getData()!=null && ((QUEGCImageBundleContentDTO) contentResponse.getData()).getAssets().length > 0){
					// The second call reuses the same contentIdentifier, now paired with the first
					// asset's identifier, to load the stream asset.
					programManager.fetchStreamAsset(egcRequest.contentIdentifier, ((QUEGCImageBundleContentDTO) contentResponse.getData()).getAssets()[0].getEgcAssetIdentifier(), new QUSDKResponseHandler<QUEGCAdaptiveStreamAssetDTO>() {
						@Override
						public void onSuccess(QUResponse<?> assetResponse) {
							// Same rule at the second stage: with no parts the caller's onError
							// receives an empty response.
							if(assetResponse!=null && assetResponse.getData()!=null && ((QUEGCAdaptiveStreamAssetDTO) assetResponse.getData()).getParts().length > 0) {
								// Parts are checked in array order, so if two parts share an
								// identifier, the earlier part's preview URL is the one delivered.
								for (QUEGCPartsDTO partsDTO : ((QUEGCAdaptiveStreamAssetDTO) assetResponse.getData()).getParts()) {
									// The match is by string: content index 2 matches a part whose
									// identifier is "2". Only the first match is delivered; with
									// no match the caller's onError receives an empty response.
									if (partsDTO.getIdentifier().equals(((QUEGCImageBundleContentDTO) contentResponse.getData()).getIndex() + "")) {
										// The new response carries only the preview URL; no other
										// field of the asset response is passed on.
										QUResponse<String> response = new QUResponse<String>();
										response.setData(partsDTO.getPreviewUrl());
										egcRequest.getResponseHandler().onSuccess(response);
										// Returning here skips the onError call below, so the
										// caller gets exactly one callback.
										return;
									}
								}
							}
							egcRequest.getResponseHandler().onError(new QUResponse<String>());
						}

						@Override
						public void onError(QUResponse<?> assetResponse) {
                            // Errors from the asset stage are forwarded as received, so the caller
                            // sees the manager's own error response rather than an empty one.
                            egcRequest.getResponseHandler().onError(assetResponse);
						}
					});
				} else {
					egcRequest.getResponseHandler().onError(new QUResponse<String>());
				}
			}

			@Override
			public void onError(QUResponse<?> contentResponse) {
                // A failure of the first fetch ends the chain here; the asset fetch is never
                // started.
                egcRequest.getResponseHandler().onError(contentResponse);
			}
		});
	}

	/**
	 * Every value has a case in execute; the order here does not affect dispatch, because the
	 * switch matches by constant.
	 */
	public enum EgcServiceMethods implements SDKRequestService {
		getCustomProgramAttributes,
		getDefaultCustomAttributeValues,
		getAllTags,
		getSupportedChannels,
		getSupportedChannelDetails,
		activateProgram,
		removeProgram,
		fetchActiveUploads,
		fetchPendingPrograms,
		fetchMyPrograms,
		fetchProgramThumbnailTask,
		fetchProgramTemplate,
		createNewTag,
		createContentJob,
		updateContentJob
	}
}
