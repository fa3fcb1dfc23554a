/*
 * Shows the download queue as a drag-sortable list and keeps it in step with the download engine
 * behind SignalProxy and ProgramDownloadManager. Each reload copies the stored downloadable
 * programs into downloadQueueList and builds a fresh adapter over it. Drag-and-drop reorders that
 * list, reports the new neighbours to SignalProxy and then pauses the current download or restarts
 * downloading. Swipe-remove drops the program from the list and from the download manager. While
 * the fragment is resumed it is registered as the program notifier, so progress and completion
 * callbacks can update visible rows or remove finished programs. A broadcast receiver, registered
 * only while the page is visible to the user, triggers a reload.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.dto.ProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailAndRelated;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.CustomErrorCodes;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.adapters.DownloadQueueAdapter;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.dialog.InterceptDestinyCallBack;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.downloads.ProgramDownloadManager;
import com.ixnovik.utils.downloads.ProgramUpdaterInf;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.ixnovik.utils.views.CustomToast;
import com.mobeta.android.dslv.DragSortListView;
import com.velvetix.signal.download.DownloadUpdate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadQueueFragment extends BaseLibraryFragment implements ProgramUpdaterInf, InterceptDestinyCallBack{
/**
 * Static, so every instance shares it; newInstance sets it, and refreshData replaces it with the
 * real parent fragment when there is one.
 */
private static MyDownloadsFragment myDownloadsFragmentInst;
	
	/**
	 * Backs the adapter directly; each change to it must be followed by notifyDataSetChanged.
	 */
	private List<QUProgramSummaryDTO> downloadQueueList = new ArrayList<QUProgramSummaryDTO>();
	   
    private DragSortListView downloadsListView;
    private DownloadQueueAdapter downloadQueueAdapter;
    /**
     * True only while ExecuteDataTask replaces the list contents; getProgramSummaryDTO returns
     * null meanwhile, so callbacks that arrive during a reload are dropped.
     */
    public boolean loading;
	private BroadcastReceiver mConnReceiver;
	private View mView;
	private TextView queueRefresh;
	private ProgressBar waitBar;

	   
    public DownloadQueueFragment() {
	    	
    }

   private DragSortListView.DropListener onDrop =
        new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
            	onProgramDropped(from,to);
            }
    };
	 protected void onProgramDropped(int from,int to) {
		 
		 // Found before the move so the check below compares against the downloading row's old
		 // position.
		 int currentDownloadIndex=-1;
		 String currentDownloadIdentifer = SignalProxy.get().getCurrentDownloadIdentifier();
	        if(currentDownloadIdentifer != null){
	        	currentDownloadIndex = getCurrentIndex(currentDownloadIdentifer);
	        }
		 QUProgramSummaryDTO item = downloadQueueList.get(from);
		  downloadQueueList.remove(item);
		  downloadQueueList.add(to, item);
		  
		  
		  // Gives the moved program's new neighbours, using null at either end. Example: list
		  // [A,B,C,D], D dragged from 3 to 0 gives [D,A,B,C], so the call is (D, null, A).
		  SignalProxy.get().updateSortIndex(item.getProgramId(),(to)==0?null:downloadQueueList.get(to-1).getProgramId(),(to)==(downloadQueueList.size()-1)?null:downloadQueueList.get(to+1).getProgramId());
		  downloadQueueAdapter.notifyDataSetChanged();
		  QumuCommonsLogger.errorLog("onProgramDropped", "currentDownloadIndex==="+currentDownloadIndex+" from=="+from+"  to===="+to);
		  // If a download is running and the drop lands at or above it, or the dragged row is the
		  // running one, that download is paused. Example: current C at 2, drop at 0, 0 <= 2, so
		  // it pauses. With nothing running, downloading is restarted to pick up the new order.
		  if(currentDownloadIndex!=-1){
			  if(to <= currentDownloadIndex || from == currentDownloadIndex){
				  ProgramDownloadManager.getInstance(getActivity()).pauseProgramForDownloaded(currentDownloadIdentifer, false);
			  }
		  }
		  else{
			  ProgramDownloadManager.getInstance(getActivity()).startReDownloadProgram();
			  downloadQueueAdapter.notifyDataSetChanged();
		  }
	}
   private DragSortListView.RemoveListener onRemove = 
        new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
                // The item is read before removal because its id is needed after the list no
                // longer holds it.
                QUProgramSummaryDTO item=downloadQueueList.get(which);
          		 downloadQueueList.remove(which);
          		 downloadQueueAdapter.notifyDataSetChanged();
          		 ProgramDownloadManager.getInstance(getActivity()).removeProgramForDownloaded(item.getProgramId());
          		 // Tells MyDownloadsFragment to reload its available-downloads view.
          		 MyDownloadsFragment.refreshAvailableDownloads = true;
            }
    };
    
    public void onDownloadButtonClicked(QUProgramSummaryDTO navItem) {
    	// On the VCC_ONYX version the private flag alone decides; on other versions a program
    	// counts as private only if it also needs a private code.
    	boolean isPrivate;

		if(navItem != null && QUConfigManager.getInstance(getActivity()).getVCCVersion() == QUVCCVersion.VCC_ONYX)
			isPrivate = navItem.isPrivate();
		else if(navItem.isPrivate() && navItem.isRequiresPrivateCodeEntry())
			isPrivate = true;
		else 
			isPrivate = false;
    	
		// Private or EULA-gated programs go through InterceptsDialog, whose outcome returns
		// through onDetailsResult. Other programs toggle: an already queued program is paused,
		// otherwise each of its downloadable ids is queued.
		if((navItem != null && isPrivate) || navItem.isRequiresEULAAcceptance()){
			InterceptsDialog interceptsDialog = new InterceptsDialog(getActivity(), this,navItem);
			interceptsDialog.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_DETAILS);
		}else{
			if(SignalProxy.get().doesProgramExistByQueuedStatus(navItem.getProgramId()))
				ProgramDownloadManager.getInstance(getActivity()).pauseProgramForDownloaded(navItem.getProgramId(),true);
			else{
				List<Long> extIds = SignalProxy.get().getDownloadableList(navItem.getProgramId());
				for(long extId:extIds){
					ProgramDownloadManager.getInstance(getActivity()).addProgramForDownload(extId);	
				}
			}	
		}
		
	}
	@Override
	public void onDetailsResult(int returnValue,QUProgramDetailAndRelated programDetailAndRelated) {
		// Runs after a successful intercept: caches the details, clears the program's gating flags
		// in the queue, moves it to the end, and queues its content ids.
		if(returnValue == CustomErrorCodes.INTERCEPT_SUCCESS.intValue()){
	        new CustomToast(getActivity(),getActivity().getString(R.string.download_addedtoqueue));
	        QUProgramDetailsDTO detailsDTO = programDetailAndRelated.getProgramDetails();
	        if(detailsDTO!=null){
	        	
				 // Wraps the details as a response so they are cached under the same key format as
				 // a normal details fetch.
				 QUResponse<QUProgramDetailsDTO> progDetailResponse = new QUResponse<QUProgramDetailsDTO>(detailsDTO);
				 if (progDetailResponse != null && QUResult.toBoolean(progDetailResponse.getResult())) {
				    	Utility.serialize("ProgramDetailService_fetchProgramDetails_" + detailsDTO.getProgramId(), progDetailResponse);
				 }
	        	
	        	int programIndex = getCurrentIndex(detailsDTO.getProgramId());
	        	if(programIndex!=-1){
		        	downloadQueueList.get(programIndex).setPrivate(false);
		        	downloadQueueList.get(programIndex).setRequiresPrivateCodeEntry(false);
		        	downloadQueueList.get(programIndex).setRequiresEULAAcceptance(false);
		        	// Moving the entry to the last position reuses the drop logic, which also
		        	// reports the new sort index and pauses or restarts the engine.
		        	onProgramDropped(programIndex, downloadQueueList.size()-1);
		        	List<Long> extIdList = detailsDTO.findContentStreamDataIdList();
		        	Utils.saveContentIdentifierList(detailsDTO.getProgramId(), extIdList);
		        	for(long extId:extIdList){
		        		// Each content id is marked Queued in SignalProxy before it is handed to
		        		// the download manager.
		        		SignalProxy.get().updateExtIdDownloadStatus(extId+"", "Queued");
		        		ProgramDownloadManager.getInstance(getActivity()).addProgramForDownload(extId);	
		        	}
		    		ProgramDownloadManager.getInstance(getActivity()).startReDownloadProgram();
	        	}
	        }
		}
		else{
			new CustomToast(getActivity(),getActivity().getString(R.string.authentication_invalid_accesscode));
		}
			
	}
	@Override
	public void onDomainEULAResult(int returnValue) {
		
	}
	
	
    /**
     * The passed parent is kept in the static field, not in fragment arguments.
     */
    public static DownloadQueueFragment newInstance(MyDownloadsFragment myDownloadsFragment) {
    	myDownloadsFragmentInst = myDownloadsFragment;
        DownloadQueueFragment frag = new DownloadQueueFragment();
        return frag;
    }
	/**
	 * Case-insensitive linear search by program id; returns -1 when the id is absent or the list
	 * is empty.
	 */
	private int getCurrentIndex(String identifier) {
		int currentDownloadIndex = -1;
		for(int index=0;index<downloadQueueList.size();index++){
        	if(identifier.equalsIgnoreCase(downloadQueueList.get(index).getProgramId())){
        		currentDownloadIndex = index;
        		break;
        	}
        }
		return currentDownloadIndex;
	}

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	         
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so download callbacks stop reaching this
        // fragment while it is paused.
        ProgramDownloadManager.getInstance(getActivity()).unRegisterProgramNotifier();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        ProgramDownloadManager.getInstance(getActivity()).registerProgramNotifier(this);
    }
    
    @Override
    public void onDestroy() {
        // Releases a receiver still registered from setUserVisibleHint, if any.
        if(mConnReceiver != null){
            getActivity().unregisterReceiver(mConnReceiver);
            mConnReceiver = null;
        }
        super.onDestroy();
    }
    
    @Override
   	@TargetApi(13)
	public void onViewCreated(View view, Bundle savedInstanceState) {
    	mView = view;
    	// Views must be bound first, because refreshData shows the wait bar and sets the adapter
    	// on the list.
    	setIdsForViews();
    	 refreshData();
		super.onViewCreated(view, savedInstanceState);
   	}
    
    private void setIdsForViews() {
    	queueRefresh = (TextView)mView.findViewById(R.id.queueRefresh);
    	downloadsListView = (DragSortListView)mView.findViewById(R.id.downloadqueuelist);
    	waitBar = (ProgressBar)mView.findViewById(R.id.library_queue_progress);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       setHasOptionsMenu(true);
        
       return inflater.inflate(R.layout.download_queue, container, false);
    }
    
    @Override
    public void refreshData() {
    	// A real parent takes precedence over the static reference set in newInstance.
    	if(getParentFragment() instanceof MyDownloadsFragment) {
    		myDownloadsFragmentInst = (MyDownloadsFragment) getParentFragment();
    	}
    	 // All the loading work runs inside the constructor, on the calling thread.
    	 new ExecuteDataTask();    	
    }
    private void setAdapter(){
   	 // A new adapter is built on every reload. The image loader comes from the parent fragment, so
   	 // that reference must be set before this runs.
   	 downloadQueueAdapter = new DownloadQueueAdapter(this, downloadQueueList, myDownloadsFragmentInst.getImageLoader());
        downloadsListView.setAdapter(downloadQueueAdapter);
        downloadsListView.setDropListener(onDrop);
        downloadsListView.setRemoveListener(onRemove);
        downloadsListView.setEmptyView(mView.findViewById(R.id.downloadsEmptyView));
   }

	/**
	 * Synchronized lookup by program id; gives null while loading or when the id is not in the
	 * queue.
	 */
	private synchronized QUProgramSummaryDTO getProgramSummaryDTO(String programIdentifier) {
		if(!loading){
			for(QUProgramSummaryDTO dto : downloadQueueList){
				if(programIdentifier.equalsIgnoreCase(dto.getProgramId())){
					return dto;
				}
			}
		}
		return null;
	}
	
	@Override
	public void updateProgramState(final String downloadStatus,long extContentId,final DownloadUpdate downloadInfo) {
		 // One content id can belong to several programs, so every program that owns it is
		 // updated.
		 List<String> programIdList = SignalProxy.get().getProgramIdentifierByAssociationId(extContentId);
		 for(String programIdentifier : programIdList){
			 final QUProgramSummaryDTO programDTO = getProgramSummaryDTO(programIdentifier);
			 if(programDTO != null){
				 if(downloadStatus.equalsIgnoreCase("Downloading")){
					 // The percentage is stored only for Downloading updates; a null update counts
					 // as 0.
					 programDTO.setPercentage(downloadInfo!=null ? downloadInfo.getDownloadPercent() :0);
				 }
				// position of the program in the queue
				int index = -1;
				// Counts mismatches from -1 up to the match, then the increment gives the
				// position. Example: [A,B,C] with C gives -1, 0, 1, then 2.
				for(QUProgramSummaryDTO dto : downloadQueueList){
					if(!programDTO.getProgramId().equalsIgnoreCase(dto.getProgramId())){
						index++;
					}
					else{
						break;
					}
				}
				++index;
				int indexToChange = index; 
				if(indexToChange != -1){
					downloadQueueList.set(indexToChange,programDTO);
				}
				// only rows currently on screen are updated directly
				int iFirst = downloadsListView.getFirstVisiblePosition();
				int iLast = downloadsListView.getLastVisiblePosition();
				if(indexToChange<iFirst || indexToChange>iLast) {
				    continue;
				}
				// View changes are posted to the UI thread. The row is found by its tag, which is
				// the program id.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						View vw = downloadsListView.findViewWithTag(programDTO.getProgramId());
						if(vw != null){
							ProgressBar progressBar = (ProgressBar) vw.findViewById(R.id.library_item_download_progress_bar);
							ProgressBar waitBar = (ProgressBar) vw.findViewById(R.id.library_item_waiting_bar);
							ImageView downloadbtn = (ImageView) vw.findViewById(R.id.library_item_downloadbtn);
							
							// All three indicators are made visible first, then each status hides
							// the ones it does not need.
							if(downloadbtn != null) downloadbtn.setVisibility(View.VISIBLE);
							if(waitBar!=null) waitBar.setVisibility(View.VISIBLE);
							if(progressBar != null) 
								progressBar.setVisibility(View.VISIBLE);
							if(downloadStatus.equalsIgnoreCase("Processing")){
								if(waitBar!=null) waitBar.setVisibility(View.VISIBLE);
								if(progressBar != null) progressBar.setVisibility(View.INVISIBLE);
								if(downloadbtn != null) downloadbtn.setVisibility(View.INVISIBLE);
							} 
							else if(downloadStatus.equalsIgnoreCase("Paused")){
								if(waitBar!=null) waitBar.setVisibility(View.INVISIBLE);
								// When paused, the download icon is used only if the program is no
								// longer queued.
								if(downloadbtn != null && SignalProxy.get().doesProgramExistByQueuedStatus(programDTO.getProgramId()) == false)
									downloadbtn.setImageResource(R.drawable.ic_overlay_downloadavailable);
							}
							else if(downloadStatus.equalsIgnoreCase("Downloading")) {
								if(waitBar!=null) waitBar.setVisibility(View.INVISIBLE);
								{
									if(progressBar != null){
									
										progressBar.setProgress((int) (programDTO.getDownloadPercentage() ));
										progressBar.setVisibility(View.VISIBLE);
									}
								}
								if(downloadbtn != null)	downloadbtn.setImageResource(R.drawable.ic_overlay_pause);
							}else if(downloadStatus.equalsIgnoreCase("Download Failed")) {
								if(waitBar!=null) waitBar.setVisibility(View.INVISIBLE);
								if(progressBar != null)progressBar.setVisibility(View.INVISIBLE);
								if(downloadbtn != null)	downloadbtn.setImageResource(R.drawable.ic_overlay_redownload);
							}
							else if(downloadStatus.equalsIgnoreCase("Queued")) {
								if(waitBar!=null) waitBar.setVisibility(View.INVISIBLE);
								if(progressBar != null)progressBar.setVisibility(View.INVISIBLE);
								if(downloadbtn != null)	downloadbtn.setImageResource(R.drawable.ic_overlay_pause);
							}
							vw.invalidate();
						}
					}
				});
			 }
		 }
	}
	
	@Override
	public void updateListViewAfterProgramDownloaded(long extContentId) {
		 List<String> programIdList = SignalProxy.get().getProgramIdentifierByAssociationId(extContentId);
		 for(String programIdentifier : programIdList){
			 final QUProgramSummaryDTO programDTO = getProgramSummaryDTO(programIdentifier);
			 if(programDTO != null){
				// The program leaves the queue only when no downloadable items remain for it,
				// since a single content id completing may leave others pending.
				if(SignalProxy.get().getDownloadableCount(programDTO.getProgramId())==0){
					downloadQueueList.remove(programDTO);
					downloadQueueAdapter.notifyDataSetChanged();
				}
			 }
		 }
		 // Free space changed, so the parent's figure is refreshed and its downloads list is
		 // flagged for reload.
		 myDownloadsFragmentInst.updateAvailableSpace();
		 MyDownloadsFragment.refreshMyDownloads = true;
	}
	
	@Override
	public void deleteDownloadedProgram(String programIdentifier) {
	}

	private class ExecuteDataTask{
		public ExecuteDataTask() {
			// The flag stays set only while the list is cleared and refilled, blocking lookups
			// during the swap.
			loading = true;
			waitBar.setVisibility(View.VISIBLE);
			List<QUProgramSummaryDTO> programSummaryList = Utils.loadDownloadableProgramData();
			downloadQueueList.clear();
			downloadQueueList.addAll(programSummaryList);
			loading = false;
			setAdapter();
			waitBar.setVisibility(View.GONE);
		}
	}
	@Override
	public void displayMultipleSelectionDialog(ProgramDetailsDTO detailsDTO,int status) {

	}
	@Override
    public void updateListView(){
		refreshData();
	}

	/**
	 * Broadcasts with this action make the visible queue reload.
	 */
	private final IntentFilter intentFilter = new IntentFilter("com.ixnovik.utils.fragment.downloadqueue");

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Returns early until the fragment is visible, so queueRefresh is not touched before its
		// view is bound.
		if(!isVisible())  return;

		if(isVisibleToUser){
	    	if(mConnReceiver == null){
		    	mConnReceiver = new BroadcastReceiver() {
			        @Override
			        public void onReceive(Context context, Intent intent) {
			        	// Views are rebound on each broadcast before the refresh label is hidden
			        	// and the data reloaded.
			        	if(!isVisible() || mView == null) return;
			        	setIdsForViews();
			        	queueRefresh.setVisibility(View.GONE);
						refreshData();
			        }
			    };
	    		getActivity().registerReceiver(mConnReceiver, intentFilter);
	    	}
		}else{
		    // The receiver is unregistered when the page is hidden and created again when it is
		    // shown.
		    if(mConnReceiver != null){
		    	getActivity().unregisterReceiver(mConnReceiver);
		    	mConnReceiver = null;
		    }
		}
		// The refresh label follows MyDownloadsFragment.queueProcess each time visibility changes.
		queueRefresh.setVisibility(MyDownloadsFragment.queueProcess == true ? View.VISIBLE : View.GONE);
	}
}
