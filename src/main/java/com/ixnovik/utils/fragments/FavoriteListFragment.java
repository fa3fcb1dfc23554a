/*
 * Shows the user's favorite programs in a list loaded from a server and lets the user delete
 * several of them through a contextual action bar. Each load goes through refreshData, which
 * clears a preference flag and the list, then builds a GetAllFavoritesTask whose constructor shows
 * a loading dialog and sends the request; its callback fills favoriteList and attaches a new
 * adapter. A long click starts the action mode, later clicks toggle selections in the adapter, and
 * the delete action removes the chosen rows locally and sends one togglefavorite request per
 * program. favoriteList, favoriteAdapter and actionMode are shared by all these callbacks.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.adapters.FavoriteAdapter;
import com.ixnovik.utils.builders.request.FavoriteServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.FavoriteServiceBuilder;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.dialog.InterceptsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creates a fragment class for favorite page and implements the list of all the
 * favorite programs.
 */
public class FavoriteListFragment extends BaseFragment implements AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView favoriteListView = null;
	/**
	 * Cleared on each refresh, refilled when the fetch succeeds and shrunk by deletes;
	 * createAdapter hands this same list to every new adapter.
	 */
	private List<QUProgramSummaryDTO> favoriteList = new ArrayList<QUProgramSummaryDTO>();
	private FavoriteAdapter favoriteAdapter;
	private TextView emptyView;
	private View mView;
	/**
	 * Non-null only while the contextual action bar is showing; onItemClick checks it to choose
	 * between toggling a selection and opening the program.
	 */
	private ActionMode actionMode;
	/**
	 * Holds the latest fetch so onDestroyView can dismiss its loading dialog.
	 */
	private GetAllFavoritesTask favoritesTask;
	
	/**
	 * Creates a new instance of the fragment.
	 * @return the new fragment
	 */
	public static FavoriteListFragment newInstance(){
		FavoriteListFragment frag = new FavoriteListFragment();
		return frag; 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the instance retained, the list and task fields survive activity recreation, while
		// onViewCreated runs again for each new view and fetches again.
		setRetainInstance(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		
	}
	


	@Override
	public void onPause() {
		super.onPause();
		// Finish action mode when pause
		if (actionMode != null) {
			// Finishing the mode runs onDestroyActionMode, which clears the adapter's selection.
			actionMode.finish();
			actionMode = null;
		} 
	}

	@Override
	public void onDestroyView() {
		// The loading dialog belongs to the current activity; a new fetch in onViewCreated shows
		// a new one.
		if (favoritesTask != null && favoritesTask.progressDialog != null) {
			favoritesTask.progressDialog.dismiss();
			favoritesTask.progressDialog = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Defaults to false when never set. On first display onViewCreated has already called
		// refreshData, which wrote false, so this path only sets the title instead of fetching a
		// second time.
		boolean refreshFavorites = prefs.getBoolean("REFRESH_FAVORITES", false);
		if(refreshFavorites)
		{
			refreshData();
		}
		else
		{
			setTitle();
		}
	}
	
	@Override
	public void setTitle() {
		getActivity().setTitle(CodeConstants.FragmentType.FRAGMENT_TAG_FAVORITES.getFragmentType(getActivity()));
	}
	
	
	/**
	 * Fragment method that is called immediately after the layout is created; sets up the views
	 * and loads the favorites.
	 */
	@Override
	@TargetApi(13)
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mView = view;
		
		// Views must be bound before the fetch starts, because the fetch callback attaches the
		// adapter to favoriteListView.
		setIdToViews();	
		refreshData();
		
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	/**
	 * Inflates the layout of the fragment.
	 * @return the inflated view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Turns on the options menu callbacks for this fragment before the layout is returned.
		setHasOptionsMenu(true);			
		return inflater.inflate(R.layout.favorite_list_fragment, container, false);
		       
	}
	
	/**
	 * Method to refresh data in the screen, 
	 * also take care of updating the screen title.
	 */
	@Override
	public void refreshData() {
		SharedPreferences _prefs;
		_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// commit writes the flag synchronously, so the onResume that follows a refresh already
		// reads false.
		_prefs.edit().putBoolean("REFRESH_FAVORITES", false).commit();
		// Reset the list to empty
		favoriteList.clear();
		setTitle();
		
		// Refresh the favorite list from the server
		runAsyncTask();
		
		
	}
	
	/**
	 * Method to execute the background task to get the list from server
	 */
	private void runAsyncTask() {
		// The constructor shows the dialog and sends the request by itself; keeping the reference
		// only serves onDestroyView.
		favoritesTask = new GetAllFavoritesTask();
	}

	/**
	 * Method to set views to fragment class with their respective ids.
	 */
	private void setIdToViews() {
		
		favoriteListView = (ListView) mView.findViewById(R.id.favorite_list);
		favoriteListView.setOnItemClickListener(this);
		favoriteListView.setOnItemLongClickListener(this);

		emptyView = (TextView) mView.findViewById(R.id.favorite_empty);
	}

	/**
	 * Method to create adapter and associate with the listview.
	 */
	private void createAdapter() {

		// A new adapter is built on every load instead of refreshing the old one.
		favoriteAdapter = new FavoriteAdapter(getActivity(), favoriteList);
		favoriteListView.setAdapter(favoriteAdapter);
		
		//SetEmptyView once the programs list loads.
		favoriteListView.setEmptyView(emptyView);

	}

	/**
	 * Toggles the selection while in action mode, otherwise opens the program.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (actionMode != null) {
			// The count is read after the toggle, so the title reflects the new selection.
			favoriteAdapter.toggleSelection(position);
			int checkedCount = favoriteAdapter.getSelectedIds().size();
			actionMode.setTitle(checkedCount + " " + getActivity().getString(R.string.selected));
		} else {
			// The row's tag is read as its program summary; a row without a tag does nothing.
			QUProgramSummaryDTO favItem = (QUProgramSummaryDTO) view.getTag();
			if (favItem != null) {
	        	InterceptsDialog handleIntercepts = new InterceptsDialog
	        			(getActivity(), null, favItem.getProgramId());
	        	handleIntercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Start the contextual action bar on the first long click
		if (actionMode == null){
			// startActionMode calls onCreateActionMode, which inflates the delete menu; the title
			// starts at zero until the toggle below updates it.
			actionMode = getActivity().startActionMode(this);
			actionMode.setTitle(R.string.zero_selected);
		}
		favoriteAdapter.toggleSelection(position);
		int checkedCount = favoriteAdapter.getSelectedIds().size();
		actionMode.setTitle(checkedCount + " " + getActivity().getString(R.string.selected));
		// Returning true consumes the long click, so the click listener is not also run for it.
		return true;

	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		int checkedCount = favoriteAdapter.getSelectedIds().size();
		mode.setTitle(checkedCount + " " + getActivity().getString(R.string.selected));
		favoriteAdapter.toggleSelection(position);
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean _returnCode = false;
		if (item.getItemId() == R.id.menu_delete) 
		{
			SparseBooleanArray _selectedItems = favoriteAdapter.getSelectedIds();
			// With no selection, only a dismissable alert is shown and the action mode stays open.
			if (_selectedItems.size() == 0) 
			{
				final CustomAlertDialog alertbuilder = new CustomAlertDialog(
						getActivity());
				alertbuilder.setTitle(R.string.delete);
				alertbuilder.setMessage(getActivity().getResources().getString(
						R.string.download_item_select));
				alertbuilder.setButton(DialogInterface.BUTTON_NEUTRAL,
						getActivity().getResources().getString(R.string.OK),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});

				alertbuilder.show();
			} else 
			{
				List<String> identifiersList = new ArrayList<String>();
				// SparseBooleanArray keys are sorted ascending, so this visits positions from
				// highest to lowest; with positions 1 and 3 selected, item 3 is removed first and
				// item 1 still sits at position 1 in favoriteList.
				for (int i = (_selectedItems
						.size() - 1); i >= 0; i--) 
				{
					// Entries stored as false are skipped.
					if (_selectedItems.valueAt(i)) 
					{
						QUProgramSummaryDTO selectedItem = (QUProgramSummaryDTO) favoriteAdapter
								.getItem(_selectedItems.keyAt(i));
						identifiersList.add(selectedItem.getProgramId());
						
						// Remove it from the listview
						favoriteList.remove(selectedItem);
					}
				}
				// TODO: check to remove from here as this is not waiting for
				// the response
				new ToggleFavoriteTask(identifiersList);
				// Rows disappear at once, before any server answer arrives.
				favoriteAdapter.notifyDataSetChanged();
				// Ending the mode clears the selection through onDestroyActionMode.
				mode.finish();
			}
			// Returns true for the delete item whether or not anything was removed; any other item
			// returns false.
			_returnCode = true;
		} 
		return _returnCode;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.delete_menu, menu); 
		// Stores the mode so the fragment's other callbacks treat the action bar as active.
		actionMode = mode;
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Remove selection
		favoriteAdapter.removeSelection();
		actionMode = null;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False tells the framework the menu was not changed.
		return false;
	}
	
	/**
	 * Inner class used to fetch all favorites from the server.
	 */
	public class GetAllFavoritesTask {

		/**
		 * The field initializer runs before the constructor body, so the fragment must be attached
		 * to an activity when the task is built.
		 */
		private ProgressDialog progressDialog = getProgressDialog(R.string.splash_loading_message);
 
		protected ProgressDialog getProgressDialog(int customMsg) {
			ProgressDialog progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getActivity().getText(customMsg));
			// Not cancelable by the user; it closes only from the response callbacks or
			// onDestroyView.
			progressDialog.setCancelable(false);
			return progressDialog;
		}

		public GetAllFavoritesTask() {
			progressDialog.show();
			FavoriteServiceRequest<QUProgramSummaryDTO[]> favoriteRequest = new FavoriteServiceRequest<QUProgramSummaryDTO[]>();
			favoriteRequest.setRequestService(FavoriteServiceBuilder.FavoriteServiceMethods.getAllFavorites);
			favoriteRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramSummaryDTO[]>() {

				@Override
				public void onSuccess(QUResponse<?> response) {
					favoriteList.clear();
					// The response data is cast to the summary array and replaces the list
					// contents.
					favoriteList.addAll(Arrays.asList((QUProgramSummaryDTO[]) response.getData()));
					createAdapter();
					
					if (progressDialog != null) {
						progressDialog.dismiss();
						// Nulling the field stops onDestroyView from dismissing the same dialog
						// again.
						progressDialog = null;
					}
				}

				@Override
				public void onError(QUResponse<?> response)
				{
					// On error the list stays as refreshData cleared it, so the list shows the
					// empty view.
					createAdapter();
					
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			});
			
			SDKRequestBuilder requestBuilder = new FavoriteServiceBuilder();
			requestBuilder.execute(favoriteRequest);
		}
	}
	
	/**
	 * Inner class which sends a togglefavorite request for each given program.
	 */
	private class ToggleFavoriteTask {
		private List<String> identifierList = new ArrayList<String>();
		public ToggleFavoriteTask(List<String> identifierList) {
			// Keeps its own copy of the identifiers passed in.
			this.identifierList.addAll(identifierList);
			
			for(String _identifier : identifierList)
			{
				FavoriteServiceRequest<Boolean> favoriteRequest = new FavoriteServiceRequest<Boolean>();
				favoriteRequest.setRequestService(FavoriteServiceBuilder.FavoriteServiceMethods.togglefavorite);
				// One separate request is sent per program identifier.
				favoriteRequest.programId = _identifier;
				favoriteRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {
					@Override
					public void onSuccess(QUResponse<?> response) {
						// Each successful toggle redraws the list; errors change nothing, since
						// the rows were already removed locally.
						favoriteAdapter.notifyDataSetChanged();
						
					}
	
					@Override
					public void onError(QUResponse<?> response) {
					}
				});
				
				SDKRequestBuilder requestBuilder = new FavoriteServiceBuilder();
				requestBuilder.execute(favoriteRequest);
			}
		}
		
		
	}
}
