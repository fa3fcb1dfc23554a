/*
 * Shows the player's related programs in a horizontal list and plays one when it is tapped.
 * onCreate copies the list from a PlayerActivity host, while any other host leaves it empty.
 * onViewCreated then finds the horizontal list, and refreshData binds a new adapter and click
 * listener, so the list shows what the activity held at creation.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.activity.PlayerActivity;
import com.ixnovik.utils.adapters.AllProgramsShortDetAdapter;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.views.list.AdapterView;
import com.ixnovik.utils.views.list.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideosFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private View mView;
	/**
	 * Starts empty so a host that is not a PlayerActivity still gives refreshData a non-null list.
	 */
	private List<QUProgramSummaryDTO> relatedVideosList = new ArrayList<QUProgramSummaryDTO>();
	private HorizontalListView relatedVideos_horizontal_list;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);	
		fillExtras(getActivity());
	}
	
	private void fillExtras (Activity activity) {

		if (activity instanceof PlayerActivity) {
			PlayerActivity playerActivity = (PlayerActivity) activity;
			relatedVideosList = playerActivity.getRelatedVideosList();
		}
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
	@Override
	@TargetApi(13)
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mView = view;
		setIdToViews();
		// refreshData needs the list view that setIdToViews has just found, so this order matters.
		refreshData();
		super.onViewCreated(view, savedInstanceState);
	}
	
	private void setIdToViews () {
		relatedVideos_horizontal_list = (HorizontalListView) mView.findViewById(R.id.related_videos_list);
		
	}
	
	@Override
	public void refreshData() {
		relatedVideos_horizontal_list.setAdapter(new AllProgramsShortDetAdapter(getActivity(), relatedVideosList));
		relatedVideos_horizontal_list.setOnItemClickListener(this);
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.player_relatedvideos, container, false);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's tag is cast to a program summary and passed to the intercepts dialog to start
		// playback.
		QUProgramSummaryDTO selectedDTO = (QUProgramSummaryDTO) view.getTag();
		final InterceptsDialog handleIntercepts = new InterceptsDialog(getActivity(), null, selectedDTO);
		handleIntercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);	
		
	}
}
