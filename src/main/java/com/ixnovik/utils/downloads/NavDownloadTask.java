/*
 * Fetches full details for a list of program summaries one at a time and queues their content for
 * download. doInBackground starts the first fetch, and each response callback starts the next one
 * from the shared iterator, so the requests form a chain rather than a loop. A failed fetch still
 * caches details built from the summary and, for EULA or private code errors, marks the program as
 * needing access. The background thread stays busy until exitTasker, called after the last item,
 * clears MyDownloadsFragment.queueProcess.
 */
package com.ixnovik.utils.downloads;

import android.content.Context;

import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.builders.request.ProgramDetailRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.ProgramDetailServiceBuilder;
import com.ixnovik.utils.fragments.MyDownloadsFragment;

import java.util.Iterator;
import java.util.List;

public class NavDownloadTask extends DownloadTask<QUProgramSummaryDTO>{

	/**
	 * Taken once in the constructor and advanced by every step of the chain, so the list must stay
	 * unchanged while the task runs.
	 */
	private Iterator<QUProgramSummaryDTO> iter;

	public NavDownloadTask(Context ctx, List<QUProgramSummaryDTO> downLoadList) {
		super(ctx, downLoadList);
		iter = downLoadList.iterator();
	}

	@Override
	protected Void doInBackground(Void...params){
		if(iter.hasNext()) {
			final QUProgramSummaryDTO dto  = iter.next();
			fetchProgramDetails(dto);
		} else {
			// An empty list ends at once.
			exitTasker();
		}
		// Holds the background thread until exitTasker clears the flag at the end of the chain, so
		// the task does not complete while fetches are still pending.
		while(MyDownloadsFragment.queueProcess){
		}
		return null;
	}

	private void fetchProgramDetails(final QUProgramSummaryDTO dto) {
		ProgramDetailRequest<QUProgramDetailsDTO> programDetailRequest = new ProgramDetailRequest<QUProgramDetailsDTO>();
		programDetailRequest.setRequestService(ProgramDetailServiceBuilder.ProgramDetailServiceMethods.fetchProgramDetails);
		programDetailRequest.programIdentifier = dto.getProgramId();
		programDetailRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramDetailsDTO>() {

			@Override
			public void onSuccess(QUResponse<?> response) {
				// addToProgramDownloadManager skips null data itself; the cache write below also
				// needs non-null details and a SUCCESS result.
				addToProgramDownloadManager((QUProgramDetailsDTO) response.getData());
				QUProgramDetailsDTO detailsDTO = (QUProgramDetailsDTO) response.getData();
				if(detailsDTO != null){
					QUResponse<QUProgramDetailsDTO> progDetailResponse = new QUResponse<QUProgramDetailsDTO>(
							detailsDTO);
					if (progDetailResponse != null
							&& progDetailResponse.getResult() == QUResult.SUCCESS) {
						Utility.serialize("ProgramDetailService_fetchProgramDetails_"
										+ dto.getProgramId(), progDetailResponse);
					}
				}
				if (!iter.hasNext()) {
					exitTasker();
				} else {
					QUProgramSummaryDTO dto = iter.next();
					fetchProgramDetails(dto);
				}
			}

			@Override
			public void onError(QUResponse<?> response) {
				// Access errors set the matching flag on the summary before fillProgramDetails
				// copies it, so the cached details carry the requirement.
				if(response.getError().getStatusCode() == QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED){
					dto.setRequiresEULAAcceptance(true);
					addToDownloadAccessQueue(dto.getProgramId());
				}
				else if(response.getError().getStatusCode() == QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED){
					dto.setRequiresPrivateCodeEntry(true);
					addToDownloadAccessQueue(dto.getProgramId());
				}

				//Build program details from the summary data
				QUProgramDetailsDTO detailsDTO = fillProgramDetails(dto);
				if (detailsDTO != null) {
					QUResponse<QUProgramDetailsDTO> progDetailResponse = new QUResponse<QUProgramDetailsDTO>(
							detailsDTO);
					if (progDetailResponse != null
							&& progDetailResponse.getResult() == QUResult.SUCCESS) {
						Utility.serialize("ProgramDetailService_fetchProgramDetails_"
										+ dto.getProgramId(), progDetailResponse);
					}
				}

				if(!iter.hasNext()){
					exitTasker();
				}
				else{
					QUProgramSummaryDTO dto = iter.next();
					fetchProgramDetails(dto);
				}
			}
		});

		SDKRequestBuilder requestBuilder = new ProgramDetailServiceBuilder();
		// Raised before each request so the wait loop in doInBackground keeps running until the
		// chain finishes.
		MyDownloadsFragment.queueProcess = true;
		requestBuilder.execute(programDetailRequest);
	}

	/**
	 * Copies the summary's display, count, access and availability fields into a new details
	 * object, which the error path uses only for caching.
	 */
	private QUProgramDetailsDTO fillProgramDetails(QUProgramSummaryDTO dto) {
		QUProgramDetailsDTO detailsDTO = new QUProgramDetailsDTO();
		detailsDTO.setProgramId(dto.getProgramId());
		detailsDTO.setProgramTitle(dto.getProgramTitle());
		detailsDTO.setProgramThumbnailUrls(dto.getProgramThumbnailUrls());
		detailsDTO.setProgramDurationMillis(dto.getProgramDurationMillis());
		detailsDTO.setProgramShortDescription(dto.getProgramShortDescription());
		detailsDTO.setProgramLongDescription(dto.getProgramLongDescription());
		detailsDTO.setProgramAuthor(dto.getProgramAuthor());
		detailsDTO.setProgramViewCount(dto.getProgramViewCount());
		detailsDTO.setProgramLikeCount(dto.getProgramLikeCount());
		detailsDTO.setProgramCommentCount(dto.getProgramCommentCount());
		detailsDTO.setPrivate(dto.isPrivate());
		detailsDTO.setRequiresEULAAcceptance(dto.isRequiresEULAAcceptance());
		detailsDTO.setRequiresPrivateCodeEntry(dto.isRequiresPrivateCodeEntry());
		detailsDTO.setAvailableDateMillis(dto.getAvailableDateMillis());
		return detailsDTO;
	}
}
