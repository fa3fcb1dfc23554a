/*
 * Pages through the active content uploads as an endless-scroll list, newest first by creation
 * date. Building the adapter starts the first load at once. Each later page is requested by the
 * endless-scroll base class through loadMoreDataInBackground, which sends a request through the
 * service builder and hands the result back through the load response handler. Each row shows the
 * upload name, then its status after a localized label.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUContentJobSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.builders.request.EgcRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.EgcServiceBuilder;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.views.endlessscroll.EndlessScrollAdapter;
import com.ixnovik.utils.views.endlessscroll.LoadResponseHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

public class UploadingProgramsAdapter extends
		EndlessScrollAdapter<QUContentJobSummaryDTO> {

	private ImageLoader imageLoader;
	private Context context;
	
	public UploadingProgramsAdapter(Context context) {
		super(context);
		this.context = context;
		imageLoader = new ImageLoader(context);
		reload();
	}

	@Override
	protected View createContentView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.uploading_item, parent, false);
		}

		// The status row joins the localized label and the status with one space. For example, a
		// label "Status:" and a status DONE give "Status: DONE".
		final QUContentJobSummaryDTO contentJobSummaryDTO = getItem(position);
	
		((TextView) convertView.findViewById(R.id.uploading_item_title))
				.setText(contentJobSummaryDTO.getName());

		((TextView) convertView.findViewById(R.id.uploading_item_status))
		.setText(context.getResources().getString(
				R.string.status_text)
				+ String.format("%s", " " + contentJobSummaryDTO.getStatus().toString()));

		// The row carries its upload summary as its view tag, for use by click handlers.
		convertView.setTag(contentJobSummaryDTO);
		return convertView;
	}

	@Override
	protected void loadMoreDataInBackground(
			final LoadResponseHandler<QUContentJobSummaryDTO> responseHandler)
			throws IOException {
		// Builds a request for the active-uploads service method, typed to return an array of
		// upload summaries.
		EgcRequest<QUContentJobSummaryDTO[]> egcRequest = new EgcRequest<QUContentJobSummaryDTO[]>();
		egcRequest
				.setRequestService(EgcServiceBuilder.EgcServiceMethods.fetchActiveUploads);
		QUPaginationParams paginationParams = new QUPaginationParams();
		SortParams sortParams = new SortParams();

		// Sorting by creationDate in descending order puts the newest uploads first in each page.
		Sort sort = new Sort();
		sort.setKey("creationDate");
		sort.setDirection(Sort.ORDER_DESC);

		sortParams.setSorts(new Sort[] { sort });
		paginationParams.setSortParams(sortParams);
		// Paging is built from the count of items already fetched and the fixed page size, so each
		// call asks for the page after what the list already holds.
		paginationParams
				.setPagingParams(new PagingParams(getFetchItemCount(), CodeConstants.PROGRAMS_PAGE_SIZE));
		egcRequest.paginationParams = paginationParams;
		egcRequest.filterParams = null;

		egcRequest.setResponseHandler(new QUSDKResponseHandler<QUContentJobSummaryDTO[]>() {

			@Override
			public void onSuccess(QUResponse<?> response) {
				int totalRecords = response.getResponseParams().getParams()
						.getTotalRecords();
				int fetchItemCount = getFetchItemCount();
				// Paging ends once the items already held plus this page reach or pass the server
				// total. With 40 total, 30 held and 10 returned, hasMore is false. With 15 held
				// and 15 returned, it is true.
				boolean hasMore = totalRecords > fetchItemCount
						+ ((QUContentJobSummaryDTO[]) response.getData()).length;
				responseHandler
						.onSuccess(new LoadResponse<QUContentJobSummaryDTO>(Arrays
								.asList((QUContentJobSummaryDTO[]) response
										.getData()), hasMore));

			}

			@Override
			public void onError(QUResponse<?> response) {
				// A failure delivers an empty list with hasMore false, so the base class gets no
				// items and is told that no more pages follow.
				responseHandler
						.onError(new LoadResponse<QUContentJobSummaryDTO>(
								Collections.<QUContentJobSummaryDTO> emptyList(), false));

			}
		});

		// The outcome of execute is delivered through the response handler set above, not through
		// a return value.
		SDKRequestBuilder qumuRequestBuilder = new EgcServiceBuilder();
		qumuRequestBuilder.execute(egcRequest);
	}

}
