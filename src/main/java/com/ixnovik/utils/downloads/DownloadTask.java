/*
 * Base background task for queuing program content downloads, shared by the details and navigation
 * tasks. onPreExecute raises MyDownloadsFragment.queueProcess, and exitTasker lowers it and
 * broadcasts a queue refresh, so subclasses must call exitTasker when their work ends. The helpers
 * either register a program's content stream ids with ProgramDownloadManager or mark them as
 * needing access before download.
 */
package com.ixnovik.utils.downloads;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.fragments.MyDownloadsFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask<T> extends AsyncTask<Void, Void, Void> {
	protected List<T> downLoadList = new ArrayList<T>();
	protected final Context mContext;
	ProgramDownloadManager programDownloadManager = null;

	public DownloadTask(Context ctx, List<T> downLoadList) {
		mContext = ctx;
		this.downLoadList = downLoadList;
		programDownloadManager = ProgramDownloadManager.getInstance(mContext);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MyDownloadsFragment.queueProcess = true;
	}

	@Override
	protected Void doInBackground(Void...params){
		return null;
	}

	protected void exitTasker(){
		Intent intent = new Intent("com.ixnovik.utils.fragment.downloadqueue");
		intent.putExtra(mContext.getString(R.string.extra_queueRefresh),1);
		mContext.sendBroadcast(intent);
		MyDownloadsFragment.queueProcess = false;
	}

	protected void addToProgramDownloadManager(QUProgramDetailsDTO programDetailsDTO){
		// Null details are skipped; otherwise the id list is saved under the program id before
		// each id is handed to the download manager.
		if(programDetailsDTO != null) {
			List<Long> extIdList = programDetailsDTO.findContentStreamDataIdList();
			//Store the external contentId list in application utils class
			Utils.saveContentIdentifierList(programDetailsDTO.getProgramId(), extIdList);
			for(long extId : extIdList){
				programDownloadManager.addProgramForDownload(extId);
			}
		}
	}

	protected void addToDownloadAccessQueue(String identifier){
		List<Long> extIdList = SignalProxy.get().getDownloadableList(identifier);
		// Builds a comma-separated id string, so ids 11 and 42 give "11,42". With no downloadable
		// ids, CodeConstants.DUMMY_PRIVATE_ACCESS_IDENTIFIER is stored for the program and used
		// alone.
		String extIds = "";
		if(extIdList.isEmpty()){
			SignalProxy.get().addToExternalContentDB(identifier, CodeConstants.DUMMY_PRIVATE_ACCESS_IDENTIFIER);
			extIds += CodeConstants.DUMMY_PRIVATE_ACCESS_IDENTIFIER;
		} else {
			for(long extId: extIdList){
				if(!extIds.equalsIgnoreCase("")) extIds += ",";
				extIds += extId;
			}
		}
		SignalProxy.get().updateExtIdDownloadStatus(extIds, "Download AccessRequired");
	}
}
