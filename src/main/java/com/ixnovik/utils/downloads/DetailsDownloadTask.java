/*
 * Caches program details that are already at hand and queues their content for download, working
 * through the list on a background thread. For each non-null item it registers the content streams
 * with the download manager and serializes the details under a key built from the program id. It
 * calls exitTasker once at the end, which clears the queue flag and broadcasts a refresh.
 */
package com.ixnovik.utils.downloads;

import android.content.Context;

import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;

import java.util.Iterator;
import java.util.List;

public class DetailsDownloadTask extends DownloadTask<QUProgramDetailsDTO>{
	public DetailsDownloadTask(Context ctx, List<QUProgramDetailsDTO> downLoadList) {
		super(ctx, downLoadList);
	}

	@Override
	protected Void doInBackground(Void...params){
		Iterator<QUProgramDetailsDTO> iter = downLoadList.iterator();
		while(iter.hasNext()){
			QUProgramDetailsDTO detailsDTO = iter.next();

			addToProgramDownloadManager(detailsDTO);

			if(detailsDTO != null){
				QUResponse<QUProgramDetailsDTO> progDetailResponse = new QUResponse<QUProgramDetailsDTO>(
						detailsDTO);
				if (progDetailResponse != null
						&& QUResult.toBoolean(progDetailResponse.getResult())) {
					// The key matches the one NavDownloadTask writes, so either path fills the
					// same cache entry.
					Utility.serialize("ProgramDetailService_fetchProgramDetails_"
									+ detailsDTO.getProgramId(), progDetailResponse);
				}
			}
			// exitTasker runs only after the last element. With an empty list the loop never runs
			// and exitTasker is called after the loop instead.
			if (!iter.hasNext()) exitTasker();
		}
		if (downLoadList.isEmpty()) exitTasker();
		return null;
	}
}
