/*
 * Shows channels as selectable rows in a paged list, using the fetchAllChannels request.
 * loadMoreDataInBackground builds each request from listDisplayData (sort and search text) and
 * from filterPath, whose first element is also sent as the tag identifier. The reply handler
 * passes the page and a more-records flag to the endless-scroll base. createContentView draws rows
 * through ChannelDetailsAdapterHolder and marks the positions stored in mSelectedItemsIds.
 * setQuery stores the text in listDisplayData and reloads, while setFilterPath only stores the
 * path for later loads.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelDetailsDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelSummaryDTO;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.adapters.holders.ChannelDetailsAdapterHolder;
import com.ixnovik.utils.builders.FilterInterface;
import com.ixnovik.utils.builders.request.NavItemListRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.NavServiceBuilder;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.views.endlessscroll.EndlessScrollAdapter;
import com.ixnovik.utils.views.endlessscroll.LoadResponseHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AllChannelsListAdapter extends EndlessScrollAdapter<QUChannelDetailsDTO> implements FilterInterface, IRefreshAdapter {
	private String[] filterPath = null;
	/**
	 * Only selected positions are stored, as true; deselecting deletes the key, so size() is the
	 * selected count.
	 */
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
	private boolean isDownloadMode = false;
	private Context context;
	private ListDisplayData listDisplayData;
	private ImageLoader imageLoader;

	public AllChannelsListAdapter(Context context, ListDisplayData listDisplaydata) {
		super(context);
		this.context = context;
		this.listDisplayData = listDisplaydata;
		imageLoader = new ImageLoader(context);
		// listDisplayData is assigned before reload() so that any load it starts can read the
		// widget type, sort and search text.
		reload();
	}

	@Override
	protected View createContentView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled, and a view is inflated only when none is offered for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.qumu_item, parent, false);
		}

		final QUChannelDetailsDTO navItem = getItem(position);
		// The holder fills the row from navItem when it is constructed; the instance itself is not
		// kept.
		new ChannelDetailsAdapterHolder(context, convertView, imageLoader, navItem);
		ImageView programCheckIcon = (ImageView) convertView.findViewById(R.id.program_checked);
		// Both branches set the background and the check icon, because a recycled view may still
		// show the state of the row it held before.
		if (mSelectedItemsIds.get(position)) {
			convertView.setBackgroundResource(R.drawable.bg_listitem_selected);
			programCheckIcon.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_listitem);
			programCheckIcon.setVisibility(View.GONE);
		}
		convertView.setTag(navItem);
		return convertView;
	}

	@Override
	protected void loadMoreDataInBackground(final LoadResponseHandler<QUChannelDetailsDTO> responseHandler) throws IOException {
		DataSetName dataSetName = listDisplayData.getWidgetTypeId();

		NavItemListRequest<QUChannelSummaryDTO> navItemListRequest = new NavItemListRequest<QUChannelSummaryDTO>();
		switch (dataSetName) {
		case ALL_PROGRAMS_CHANNEL:
			navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchAllChannels);
			break;
		default:
			navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchAllChannels);
			break;
		}
		QUPaginationParams paginationParams = new QUPaginationParams();
		paginationParams.setSortParams(listDisplayData.getSortParams());
		// Paging starts at the count already fetched and asks for 15 items.
		paginationParams.setPagingParams(new PagingParams(getFetchItemCount(), 15));
		navItemListRequest.paginationParams = paginationParams;

		// The stored search text is wrapped in a new SearchQuery with a null second argument; no
		// text means no search.
		navItemListRequest.searchQuery = listDisplayData.getSearchQuery() != null ? new SearchQuery(listDisplayData.getSearchQuery(), null) : null;

		navItemListRequest.paths = this.filterPath;

		if (this.filterPath != null) {
			// A non-null path must have at least one element, because its first element is read
			// here.
			navItemListRequest.tagIdentifier = this.filterPath[0];
		}

		navItemListRequest.setResponseHandler(new QUSDKResponseHandler<QUChannelSummaryDTO>() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onSuccess(QUResponse<?> response) {
				int knownRecords = response.getResponseParams().getParams().getTotalRecords();
				int fetchItemCount = getFetchItemCount();
				// More pages are reported whenever the fetched count plus this page differs from
				// the server total; with a total of 40, 30 fetched and 10 returned, loading stops.
				boolean hasMoreRecords = ((knownRecords != fetchItemCount + ((QUChannelSummaryDTO[]) response.getData()).length));
				responseHandler.onSuccess(new LoadResponse<QUChannelDetailsDTO>((List) Arrays.asList(((QUChannelSummaryDTO[]) response.getData())), hasMoreRecords));
			}

			@Override
			public void onError(QUResponse<?> response) {
				// A failure is passed on as an empty page with no further records.
				responseHandler.onError(new LoadResponse<QUChannelDetailsDTO>(Collections.<QUChannelDetailsDTO> emptyList(), false));
			}
		});

		SDKRequestBuilder requestBuilder = new NavServiceBuilder();
		requestBuilder.execute(navItemListRequest);
	}

	@Override
	public void setQuery(SearchQuery query) {
		listDisplayData.setSearchQuery(query == null ? null : query.getQueryText());
		// Unlike setFilterPath, this reloads at once, so the new text applies from the first page.
		reload();
	}

	@Override
	public void setFilterPath(String[] path) {
		// Only stored here; the new path takes effect on the next load.
		this.filterPath = path;
	}

	@Override
	public boolean isEnabled(int position) {
		if (isDownloadMode) {
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Toggle the selection state of an item.
	 * 
	 * @param position
	 *            Position of the item to toggle the selection state
	 */
	public void toggleSelection(int position) {
		// get returns false for positions never stored, so an unselected row toggles to selected.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Remove selected selections
	 */
	public void removeSelection() {
		// A new array replaces the old one, so an array taken earlier from getSelectedIds keeps
		// the old selection.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	/**
	 * Put or delete selected position into SparseBooleanArray
	 */
	public void selectView(int position, boolean value) {
		if (value) {
			mSelectedItemsIds.put(position, value);
		} else {
			mSelectedItemsIds.delete(position);
		}
		notifyDataSetChanged();
	}

	/**
	 * Get total selected count
	 */
	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	/**
	 * Return all selected ids
	 */
	public SparseBooleanArray getSelectedIds() {
		// Returns the live array rather than a copy.
		return mSelectedItemsIds;
	}

	public void setMode(boolean isDownloadMode) {
		this.isDownloadMode = isDownloadMode;
	}
}
