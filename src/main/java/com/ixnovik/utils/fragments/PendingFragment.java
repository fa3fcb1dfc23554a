/*
 * Loads pending program summaries from the EGC service and shows them in a list. Once the view
 * exists, onViewCreated looks up the list view and calls refreshData, which only constructs
 * FetchPendingVideosTask; that constructor builds and sends the request straight away. The
 * asynchronous handler refills the shared pendingProgramList and, if the fragment is still
 * visible, binds a new adapter along with an empty-state view.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.adapters.PendingProgramsAdapter;
import com.ixnovik.utils.builders.request.EgcRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.EgcServiceBuilder;

import java.util.ArrayList;
import java.util.Arrays;

public class PendingFragment extends BaseLibraryFragment {

	private ListView pendingListView;
	private View mView;

	/**
	 * Backing list for the adapter; the success handler replaces its contents, while the error
	 * handler shows whatever it already held.
	 */
	public ArrayList<QUEGCProgramSummaryDTO> pendingProgramList = new ArrayList<QUEGCProgramSummaryDTO>();

	public static PendingFragment newInstance(
			MyProgramsFragment libraryFragment) {

		PendingFragment frag = new PendingFragment();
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

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@TargetApi(13)
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Stored before setIdsForViews and refreshData, because the view lookup and the later
		// response handlers both read views through mView.
		mView = view;

		setIdsForViews();

		refreshData();

		super.onViewCreated(view, savedInstanceState);
	}

	private void setIdsForViews() {

		pendingListView = (ListView) mView.findViewById(R.id.pending_list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.pending_programs, container, false);
	}

	@Override
	public void refreshData() {
		// The request is sent from the task's constructor, so creating the object is the whole
		// refresh and no reference needs to be kept.
		FetchPendingVideosTask fetchPendingTask = new FetchPendingVideosTask();
	}

	public class FetchPendingVideosTask {

		public FetchPendingVideosTask() {
			EgcRequest<QUEGCProgramSummaryDTO[]> egcRequest = new EgcRequest<QUEGCProgramSummaryDTO[]>();
			egcRequest
					.setRequestService(EgcServiceBuilder.EgcServiceMethods.fetchPendingPrograms);
			// Asks for the first page (offset 0, up to MAX_LOAD_ITEMS entries) sorted by
			// creationDate descending, so the newest programs come first.
			QUPaginationParams paginationParams = new QUPaginationParams();
			SortParams sortParams = new SortParams();
			Sort sort = new Sort();
			sort.setKey("creationDate");
			sort.setDirection(Sort.ORDER_DESC);
			sortParams.setSorts(new Sort[] { sort });
			paginationParams.setSortParams(sortParams);
			paginationParams.setPagingParams(new PagingParams(0, CodeConstants.MAX_LOAD_ITEMS));

			egcRequest.paginationParams = paginationParams;
			egcRequest.filterParams = null;

			egcRequest
					.setResponseHandler(new QUSDKResponseHandler<QUEGCProgramSummaryDTO[]>() {

						@Override
						public void onSuccess(
								QUResponse<?> response) {
							
							// The list is cleared before the null and length checks, so a null or
							// empty response leaves it empty and the empty view is shown.
							pendingProgramList.clear();
							if ((QUEGCProgramSummaryDTO[]) response.getData() != null
									&& ((QUEGCProgramSummaryDTO[]) response.getData()).length > 0) {

								pendingProgramList
										.addAll(Arrays.asList((QUEGCProgramSummaryDTO[]) response.getData()));
							}

							// Binding is skipped when the fragment is no longer visible, since the
							// response can arrive after the user has left; the data is still kept
							// in pendingProgramList.
							if (isVisible()) {
								PendingProgramsAdapter pendingProgramsAdapter = new PendingProgramsAdapter(
										getActivity(), pendingProgramList);
								pendingListView
										.setAdapter(pendingProgramsAdapter);
								pendingListView
										.setEmptyView(mView
												.findViewById(R.id.pendingEmptyView));
							}
						}

						@Override
						public void onError(
								QUResponse<?> response) {

							// On failure the list is not touched, so the user sees the previous
							// results or, on a first load, the empty view.
							if (isVisible()) {
								PendingProgramsAdapter pendingProgramsAdapter = new PendingProgramsAdapter(
										getActivity(), pendingProgramList);
								pendingListView
										.setAdapter(pendingProgramsAdapter);
								pendingListView
										.setEmptyView(mView
												.findViewById(R.id.pendingEmptyView));
							}
						}
					});

			SDKRequestBuilder requestBuilder = new EgcServiceBuilder();
			requestBuilder.execute(egcRequest);
		}
	}

}
