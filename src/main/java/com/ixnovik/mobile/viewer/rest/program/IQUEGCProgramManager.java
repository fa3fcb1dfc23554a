package com.ixnovik.mobile.viewer.rest.program;

import com.ixnovik.mobile.viewer.dto.CustomProgramAttributeDTO;
import com.ixnovik.mobile.viewer.dto.TagInfo;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCImageBundleContentDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUEGCAdaptiveStreamAssetDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUEGCTagDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramCreateJobDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramTemplateDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramUpdateJobDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate.QUPublicationChannelDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate.QUPublicationChannelSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUContentJobSummaryDTO;

public interface IQUEGCProgramManager {
	/**
	 * Create Empty Program (Stub) and get Stub program ID
	 * it will create upload job
	 * 
	 * @param qUProgramCreateJobDTO
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 */
	public void createContentJob(
			QUProgramCreateJobDTO qUProgramCreateJobDTO,
			QUSDKResponseHandler<QUProgramCreateJobDTO> qUSDKResponseHandler);
	
	/**
	 * update contentJob; the returned job holds info regarding the
	 * status of the upload
	 * 
	 * @param qUProgramUpdateJobDTO
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 */
	public void updateContentJob(
			QUProgramUpdateJobDTO qUProgramUpdateJobDTO,
			QUSDKResponseHandler<QUProgramUpdateJobDTO> qUSDKResponseHandler);

	/**
	 * get uploading (contentJobs) files
	 * 
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 * 
	 * @see QUContentJobSummaryDTO
	 */
	public void getUploadingPrograms(
			QUPaginationParams qUPaginationParams,
			QUSDKResponseHandler<QUContentJobSummaryDTO[]> qUSDKResponseHandler);


	/**
	 * get pending (uploaded already) but not yet processed files
	 * 
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 * 
	 * @see QUEGCProgramSummaryDTO
	 */
	public void getPendingPrograms(
			QUPaginationParams qUPaginationParams,
			QUSDKResponseHandler<QUEGCProgramSummaryDTO[]> qUSDKResponseHandler);

	/**
	 * get active programs (that should mean already processed and ready to be viewed
	 * 
	 * @param qUSDKResponseHandler Handler to execute after the
	 * Response is returned.
	 * 
	 * @see QUEGCProgramSummaryDTO
	 */
	public void getActivePrograms(
			QUPaginationParams qUPaginationParams,
			QUSDKResponseHandler<QUEGCProgramSummaryDTO[]> qUSDKResponseHandler);

	
	/**
	 * deleted program
	 * @param programId
	 * @param cancelProgramActivityOnly it will allow the program to stay in trash 
	 * @param qUSDKResponseHandler Handler to execute after the Response is returned.
	 */
	public void deleteProgram(
	         String programId,
	         boolean cancelProgramActivityOnly,
	         QUSDKResponseHandler<Boolean> qUSDKResponseHandler);

	/**
	 * activate/deactivate active program 
	 * 
	 * @param programId
	 * @param active
	 * @param qUSDKResponseHandler
	 */
	public void activateProgram(
			String programId,
			boolean active,
			QUSDKResponseHandler < Boolean > qUSDKResponseHandler);

	
	
	/**
	 * ProgramTemplate contains info regarding possible program.
	 * it has transcoding options, 
	 * publication options,
	 * notification options, etc...
	 * 
	 * @param programTemplateId
	 * @param qUSDKResponseHandler
	 * @see QUProgramTemplateDTO
	 */
	public void fetchProgramTemplate(
			String programTemplateId,
			QUSDKResponseHandler<QUProgramTemplateDTO> qUSDKResponseHandler);

	
	/**
	 * fetching content details as of images, videos, points files, etc...
	 * 
	 * @param contentId
	 * @param qUSDKResponseHandler
	 * @see QUEGCImageBundleContentDTO
	 */
	public void fetchContentDetails(
			String contentId,
			QUSDKResponseHandler<QUEGCImageBundleContentDTO> qUSDKResponseHandler);

	
	/**
	 * update program details with new data
	 * 
	 * @param programId
	 * @param upsertedDetails
	 * @param qUSDKResponseHandler
	 * @see QUEGCProgramDetailsDTO
	 */
	public void updateProgramDetails(
			String programId,
			QUEGCProgramDetailsDTO upsertedDetails,
			QUSDKResponseHandler<QUProgramUpdateJobDTO> qUSDKResponseHandler);

	
	/**
	 * fetching program details. 
	 * 
	 * @param programId
	 * @param qUSDKResponseHandler
	 * @see QUEGCProgramDetailsDTO
	 */
	public void fetchEgcProgramDetailsById(
			String programId,
			QUSDKResponseHandler<QUEGCProgramDetailsDTO> qUSDKResponseHandler);

	
	/**
	 * List of all customer custom properties
	 * @param qUSDKResponseHandler
	 */
	public void getCustomAttributes(
			QUPaginationParams qUPaginationParams,
			QUSDKResponseHandler<CustomProgramAttributeDTO[]> qUSDKResponseHandler);

	
	/**
	 * get all custom tags for customer
	 * @param qUSDKResponseHandler
	 */
	public void getAllTags(
            QUPaginationParams qUPaginationParams,
            QUSDKResponseHandler<TagInfo[]> qUSDKResponseHandler);

	/**
	 * add new tag to organization
	 * @param tag
	 * @param qUSDKResponseHandler
	 */
	public void createNewTag(
	        QUEGCTagDTO tag,
	        QUSDKResponseHandler<String> qUSDKResponseHandler);


	/**
	 * List of streams data for specified program
	 * 
	 * @param contentIdentifier
	 * @param assetId
	 * @param qUSDKResponseHandler
	 * 
	 * @see QUEGCAdaptiveStreamAssetDTO
	 */

	public void fetchStreamAsset(
			final String contentIdentifier,
			String assetId,
			QUSDKResponseHandler<QUEGCAdaptiveStreamAssetDTO> qUSDKResponseHandler);

	/**
	 * Fetch all supported channels.
	 * 
	 * @param isLive
	 * 	live channels, else VOD
	 * @param qUPaginationParams 
	 * 	paging info
	 * @param qUSDKResponseHandler
	 * @see QUPublicationChannelSummaryDTO
	 */
	public void fetchSupportedChannels(
			boolean isLive,
			QUPaginationParams qUPaginationParams,
			QUSDKResponseHandler<QUPublicationChannelSummaryDTO[]> qUSDKResponseHandler);

	/**
	 * Fetch detail channel template.
	 * 
	 * @param channelIdentifier
	 * @param qUSDKResponseHandler
	 * @see QUPublicationChannelDetailsDTO
	 */
	public void fetchSupportedChannelsDetails(
			String channelIdentifier,
			QUSDKResponseHandler<QUPublicationChannelDetailsDTO> qUSDKResponseHandler);
}
