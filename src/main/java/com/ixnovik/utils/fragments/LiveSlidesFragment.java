/*
 * Shows the current live slide image for a program inside a PlayerFragment, or a default drawable
 * when there is no slide path. The path comes from the newInstance arguments and later from
 * setCurrentSlideLocation. An ImageLoader created in onAttach and stopped in onPause draws the
 * image. When the page becomes visible, through setUserVisibleHint or a resume while visible, the
 * parent is told to switch its supplemental panel to live slides and update its markers. The
 * parent fragment must therefore be a PlayerFragment.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovik.android.R;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.lazyload.ImageLoader;

/**
 * Extends {@link BaseFragment}
 *
 * This class shows the Live Slides for the selected program.
 *
 */
public class LiveSlidesFragment extends BaseFragment {

	// Views
	private ImageView slideView = null;
	private View mView;
	private ImageLoader imageLoader;
	private String currentSlidePath = null;

	/**
	 * Holds the last value from setUserVisibleHint, so onResume repeats the parent update only for
	 * the page the user sees.
	 */
	private Boolean isViewShown = false;

	/**
	 * Factory method to get the fragment instance of LiveSlidesFragment
	 * @return the instance of LiveSlidesFragment
	 */
	public static LiveSlidesFragment newInstance(String currentSlidePath) {
        LiveSlidesFragment frag = new LiveSlidesFragment();
        Bundle args = new Bundle();
        // A null path leaves the key out, and onCreate's default of null then gives the same
        // result.
        if (currentSlidePath != null) {
        	args.putString("currentSlidePath", currentSlidePath);
        }
        frag.setArguments(args);
        return frag;
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		imageLoader = new ImageLoader(getActivity(), CodeConstants.ImageLoaderType.IMAGE_LOADER_SLIDES);
	}
	
	@Override
	public void onPause() {
		if (imageLoader != null) {
			imageLoader.stopExecuter();
		}
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the fragment comes from newInstance, getArguments is not null here, because
		// newInstance always sets a Bundle.
		currentSlidePath = getArguments().getString("currentSlidePath", null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isViewShown) {
		((PlayerFragment) getParentFragment()).setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_LIVE_SLIDES);
		((PlayerFragment) getParentFragment()).updateDisplayMarkers();
		}
	}

	@TargetApi(13)
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		mView = view;
		
		slideView = (ImageView) mView.findViewById(R.id.slide_image);
		refreshData();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Refresh data for the current fragment.
	 */
	@Override
	public void refreshData() {
		setCurrentSlideLocation(currentSlidePath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.live_slides_layout, container, false);
	}
	
	/**
	 * Sets the current live slide path and shows its image, or the default slide if there is none.
	 * @param currentSlidePath - relative path of the current slide.
	 */
	public void setCurrentSlideLocation(String currentSlidePath) {
		// The path is stored even while slideView is null, so a path set before the view exists is
		// shown when onViewCreated calls refreshData.
		this.currentSlidePath = currentSlidePath;
		if(slideView != null) {
		if (this.currentSlidePath != null) {
			imageLoader.DisplayImage(Utils.buildImageURL(getActivity(), this.currentSlidePath), slideView);
		} else {
			slideView.setImageResource(R.drawable.defaultslide0);
		}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isViewShown = isVisibleToUser;
		// The hint can arrive before the view exists. Then only isViewShown is recorded, and
		// onResume performs the parent update.
		if(mView != null && isVisibleToUser) {
		((PlayerFragment) getParentFragment()).setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_LIVE_SLIDES);
		((PlayerFragment) getParentFragment()).updateDisplayMarkers();
		}
	}
}
