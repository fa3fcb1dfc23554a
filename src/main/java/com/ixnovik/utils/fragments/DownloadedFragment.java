/*
 * Shows the downloaded programs in a list where the user can play one or delete several.
 * onViewCreated binds the list, and refreshData builds a DownloadAdapter with the image loader of
 * the parent MyDownloadsFragment, whose reference sits in a static field set by newInstance or
 * taken from getParentFragment. A long click starts a contextual action mode; while it is open,
 * taps toggle selection instead of playing. The delete action removes each selected program
 * through SignalProxy and ProgramDownloadManager, then reloads the adapter. Static flags on
 * MyDownloadsFragment decide when this list and the available-downloads view are rebuilt.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.PlayerData;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.adapters.DownloadAdapter;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.downloads.ProgramDownloadManager;

import java.util.Iterator;
import java.util.List;

public class DownloadedFragment extends BaseLibraryFragment implements AdapterView.OnItemClickListener, AbsListView.MultiChoiceModeListener, AdapterView.OnItemLongClickListener {

	private ListView downloadsListView;
	private DownloadAdapter myProgramsAdapter;
	private ActionMode actionMode;
	/**
	 * Static, so one value is shared by every instance; refreshData replaces it with the parent
	 * fragment when there is one, and the delete action calls updateAvailableSpace on it.
	 */
	private static MyDownloadsFragment myDownloadsFragmentInst;
	private View mView;
	
	public static DownloadedFragment newInstance(MyDownloadsFragment myDownloadsFrag) {
		myDownloadsFragmentInst = myDownloadsFrag;
		DownloadedFragment frag = new DownloadedFragment();
		return frag;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Closing the action mode here makes onDestroyActionMode clear the adapter's selection, so no
	 * selection survives a pause.
	 */
	public void onPause() {
		super.onPause();
		if(actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
	}
	
	public void onResume() {
		super.onResume();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState){
		// mView must be set first because setIdsForViews and refreshData both look up views
		// through it.
		mView = view;
		setIdsForViews();
		refreshData();
		super.onViewCreated(view, savedInstanceState);
	}
	
	private void setIdsForViews() {
		downloadsListView = (ListView) mView.findViewById(R.id.downloads_programlist);
		downloadsListView.setOnItemClickListener(this);
		downloadsListView.setOnItemLongClickListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return(inflater.inflate(R.layout.library_downloads, container, false));
	}
	
	/**
	 * Does nothing while detached or when no parent reference is known; otherwise a new adapter
	 * replaces the old one, which drops any selection.
	 */
	public void refreshData() {
		if(getParentFragment() instanceof MyDownloadsFragment) {
			myDownloadsFragmentInst = (MyDownloadsFragment) getParentFragment();
		}
		if(getActivity() != null && myDownloadsFragmentInst != null) {
			// Cleared once the list loads, so setUserVisibleHint does not rebuild again until
			// another part sets the flag.
			MyDownloadsFragment.refreshMyDownloads = false;
			myProgramsAdapter = new DownloadAdapter(getActivity(),CodeConstants.MyProgramType.MY_PROGRAM_DOWNLOADED,myDownloadsFragmentInst.getImageLoader());
			downloadsListView.setAdapter(myProgramsAdapter);
			downloadsListView.setOnScrollListener(myProgramsAdapter);
			downloadsListView.setEmptyView(mView.findViewById(R.id.downloadsEmptyView));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// A row whose id equals the loading_scroll layout id is skipped.
		if(view.getId()==R.layout.loading_scroll){
			return;
		}
		// With the action mode open a tap only toggles selection, and the title shows the new
		// count, e.g. three selected rows give "3 " followed by the selected string.
		if(actionMode != null) {
			myProgramsAdapter.toggleSelection(position);
			int checkedCount = myProgramsAdapter.getSelectedIds().size();
			actionMode.setTitle(checkedCount + " " + getActivity().getString(R.string.selected));
		} else {
			QUProgramSummaryDTO programSummaryDTO = (QUProgramSummaryDTO) view.getTag();
			if(programSummaryDTO != null ){
				InterceptsDialog handleIntercepts = new InterceptsDialog(getActivity(), null,programSummaryDTO.getProgramId());
				// Online, InterceptsDialog handles the program details before playback; offline, a
				// previously serialized details response is read back instead.
				if(Utils.isConnectedToNetwork(getActivity())) {
					handleIntercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
				} else {
					// Offline: use the cached program details
					Object response = Utility.deSerialize("ProgramDetailService_fetchProgramDetails_"+programSummaryDTO.getProgramId());
					// Stays null when nothing is cached, the cached result is not a success, or it
					// has no data; playProgram is still called with it.
					QUProgramDetailsDTO detailsDTO = null;
					if(response != null) {
						QUResponse<QUProgramDetailsDTO> detailsResponse = (QUResponse<QUProgramDetailsDTO>) response;
						if(QUResult.toBoolean(detailsResponse.getResult()) && detailsResponse.getData() != null) {
							detailsDTO = detailsResponse.getData();
						}
					}
					PlayerData playerData = new PlayerData(detailsDTO, null);
					handleIntercepts.playProgram(playerData);
				}
    		}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the first long press starts the mode; later ones just toggle the pressed row, and
		// returning true marks the long click as handled.
		if(actionMode == null) {
			actionMode = getActivity().startActionMode(this);
			actionMode.setTitle(R.string.zero_selected);
		}
    	myProgramsAdapter.toggleSelection(position);
    	int checkedCount = myProgramsAdapter.getSelectedIds().size();
    	actionMode.setTitle(checkedCount + " " + getActivity().getString(R.string.selected));
		return true;
	}
	
	@Override
	public void onItemCheckedStateChanged(ActionMode mode,int position, long id, boolean checked) {
		int checkedCount = myProgramsAdapter.getSelectedIds().size();
    	mode.setTitle(checkedCount + " " + getActivity().getString(R.string.selected));
    	myProgramsAdapter.toggleSelection(position);
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if(item.getItemId() == R.id.menu_delete) {
			SparseBooleanArray selected = myProgramsAdapter.getSelectedIds();
			// With nothing selected, an alert asks for a selection and the action mode stays open.
			if(selected.size() == 0){				
				CustomAlertDialog alertbuilder= new CustomAlertDialog(getActivity());
				alertbuilder.setTitle(R.string.download);
				alertbuilder.setMessage(getActivity().getResources().getString(R.string.download_item_select));
				alertbuilder.setButton(DialogInterface.BUTTON_NEUTRAL, getActivity().getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertbuilder.show();	
			} else {
				SparseBooleanArray selectedItems = selected;
				// Walks the selection from the end; keys are adapter positions, and only entries
				// whose value is true are deleted.
				for (int i = selectedItems.size() - 1; i >= 0; i--) {
					if (selectedItems.valueAt(i)) {
						String programIdentifier = myProgramsAdapter.getItem(selectedItems.keyAt(i)).getProgramId();
						List<Long> contentIds = SignalProxy.get().getDownloadedList(programIdentifier);
						// Joins the program's downloaded content ids with commas, e.g. 12 and 15
						// give "12,15"; no ids give an empty string.
						String extIds = "";
						Iterator<Long> it = contentIds.iterator();
						while(it.hasNext()) {
							long extId = it.next();
							if(!extIds.equalsIgnoreCase("")){
								extIds += ",";
							}
							extIds +=extId;
						}
						// Marks the content ids as Deleted, removes the program record, deletes
						// its downloaded data, and flags the available-downloads list for a
						// rebuild.
						SignalProxy.get().updateExtIdDownloadStatus(extIds, "Deleted");
						SignalProxy.get().deleteProgramByIdentifier(programIdentifier);
						ProgramDownloadManager.getInstance(getActivity()).deleteDownloadedProgram(programIdentifier);
						MyDownloadsFragment.refreshAvailableDownloads = true;						
					}
				}
				// Reload runs once after the loop, and finishing the mode clears the selection
				// through onDestroyActionMode.
				myProgramsAdapter.reload();
				mode.finish();
				myDownloadsFragmentInst.updateAvailableSpace();
			}
			return true;
		}
		// Any other menu item is left unhandled.
		return false;
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.delete_menu, menu);
        actionMode = mode;
        return true;
	}
	
	public void onDestroyActionMode(ActionMode mode) {
		myProgramsAdapter.removeSelection();
        actionMode = null;
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False tells the framework the menu was not changed.
		return false;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Rebuilds only when shown, when the refresh flag is set and when the view exists; in
	    // every other case, including becoming visible without the flag, an open action mode is
	    // closed.
	    if (isVisibleToUser && MyDownloadsFragment.refreshMyDownloads && mView != null) {
	    	setIdsForViews();
	    	refreshData();
	    } else {
	    	if(actionMode != null) {
	    		actionMode.finish();
	    		actionMode = null;
	    	}
	    }
	}
}
