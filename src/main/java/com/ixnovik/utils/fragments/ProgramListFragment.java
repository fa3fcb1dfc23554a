/*
 * Shows a list of programs in one of two adapter layouts, chosen from the ListDisplayData held in
 * the fragment arguments or, failing that, the activity's intent extras, and drives search,
 * playback and multi-select download from it. onCreate reads that data and picks adapterType,
 * onViewCreated finds the ListView, and onActivityCreated builds the matching adapter, so the
 * adapter step needs both earlier ones. Submitting a search from a normal list opens a new search
 * fragment, while a list already in search mode re-queries its own adapter. A long-press or the
 * download menu item starts an action mode in which clicks toggle selection, and its download
 * action hands the selected programs to a background task.
 */
package com.ixnovik.utils.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.CodeConstants.AdapterType;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.PODUtils;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.activity.BaseActivity;
import com.ixnovik.utils.adapters.AllProgramsNavListAdapter;
import com.ixnovik.utils.adapters.AllProgramsShortDetListAdapter;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.downloads.NavDownloadTask;
import com.ixnovik.utils.logging.QumuCommonsLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ProgramListFragment extends BaseFragment implements SearchView.OnQueryTextListener, 
SearchView.OnCloseListener, AdapterView.OnItemClickListener, AbsListView.MultiChoiceModeListener, AdapterView.OnItemLongClickListener
{
	private View mView;
	private ListView mListView;
	private AllProgramsNavListAdapter allProgramsNavAdaper = null;
	private AllProgramsShortDetListAdapter allProgramsShortDetAdapter = null;
	/**
	 * Describes what to list: screen title, widget type, search query, sort params and unique
	 * identifier. getExtras sets it, and a search-mode resubmit updates its query in place.
	 */
	private ListDisplayData listDisplayData;
	private SearchView searchView;
	/**
	 * True when the list was opened with a non-empty query. Closing the search view then removes
	 * this fragment, and new queries reload this list instead of opening another fragment.
	 */
	private boolean isSearchMode = false;
	/**
	 * Selects which adapter createAdapter builds. Only the nav details type gets long-press
	 * selection and the download menu item.
	 */
	CodeConstants.AdapterType adapterType = CodeConstants.AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER;
	/**
	 * Non-null while the selection action mode is open. While it is set, item clicks toggle
	 * selection instead of playing.
	 */
	private ActionMode actionMode = null;
	
	public ProgramListFragment() {

		mView = null;
	}

	/**
	 * Stores the bundle as arguments, so onCreate reads the list data from it rather than from the
	 * activity's intent.
	 */
	public ProgramListFragment(Bundle bundle) {
		setArguments(bundle);
	}

	/**
	 * Writes nothing, so a recreated fragment rebuilds only from its arguments or the intent
	 * extras.
	 */
	@Override
	public void onSaveInstanceState(Bundle outBundle) {

		// Don't Do anything;
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Runs before any view or menu work, because later methods dereference listDisplayData and
		// read adapterType.
		getExtras(getArguments() == null ? getActivity().getIntent()
				.getExtras() : getArguments());
		super.onCreate(bundle);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Finishing the mode runs onDestroyActionMode, which clears the adapter selection, so a
		// resumed list is not left in selection mode.
		if(actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle();
	}

	/**
	 * Wires the search view each time the menu is prepared. It restores an existing query into an
	 * expanded search view, and shows the download item only when downloads are allowed and the
	 * nav adapter is in use.
	 */
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem searchViewMenuItem = menu.findItem(R.id.menu_search);
		if (searchViewMenuItem != null) {
			searchView = (SearchView) searchViewMenuItem.getActionView();
			if (searchView != null) {
				searchView.setOnQueryTextListener(this);
				// The query text field inside SearchView is found by resolving the platform id
				// name at run time.
				TextView textView = (TextView) searchView.findViewById(
						getResources().getIdentifier("android:id/search_src_text", null, null));
				textView.setTextAppearance(getActivity(), R.style.SearchTextStyle);
				// Sets the private cursor drawable resource to 0 through reflection. Any exception
				// is ignored, so the rest of the search setup still runs.
				try {
					Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
					field.setAccessible(true);
					field.set(textView, 0);
				} catch (Exception e) {
				}
				// Reopens the search view showing the current query; the false argument shows it
				// without submitting it again.
				if (listDisplayData.getSearchQuery() != null
						&& !listDisplayData.getSearchQuery().isEmpty()) {
					searchView.setIconified(false);
					searchView.setQuery(listDisplayData.getSearchQuery(), false);
				}
				searchView.setOnCloseListener(this);
				searchView.clearFocus();
			}
		}
		if(enableDownload()) {
			MenuItem downloadModeItem = menu.findItem(R.id.menu_download);
			if (downloadModeItem != null) {
				downloadModeItem.setVisible(adapterType == AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Adapters switch into selection mode first, then the action mode starts with a
		// zero-selected title. onCreateActionMode also stores the mode.
		if(item.getItemId() == R.id.menu_download) {
			
			updateMode(true);
			actionMode = getActivity().startActionMode(this);
			actionMode.setTitle(R.string.zero_selected);
			} else {
				return super.onOptionsItemSelected(item);
			}
		return true;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		createAdapter();
		setTitle();
	}
	
	/**
	 * Reads the serialized ListDisplayData stored under the extra_listDisplayData key. A non-empty
	 * query marks search mode, and the widget type id is mapped to the adapter type.
	 */
	private void getExtras(Bundle extras) {
		listDisplayData = (ListDisplayData) extras.getSerializable(getResources()
				.getString(R.string.extra_listDisplayData));
		if (listDisplayData.getSearchQuery() != null && !listDisplayData.getSearchQuery().isEmpty()) {
			isSearchMode = true;
		}
		adapterType = PODUtils.getAdapterType(listDisplayData.getWidgetTypeId());
	}

	@Override
	public void setTitle () {

		getActivity().setTitle(listDisplayData.getScreenTitle());
		if(listDisplayData.getSearchQuery() != null) {
			getActivity().setTitle(getActivity().getString(R.string.search_result) + ": " + listDisplayData.getSearchQuery());
		}
	}
	
	/**
	 * Builds the adapter that matches adapterType and also registers it for scroll events. Only
	 * the nav adapter gets long-press handling. For any other type no adapter is set, but the
	 * empty view and the click listener are still attached.
	 */
	private void createAdapter () {
		
		if (adapterType == AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER) {
			allProgramsNavAdaper = new AllProgramsNavListAdapter(getActivity(), listDisplayData);
			mListView.setAdapter(allProgramsNavAdaper);
			mListView.setOnScrollListener(allProgramsNavAdaper);
			mListView.setOnItemLongClickListener(this);
		} else if (adapterType == AdapterType.ADAPTER_TYPE_SHORT_DETAILS_ADAPTER) {
			allProgramsShortDetAdapter = new AllProgramsShortDetListAdapter(getActivity(), listDisplayData);
			mListView.setAdapter(allProgramsShortDetAdapter);
			mListView.setOnScrollListener(allProgramsShortDetAdapter);
		}
		mListView.setEmptyView(mView.findViewById( R.id.empty_list_view ));
		mListView.setOnItemClickListener(this);
	
	}
	
	/**
	 * Downloads need a signed-in client, a registered device and any adapter type other than short
	 * details.
	 */
	private boolean enableDownload() {
		return (ClientFactory.isSignedIn  && SignalProxy.get().isDeviceRegistered() 
				&& adapterType != AdapterType.ADAPTER_TYPE_SHORT_DETAILS_ADAPTER);
	}

	@Override
	@TargetApi(13)
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Keeps the root view so setIdToViews and later createAdapter can find children in it.
		// onActivityCreated relies on mListView being set here.
		mView = view;
        
		setIdToViews();
		
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Opting into the options menu makes onPrepareOptionsMenu and onOptionsItemSelected get
		// called for this fragment.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.all_programs_list_fragment, container, false);
	}

	private void setIdToViews () {
				
		mListView = (ListView) mView.findViewById(R.id.all_programs_list);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void refreshData() {
		QumuCommonsLogger.infoLog("Program List Fragment===>", "===refreshData=====");
		if (allProgramsNavAdaper != null) {
			allProgramsNavAdaper.reload();
		}
		if (allProgramsShortDetAdapter != null) {
			allProgramsShortDetAdapter.reload();
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if(searchView != null) {
			InputMethodManager inputManager = (InputMethodManager) 
					getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}
		if (!isSearchMode) {
			if (searchView != null) {
				searchView.setIconified(true);
				searchView.onActionViewCollapsed();
				searchView.clearFocus();
			}
			// The new search list inherits this list's sort params and unique identifier, so
			// results keep the same ordering and identity.
			BaseActivity activity = (BaseActivity) getActivity();
			Bundle bundle = new Bundle();
			ListDisplayData listDisplayData = new ListDisplayData();
			listDisplayData.setWidgetTypeId(DataSetName.ALL_PROGRAMS);
			listDisplayData.setScreenTitle(getResources().getString(R.string.all_programs));
			// Any server version other than the base one gets a facet search, with a speech
			// phonetic threshold and a highlight class for matches. The base version gets a plain
			// all-programs query.
			if (Utils.getVCCVersion() != QUVCCVersion.VCC_BASE) {
				listDisplayData.setWidgetTypeId(DataSetName.FACET_SEARCH);
				SearchOptions searchOptions = new SearchOptions();
				searchOptions.phoneticThreshold = Utils.getSpeechSearchThreshold();
				searchOptions.clientHighlightCSSClass = "searchHighlight";
				listDisplayData.setSearchOptions(searchOptions);
			} else {
				listDisplayData.setWidgetTypeId(DataSetName.ALL_PROGRAMS);
			}
			listDisplayData.setSortParams(this.listDisplayData.getSortParams());
			listDisplayData.setUniqueIdentifier(this.listDisplayData.getUniqueIdentifier());
			listDisplayData.setSearchQuery(query);
			bundle.putSerializable(getResources()
					.getString(R.string.extra_listDisplayData), listDisplayData);
			activity.addFragment(CodeConstants.FragmentType.
					FRAGMENT_TAG_ALL_PROGRAMS_SEARCH, bundle, false);
		} else {
			// Storing the query lets setTitle and later menu preparation show it. Both adapters
			// then get the new query before they reload.
			this.listDisplayData.setSearchQuery(query);
			if (allProgramsNavAdaper != null) {
				allProgramsNavAdaper.setQuery(new SearchQuery(query, null));
			}
			if (allProgramsShortDetAdapter != null) {
				allProgramsShortDetAdapter.setQuery(new SearchQuery(query, null));
			}
			setTitle();
			refreshData();
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		// Clears the query and hides the keyboard before teardown, so neither outlives the
		// fragment.
		if (searchView != null) {
			searchView.setQuery(null, false);
			InputMethodManager inputManager = (InputMethodManager)
					getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}
		super.onDestroy();
	}

	@Override
	public boolean onClose() {
		if (isSearchMode) {
			((BaseActivity) getActivity()).removeCurrentFragment(false);
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored when the view id equals loading_scroll. While selecting, a click
		// toggles the row; otherwise the row's tag is played if it is a program summary.
		if(view.getId() != R.layout.loading_scroll){
			if(actionMode != null) {
				updateCheckedCount(actionMode, position);
			} else {
				if(view.getTag() != null){
					playProgram(view.getTag());
				}
			}
		}
	}

	/**
	 * Long-press starts selection only when downloads are enabled. If the adapter reports the row
	 * disabled, the mode stays open with zero selected and false is returned. With a mode already
	 * open, the long-press just toggles the row.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (actionMode == null) {
			if (!enableDownload()) return false;
			actionMode = getActivity().startActionMode(this);
			actionMode.setTitle(R.string.zero_selected);
			updateMode(true);
			if (!isItemEnabled(position)) return false;
		}
		updateCheckedCount(actionMode, position);
		return true;
	}

	private boolean isItemEnabled(int position) {
		// Asks the active adapter whether the row can be selected; any other adapter type counts
		// as not selectable.
		return (adapterType == AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER) ? 
				allProgramsNavAdaper.isEnabled(position) : (adapterType == AdapterType.ADAPTER_TYPE_SHORT_DETAILS_ADAPTER) ? 
						allProgramsShortDetAdapter.isEnabled(position) : false; 
	}

	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		updateCheckedCount(mode, position);
	}

	/**
	 * Keeps the mode from the callback so other handlers can toggle rows and finish it.
	 */
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.download_menu, menu);
		actionMode = mode;
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if (adapterType == AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER) {
			allProgramsNavAdaper.removeSelection();
		} else if (adapterType == AdapterType.ADAPTER_TYPE_SHORT_DETAILS_ADAPTER) {
			allProgramsShortDetAdapter.removeSelection();
		}
		updateMode(false);
		actionMode = null;
	}

	/**
	 * Collects the positions marked true in the selection map, turns each into its program summary
	 * and starts a NavDownloadTask on the shared async executor. An empty map shows a select-items
	 * prompt and keeps the mode open. Otherwise the mode closes and a queued message is shown.
	 */
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		actionMode = mode;
		if(item.getItemId() == R.id.menu_download) {
			SparseBooleanArray toDownload = new SparseBooleanArray();
			if (adapterType == AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER || 
					adapterType == AdapterType.ADAPTER_TYPE_SHORT_DETAILS_ADAPTER) {
				toDownload = allProgramsNavAdaper.getSelectedIds();
				List<QUProgramSummaryDTO> programSummaryDTOList = new ArrayList<QUProgramSummaryDTO>();
				// For example, keys 2 and 5 both true add the items at positions 2 and 5, while a
				// key mapped to false is skipped.
				for(int i = 0; i<toDownload.size(); i++){
					if(toDownload.valueAt(i))
						programSummaryDTOList.add(allProgramsNavAdaper.getItem(toDownload.keyAt(i)));
				}
				NavDownloadTask downloadTask = new NavDownloadTask(QumuApplication.getQumuApplication(), programSummaryDTOList);
				downloadTask.executeOnExecutor(Utility.getAsyncExecutor(), new Void[0]);
			}
			if(toDownload.size()==0){
				CustomAlertDialog alertbuilder = new CustomAlertDialog(getActivity());
				alertbuilder.setTitle(R.string.download);
				alertbuilder.setMessage(getActivity().getResources().getString(R.string.download_item_select));  
						// The value -3 equals DialogInterface.BUTTON_NEUTRAL.
						alertbuilder.setButton(-3,getActivity().getResources().getString(R.string.OK),new DialogInterface.OnClickListener() {
				                 @Override
				                 public void onClick(DialogInterface dialog, int which) {
				                       dialog.dismiss();
				                 }
						});
				alertbuilder.show();
				}else
					{
					// Finishing the mode triggers onDestroyActionMode, which clears the selection
					// after the task already has its list.
					mode.finish();
					CustomAlertDialog alertbuilder = new CustomAlertDialog(getActivity());
					alertbuilder.setTitle(R.string.download);
					alertbuilder.setMessage(getActivity().getResources().getString(R.string.download_queue_msg));  
							alertbuilder.setButton(-3,getActivity().getResources().getString(R.string.OK),new DialogInterface.OnClickListener() {
					                 @Override
					                 public void onClick(DialogInterface dialog, int which) {
					                       dialog.dismiss();
					                 }
							});
					alertbuilder.show();
					}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Returns false because the menu inflated in onCreateActionMode needs no update.
	 */
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}
	
	/**
	 * Switches every existing adapter into or out of selection mode: true when entering, false
	 * from onDestroyActionMode.
	 */
	private void updateMode(boolean flag) {
		if (allProgramsNavAdaper != null) {
			allProgramsNavAdaper.setMode(flag);
		}
		if(allProgramsShortDetAdapter != null) {
			allProgramsShortDetAdapter.setMode(flag);
		}
	}
	
	/**
	 * Only program summaries are played; other tags are ignored, and the intercepts dialog handles
	 * the play request.
	 */
	private void playProgram(Object navItem){
		if (navItem instanceof QUProgramSummaryDTO) {
			QUProgramSummaryDTO playProgramSummary = (QUProgramSummaryDTO) navItem;
			final InterceptsDialog handleIntercepts = new InterceptsDialog(getActivity(), null, playProgramSummary);
			handleIntercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
		}
	}
	/**
	 * Toggles the row in the active adapter and titles the mode with the size of its selected-id
	 * map. For example, three entries give "3 " followed by the selected string.
	 */
	private void updateCheckedCount(ActionMode mode, int position){
		int itemCount = 0;
		if(adapterType == CodeConstants.AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER){
			allProgramsNavAdaper.toggleSelection(position);
			itemCount = allProgramsNavAdaper.getSelectedIds().size();
		}else if(adapterType == CodeConstants.AdapterType.ADAPTER_TYPE_SHORT_DETAILS_ADAPTER){
			allProgramsShortDetAdapter.toggleSelection(position);
			itemCount = allProgramsShortDetAdapter.getSelectedIds().size();
		}
		mode.setTitle(itemCount + " "+ getActivity().getString(R.string.selected));
	}
}
