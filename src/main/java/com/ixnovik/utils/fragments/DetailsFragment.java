/*
 * Shows the details of one program inside a player screen and lets a signed-in user like it or
 * toggle it as a favorite. newInstance puts the program DTO into the arguments and onCreate reads
 * it back. refreshData fills the layout through PlayerDetailsAdapterHolder and wires the two
 * buttons, then handleDomainOptions hides controls ruled out by the program type, domain options,
 * sign-in state or VCC version. Like and favorite requests go through the rating and favorite
 * service builders, and their success handlers update the shared detailsDTO and the buttons in
 * place. When the page becomes visible, or resumes while visible, it tells the parent
 * PlayerFragment to mark the details panel as current.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.dto.LikeEnum;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.adapters.holders.PlayerDetailsAdapterHolder;
import com.ixnovik.utils.builders.request.FavoriteServiceRequest;
import com.ixnovik.utils.builders.request.RatingServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.FavoriteServiceBuilder;
import com.ixnovik.utils.builders.service.RatingServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.views.CustomToast;

public class DetailsFragment extends BaseFragment {

	/**
	 * Shared by refreshData and the request handlers, which change it in place so the buttons
	 * reflect the new like and favorite state without fetching again.
	 */
	private QUProgramDetailsDTO detailsDTO = null;
	private View mView;
	/**
	 * Last value passed to setUserVisibleHint. onResume uses it to announce the panel only when
	 * this page is the visible one.
	 */
	private boolean isViewShown = false;
	private Button details_likeBtn;
	private Button details_favoriteBtn;

	public static DetailsFragment newInstance(QUProgramDetailsDTO detailsDTO) {
		DetailsFragment frag = new DetailsFragment();
		Bundle args = new Bundle();
		// This key must match the one read back in onCreate.
		args.putSerializable("QUProgramDetailsDTO", detailsDTO);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		// Requires creation through newInstance, because a fragment without arguments gets null
		// from getArguments() here.
		detailsDTO = (QUProgramDetailsDTO) getArguments().getSerializable(
				"QUProgramDetailsDTO");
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
		// Assumes the parent fragment is a PlayerFragment; any other parent fails the cast.
		if (isViewShown) {
			((PlayerFragment) this.getParentFragment())
					.setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_DETAILS);
		}
	}

	@TargetApi(13)
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mView = view;
		details_likeBtn = (Button) mView.findViewById(R.id.details_likeBtn);
		details_favoriteBtn = (Button) mView.findViewById(R.id.details_favoriteBtn);
		refreshData();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.player_details_info, container, false);
	}

	@Override
	public void refreshData() {
		// The holder is built and then discarded, so all of its work on mView happens in its
		// constructor.
		new PlayerDetailsAdapterHolder(getActivity(), mView, detailsDTO);
		
		details_likeBtn = (Button) mView.findViewById(R.id.details_likeBtn);
		details_favoriteBtn = (Button) mView.findViewById(R.id.details_favoriteBtn);
		
		// The like button stays enabled only while the program is not already liked.
		if(detailsDTO.getLike() == LikeEnum.LIKE) {
			details_likeBtn.setEnabled(false);
		} else {
			details_likeBtn.setEnabled(true);
		}
		details_likeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				likeProgram(detailsDTO);
			}
		});
		
		// The label names the action that the next tap will take.
		details_favoriteBtn.setText(detailsDTO.isFavorite() ? getActivity().getString(R.string.unfavorite) : getActivity().getString(R.string.favorite));
		details_favoriteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleFavorite(detailsDTO);
			}
		});
		
		// Runs last so that its hiding and disabling override the states set above.
		handleDomainOptions();
	}

	/**
	 * These rules only hide or disable controls and never show them, so each one narrows what the
	 * earlier ones left. Offline disables both buttons. A live program hides the counters and
	 * buttons and makes the duration invisible while it still takes up space.
	 */
	private void handleDomainOptions() {
		details_likeBtn = (Button) mView.findViewById(R.id.details_likeBtn);
		details_favoriteBtn = (Button) mView.findViewById(R.id.details_favoriteBtn);
		
		if (!Utils.isConnectedToNetwork(getActivity())) {
			details_likeBtn.setEnabled(false);
			details_favoriteBtn.setEnabled(false);
		}
		TextView details_like_count = (TextView) mView.findViewById(R.id.details_like_count);
		RatingBar details_rating = (RatingBar) mView.findViewById(R.id.details_rating);
		TextView details_comment_count = (TextView) mView.findViewById(R.id.details_comment_count);
		TextView details_views_count = (TextView) mView.findViewById(R.id.details_views_count);
		TextView details_duration = (TextView) mView.findViewById(R.id.details_duration);
		
		if (detailsDTO.isLive()) {
			
			details_likeBtn.setVisibility(View.GONE);
			details_like_count.setVisibility(View.GONE);
			details_rating.setVisibility(View.GONE);
			details_favoriteBtn.setVisibility(View.GONE);
			details_views_count.setVisibility(View.GONE);
			details_comment_count.setVisibility(View.GONE);
			details_duration.setVisibility(View.INVISIBLE);
		}
		
		// Without domain options, the likes, comments, favorites and sign-in checks are all
		// skipped. Taps by signed-out users then end at the login-required toasts instead.
		if (ClientFactory.domainOptions != null) {
			if (!ClientFactory.domainOptions.isLikesEnabled()) {
				// hide Likes box and Likes button
				details_likeBtn.setVisibility(View.GONE);
				details_like_count.setVisibility(View.GONE);
				details_rating.setVisibility(View.GONE);
			}
			if (!ClientFactory.domainOptions.isCommentsEnabled()) {
				// hide Comment box
				details_comment_count.setVisibility(View.GONE);
			}
			if (!ClientFactory.domainOptions.isFavoritesEnabled()) {
				// hide Save to Favorites button
				details_favoriteBtn.setVisibility(View.GONE);
			}
			if (!ClientFactory.isSignedIn) {
				details_likeBtn.setVisibility(View.GONE);
				details_favoriteBtn.setVisibility(View.GONE);
			}
		}

		// Base VCC has no Likes/Favorites
		if (Utils.getVCCVersion() == QUVCCVersion.VCC_BASE) {
			details_like_count.setVisibility(View.GONE);
			details_likeBtn.setVisibility(View.GONE);
			details_favoriteBtn.setVisibility(View.GONE);
		}
	}
	
	private void toggleFavorite(QUProgramDetailsDTO detailsDTO) {
		// Sign-in is checked again at tap time; signed-out users get a toast and no request is
		// sent.
		if(!ClientFactory.isSignedIn) {
			new CustomToast(getActivity(), getActivity().getString(R.string.favorite_login_required));
		} else {
			ToggleFavoriteTask(detailsDTO.getProgramId());
		}
	}
	
	protected void likeProgram(QUProgramDetailsDTO detailsDTO) {
		if(!ClientFactory.isSignedIn) {
			new CustomToast(getActivity(), getActivity().getString(R.string.like_login_required));
		} else {
			LikeProgramTask(LikeEnum.LIKE, detailsDTO.getProgramId());
		}
	}
	
	/**
	 * On success the local DTO is always marked LIKE, whatever likeEnum was sent, and its count
	 * goes up by one, for example from 7 to 8. The button is then disabled. An error leaves
	 * everything unchanged.
	 */
	public void LikeProgramTask(LikeEnum likeEnum, String programId) { 
		RatingServiceRequest<Boolean> ratingRequest = new RatingServiceRequest<Boolean>();
		ratingRequest.setRequestService(RatingServiceBuilder.RatingServiceMethods.likeOrUnlikeEntity);
		ratingRequest.like = likeEnum;
		ratingRequest.programId = programId;
		ratingRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {
			
			@Override
			public void onSuccess(QUResponse<?> response) {
				detailsDTO.setLike(LikeEnum.LIKE);
				detailsDTO.setProgramLikeCount(detailsDTO.getProgramLikeCount()+1);
				if(details_likeBtn != null) {
					details_likeBtn.setEnabled(false);
				}
			}
			
			@Override
			public void onError(QUResponse<?> response) {
			}
		});
		
		SDKRequestBuilder requestBuilder = new RatingServiceBuilder();
		requestBuilder.execute(ratingRequest);
	}

	public void ToggleFavoriteTask(String programId) {
		FavoriteServiceRequest<Boolean> favoriteRequest = new FavoriteServiceRequest<Boolean>();
		favoriteRequest.setRequestService(FavoriteServiceBuilder.FavoriteServiceMethods.togglefavorite);
		favoriteRequest.programId = programId;
		// Sends the inverse of the current flag, so a program that is already a favorite is sent
		// isFavorite=false.
		favoriteRequest.isFavorite = !detailsDTO.isFavorite();
		
		favoriteRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {
			
			@Override
			public void onSuccess(QUResponse<?> response) {
				// The response can arrive after the fragment has detached, and without an activity
				// there is no context for preferences or strings.
				if (getActivity() == null) {
					return;
				}
				// The flag is written only under the same conditions that let the favorite button
				// be visible.
				if (ClientFactory.domainOptions != null
						&& ClientFactory.domainOptions.isFavoritesEnabled()
						&& ClientFactory.isSignedIn
						&& Utils.getVCCVersion() != QUVCCVersion.VCC_BASE) {
					
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					// Set pref to refresh later
					prefs.edit()
							.putBoolean(
									"REFRESH_FAVORITES",
									true).commit();
				}
				
				// The local flag flips only after the server accepts the change, and the label
				// then names the next action.
				detailsDTO.setFavorite(!detailsDTO.isFavorite());
				if (details_favoriteBtn != null) {
					details_favoriteBtn.setText(detailsDTO.isFavorite() ? getActivity().getString(R.string.unfavorite) : getActivity().getString(R.string.favorite));
				}
			}
			
			@Override
			public void onError(QUResponse<?> response) {
			}
		});
		
		SDKRequestBuilder requestBuilder = new FavoriteServiceBuilder();
		requestBuilder.execute(favoriteRequest);
	}
	
	/**
	 * Can be called before the view exists. The parent is notified here only once mView is set;
	 * otherwise onResume does it later using isViewShown.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isViewShown = isVisibleToUser;
		if (mView != null) {
			if (isVisibleToUser) {
				((PlayerFragment) this.getParentFragment())
						.setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_DETAILS);
			}
		}

	}
}
