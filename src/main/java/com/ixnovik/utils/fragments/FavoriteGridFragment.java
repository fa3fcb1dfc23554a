/*
 * Shows the signed-in user's favorite programs in a grid and opens a program when one is tapped.
 * Once the view exists, refreshData either starts a fetch or, for a signed-out user, shows a
 * sign-in message. GetAllFavoritesTask shows a progress dialog in its constructor and sends the
 * getAllFavorites request; its success and error handlers call createAdapter, which picks between
 * the grid and an empty message. The instance is retained across configuration changes, so the
 * list and the task reference outlive the view, and onDestroyView dismisses a dialog still
 * showing.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.adapters.FavoriteAdapter;
import com.ixnovik.utils.builders.request.FavoriteServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.FavoriteServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.dialog.InterceptsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoriteGridFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private GridView favoriteGridView = null;
	private FavoriteAdapter favoriteAdapter;
	/**
	 * Filled only by a successful fetch, which clears it first so repeated fetches never duplicate
	 * entries; it survives view recreation because the instance is retained.
	 */
	private List<QUProgramSummaryDTO> favoriteList = new ArrayList<QUProgramSummaryDTO>();
	private TextView emptyView;
	private View mView;
	private GetAllFavoritesTask favoritesTask;
	
	public static FavoriteGridFragment newInstance() {
		FavoriteGridFragment frag = new FavoriteGridFragment();
		return frag;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setRetainInstance(true);
    }
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public void onPause() {
		super.onPause();
	}
	
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		// The loading dialog belongs to the current activity; a new fetch in onViewCreated shows
		// a new one.
		if (favoritesTask != null && favoritesTask.progressDialog != null) {
			favoritesTask.progressDialog.dismiss();
			favoritesTask.progressDialog = null;
		}
		super.onDestroyView();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// mView must be set before setIdToViews, which finds the grid and empty view through it.
		mView = view;
		setIdToViews();
		refreshData();
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return(inflater.inflate(R.layout.favorite_grid_fragment, container, false));
	}
	
	@Override
	public void refreshData() {
		setTitle();
		if( ClientFactory.isSignedIn ){
			runAsyncTask();
			emptyView.setVisibility(View.GONE);
		} else {
			favoriteGridView.setVisibility(View.GONE);
			emptyView.setText(getActivity().getResources().getString(R.string.library_login_required));
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The column count is set from the current screen before each fetch, so a recreated view gets
	 * the right layout.
	 */
	private void runAsyncTask(){
		checkOrientation();
		// The constructor shows the dialog and sends the request; the reference lets onDestroyView
		// dismiss the dialog.
		favoritesTask = new GetAllFavoritesTask();
	}
	
	@Override
	public void setTitle() {
		getActivity().setTitle(CodeConstants.FragmentType.FRAGMENT_TAG_FAVORITES.getFragmentType(getActivity()));
	}
	
	private void setIdToViews() {
		 favoriteGridView = (GridView) mView.findViewById(R.id.favorite_list);
		 emptyView = (TextView) mView.findViewById(R.id.favorite_empty);
	}
	
	private void checkOrientation(){
		favoriteGridView.setNumColumns(Utils.getNumColumns(getActivity()));				
	}
	
	/**
	 * After an error favoriteList still holds the last successful result, so the previous grid is
	 * shown again or, if it is empty, the no-favorites message; the click listener is set in both
	 * cases.
	 */
	private void createAdapter(){
		if(favoriteList.size()>0){
			favoriteGridView.setVisibility(View.VISIBLE);
			favoriteAdapter = new FavoriteAdapter(getActivity(), favoriteList);
			favoriteGridView.setAdapter(favoriteAdapter);
			emptyView.setVisibility(View.GONE);
		} else {
			favoriteGridView.setVisibility(View.GONE);
			emptyView.setText(getActivity().getResources().getString(R.string.no_favorites_available));
			emptyView.setVisibility(View.VISIBLE);
		}
		favoriteGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Rows without a program tag are ignored.
		QUProgramSummaryDTO favItem = (QUProgramSummaryDTO) view.getTag();
		if(favItem!=null){
			InterceptsDialog handleIntercepts = new InterceptsDialog(getActivity(), null,favItem.getProgramId());				
			handleIntercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
		}
	}
	
	public class GetAllFavoritesTask {
		/**
		 * Field initializers run before the constructor body, so the dialog exists when show is
		 * called; building it needs an attached activity.
		 */
		private ProgressDialog progressDialog = getProgressDialog(R.string.splash_loading_message);
		
		protected ProgressDialog getProgressDialog(int customMsg) {
			ProgressDialog progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getActivity().getText(customMsg));
			return progressDialog;
		}
		
		public GetAllFavoritesTask(){
			progressDialog.show();
			FavoriteServiceRequest<QUProgramSummaryDTO[]> favoriteRequest = new FavoriteServiceRequest<QUProgramSummaryDTO[]>();
			favoriteRequest.setRequestService(FavoriteServiceBuilder.FavoriteServiceMethods.getAllFavorites);
			favoriteRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramSummaryDTO[]>() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(QUResponse<?> response) {
					// The response data is cast to an array of summaries and replaces the whole
					// list.
					favoriteList.clear();
					favoriteList.addAll(Arrays.asList((QUProgramSummaryDTO[])response.getData()));
					createAdapter();
					
					// The null check covers the case where onDestroyView already dismissed and
					// cleared the dialog.
					if(progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
				@Override
				public void onError(QUResponse<?> response){
					createAdapter();
					
					if(progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			});
			// execute sends the request; the handlers above run when it completes.
			SDKRequestBuilder requestBuilder = new FavoriteServiceBuilder();
			requestBuilder.execute(favoriteRequest);
		}
	}
}
