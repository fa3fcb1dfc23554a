/*
 * Shows a list of facet search results and, where the domain allows it, a speech (phonetic) search
 * switch with a threshold spinner. The ListDisplayData read in onCreate is shared state: its query
 * decides search mode, and its SearchOptions.phoneticThreshold (-1f meaning off) is what the
 * switch and spinner edit and push to the FacetSearchListAdapter. The adapter calls back through
 * ICallBackAdapter to fetch speech matches per program, show errors, search by tag or start
 * playback, and speech results are merged back into visible rows on the UI thread. The needed call
 * order is onCreate reading the extras, then onViewCreated finding the views, then
 * onActivityCreated building the spinner, adapter and title. Submitting a query either opens a new
 * search fragment through the activity or, in search mode, rebuilds this list in place.
 */
package com.ixnovik.utils.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchDTO;
import com.ixnovik.mobile.viewer.rest.search.dto.QUProgramSearchResponse;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.SpeechModeData;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.activity.BaseActivity;
import com.ixnovik.utils.adapters.FacetSearchListAdapter;
import com.ixnovik.utils.adapters.ICallBackAdapter;
import com.ixnovik.utils.adapters.SearchThresholdAdapter;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.request.SpeechSearchServiceRequest;
import com.ixnovik.utils.builders.service.SpeechSearchServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.logging.QumuCommonsLogger;

import java.lang.reflect.Field;

/**
 * The lint suppression covers the Bundle-taking constructor; the framework re-creates fragments
 * through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class GlobalSearchFragment extends BaseFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, AdapterView.OnItemClickListener
		, CompoundButton.OnCheckedChangeListener,AdapterView.OnItemSelectedListener,ICallBackAdapter{
	/**
	 * Built in createAdapter and replaced each time that runs again (in-place submit, tag search);
	 * null before onActivityCreated.
	 */
	private FacetSearchListAdapter facetSearchListAdapter = null;
	private SearchView searchView;
	private MenuItem searchViewMenuItem;
	/**
	 * Root view kept from onViewCreated; setIdToViews looks up every child through it.
	 */
	private View mView = null;
	private Switch speechsearch_checked;
	private ListView mListView;
	private Spinner thresholdSpinner;
	/**
	 * The threshold in its SearchOptions is the single speech-search state: -1f means off, any
	 * other value is the chosen accuracy.
	 */
	private ListDisplayData listDisplayData;
	/**
	 * Set only in getExtras, when the arguments carried a non-empty query; decides whether submit
	 * rebuilds in place or opens a new fragment, and whether close pops this fragment.
	 */
	private boolean isSearchMode = false;
	private LinearLayout speech_errormsg_layout;
	private TextView speech_errormsg;

	
	/**
	 * Used when the framework re-creates the fragment; the arguments are then restored by the
	 * framework.
	 */
	public GlobalSearchFragment() {
	}
	
	/** Constructor that passes the given bundle on as the fragment arguments */
	public GlobalSearchFragment(Bundle bundle) {
		super();
		setArguments(bundle);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments the activity's intent extras are used instead. Either bundle must
		// carry a ListDisplayData under the extra key, and it is read before the later lifecycle
		// steps that use listDisplayData.
		getExtras(this.getArguments() == null ?  getActivity().getIntent().getExtras() : this.getArguments());
		super.onCreate(savedInstanceState);
	}
	
	private void getExtras(Bundle bundle) {
		// Same key that onQueryTextSubmit uses when it builds the bundle for a new search
		// fragment.
		listDisplayData = (ListDisplayData) bundle.getSerializable(getResources().getString(R.string.extra_listDisplayData));
		if (listDisplayData.getSearchQuery() != null && !listDisplayData.getSearchQuery().isEmpty()) {
			isSearchMode = true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setTitle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Required so that onPrepareOptionsMenu is called and can wire up the search item.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.global_search_list, container, false);
	}
	
	@TargetApi(13) @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Must be stored before setIdToViews, which finds all views through mView.
		mView = view;
		setIdToViews();
		super.onViewCreated(view, savedInstanceState);
	}

	private void setIdToViews() {
		RelativeLayout speechsearchheaderLayout = (RelativeLayout) mView.findViewById(R.id.speechsearchheaderLayout);

		speechsearch_checked = (Switch) mView.findViewById(R.id.speechsearch_checked);
		thresholdSpinner = (Spinner) mView.findViewById(R.id.search_threshold_spinner);

		// speech search enabled check at domain level
		if (ClientFactory.domainOptions != null	&& ClientFactory.domainOptions.isSpeechSearchEnabled()) {
			// The switch reflects the carried threshold: 0.5f turns it on, -1f leaves it off.
			speechsearch_checked.setChecked(listDisplayData.getSearchOptions().phoneticThreshold != -1f);
			// On the first call no listener is attached yet, so restoring the checked state does
			// not fire onCheckedChanged.
			speechsearch_checked.setOnCheckedChangeListener(this);
		} else {
			// Without domain-level speech search the whole header, switch and spinner, is hidden.
			speechsearchheaderLayout.setVisibility(View.GONE);
		}

		mListView = (ListView) mView.findViewById(R.id.search_list);
		speech_errormsg_layout=(LinearLayout) mView.findViewById(R.id.speech_errormsg_layout);
        speech_errormsg=(TextView)mView.findViewById(R.id.speech_errormsg);
	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// enableViews may register onItemSelected, which writes to facetSearchListAdapter, so the
		// adapter is created in the same call right after.
		enableViews();	
		createAdapter();
		setTitle();		
	}
	
	private void createAdapter() {
		// The fragment is passed as the ICallBackAdapter the adapter calls into; the adapter also
		// receives the list's scroll events.
		facetSearchListAdapter = new FacetSearchListAdapter(getActivity(), listDisplayData, this);
		mListView.setAdapter(facetSearchListAdapter);
		mListView.setOnScrollListener(facetSearchListAdapter);
		// Shown by the list whenever the adapter has no rows.
		mListView.setEmptyView(mView.findViewById(R.id.searchEmpty));
		mListView.setOnItemClickListener(this);
	}
	

	private void enableViews() {
		thresholdSpinner.setAdapter(new SearchThresholdAdapter(getActivity()));
		// The entry matching the carried threshold is selected; index 1 is the default entry and is
		// kept paired with the 0.5f threshold set when the switch is turned on.
		thresholdSpinner.setSelection(speechsearch_checked.isChecked() ? thresholdIndex(listDisplayData.getSearchOptions().phoneticThreshold) : 1);

		if (speechsearch_checked.isChecked()) {
			thresholdSpinner.setVisibility(View.VISIBLE);
			if (thresholdSpinner.getOnItemSelectedListener() == null) {
				thresholdSpinner.setOnItemSelectedListener(this);
			}
		} else {
			thresholdSpinner.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds the spinner entry whose value equals the threshold exactly (float ==); with no match,
	 * e.g. a threshold not among the entries, it falls back to index 1.
	 */
	private int thresholdIndex(float threshold) {
		SearchThresholdAdapter adapter = (SearchThresholdAdapter) thresholdSpinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).value == threshold) {
				return i;
			}
		}
		return 1;
	}



	@Override
	public void setTitle() {
		// The screen title is set first and then replaced whenever a query is present, even an
		// empty one, e.g. query budget gives the search_result text followed by ": budget".
		getActivity().setTitle(listDisplayData.getScreenTitle());
		if (listDisplayData.getSearchQuery() != null) {
			getActivity().setTitle(getActivity().getString(R.string.search_result) + ": " + listDisplayData.getSearchQuery());
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The item comes from the activity's menu and may be absent, hence the null checks.
		searchViewMenuItem = menu.findItem(R.id.menu_search);
		if (searchViewMenuItem != null) {
			searchView = (SearchView) searchViewMenuItem.getActionView();
			if (searchView != null) {
				searchView.setOnQueryTextListener(this);
				// The SearchView's internal query field is found by its platform id name at
				// runtime.
				TextView textView = ((TextView) searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null)));
				textView.setTextAppearance(getActivity(), R.style.SearchTextStyle);
				try {
					// Reflection sets the private cursor resource to 0; any failure leaves the
					// default cursor and is ignored.
					Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
					mCursorDrawableRes.setAccessible(true);
					mCursorDrawableRes.set(textView, 0); //This sets the cursor resource ID to 0 or @null
				} catch (Exception e) {
				}
				if (listDisplayData.getSearchQuery() != null && !listDisplayData.getSearchQuery().isEmpty()) {
					// In search mode the view opens expanded with the current query, without
					// submitting it again.
					searchView.setIconified(false);
					searchView.setQuery(listDisplayData.getSearchQuery(), false);
				}
				searchView.setOnCloseListener(this);
				// Removes focus so the keyboard is not raised when the menu is prepared.
				searchView.clearFocus();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}



	@Override
	public void onCheckedChanged(CompoundButton compundBtn, boolean checked) {
		// Turning on resets the threshold to 0.5f and the spinner to index 1. The first time,
		// attaching the listener lets the spinner's own selection callback push the options;
		// afterwards the push is explicit, since selecting an already selected index raises no
		// callback.
		if (checked) {
			thresholdSpinner.setVisibility(View.VISIBLE);
			listDisplayData.getSearchOptions().phoneticThreshold = 0.5f; // default selection
			thresholdSpinner.setSelection(1); // default selection
			if (thresholdSpinner.getOnItemSelectedListener() == null) { // for first time
				thresholdSpinner.setOnItemSelectedListener(this);
			} else {
				facetSearchListAdapter.setSearchOptions(listDisplayData.getSearchOptions());
			}
		} else {
			thresholdSpinner.setVisibility(View.GONE);
			// -1f marks speech search off and is pushed to the adapter at once.
			listDisplayData.getSearchOptions().phoneticThreshold = -1f;
			facetSearchListAdapter.setSearchOptions(listDisplayData.getSearchOptions()); // speech search off	
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,	long id) {
		// The threshold is taken from the selected row view's tag, so SearchThresholdAdapter rows
		// must carry a ThresholdAccuracy tag.
		listDisplayData.getSearchOptions().phoneticThreshold = ((SearchThresholdAdapter.ThresholdAccuracy) view.getTag()).value;
		facetSearchListAdapter.setSearchOptions(listDisplayData.getSearchOptions());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }


	@Override
	public void refreshData() {
		QumuCommonsLogger.infoLog("Program List Fragment===>", "===refreshData=====");
		// The adapter is null until onActivityCreated has run.
		if (facetSearchListAdapter != null) {
			facetSearchListAdapter.reload();
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves text changes to the SearchView; no search runs while typing.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		if (searchView != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before either branch changes the screen.
			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}
		if (!isSearchMode) { // not yet showing search results
			if (searchView != null) {
				// The results open in a new fragment, so this screen's search view is collapsed.
				searchView.setIconified(true);
				searchView.onActionViewCollapsed();
				searchView.clearFocus();
			}
			BaseActivity activity = (BaseActivity) getActivity();
			Bundle bundle = new Bundle();
			// A new local ListDisplayData shadows the field; this.listDisplayData below refers to
			// the field.
			ListDisplayData listDisplayData = new ListDisplayData();

			listDisplayData.setWidgetTypeId(DataSetName.ALL_PROGRAMS);
			listDisplayData.setScreenTitle(getResources().getString(R.string.all_programs));

			// Only a non-base server version gets a facet search that carries the current
			// threshold and a highlight class; the else branch keeps ALL_PROGRAMS.
			if (Utils.getVCCVersion() != QUVCCVersion.VCC_BASE) {	
				listDisplayData.setWidgetTypeId(DataSetName.FACET_SEARCH);
				SearchOptions searchOptions =  new SearchOptions();
				searchOptions.phoneticThreshold = this.listDisplayData.getSearchOptions().phoneticThreshold;	
				searchOptions.clientHighlightCSSClass = "searchHighlight";
				listDisplayData.setSearchOptions(searchOptions);
			} else {
				listDisplayData.setWidgetTypeId(DataSetName.ALL_PROGRAMS);
			}

			// Sort parameters and identifier carry over from the current screen.
			listDisplayData.setSortParams(this.listDisplayData.getSortParams());
			listDisplayData.setUniqueIdentifier(this.listDisplayData.getUniqueIdentifier());
			listDisplayData.setSearchQuery(query);
			bundle.putSerializable(getResources().getString(R.string.extra_listDisplayData), listDisplayData);
			// The new fragment reads this bundle in getExtras, so a non-empty query starts it in
			// search mode.
			activity.addFragment(CodeConstants.FragmentType.FRAGMENT_TAG_ALL_PROGRAMS_SEARCH, bundle, false);
		} else {// already showing search results

			// Fresh SearchOptions keep only the threshold and the highlight class and drop any
			// other carried options.
			SearchOptions searchOptions =  new SearchOptions();
			searchOptions.phoneticThreshold = this.listDisplayData.getSearchOptions().phoneticThreshold;	
			searchOptions.clientHighlightCSSClass = "searchHighlight";
			this.listDisplayData.setSearchOptions(searchOptions);
			this.listDisplayData.setSearchOptions(searchOptions);
			this.listDisplayData.setSearchQuery(query);
			// Re-syncs the switch with the threshold, then a new adapter is built for the new
			// query and the title updated.
			setIdToViews();
			createAdapter();
			setTitle();
		}
		// False lets the SearchView carry out its own submit handling as well.
		return false;
	}
	
	@Override
	public void onDestroy() {
		if (searchView != null) {
			// Clears the text left in the search view so it does not show after this fragment is
			// gone.
			searchView.setQuery("", false);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		}
		// Drops a pending tag search so the handler does not rebuild views after destruction.
		mHandler.removeMessages(TAG_SEARCH);
		super.onDestroy();
	}
	
	@Override
	public boolean onClose() { // search close
		// In search mode, closing collapses the search and removes this fragment; otherwise the
		// query is cleared from data and adapter and the list reloaded.
		if (isSearchMode) {
			if (searchView != null) {
				searchView.clearFocus();
			}
			if (searchViewMenuItem != null) {
				searchViewMenuItem.collapseActionView();
			}
			((BaseActivity) getActivity()).removeCurrentFragment(false);
		} else {
			listDisplayData.setSearchQuery(null);
			if (facetSearchListAdapter != null) {
				facetSearchListAdapter.setQuery(null);
			}
			refreshData();
		}
		// False lets the SearchView run its default close behaviour too.
		return false;
	}

	/********* List item listener. *********/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Skips the loading row and rows without a tag; a row's tag is its program identifier.
		if (view.getId() != R.layout.loading_scroll && view.getTag() != null ) {
			String identifier = (String) view.getTag();
			QUFacetSearchDTO facetDTO = getFacetSearchDTOItem(identifier);
			if (facetDTO != null) {
				// Opens the program for playback without speech mode data, unlike invokePlayer.
				// The lookup yields null while the adapter is loading, so such clicks do nothing.
				InterceptsDialog handleIntercepts = new InterceptsDialog(getActivity(), null, getFacetSearchDTOItem(identifier).getQUProgramSummaryDTO());
				handleIntercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
			}
		}
	}

	/********* Speech search methods ************/
	
	@Override
	public void updateError(final String errorMsg) {
		// Callers may be off the UI thread, so the view change is posted to it; the message hides
		// itself 5000 ms later through mHandler.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				speech_errormsg_layout.setVisibility(View.VISIBLE);
				speech_errormsg.setText(errorMsg);	
				mHandler.sendEmptyMessageDelayed(DISMISS_SPEECH_ERROR_ALERT, 5000);
			}
		});
	}
	
	/**
	 * Message codes for mHandler; the switch only needs them to differ.
	 */
	protected static final int DISMISS_SPEECH_ERROR_ALERT = 3485;
	protected static final int TAG_SEARCH = 4885;
	
	/**
	 * A Handler built without a Looper binds to the looper of the thread constructing the
	 * fragment.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISMISS_SPEECH_ERROR_ALERT:
				speech_errormsg_layout.setVisibility(View.GONE);
				break;

			// Rebuilds the list for the query set by searchTag and shows it in the search view
			// without submitting. It falls through to default, which only breaks.
			case TAG_SEARCH: // Search the Tag
				setIdToViews();
				createAdapter();
				setTitle();
				if (searchView != null) {
					searchView.setQuery(listDisplayData.getSearchQuery(), false);
				}
			default:
				break;
			}
		}
	};

	/**
	 * This is our class to fetch the speech search results given the program
	 * identifier.
	 */
	public class FetchSpeechResultsTask {
		/**
		 * The request is built and sent in the constructor, so creating an instance is the fetch.
		 */
		private String identifier;

		public FetchSpeechResultsTask(String identifier) {

			this.identifier = identifier;
			SpeechSearchServiceRequest<QUProgramSearchResponse> speechSearchRequest = new SpeechSearchServiceRequest<QUProgramSearchResponse>();
			speechSearchRequest.setRequestService(SpeechSearchServiceBuilder.SpeechSearchServiceMethods.getSearchResultsForProgram);
			speechSearchRequest.programId = this.identifier;
			speechSearchRequest.assetId = null;
			// Needs a non-null query; the request uses the threshold current at construction.
			speechSearchRequest.query = listDisplayData.getSearchQuery().toString();
			speechSearchRequest.threshold = listDisplayData.getSearchOptions().phoneticThreshold;

			speechSearchRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramSearchResponse>() {

				@Override
				public void onSuccess(QUResponse<?> response) {
					// The response's program id is used to find the row to update.
					updateSpeechMatchView((QUProgramSearchResponse) response.getData());
				}

				// On error the row's loading indicator is hidden.
				@Override
				public void onError(QUResponse<?> response) {
					// Posted to the list's queue so the view change runs on the UI thread; the row
					// is found by its program-id tag and may be gone.
					mListView.post(new Runnable() {

						@Override
						public void run() {
							View vw = mListView.findViewWithTag(FetchSpeechResultsTask.this.identifier);
							if (vw != null) {
								((LinearLayout) vw.findViewById(R.id.speechsearch_loading)).setVisibility(View.GONE);
							}
						}
					});
				}
			});

			SDKRequestBuilder requestBuilder = new SpeechSearchServiceBuilder();
			requestBuilder.execute(speechSearchRequest);
		}
	}
	
	@Override
	public synchronized void fetchSpeechMatches(String programIdentifier) {
		@SuppressWarnings("unused")
		FetchSpeechResultsTask task = new FetchSpeechResultsTask(programIdentifier);
	}

	@Override
	public void searchTag(final String tag) {
		SearchOptions searchOptions =  new SearchOptions();
		// A tag search turns speech search off and queries, for tag news, tags: "news"; the list
		// is rebuilt about 1000 ms later by mHandler, which also re-syncs the switch.
		searchOptions.phoneticThreshold = -1f;
		searchOptions.clientHighlightCSSClass = "searchHighlight";
		listDisplayData.setSearchOptions(searchOptions);
		listDisplayData.setSearchQuery("tags: \"" + tag + "\"");
		mHandler.sendEmptyMessageDelayed(TAG_SEARCH, 1000);
	}

	@Override
	public void invokePlayer(QUFacetSearchDTO facetDTO, int startTime, String contentId, String searchText) {
		SpeechModeData speechModeData = null;
		// Speech data is passed only for a positive start time: 0 opens the program normally,
		// while 95 carries position 95, the current threshold and the search text.
		if (startTime > 0) {// speech passing position.
			speechModeData = new SpeechModeData(startTime, listDisplayData.getSearchOptions().phoneticThreshold, searchText);
			speechModeData.setContentId(contentId);
		}
		InterceptsDialog handleIntercepts = new InterceptsDialog(getActivity(), null, facetDTO.getQUProgramSummaryDTO(), speechModeData);
		handleIntercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
	}	


	private synchronized QUFacetSearchDTO getFacetSearchDTOItem(String programIdentifier) {

		// Yields null while the adapter is loading or when no program id matches, ignoring case.
		if (facetSearchListAdapter != null && !facetSearchListAdapter.isLoading()) {

			for (QUFacetSearchDTO tempFacetDTO : facetSearchListAdapter.getAll()) {
				if (programIdentifier.equalsIgnoreCase(tempFacetDTO.getProgramId())) {
					return tempFacetDTO;
				}
			}
		}
		return null;
	}

	private synchronized int getFacetSearchDTOIndex(QUFacetSearchDTO facetSearchDTO) {
		// -1 when there is no adapter or the item is not in its list.
		return facetSearchListAdapter != null ? facetSearchListAdapter.getAll().indexOf(facetSearchDTO) : -1;
	}

	private synchronized void updateSpeechMatchView(QUProgramSearchResponse programSearchResponse) {
		final QUFacetSearchDTO facetSearchDTO = getFacetSearchDTOItem(programSearchResponse.getProgramId());

		if (facetSearchDTO != null) {

			int indexToChange = getFacetSearchDTOIndex(facetSearchDTO);
			int firstPos = mListView.getFirstVisiblePosition();
			int lastPos = mListView.getLastVisiblePosition();

			// Only rows in the visible range are touched; results for other rows are neither
			// stored nor shown.
			if (indexToChange >= firstPos && indexToChange <= lastPos) {

				final boolean updateView;


				// The adapter's getValue flag for that index decides whether the matches are
				// stored and shown; the loading indicator is hidden either way.
				if (facetSearchListAdapter != null && facetSearchListAdapter.getValue(indexToChange)) {
					updateView = true;
				} else {
					updateView = false;
				}

				if (updateView) {
					// update the data in the adapter object -- this updated data
					// will be in the view later.
					facetSearchListAdapter.setSpeechMatchData(programSearchResponse.getProgramId(), programSearchResponse);
				}

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The row is found by its program-id tag and may no longer be on screen.
						View vw = mListView.findViewWithTag(facetSearchDTO.getProgramId());

						if (vw != null) {

							// hide the loading indicator
							((LinearLayout) vw.findViewById(R.id.speechsearch_loading)).setVisibility(View.GONE);

							if (updateView) {
								((LinearLayout) vw.findViewById(R.id.speechMatchesLayout)).setVisibility(View.VISIBLE);

								// The match list is built only when the response has at least one
								// content response.
								if (programSearchResponse != null
										&& programSearchResponse.getContentResponses() != null
										&& programSearchResponse.getContentResponses().length > 0
										&& GlobalSearchFragment.this.facetSearchListAdapter != null) {
									GlobalSearchFragment.this.facetSearchListAdapter.buildSpeechMatchList(vw, facetSearchDTO);
								}
							}
						}
					}
				});
			}
		}
	}
}
