package com.ixnovik.utils.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.dto.TagDTO;
import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.search.dto.QUContentSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchDTO;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUProgramSearchResponse;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.SpeechUtils;
import com.ixnovik.utils.adapters.holders.FacetSearchAdapterHolder;
import com.ixnovik.utils.builders.FilterInterface;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.request.SpeechSearchServiceRequest;
import com.ixnovik.utils.builders.service.SpeechSearchServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.mediaplayer.RangeSeekBar;
import com.ixnovik.utils.mediaplayer.ZoomRangeBar;
import com.ixnovik.utils.views.endlessscroll.EndlessScrollAdapter;
import com.ixnovik.utils.views.endlessscroll.LoadResponseHandler;
import com.ixnovik.utils.views.list.AdapterView;
import com.ixnovik.utils.views.list.HorizontalListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter class to show all the facet searches made on the page
 *
 */
@SuppressWarnings("rawtypes")
public class FacetSearchListAdapter extends EndlessScrollAdapter<QUFacetSearchDTO> implements FilterInterface, IRefreshAdapter {
	
	private Context context;
    private ImageLoader imageLoader;
    private ListDisplayData listDisplayData;
    
    /**
	 * Array to hold array of expanded ids which is used for displaying the 
	 * expanded view while SETTING and selection is used to
	 * toggle the expand and collapse views 
	 */
	private SparseBooleanArray mExpandedItemsIds = new SparseBooleanArray();
	
	/**
	 * Hashmap to hold the speech match responses which are got for each item.
	 * So that the processing is not done again and again
	 */
	private HashMap<String, QUProgramSearchResponse> speechResponseList = new HashMap<String, QUProgramSearchResponse>();
	private ICallBackAdapter callBack;
	
	/**
	 * Variable to tell whether the speech search is enabled or not.
	 * This is used to display the expanderview incase the speechsearch is disabled
	 * and show only the tags count
	 */
	private boolean isSpeechEnabled = false;

	/**
	 * Speech search counts as enabled only when the phonetic threshold is above zero and the
	 * domain options exist and report speech search enabled.
	 */
	public FacetSearchListAdapter(Context context, ListDisplayData listDisplaydata, ICallBackAdapter callBack) {
		super(context);
		this.context = context;
		this.listDisplayData = listDisplaydata;
		
		//This is used to check whether the speech search is enabled or not.
		isSpeechEnabled  = listDisplayData.getSearchOptions().phoneticThreshold > 0 && null != ClientFactory.domainOptions 
				&& ClientFactory.domainOptions.isSpeechSearchEnabled();
        imageLoader = new ImageLoader(context);
        this.callBack = callBack;
        // reload() comes last, so the speech flag, image loader and callback are already set when
        // loading starts.
        reload();
	}
	
	public FacetSearchListAdapter(Context context, ListDisplayData listDisplaydata) {
		this(context, listDisplaydata, null);
	}
	
	@Override
	protected View createContentView(int position, View view, ViewGroup root) {
		
		// A recycled row is reused, but a new holder is built on every call so the row is rebound
		// to the item now at this position.
		if(view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			view = layoutInflater.inflate(R.layout.facet_search_item, root, false);
        }
		final QUFacetSearchDTO facetSearch = getItem(position);
		FacetSearchAdapterHolder holder = new FacetSearchAdapterHolder(context, view, imageLoader, facetSearch);
		// Expansion state is keyed by position, not program id, so a recycled row takes the state
		// of the position it now shows.
		displayExpanderView(view, position, facetSearch);
        holder.search_thumbnail.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					callBack.invokePlayer(facetSearch, 0, null, null);
				}
			}
        });
        // The row is tagged with its program id, so a row can be mapped back to its program.
        view.setTag(facetSearch.getProgramId());
		return view;
	}
	
	/**
	 * Function to build the expander view.
	 * It displays the number of speech and tag matches that are got on every
	 * facet search done
	 * @param rootView The root view the elements added to. This is not the view for the whole
	 * page but for the layout which this holds
	 * @param position position of the item
	 * @param facetSearchDTO contains the details of the facet search 
	 * 
	 */
	private void displayExpanderView(final View rootView, final int position, final QUFacetSearchDTO facetSearchDTO) {
		LinearLayout speechExpanderlayout = (LinearLayout) rootView.findViewById(R.id.speechExpanderlayout);
	    final LinearLayout speechMatchesLayout = (LinearLayout) rootView.findViewById(R.id.speechMatchesLayout);
	    final ImageView search_expander = (ImageView) rootView.findViewById(R.id.search_expander);
	    final TextView search_search_count = (TextView) rootView.findViewById(R.id.search_search_count);
	    final TextView search_tags_count = (TextView) rootView.findViewById(R.id.search_tags_count);
	    // A null tag array counts as zero tags.
	    final int tagsCount = facetSearchDTO.getTags() != null ? facetSearchDTO.getTags().length : 0;
	    // The speech icon counts only when speech search is enabled and the item has at least one
	    // speech match.
	    final boolean isSpeechIconVisible = isSpeechEnabled && facetSearchDTO.getSpeechMatches() > 0 ? true : false;
	    
	    LinearLayout progressBar = (LinearLayout) rootView.findViewById(R.id.speechsearch_loading);
	    // Rows with no speech matches to show and no tags hide the expander entirely.
	    if(!isSpeechIconVisible && tagsCount <= 0) {
    		speechExpanderlayout.setVisibility(View.GONE);
    	} else {
    		speechExpanderlayout.setVisibility(View.VISIBLE);
    		// The speech count is shown whenever speech search is enabled, even at zero. The tags
    		// count is then shown with it, and otherwise only when there are tags.
    		search_search_count.setVisibility(isSpeechEnabled ? View.VISIBLE : View.GONE);
    		search_tags_count.setVisibility(isSpeechEnabled || tagsCount > 0 ? View.VISIBLE : View.GONE);
    		// Appending "" turns the int into text; setText(int) would treat the number as a
    		// resource id.
    		search_search_count.setText(facetSearchDTO.getSpeechMatches() + "");
    		search_tags_count.setText(tagsCount + "");
    		
    		// Expanded rows rebuild their content from the cached speech response on every bind.
    		// With zero speech matches there is nothing to fetch, so the progress bar is hidden.
    		if(mExpandedItemsIds.get(position)){
    			search_expander.setImageResource(R.drawable.ic_listcollapsearrow);
    			// The tag holds the drawable id as a String. The click handler parses it back with
    			// Integer.valueOf to tell which arrow is shown, so the tag must always be set
    			// together with the image.
    			search_expander.setTag(R.drawable.ic_listcollapsearrow + "");
    			speechMatchesLayout.setVisibility(View.VISIBLE);
    			buildSpeechMatchList(rootView, facetSearchDTO);
    			if(facetSearchDTO.getSpeechMatches() == 0) {
    				progressBar.setVisibility(View.GONE);
    			}
		    } else {
		    	search_expander.setImageResource(R.drawable.ic_listexpandarrow);
		    	search_expander.setTag(R.drawable.ic_listexpandarrow + "");
		    	speechMatchesLayout.setVisibility(View.GONE);
		    	progressBar.setVisibility(View.GONE);
		    }
	    	
	    	if(!isSpeechIconVisible && tagsCount <= 0) {
	    		speechExpanderlayout.setVisibility(View.GONE);
	    	} else {
	    		speechExpanderlayout.setOnClickListener(new View.OnClickListener() {
			    	@Override
			        public void onClick(View view) {
			    		// toggleSelection calls notifyDataSetChanged, so the list rebinds this row
			    		// after the handler returns.
			    		toggleSelection(position);
			    		speechMatchesLayout.removeAllViews();
			        	//Fetch the speech matches and tags when opening next time 
			        	if(Integer.valueOf((String)search_expander.getTag()) == R.drawable.ic_listexpandarrow) {
			        		search_expander.setImageResource(R.drawable.ic_listcollapsearrow);
			        		search_expander.setTag(R.drawable.ic_listcollapsearrow + "");
			        		progressBar.setVisibility(View.VISIBLE);
			        		// When opening with no speech matches, only the tags are built,
			        		// straight away. Otherwise the callback is asked to fetch the matches
			        		// and the progress bar stays visible.
			        		if(facetSearchDTO.getSpeechMatches() == 0) {
			        			progressBar.setVisibility(View.GONE);
			        			buildSpeechMatchList(rootView, facetSearchDTO);
			        		} else {
			        			if (callBack != null) {
			        				callBack.fetchSpeechMatches(facetSearchDTO.getProgramId());
			        			}
			        		}
			        	} else {
			        		// Closing drops the cached response, so the next open fetches the
			        		// matches again.
			        		speechResponseList.remove(facetSearchDTO.getProgramId());
			        		search_expander.setImageResource(R.drawable.ic_listexpandarrow);
			        		search_expander.setTag(R.drawable.ic_listexpandarrow + "");
			        		speechExpanderlayout.setVisibility(View.GONE);
			        	}
			    	}
			    });
	    	}
    	}
	}
	
	/**
     * Function to build the layout for the speech matches
     * It involves creation of the Speech Match view element which has the view elements required to show the
     * speech matches
     * @param rootView The root view the elements added to. This is not the view for the whole
	 * page but for the layout which this holds
     * @param facetSearchDTO Contains the facet search object
     */
    public void buildSpeechMatchList(final View rootView, final QUFacetSearchDTO facetSearchDTO) {
    	LinearLayout speechMatchList = (LinearLayout) rootView.findViewById(R.id.speechMatchesLayout);
    	// The layout is cleared first so repeated binds do not stack duplicate entries.
    	speechMatchList.removeAllViews();
    	// Speech entries are built only when the item has matches and a response for its program
    	// id is already cached. Otherwise only the tags are added.
    	if(facetSearchDTO.getSpeechMatches() > 0 && speechResponseList.containsKey(facetSearchDTO.getProgramId())) {
	    	//Get the speech response obtained from server
    		final QUProgramSearchResponse programSearchResponse = speechResponseList.get(facetSearchDTO.getProgramId());
	    	if(programSearchResponse.getContentResponses() != null && programSearchResponse.getContentResponses().length > 0) {
	    		//Create the speech view element and add the speech matches to it
		    	List<QUContentSearchResponse> contentSearchResponseList = Arrays.asList(programSearchResponse.getContentResponses());
		    	for(final QUContentSearchResponse contentSearchResponse : contentSearchResponseList) {
		    		// Streams with no displayed results get no entry.
		    		if(contentSearchResponse.getDisplayedResults() != null && contentSearchResponse.getDisplayedResults().length > 0) {
		    			View speechMatchView  = LayoutInflater.from(context).inflate(R.layout.facet_search_speech_item, null, false);
		    			TextView contentassocName = (TextView) speechMatchView.findViewById(R.id.facet_search_speechItem_contentassocName);
		    			contentassocName.setText(contentSearchResponse.getStreamName());
		    			final HorizontalListView horizontalListView = (HorizontalListView) speechMatchView.findViewById(R.id.facet_search_speechItem_speechmatchList);
		    			final ZoomRangeBar rangeBar = (ZoomRangeBar) speechMatchView.findViewById(R.id.facet_search_speechItem_rangebar);
		    			rangeBar.setZoomSupported(true);
		    			final SpeechMatchesSearchAdapter adapter = new SpeechMatchesSearchAdapter(context, SpeechUtils.getSpeechMatchesList(context, contentSearchResponse));
		    			horizontalListView.setAdapter(adapter);
		    			
		    			horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					        @Override
					        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					            adapter.setSelectedIndex(position);
					            adapter.notifyDataSetChanged();
					            // Markers in group 8 are replaced with those of the tapped match.
					            // The group and the status mask must stay the same as where the
					            // bar is first filled below.
					            rangeBar.removeMarkers(8);
					            rangeBar.addMarkerArray(adapter.getItem(position).getMarkerContentList());
					            // The mask ORs the three search statuses so markers of all three
					            // are shown.
					            int markersToDisplay = RangeSeekBar.SpeechSearch.OPTIMUM.getSearchStatus() | RangeSeekBar.SpeechSearch.NORMAL.getSearchStatus() | RangeSeekBar.SpeechSearch.LEAST.getSearchStatus();
					            rangeBar.enableMarkers(8, markersToDisplay);
					            rangeBar.invalidate();
					        }
					    });
		    			
		    			// The bar spans from 0 to the stream duration in milliseconds.
		    			long endTime = contentSearchResponse.getStreamDurationMillis();
		    			int startTime = 0;
		    			// setParams is given the id of the bar's parent, so the bar must already
		    			// sit inside a parent view with that id.
		    			rangeBar.setParams(startTime, endTime, context,  ((ViewGroup) rangeBar.getParent()).getId());
		    			// The first match is shown by default, which needs at least one item in
		    			// the adapter.
		    			rangeBar.addMarkerArray(adapter.getItem(0).getMarkerContentList());
		    			int markersToDisplay = RangeSeekBar.SpeechSearch.OPTIMUM.getSearchStatus() | RangeSeekBar.SpeechSearch.NORMAL.getSearchStatus() | RangeSeekBar.SpeechSearch.LEAST.getSearchStatus();
		    			rangeBar.enableMarkers(8, markersToDisplay);
		    			
		    			speechMatchList.addView(speechMatchView);
		    			
		    			rangeBar.invalidate();
		    			
		    			rangeBar.setOnZoomBarEventListener(new ZoomRangeBar.OnInitiateZoomBarListeners<Number>() {
							@Override
							public void OnZoomEndListener() {
							}

							@Override
							public void OnZoomStartListener() {
							}

							@Override
							public void OnZoomBarValuesChangeListener(RangeSeekBar<?> bar,
									Number minValue, Number maxValue, RangeSeekBar.Thumb value) {
							}
							
							@Override
							public void OnZoomBarTouchListener(RangeSeekBar bar, Number value) {
								// Touching the bar opens the player at the touched value, on this
								// stream, with the search id of the selected match.
								callBack.invokePlayer(facetSearchDTO, value.intValue(), contentSearchResponse.getStreamId(), adapter.getSelectedItem().getSearchId());
							}
		    			});
		    		}
		    	}
	    	}
    	}
    	
    	//Create the tags list if tags are present
    	if(facetSearchDTO.getTags() != null && facetSearchDTO.getTags().length > 0) {
	        // Tag names are wrapped into TagDTOs with only the name set, as the tag adapter
	        // expects.
	        View mTagsView  = LayoutInflater.from(context).inflate(com.ixnovik.android.R.layout.search_tagslist, null, false);
	        HorizontalListView mTagsListView = (HorizontalListView) mTagsView.findViewById(R.id.search_tags_list);
	        List<TagDTO> mTagsList = new ArrayList<TagDTO>();
	        for(String tag : facetSearchDTO.getTags()) {
	        	TagDTO tagDTO = new TagDTO();
	        	tagDTO.setName(tag);
	        	mTagsList.add(tagDTO);
	        }
	        final TagHorizontalListAdapter adapter = new TagHorizontalListAdapter(context, mTagsList);
	        mTagsListView.setAdapter(adapter);
	        
	        mTagsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        	// The tapped view's tag is read as a TagDTO, so TagHorizontalListAdapter must
		        	// tag its views with their TagDTO.
		        	TagDTO tagDTO = (TagDTO)view.getTag();
		        	callBack.searchTag(tagDTO.getName());
		        }
		    });
	        speechMatchList.addView(mTagsView);
    	}
    	
    	
    }
	
	@Override
	protected void loadMoreDataInBackground(final LoadResponseHandler<QUFacetSearchDTO> responseHandler) throws IOException {
	    SpeechSearchServiceRequest<QUFacetSearchDTO> speechSearchRequest = new SpeechSearchServiceRequest<QUFacetSearchDTO>();
	    
	    speechSearchRequest.setRequestService(SpeechSearchServiceBuilder.SpeechSearchServiceMethods.getSpeechSearchResults);
	    // Paging starts from the count already fetched, so each call continues after the previous
	    // page.
	    speechSearchRequest.paginationParams.setPagingParams(new PagingParams(getFetchItemCount(), CodeConstants.PROGRAMS_PAGE_SIZE));
	    // Set search inputs
	    speechSearchRequest.query = listDisplayData.getSearchQuery();
	    speechSearchRequest.paginationParams.setSortParams(listDisplayData.getSortParams());
	    speechSearchRequest.searchOptions = listDisplayData.getSearchOptions();
	    
	    //Set the threshold if search options is enabled
	    speechSearchRequest.threshold = listDisplayData.getSearchOptions().phoneticThreshold;

	    speechSearchRequest.setResponseHandler(new QUSDKResponseHandler<QUFacetSearchDTO>() {
	      @SuppressWarnings("unchecked")
		@Override
	      public void onSuccess(QUResponse<?> utilsResponse) {
	        QUFacetSearchResponse facetSearchResponse = ((QUResponse<QUFacetSearchResponse>) utilsResponse).getData();
	        // A server message is reported only on the first page, so it is not shown again while
	        // scrolling.
	        if(facetSearchResponse != null && facetSearchResponse.getMessages() != null && facetSearchResponse.getMessages().length > 0
	        		&& getFetchItemCount() == 0) {
	        	callBack.updateError(facetSearchResponse.getMessages()[0]);
	        }
	        if(facetSearchResponse == null) {
	        	responseHandler.onSuccess(new LoadResponse<QUFacetSearchDTO>(Collections.<QUFacetSearchDTO> emptyList(), false));
	        	return;
	        }
	        // More pages remain while the total differs from the fetched count plus this page. For
	        // example, a total of 40 with 30 fetched and a page of 10 gives 40 != 40, which is
	        // false, so loading stops.
	        responseHandler.onSuccess(
	            new LoadResponse<QUFacetSearchDTO>(Arrays.asList(facetSearchResponse.getDisplayedResults()), utilsResponse.getResponseParams()
	                .getParams().getTotalRecords() != getFetchItemCount()
	                + facetSearchResponse.getDisplayedResults().length));
	      }

	      @Override
	      public void onError(QUResponse<?> response) {
	        // An error ends loading with an empty page and nothing more to load.
	        responseHandler.onError(new LoadResponse<QUFacetSearchDTO>(Collections.<QUFacetSearchDTO> emptyList(), false));
	      }
	    });

	  SDKRequestBuilder requestBuilder = new SpeechSearchServiceBuilder();
	  requestBuilder.execute(speechSearchRequest);
	}
	
	@Override
	public void setQuery(SearchQuery query) {
	    // A null query clears the search text.
	    this.listDisplayData.setSearchQuery(query == null ? null : query.getQueryText());
	    
	    //This is used to check whether the speech search is enabled or not.
		isSpeechEnabled = listDisplayData.getSearchOptions().phoneticThreshold > 0 && null != ClientFactory.domainOptions 
				&& ClientFactory.domainOptions.isSpeechSearchEnabled();
	    // Expanded positions and cached responses belong to the previous results, so both are
	    // reset before reload.
	    mExpandedItemsIds = new SparseBooleanArray();
	    //Clear the responses as the whole data is changed. So all the data needs to be re fetched
	    speechResponseList = new HashMap<String, QUProgramSearchResponse>();
	    reload();
	}
	
	@Override
	public void setFilterPath(String[] mFilterPath) {
		//Do nothing
	}
	
	/**
	 * New options can change the threshold and with it the speech flag. Expansion state and cached
	 * matches are dropped before reload.
	 */
	public void setSearchOptions(SearchOptions searchOptions) {
		listDisplayData.setSearchOptions(searchOptions);
	    //This is used to check whether the speech search is enabled or not.
		isSpeechEnabled = listDisplayData.getSearchOptions().phoneticThreshold > 0 && null != ClientFactory.domainOptions 
				&& ClientFactory.domainOptions.isSpeechSearchEnabled();
		mExpandedItemsIds.clear();
		mExpandedItemsIds = new SparseBooleanArray();
		speechResponseList.clear();
		speechResponseList = new HashMap<String, QUProgramSearchResponse>();
	    reload();
	}
	
	/**
	 * This method used to toggle the expand/collapse image
	 */
	public void toggleSelection(int position) {
		selectView(position, !mExpandedItemsIds.get(position));
	}
	
	/**
	 * This method is used to remove the already selected(expanded) image
	 */
	public void removeSelection() {
		// Collapses all rows and rebinds the list.
		mExpandedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}
	
	/**
	 * This method is used to change the image by comparing the value
	 */
	public void selectView(int position, boolean value)	{
		// Only expanded positions are stored, and collapsing deletes the entry, so
		// getSelectedCount counts expanded rows.
		if (value)
			mExpandedItemsIds.put(position, value);
		else
			mExpandedItemsIds.delete(position);
		notifyDataSetChanged();
	}
	
	public int getSelectedCount() {
		return mExpandedItemsIds.size();
	}
	
	public SparseBooleanArray getSelectedIds() {
		// Returns the live array, not a copy. It is replaced when the query or options change, so
		// a reference held earlier goes stale.
		return mExpandedItemsIds;
	}
	
	public boolean getValue(int position) {
		return mExpandedItemsIds.get(position);
	}
	
	public void setSpeechMatchData(String programId, QUProgramSearchResponse programSearchResponse) {
		// Caches the response for a program. An expanded row shows it on its next bind, because
		// buildSpeechMatchList reads only from this map.
		speechResponseList.put(programId, programSearchResponse);
	}
}
