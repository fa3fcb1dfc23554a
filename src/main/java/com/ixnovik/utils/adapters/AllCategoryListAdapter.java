/*
 * Shows categories in a paged list whose rows can be marked as selected. The endless-scroll base
 * asks loadMoreDataInBackground for each next page. That method builds a category request from
 * listDisplayData (sort settings and search text) and from filterPath. Its handler turns the reply
 * into a LoadResponse that says whether more pages remain. createContentView draws each row
 * through CategoryStyleAdapterHolder and highlights the positions stored in mSelectedItemsIds;
 * because selection is kept by position, setQuery clears it before reloading.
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
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.adapters.holders.CategoryStyleAdapterHolder;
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

public class AllCategoryListAdapter extends EndlessScrollAdapter<QUCategorySummaryDTO> implements FilterInterface, IRefreshAdapter {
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

	public AllCategoryListAdapter(Context context, ListDisplayData listDisplaydata) {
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

		final QUCategorySummaryDTO navItem = getItem(position);
		// The holder fills the row from navItem when it is constructed; the instance itself is not
		// kept.
		new CategoryStyleAdapterHolder(context, convertView, imageLoader, navItem);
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
		// The row carries its item as tag, so code that holds only the view can reach the item.
		convertView.setTag(navItem);
		return convertView;
	}

	@Override
	protected void loadMoreDataInBackground(final LoadResponseHandler<QUCategorySummaryDTO> responseHandler) throws IOException {
		DataSetName dataSetName = listDisplayData.getWidgetTypeId();

		NavItemListRequest<QUCategorySummaryDTO> navItemListRequest = new NavItemListRequest<QUCategorySummaryDTO>();
		switch (dataSetName) {
		case ALL_CATEGORIES:
			navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchAllCategories);
			break;
		default:
			navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchAllCategories);
			break;
		}
		QUPaginationParams paginationParams = new QUPaginationParams();
		paginationParams.setSortParams(listDisplayData.getSortParams());
		// Paging starts at the count already fetched and asks for 15 items, so each call continues
		// where the last page ended.
		paginationParams.setPagingParams(new PagingParams(getFetchItemCount(), 15));
		navItemListRequest.paginationParams = paginationParams;

		// Only the search text is kept in listDisplayData; here it is wrapped in a new SearchQuery
		// with a null second argument, and no text means no search.
		navItemListRequest.searchQuery = listDisplayData.getSearchQuery() != null ? new SearchQuery(listDisplayData.getSearchQuery(), null) : null;

		// filterPath is read at each load, so a path set through setFilterPath applies from the
		// next page or reload on.
		navItemListRequest.paths = this.filterPath;

		navItemListRequest.setResponseHandler(new QUSDKResponseHandler<QUCategorySummaryDTO>() {
			@Override
			public void onSuccess(QUResponse<?> response) {
				int knownRecords = response.getResponseParams().getParams().getTotalRecords();
				int fetchItemCount = getFetchItemCount();
				// More pages are reported while this page is not empty and the fetched count plus
				// this page stays below the server total. Example: a total of 40 with 30 fetched
				// and 10 returned gives 40, so loading stops; a total of 45 keeps it going.
				int pageLength = ((QUCategorySummaryDTO[]) response.getData()).length;
				boolean hasMoreRecords = pageLength > 0 && knownRecords > fetchItemCount + pageLength;
				responseHandler.onSuccess(new LoadResponse<QUCategorySummaryDTO>(Arrays.asList(((QUCategorySummaryDTO[]) response.getData())), hasMoreRecords));
			}

			@Override
			public void onError(QUResponse<?> response) {
				// A failure is passed on as an empty page with no further records.
				responseHandler.onError(new LoadResponse<QUCategorySummaryDTO>(Collections.<QUCategorySummaryDTO> emptyList(), false));
			}
		});

		SDKRequestBuilder requestBuilder = new NavServiceBuilder();
		// The handler is attached before execute, since the builder receives the whole request at
		// that point.
		requestBuilder.execute(navItemListRequest);
	}

	@Override
	public void setQuery(SearchQuery query) {
		listDisplayData.setSearchQuery(query == null ? null : query.getQueryText());
		// Selection is cleared before reload because the stored positions would otherwise mark
		// rows of the new result set.
		removeSelection();
		reload();
	}

	@Override
	public void setFilterPath(String[] path) {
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
		// notifyDataSetChanged makes the list redraw its rows, so backgrounds and check icons
		// follow the new selection.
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
		// Returns the live array rather than a copy; changes made through it show in the adapter
		// until removeSelection replaces it.
		return mSelectedItemsIds;
	}

	public void setMode(boolean isDownloadMode) {
		// Only stores the flag that isEnabled reads.
		this.isDownloadMode = isDownloadMode;
	}
}
