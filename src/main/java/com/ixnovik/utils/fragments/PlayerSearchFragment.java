/*
 * Runs speech-text searches over the content playing in the parent PlayerFragment and lists the
 * matches. Its state is shared with that parent through a SpeechPanelData object, which holds the
 * search text, the accuracy value, the match list and the selected position. The parent drives
 * this fragment through searchText, updateSelection and updateDataOnProgressChange. This fragment
 * calls updateDisplayMarkers on the parent after each change. A search starts when
 * FetchSpeechResultsTask is constructed, and its handler stores the results in the panel data and
 * redraws the list. The host must be a PlayerActivity and the parent a PlayerFragment, because
 * both are cast unchecked.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.dto.speech.SearchInitiationResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.search.dto.QUContentSearchResponse;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.activity.PlayerActivity;
import com.ixnovik.utils.adapters.SpeechMatchesPlayerAdapter;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.request.SpeechSearchServiceRequest;
import com.ixnovik.utils.builders.service.SpeechSearchServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.paneldata.SpeechPanelData;

/**
 * A fragment that initiates speech text searches and displays results.
 */

public class PlayerSearchFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private EditText searchTerm;
	private SeekBar accuracyThresholdSeekBar;
	private TextView speechAccuracyPercentage;
	private LinearLayout loadingIndicator;
	private ListView speechMatchesListView;
	private View mView;

	private SpeechMatchesPlayerAdapter speechmatchesAdapter;

	private SpeechPanelData panelData;

	/**
	 * Stream and asset ids sent with every search; they are read from the activity's content
	 * association in onCreate and again in updateContentAssociation.
	 */
	private String streamDataIdentifier;
	private String assetId;

	/**
	 * Holds the last value passed to setUserVisibleHint; onResume uses it to announce the speech
	 * panel to the parent only when this page is the one shown.
	 */
	private boolean isViewShown = false;

	public static PlayerSearchFragment newInstance(
			QUProgramDetailsDTO quProgramDetailsDTO) {

		PlayerSearchFragment frag = new PlayerSearchFragment();
		Bundle args = new Bundle();
		args.putSerializable("QUProgramDetailsDTO", quProgramDetailsDTO);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the activity has no content association yet, both ids stay null until
		// updateContentAssociation is called.
		if (((PlayerActivity) getActivity()).getContentAssociationDTO() != null) {
			streamDataIdentifier = ((PlayerActivity) getActivity())
					.getContentAssociationDTO().getStreamDataIdentifier();
			assetId = ((PlayerActivity) getActivity())
					.getContentAssociationDTO().getStreamDataAssetIdentifier();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (isViewShown) {
			((PlayerFragment) getParentFragment())
					.setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SPEECH);
		}
	}

	@TargetApi(13)
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		mView = view;

		// panelData must be set before setIds, which reads and writes it, and setIds must run
		// before searchTerm is used below.
		panelData = ((PlayerFragment) getParentFragment()).getDataStripData()
				.getSpeechPanelData();

		setIds();

		refreshData();

		searchTerm.setSelectAllOnFocus(true);

		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.player_speech_search, container, false);
	}

	private void setIds() {

		speechMatchesListView = (ListView) mView
				.findViewById(R.id.speechsearch_list);
		searchTerm = (EditText) mView.findViewById(R.id.speechsearch_edittext);
		searchTerm.setOnClickListener(this);
		accuracyThresholdSeekBar = (SeekBar) mView
				.findViewById(R.id.speechsearch_accuracy_seekbar);
		// The bar shows the domain speech threshold minus 0.2 as a percentage. With no domain
		// options, the 0.65 default gives a value near 45, though the int cast truncates, so float
		// rounding can land one lower. panelData gets the same value as a fraction, near 0.45.
		accuracyThresholdSeekBar
				.setProgress((int) ((((ClientFactory.domainOptions != null) ? ClientFactory.domainOptions
						.getSpeechThreshold() / 100f
						: 0.65f) - 0.2f) * 100));
		panelData
				.setProgress(((ClientFactory.domainOptions != null) ? ClientFactory.domainOptions
						.getSpeechThreshold() / 100f : 0.65f) - 0.2f);
		accuracyThresholdSeekBar.setOnSeekBarChangeListener(this);
		speechAccuracyPercentage = (TextView) mView
				.findViewById(R.id.speechsearch_accuracy_textview);
		speechAccuracyPercentage.setText(getString(R.string.player_speechsearch_accuracy)+" "
				+ "("+(int) (panelData.getProgress() * 100) + "%"+")");
		loadingIndicator = (LinearLayout) mView
				.findViewById(R.id.speechsearch_loading);

		displaySpeechSearchResults();
	}

	@Override
	public void refreshData() {

	}

	private void displaySpeechSearchResults() {

		// The list is rebound only when there are filtered matches; with none, it keeps its
		// previous adapter and speechmatchesAdapter stays as it was (null if never built).
		if (panelData.getSpeechMatchesFilterList().size() > 0) {

			speechmatchesAdapter = new SpeechMatchesPlayerAdapter(
					getActivity(), panelData.getSpeechMatchesFilterList());

			speechmatchesAdapter.setSelectedIndex(panelData.getCurrentPosition());

			speechMatchesListView.setAdapter(speechmatchesAdapter);

			speechMatchesListView.setOnItemClickListener(this);
			
			((PlayerFragment) getParentFragment()).updateDisplayMarkers();
		}
	}

	/**
	 * Constructing this object starts a search: it shows the spinner, hides the list, flags search
	 * mode in the panel data and sends the request; the handler reverses these UI changes.
	 */
	public class FetchSpeechResultsTask {

		public FetchSpeechResultsTask() {

			loadingIndicator.setVisibility(View.VISIBLE);

			speechMatchesListView.setVisibility(View.GONE);

			panelData.setSearchMode(true);
			
			((PlayerFragment) getParentFragment()).updateDisplayMarkers();

			SpeechSearchServiceRequest<QUContentSearchResponse> speechSearchRequest = new SpeechSearchServiceRequest<QUContentSearchResponse>();

			speechSearchRequest
					.setRequestService(SpeechSearchServiceBuilder.SpeechSearchServiceMethods.getSearchResultsForContentItem);

			speechSearchRequest.streamDataIdentifier = streamDataIdentifier;

			speechSearchRequest.assetId = assetId;
			speechSearchRequest.query = searchTerm.getText().toString();
			// The service threshold is fixed at 0.2 whatever position the accuracy bar is in.
			speechSearchRequest.threshold = 0.2f;

			speechSearchRequest
					.setResponseHandler(new QUSDKResponseHandler<QUContentSearchResponse>() {

						@Override
						public void onSuccess(
								QUResponse<?> response) {

							// Results are applied only while the fragment is attached and not
							// being removed, since the handler uses getActivity and the parent
							// fragment.
							if (isFragmentUIActive()) {

								panelData.setSpeechMatchesList(getActivity(),
										(QUResponse) response, ((PlayerFragment) getParentFragment()).getDataStripData().getInfoPanelData());

								// Selects the last filtered match, for example index 4 when five
								// matches pass, or 0 when there are none.
								panelData
										.setCurrentPosition(panelData
												.getSpeechMatchesFilterList() != null
												&& panelData
														.getSpeechMatchesFilterList()
														.size() > 0 ? panelData
												.getSpeechMatchesFilterList()
												.size() - 1
												: 0);

								panelData.setSearchMode(false);

								loadingIndicator.setVisibility(View.GONE);

								speechMatchesListView
										.setVisibility(View.VISIBLE);
								
								((PlayerFragment) getParentFragment()).updateDisplayMarkers();

								displaySpeechSearchResults();
							}
						}

						@Override
						public void onError(
								QUResponse<?> response) {

							// Panel and view state are reset before the activity check, so the
							// spinner is cleared even when the fragment is being removed.
							panelData.setCurrentPosition(0);

							panelData.setSearchMode(false);

							loadingIndicator.setVisibility(View.GONE);

							speechMatchesListView.setVisibility(View.VISIBLE);

							if (!isFragmentUIActive()) {
								return;
							}
							
							((PlayerFragment) getParentFragment()).updateDisplayMarkers();

							// A SearchInitiationResponse with an ERROR validation result shows the
							// dialog only when its first message code is Error_Unparseable or
							// Error_AllTermsIgnored; other validation errors stay silent. Any
							// other response shows the dialog when its overall result is ERROR.
							if (response != null
									&& response.getData() instanceof SearchInitiationResponse) {

								SearchInitiationResponse initiationResponse = (SearchInitiationResponse) response
										.getData();

								if (initiationResponse.getValidationResult() != null
										&& initiationResponse
												.getValidationResult().name()
												.equalsIgnoreCase("ERROR")
										&& initiationResponse
												.getValidationMessages() != null
										&& initiationResponse
												.getValidationMessages().length > 0)
									if (initiationResponse
											.getValidationMessages()[0]
											.getCode()
											.name()
											.equalsIgnoreCase(
													"Error_Unparseable")
											|| initiationResponse
													.getValidationMessages()[0]
													.getCode()
													.name()
													.equalsIgnoreCase(
															"Error_AllTermsIgnored"))
										displayErrorDialog();

							} else if (response != null
									&& response.getResult() != null
									&& response.getResult().name()
											.equalsIgnoreCase("ERROR")) {

								displayErrorDialog();
							}
						}
					});

			SDKRequestBuilder requestBuilder = new SpeechSearchServiceBuilder();
			requestBuilder.execute(speechSearchRequest);

		}

		/**
		 * Builds the dialog on the parent fragment's activity, with a single OK button that only
		 * dismisses it.
		 */
		protected void displayErrorDialog() {

			CustomAlertDialog errorDialog = new CustomAlertDialog(
					getParentFragment().getActivity());

			errorDialog.setTitle(getResources().getString(
					R.string.add_video_error));

			errorDialog.setMessage(getResources().getString(
					R.string.player_speechsearch_error));

			errorDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
					getString(R.string.OK),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			errorDialog.show();
		}
	}

	/**
	 * Used by the search handlers to decide whether the fragment's views and parent may still be
	 * touched.
	 */
	public boolean isFragmentUIActive() {
		return isAdded() && !isDetached() && !isRemoving();
	}

	public void updateContentAssociation() {

		// Unlike onCreate, this assumes the activity now has a content association; it then clears
		// the search box and redraws the current panel matches for the new item.
		streamDataIdentifier = ((PlayerActivity) getActivity())
				.getContentAssociationDTO().getStreamDataIdentifier();
		assetId = ((PlayerActivity) getActivity()).getContentAssociationDTO()
				.getStreamDataAssetIdentifier();
		
		searchTerm.setText("");
		displaySpeechSearchResults();
	}

	@Override
	public void onClick(View arg0) {
		// Tapping the search box hands control to the parent through onSpeechTextSearched instead
		// of searching here.
		switch (arg0.getId()) {
		case R.id.speechsearch_edittext:
			
			((PlayerFragment) getParentFragment()).onSpeechTextSearched();
			
			break;
		}
	}

	public static int findOccurences(String mainString, String findStr) {
		int count = 0;

		// Counts the parts produced by split, which treats findStr as a regular expression and
		// drops trailing empty strings: "a,b,c" with "," gives 3, and "a,b," gives 2.
		String[] strparts = mainString.split(findStr);
		
		count = strparts.length;
		
		return count;
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progressValue,
			boolean arg2) {
		// Fires for setProgress calls made after the listener is attached, as well as for drags.
		// The panel data is re-read from the parent and given progressValue / 100, so 45 becomes
		// 0.45, which the label then shows.
		panelData = ((PlayerFragment) getParentFragment()).getDataStripData()
				.getSpeechPanelData();
		panelData.setProgress((float)progressValue / 100);
		speechAccuracyPercentage.setText(getString(R.string.player_speechsearch_accuracy)+" "
				+ "("+(int) (panelData.getProgress() * 100) + "%"+")");
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		// On release the final value is saved, and then the list and the parent's markers are
		// redrawn once per drag rather than at every step.
		panelData.setProgress((float)arg0.getProgress() / 100);
		displaySpeechSearchResults();
		((PlayerFragment) getParentFragment()).updateDisplayMarkers();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View selectedView,
			int position, long id) {
		
		// The tapped position is stored in the shared panel data first, then the adapter highlight
		// and the parent's markers are refreshed from the same index.
		panelData.setCurrentPosition(position);

		speechmatchesAdapter.setSelectedIndex(position);

		speechmatchesAdapter.notifyDataSetChanged();
		
		((PlayerFragment) getParentFragment()).updateDisplayMarkers();
	}
	
	public void searchText() {
		
		// searchTerm is null until the view has been created, so a call from the parent before
		// that does nothing.
		if (this.searchTerm != null) {
			searchTerm.getText().clear();
			panelData = ((PlayerFragment) getParentFragment()).getDataStripData()
					.getSpeechPanelData();
			searchTerm.setText(panelData.getSearchText());

			// Moves the bar to round((progress - 0.2) * 100), so 0.65 becomes 45, but only when it
			// differs. A change fires onProgressChanged, which writes the bar value back into
			// panelData before the search starts.
			if (accuracyThresholdSeekBar.getProgress() != Math.round((panelData
					.getProgress() - 0.2f) * 100)) {
				accuracyThresholdSeekBar
						.setProgress(Math.round((panelData.getProgress() - 0.2f) * 100));
			}
			
			FetchSpeechResultsTask resultsTask = new FetchSpeechResultsTask();
		}
	}
	
	public void resetMarkersOnItemChanged(final int pos) {
		
		if (speechMatchesListView != null) {
			speechMatchesListView.clearFocus();
			// Focus is cleared first, and the selection is then posted to the list's message
			// queue, so it runs after the current event has finished.
			speechMatchesListView.post(new Runnable() {
				@Override
				public void run() {
					speechMatchesListView.setSelection(pos);
				}
			});
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    
	    this.isViewShown = isVisibleToUser;
	    
	    if (mView != null && isVisibleToUser) {
	    	
	    	((PlayerFragment) getParentFragment())
					.setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SPEECH);
	    	
	    	panelData = ((PlayerFragment) getParentFragment()).getDataStripData()
					.getSpeechPanelData();
	    	
	    	// With empty search text and the player not in full screen, this simulates a tap on
	    	// the search box, which through onClick asks the parent to start a speech text search.
	    	if (panelData != null 
	    			&& panelData.getSearchText().isEmpty() 
	    			&& !((PlayerFragment) getParentFragment()).isInFullScreen()) {
	    		searchTerm.performClick();
	    	}
	    }
	}
	
	public void updateSelection() {
		// Requires speechmatchesAdapter to exist, that is, displaySpeechSearchResults must already
		// have run with at least one match.
		speechmatchesAdapter.setSelectedIndex(panelData.getCurrentPosition());
		
		speechmatchesAdapter.notifyDataSetChanged();
		
		speechMatchesListView.setSelection(panelData.getCurrentPosition());
		
		speechMatchesListView.invalidate();
		
		((PlayerFragment) getParentFragment()).updateDisplayMarkers();
	}
	
	public void updateDataOnProgressChange() {
		// Pushes a panel progress value set elsewhere back onto the bar and the label; the bar
		// takes round((progress - 0.2) * 100), while the label shows progress * 100.
		accuracyThresholdSeekBar
				.setProgress(Math.round((panelData.getProgress() - 0.2f) * 100));
		
		speechAccuracyPercentage.setText(getString(R.string.player_speechsearch_accuracy)+" "
				+ "("+(int) (panelData.getProgress() * 100) + "%"+")");
		
		displaySpeechSearchResults();
		
		((PlayerFragment) getParentFragment()).updateDisplayMarkers();
	}
	
}
