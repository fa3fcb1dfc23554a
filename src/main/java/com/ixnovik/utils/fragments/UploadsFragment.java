package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixnovik.android.R;
import com.ixnovik.utils.adapters.UploadingProgramsAdapter;

/**
 * Lists the user's uploads still in progress, page by page as the list is scrolled. A fetch
 * starts every time the view is created, through refreshData.
 */
public class UploadsFragment extends BaseLibraryFragment {

	private ListView uploadingListView;
	private View mView;
	private UploadingProgramsAdapter uploadingProgramsAdapter;

	public static UploadsFragment newInstance(
			MyProgramsFragment libraryFragment) {

		UploadsFragment frag = new UploadsFragment();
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
		mView = view;

		setIdsForViews();

		// Must follow setIdsForViews so that uploadingListView is assigned.
		refreshData();

		super.onViewCreated(view, savedInstanceState);
	}

	private void setIdsForViews() {

		uploadingListView = (ListView) mView.findViewById(R.id.uploading_list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.uploading_programs, container, false);
	}

	@Override
	public void refreshData() {
		// A new adapter starts its first page as it is built. It is also the scroll listener
		// that fetches the later pages.
		uploadingProgramsAdapter = new UploadingProgramsAdapter(getActivity());
		uploadingListView.setAdapter(uploadingProgramsAdapter);
		uploadingListView.setOnScrollListener(uploadingProgramsAdapter);
		uploadingListView.setEmptyView(mView.findViewById(R.id.uploadingEmptyView));
	}

}
