/*
 * Backs an endlessly scrolling list of program summaries whose source depends on the widget type
 * in ListDisplayData. Upcoming items come from the live service and featured programs from the
 * featured service. Each load builds one request, sends it, and passes the page and a has-more
 * flag to the scroll handler from the response callback. Rows are bound by a program holder with
 * no selection styling, while the selection map and download mode feed the selection methods and
 * isEnabled.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.adapters.holders.ProgramAdapterHolder;
import com.ixnovik.utils.builders.FilterInterface;
import com.ixnovik.utils.builders.request.FeaturedShortDetailsRequest;
import com.ixnovik.utils.builders.request.LiveShortDetailsRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.FeaturedServiceBuilder;
import com.ixnovik.utils.builders.service.LiveServiceBuilder;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.views.endlessscroll.EndlessScrollAdapter;
import com.ixnovik.utils.views.endlessscroll.LoadResponseHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

public class AllProgramsShortDetListAdapter extends EndlessScrollAdapter<QUProgramSummaryDTO> implements FilterInterface,
IRefreshAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private ListDisplayData listDisplayData;
	// The Filter path which should be applied on list
	private String[] filterPath = null;
	private SparseBooleanArray mSelectedItemsIds;
	private boolean isDownloadMode = false;

	public AllProgramsShortDetListAdapter(Context context, ListDisplayData listDisplayData) {
		super(context);
		mSelectedItemsIds = new SparseBooleanArray();
		this.context = context;
		this.listDisplayData = listDisplayData;
		imageLoader = new ImageLoader(context);
		reload();
	}


	@Override
	protected void loadMoreDataInBackground(final LoadResponseHandler<QUProgramSummaryDTO> responseHandler) throws IOException {
		// Each case creates its own builder and request type. Widget types other than UPCOMING and
		// FEATURED send no request and call neither handler method.
		SDKRequestBuilder requestBuilder;
		switch (listDisplayData.getWidgetTypeId()) {
		case UPCOMING:
			requestBuilder= new LiveServiceBuilder();
			LiveShortDetailsRequest<QUProgramSummaryDTO> liveRequest = new LiveShortDetailsRequest<QUProgramSummaryDTO>();
			// The upcoming request carries no paging, sort or search parameters.
			liveRequest.setRequestService(LiveServiceBuilder.LiveServiceMethods.getUpcomingItems);
			liveRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramSummaryDTO>() {
				
				@Override
				public void onSuccess(QUResponse<?> response) {
					boolean hasMore = false;
					// Without response parameters there is no total to compare, so hasMore stays
					// false and the page is reported as the last one.
					if(response.getResponseParams().getParams() != null){
						int knownRecords = response.getResponseParams().getParams().getTotalRecords();
						int fetchedItemCount = getFetchItemCount() + ((QUProgramSummaryDTO[]) response.getData()).length;
						// More pages are reported whenever the server total differs from the count
						// held after this page.
						hasMore = knownRecords != fetchedItemCount ? true : false;
					}
					responseHandler.onSuccess(new LoadResponse<QUProgramSummaryDTO>(Arrays.asList((QUProgramSummaryDTO[]) response
								.getData()), hasMore));
				}
				
				@Override
				public void onError(QUResponse<?> response) {
					// An error reports an empty page marked as the last one.
					responseHandler.onError(new LoadResponse<QUProgramSummaryDTO>(Collections.<QUProgramSummaryDTO> emptyList(), false));	
				}
			});
			
			requestBuilder.execute(liveRequest);
			break;
		case FEATURED:
			requestBuilder= new FeaturedServiceBuilder();
			FeaturedShortDetailsRequest<QUProgramSummaryDTO> featuredRequest = new FeaturedShortDetailsRequest<QUProgramSummaryDTO>();
			// Featured requests carry paging only, with no sort or search values.
			QUPaginationParams paginationParams = new QUPaginationParams();
			// Featured programs are requested in pages of up to 99 items, starting after the items already fetched.
			PagingParams pagingParams= new PagingParams(getFetchItemCount(),CodeConstants.MAX_LOAD_ITEMS);
			paginationParams.setPagingParams(pagingParams);
			featuredRequest.paginationParams = paginationParams;
			featuredRequest.setRequestService(FeaturedServiceBuilder.FeaturedServiceMethods.getFeaturedPrograms);
			featuredRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramSummaryDTO>() {
				
				@Override
				public void onSuccess(QUResponse<?> response) {
					boolean hasMore = false;
					// Example: total 120, nothing fetched, 99 returned gives hasMore true, and the
					// next request starts at 99.
					int knownRecords = response.getResponseParams().getParams().getTotalRecords();
					int fetchedItemCount = getFetchItemCount() + ((QUProgramSummaryDTO[]) response.getData()).length;
					hasMore = knownRecords != fetchedItemCount ? true : false;
					// The returned array is wrapped as a list in server order.
					responseHandler.onSuccess(new LoadResponse<QUProgramSummaryDTO>(Arrays.asList((QUProgramSummaryDTO[]) response
								.getData()), hasMore));	
				}
				
				@Override
				public void onError(QUResponse<?> response) {
					responseHandler.onError(new LoadResponse<QUProgramSummaryDTO>(Collections.<QUProgramSummaryDTO> emptyList(), false));	
				}
			});
			requestBuilder.execute(featuredRequest);
			break;
		default:
			break;
		
		}
	}

	@Override
	protected View createContentView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row and inflates the layout only when none is given.
		View rowView = convertView;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.qumu_item, parent, false);
		}
		QUProgramSummaryDTO shortDetailsDTO = getItem(position);
		// The holder is built fresh on each call from the row and the item, and is not kept.
		new ProgramAdapterHolder(context, rowView, imageLoader,shortDetailsDTO);
		// The item is stored as the tag so code that holds only the row can read back its program.
		rowView.setTag(shortDetailsDTO);
		return rowView;
	}

	@Override
	public void setQuery(SearchQuery query) {
		// Stores the text in ListDisplayData, with null clearing it, then reloads.
		listDisplayData.setSearchQuery(query == null ? null : query.getQueryText());
		reload();
	}

	@Override
	public void setFilterPath(String[] path) {
		this.filterPath = path;

	}

	@Override
	public boolean isEnabled(final int position) {
		boolean enabled = true;
		if (isDownloadMode) {
			QUProgramSummaryDTO shortDetailsDTO = getItem(position);
			// Download mode turns off rows for live programs and for programs SignalProxy reports
			// as already downloaded.
			if (shortDetailsDTO.isLive() || SignalProxy.get().isContentDownloaded(shortDetailsDTO.getProgramId())) {
				enabled = false;
			}
		}
		return enabled;
	}

	/*
	 * ------------------------------------Child View section
	 * implementation--------------------------------------
	 */

	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// Replaces the map rather than clearing it, so a map obtained earlier from getSelectedIds
		// keeps its old entries.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		// Deselecting deletes the key instead of storing false, so getSelectedCount stays equal to
		// the number of selected rows.
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		// Returns the live map, not a copy.
		return mSelectedItemsIds;
	}

	public void setMode(boolean isDownloadMode) {
		// Only sets the flag, which isEnabled reads on each call.
		this.isDownloadMode = isDownloadMode;
	}

}
