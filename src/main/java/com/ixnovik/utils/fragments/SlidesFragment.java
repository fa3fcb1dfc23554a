/*
 * Shows a player's slide and chapter markers as a list, keeps the highlighted row in step with
 * playback, and lets a tap seek the player. refreshData filters the content stream's timed events
 * to the clip window in getScriptEvents. It splits them into slide, chapter and combined lists,
 * each with a matching marker list, and gives one list to a SlidesListAdapter chosen by the TOC
 * panel's marker display type. That type is a bit set shared with the parent PlayerFragment: bit 2
 * means slides and bit 4 means chapters. Both bits select the combined list, and any type with bit
 * 2 clear falls back to chapters. While the page is visible a Handler re-runs updateData every two
 * seconds to move the selection, and the spinner, list taps and arrow buttons write back into the
 * same panel data before asking the parent to redraw its markers.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedEventDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.activity.PlayerActivity;
import com.ixnovik.utils.adapters.SlidesListAdapter;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.mediaplayer.MarkerContent;
import com.ixnovik.utils.mediaplayer.RangeSeekBar;
import com.ixnovik.utils.paneldata.InfoPanelData;
import com.ixnovik.utils.paneldata.TOCPanelData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Must be a child of PlayerFragment hosted in a PlayerActivity, because every parent and activity
 * lookup casts without checking.
 */
public class SlidesFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private SlidesListAdapter slidesListAdapter;
	private View mView;
	private ListView mListView;
	/**
	 * Slide image URLs, fetched from the parent on each refresh and passed to every adapter built
	 * here.
	 */
	private String[] mSlidesArray;
	private Handler mHandler;
	/**
	 * Read once in onCreate from the host activity; refreshData filters its timed events again on
	 * each call.
	 */
	private QUContentStreamDataDTO contentAssociationDTO;
	/**
	 * Events inside the clip window, split by type; getScriptEvents replaces all three lists on
	 * each run, and mAllEventDTO holds the merged, time-sorted list only when both slides and
	 * chapters are present.
	 */
	private ArrayList<QUTimedEventDTO> mSlideEventDTO = new ArrayList<QUTimedEventDTO>();
	private ArrayList<QUTimedEventDTO> mChapterEventDTO = new ArrayList<QUTimedEventDTO>();
	private ArrayList<QUTimedEventDTO> mAllEventDTO = new ArrayList<QUTimedEventDTO>();
	/**
	 * Set while scanning events; both being true is what shows the spinner and sets the combined
	 * display type 6.
	 */
	private boolean hasSlides = false;
	private boolean hasChapters = false;

	/**
	 * Orders events by ascending timestamp; comparing with greater-than and less-than rather than
	 * subtracting avoids overflow on long timestamps when narrowing to an int.
	 */
	public static Comparator<QUTimedEventDTO> ScriptEventTimeComparator = new Comparator<QUTimedEventDTO>() {
		@Override
		public int compare(QUTimedEventDTO leftTimedEvent, QUTimedEventDTO rightTimedEvent) {
			return leftTimedEvent.getTimeStamp() > rightTimedEvent.getTimeStamp() ? 1
					: leftTimedEvent.getTimeStamp() < rightTimedEvent.getTimeStamp() ? -1
					: 0;
		}
	};
	private ImageView upButton;
	private ImageView downButton;
	private Spinner tocSpinner;
	private TOCPanelData panelData;
	private MarkerContent currentmarkerContent;
	private InfoPanelData infoPanelData;
	private ImageLoader imageLoader;
	/**
	 * The marker list published through panelData.setMarkerArray is indexed by list position in
	 * onItemClick and updateData, so the shown event list and the published marker list must line
	 * up row for row.
	 */
	private ArrayList<MarkerContent> markerArray = new ArrayList<MarkerContent>();
	private ArrayList<MarkerContent> slidesMarkerArray = new ArrayList<MarkerContent>();
	private ArrayList<MarkerContent> chapterMarkerArray = new ArrayList<MarkerContent>();
	/**
	 * Mirrors the last setUserVisibleHint value; gates polling and parent updates so a hidden page
	 * does not change the supplemental panel.
	 */
	private Boolean isViewShown = false;

	/**
	 * Passes the program details through fragment arguments, which the framework restores when it
	 * recreates the fragment.
	 */
	public static SlidesFragment newInstance(QUProgramDetailsDTO programDetailsDTO) {
		SlidesFragment frag = new SlidesFragment();
		Bundle args = new Bundle();
		args.putSerializable("ProgramDetailsDTO", programDetailsDTO);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created here because it needs the activity context; onPause stops its executor.
		imageLoader = new ImageLoader(getActivity(), CodeConstants.ImageLoaderType.IMAGE_LOADER_SLIDE_ITEM);
	}
	
	@Override
	public void onPause() {
		// Stops image loading and the two-second polling when the page leaves the foreground;
		// onResume restarts polling only if the page is shown.
		if(imageLoader != null) {
			imageLoader.stopExecuter();
		}
		removeHandler();
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a PlayerActivity; the DTO is needed before onViewCreated runs
		// refreshData.
		contentAssociationDTO = ((PlayerActivity) getActivity())
				.getContentAssociationDTO();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-announces the panel type to the parent after a pause: slides for type 2 alone, the
		// TOC for chapters or for the combined type. For example, type 6 has bits 2 and 4 set, so
		// it maps to the TOC panel.
		if(isViewShown) {
			((PlayerFragment)getParentFragment()).setSuppPanelType((panelData.getMarkerDisplayType() & 2) == 2
					? (panelData.getMarkerDisplayType() & 4) == 4 ? CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_TOC
					: CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SLIDES
					: CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_TOC);
			useHandler();
			((PlayerFragment)getParentFragment()).updateDisplayMarkers();
		}
	}

	@TargetApi(13)
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mView = view;
		panelData = ((PlayerFragment)getParentFragment()).getDataStripData().getTocPanelData();
		infoPanelData = ((PlayerFragment)getParentFragment()).getDataStripData().getInfoPanelData();
		// setIds must run first, because refreshData uses the list view and getScriptEvents hides
		// the spinner, and both would still be null.
		setIds();
		refreshData();
		super.onViewCreated(view, savedInstanceState);
	}

	private void setIds() {
		upButton = (ImageView) mView.findViewById(R.id.toc_btn_up);
		mListView = (ListView) mView.findViewById(R.id.toc_list);
		tocSpinner = (Spinner) mView.findViewById(R.id.toc_spinner);
		downButton = (ImageView) mView.findViewById(R.id.toc_btn_down);
		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
	}

	/**
	 * Rebuilds every event and marker list and a fresh adapter from the parent's current data, so
	 * it can be called again after the view exists.
	 */
	@Override
	public void refreshData() {
		panelData = ((PlayerFragment)getParentFragment()).getDataStripData().getTocPanelData();
		infoPanelData = ((PlayerFragment)getParentFragment()).getDataStripData().getInfoPanelData();
		mSlidesArray = ((PlayerFragment)getParentFragment()).getUrlArray();
		getScriptEvents(contentAssociationDTO);
		ArrayList<QUTimedEventDTO> eventDTO = new ArrayList<QUTimedEventDTO>();
		// Picks the list from the display type getScriptEvents just set: 6 gives mAllEventDTO, 2
		// the slides, and 4 or any value with bit 2 clear the chapters.
		eventDTO = (panelData.getMarkerDisplayType() & 2) == 2 ? (panelData.getMarkerDisplayType() & 4) == 4 ? mAllEventDTO
				: mSlideEventDTO
				: mChapterEventDTO;
		// The adapter's item type uses the same TocDeckItem values as the spinner positions, so
		// the list renders alike whether built here or from a spinner choice.
		int itemType = (panelData.getMarkerDisplayType() & 2) == 2 ? (panelData.getMarkerDisplayType() & 4) == 4 ? CodeConstants.TocDeckItem.SHOW_ALL.getToCDeckItem()
				: CodeConstants.TocDeckItem.SLIDES.getToCDeckItem()
				: CodeConstants.TocDeckItem.CHAPTERS.getToCDeckItem();
		slidesListAdapter = new SlidesListAdapter(getActivity(), eventDTO, itemType, mSlidesArray, infoPanelData.getDisplayOffsetTime());
		mListView.setAdapter(slidesListAdapter);
		mListView.setOnItemClickListener(this);

		// Re-checks the current marker whenever scrolling starts or stops, so the arrow buttons
		// reflect the new visible range without waiting for the next poll.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				updateData();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		
		// Keeps the spinner on the entry matching the chosen list; the spinner itself is visible
		// only when both event types exist.
		if (tocSpinner != null) {
			tocSpinner.setSelection((panelData.getMarkerDisplayType() & 2) == 2
					? (panelData.getMarkerDisplayType() & 4) == 4 ? CodeConstants.TocDeckItem.SHOW_ALL.getToCDeckItem()
					: CodeConstants.TocDeckItem.SLIDES.getToCDeckItem()
					: CodeConstants.TocDeckItem.CHAPTERS.getToCDeckItem());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.slides_layout, container, false);
	}

	/**
	 * Resets all lists, flags and the spinner before scanning, so repeated calls never accumulate
	 * events. If the stream or its timed events are null, the lists stay empty and the panel's
	 * display type and marker array keep their previous values.
	 */
	private void getScriptEvents(QUContentStreamDataDTO selectedContentAssociation) {
		mSlideEventDTO = new ArrayList<QUTimedEventDTO>();
		mChapterEventDTO = new ArrayList<QUTimedEventDTO>();
		mAllEventDTO = new ArrayList<QUTimedEventDTO>();
		
		markerArray = new ArrayList<MarkerContent>();
		slidesMarkerArray = new ArrayList<MarkerContent>();
		chapterMarkerArray = new ArrayList<MarkerContent>();
		hasSlides = false;
		hasChapters = false;
		tocSpinner.setVisibility(View.GONE);
		/**
		 * Only events within the clip's start and end time populate the marker arrays
		 */
		if (null != selectedContentAssociation) {
			if (null != selectedContentAssociation.getTimedEvents()) {
				// The window defaults to the clip's own start and end, and when both clip start
				// and trim start are positive it is shifted back by the trim start. Example: clip
				// 5000 to 20000 with trim start 3000 gives a window of 2000 to 17000.
				long minValue = infoPanelData.getClipStartTime();
				long maxValue = infoPanelData.getClipEndTime();
				if (infoPanelData.getClipStartTime() > 0 && infoPanelData.getTrimStartTime() > 0) {
					minValue = infoPanelData.getClipStartTime() - infoPanelData.getTrimStartTime();
					maxValue = infoPanelData.getClipEndTime() - infoPanelData.getTrimStartTime();
				}
				for (QUTimedEventDTO timedEventDTO : selectedContentAssociation.getTimedEvents()) {
					// Bounds are inclusive, and a clip end of 0 disables the window so every event
					// passes.
					if ((timedEventDTO.getTimeStamp() >= minValue && timedEventDTO.getTimeStamp() <= maxValue) 
							|| (infoPanelData.getClipEndTime() == 0)) {
						switch (timedEventDTO.getTimedTextType()) {
						case SLIDE:
							mSlideEventDTO.add(timedEventDTO);
							hasSlides = true;
							// Each accepted event overwrites the display type, so with only one
							// kind present it ends as 2 or 4; the mixed case is set to 6 after the
							// loop.
							panelData.setMarkerDisplayType(2);
							slidesMarkerArray.add(new MarkerContent(2, timedEventDTO.getTimeStamp(),
									timedEventDTO.getTitle(), getActivity()));
							break;
						case CHAPTER:
							mChapterEventDTO.add(timedEventDTO);
							hasChapters = true;
							panelData.setMarkerDisplayType(4);
							chapterMarkerArray.add(new MarkerContent(4, timedEventDTO.getTimeStamp(),
									timedEventDTO.getTitle(), getActivity()));
							break;
						default:
							break;
						}
					}
				}
				// Only when both kinds exist is the merged list built and sorted and the spinner
				// offered; otherwise mAllEventDTO stays empty.
				if (hasSlides && hasChapters) {
					if (mAllEventDTO != null) {
						mAllEventDTO.addAll(mSlideEventDTO);
						mAllEventDTO.addAll(mChapterEventDTO);
						Collections.sort(mAllEventDTO, ScriptEventTimeComparator);
						panelData.setMarkerDisplayType(6);
						enableSpinnerItem();
					}
				}
				markerArray.addAll(slidesMarkerArray);
				markerArray.addAll(chapterMarkerArray);
				// Sorted after the loop because events are added in stream order; the per-type
				// event lists are sorted by time as well.
				Collections.sort(markerArray, RangeSeekBar.MarkerTimeComparator);
				Collections.sort(slidesMarkerArray, RangeSeekBar.MarkerTimeComparator);
				Collections.sort(chapterMarkerArray, RangeSeekBar.MarkerTimeComparator);
				Collections.sort(mSlideEventDTO, ScriptEventTimeComparator);
				Collections.sort(mChapterEventDTO, ScriptEventTimeComparator);
				// Publishes the combined markers when both kinds exist, the slide markers when
				// only slides do, and otherwise the chapter markers, which may be empty.
				panelData.setMarkerArray(hasSlides ? hasChapters ? markerArray : slidesMarkerArray : chapterMarkerArray);
			}
		}
	}
	
	/**
	 * Fills the spinner from the toc_filter_items resource; its positions are compared with
	 * TocDeckItem values, so the resource order must match those values.
	 */
	private void enableSpinnerItem() {
		tocSpinner.setVisibility(View.VISIBLE);
		ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.toc_filter_items, android.R.layout.simple_spinner_item);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		tocSpinner.setAdapter(dataAdapter);
		tocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			        int position, long id) {
				ArrayList<QUTimedEventDTO> eventDTO = new ArrayList<QUTimedEventDTO>();
				// Each choice swaps the shown events, the published markers and the display type
				// together, so the list, the parent's markers and later taps agree: show-all gives
				// 6, chapters 4, and any other position slides with 2.
				if (position == CodeConstants.TocDeckItem.SHOW_ALL.getToCDeckItem()) {
					eventDTO.clear();
					eventDTO.addAll(mAllEventDTO);
					panelData.setMarkerArray(markerArray);
					panelData.setMarkerDisplayType(6);
				} else if (position == CodeConstants.TocDeckItem.CHAPTERS.getToCDeckItem()) {
					eventDTO.addAll(mChapterEventDTO);
					panelData.setMarkerArray(chapterMarkerArray);
					panelData.setMarkerDisplayType(4);
				} else {
					eventDTO.addAll(mSlideEventDTO);
					panelData.setMarkerArray(slidesMarkerArray);
					panelData.setMarkerDisplayType(2);
				}
				// Clears the selection because an index in the old list means nothing in the new
				// one; the next updateData run finds the current marker again.
				panelData.setSelectedIndex(-1);
				// The spinner position doubles as the adapter's item type.
				slidesListAdapter = new SlidesListAdapter(getActivity(),
						eventDTO, position, mSlidesArray, infoPanelData.getDisplayOffsetTime());

				mListView.setAdapter(slidesListAdapter);
				// Parent updates happen only while the page is visible, as in onResume.
				if(isViewShown) {
					((PlayerFragment)getParentFragment()).setSuppPanelType((panelData.getMarkerDisplayType() & 2) == 2
							? (panelData.getMarkerDisplayType() & 4) == 4 ? CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_TOC
							: CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SLIDES
							: CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_TOC);
					((PlayerFragment)getParentFragment()).updateDisplayMarkers();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isViewShown = isVisibleToUser;
		if (mView != null) { // this will make sure that updateData is called only once the view has been created and Not on calling Setter
			if (isVisibleToUser) {
				// Showing the page starts polling and announces its panel type; hiding it stops
				// polling.
				useHandler();
				((PlayerFragment)getParentFragment()).setSuppPanelType((panelData.getMarkerDisplayType() & 2) == 2
						? (panelData.getMarkerDisplayType() & 4) == 4 ? CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_TOC
						: CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SLIDES
						: CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_TOC);
				((PlayerFragment)getParentFragment()).updateDisplayMarkers();
			} else {
				removeHandler();
			}
		}
	}

	/**
	 * Runs on each poll tick and each scroll state change. It asks the parent's media controller
	 * for the marker at the player position, finds that marker in the published marker array, and
	 * pushes a changed index to the panel, the adapter and the parent. Any exception is swallowed,
	 * so a failing run ends early and the next tick proceeds as usual.
	 */
	private void updateData() {
		try {
			panelData = ((PlayerFragment)getParentFragment()).getDataStripData().getTocPanelData();
			infoPanelData = ((PlayerFragment)getParentFragment()).getDataStripData().getInfoPanelData();
			List<MarkerContent> displayMarkerList = panelData.getMarkerArray();
			long currentPlayerTimestamp = ((PlayerFragment)getParentFragment()).getPlayerCurrentPosition();
			currentmarkerContent = ((PlayerFragment)getParentFragment()).mCustomMediaController.getCurrentMarkerContent(currentPlayerTimestamp);

			if (currentmarkerContent != null) {
				// Only a change of index triggers a redraw, so the two-second tick does not
				// refresh the list when nothing moved; a marker absent from the displayed list
				// yields index -1.
				if (displayMarkerList.indexOf(currentmarkerContent) != panelData.getSelectedIndex()) {
					panelData.setSelectedIndex(displayMarkerList.indexOf(currentmarkerContent));
					slidesListAdapter.setSelectedIndex(displayMarkerList.indexOf(currentmarkerContent));
					slidesListAdapter.notifyDataSetChanged();

					((PlayerFragment)getParentFragment()).updateDisplayMarkers();
				}
			} else {
				// With no current marker the highlight is cleared, redrawing only if a row was
				// selected.
				panelData.setSelectedIndex(-1);
				if (slidesListAdapter != null) {
					if (slidesListAdapter.getSelectedIndex() != -1) {
						slidesListAdapter.setSelectedIndex(-1);
						slidesListAdapter.notifyDataSetChanged();
						((PlayerFragment)getParentFragment()).updateDisplayMarkers();
					}
				}

			}
			int currentIndex = slidesListAdapter.getSelectedIndex();
			int firstVisibleIndex = mListView.getFirstVisiblePosition();
			int lastVisibleIndex = mListView.getLastVisiblePosition();
			// Shows one arrow pointing toward the highlighted row when it is scrolled out of view.
			// Example: selection 12 with rows 3 to 9 visible shows only the down button; with no
			// selection or the row on screen both are hidden.
			if (currentIndex != -1 && (currentIndex < firstVisibleIndex || currentIndex > lastVisibleIndex)) {
				if (currentIndex < firstVisibleIndex) {
					upButton.setVisibility(View.VISIBLE);
					downButton.setVisibility(View.GONE);
				} else if (currentIndex > lastVisibleIndex) {
					upButton.setVisibility(View.GONE);
					downButton.setVisibility(View.VISIBLE);
				}
			} else {
				upButton.setVisibility(View.GONE);
				downButton.setVisibility(View.GONE);
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Treats the list position as the index into the published marker array, then seeks the player
	 * to that marker's point plus the info panel's appended time, after highlighting the row and
	 * redrawing the parent's markers.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
	        long id) {
		// An empty marker array makes the tap do nothing.
		if (panelData.getMarkerArray().size() > 0) {
			panelData.setSelectedIndex(position);
			slidesListAdapter.setSelectedIndex(position);
			slidesListAdapter.notifyDataSetChanged();
			((PlayerFragment)getParentFragment()).updateDisplayMarkers();
			if (((PlayerFragment)getParentFragment()).mCustomMediaController != null)
				((PlayerFragment)getParentFragment()).mCustomMediaController.setPlayerProgress((int) (panelData.getMarkerArray().get(position).getMarkerPoint()
						+ infoPanelData.getAppendedTime()));
		}
	}

	/**
	 * The first run comes after one second; mRunnable then reposts itself every two seconds until
	 * removeHandler cancels it.
	 */
	private void useHandler() {
		mHandler = new Handler();
		mHandler.postDelayed(mRunnable, 1000);
	}

	/**
	 * Reschedules itself after each update, so a single post keeps polling going.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			updateData();
			mHandler.postDelayed(mRunnable, 2000);
		}
	};

	/**
	 * Does nothing if polling never started.
	 */
	private void removeHandler() {
		if (mHandler != null)
			mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onClick(View view) {
		// Both arrows do the same thing: scroll the list so the current marker's row is in view,
		// since the visible arrow already shows the direction.
		switch (view.getId()) {
		case R.id.toc_btn_up:
		case R.id.toc_btn_down:
			if (currentmarkerContent != null) {
				mListView.setSelection(panelData.getMarkerArray().indexOf(currentmarkerContent));
				mListView.invalidate();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Scrolls to the panel's selected index and simulates a tap on it, which runs onItemClick and
	 * so seeks the player. The child view is found by subtracting the first visible position,
	 * because ListView children cover only the rows on screen.
	 */
	public void updateSelection() {
		mListView.setSelection(panelData.getSelectedIndex());
		mListView.invalidate();
		mListView.performItemClick(mListView.getChildAt(panelData.getSelectedIndex() - mListView.getFirstVisiblePosition()), panelData.getSelectedIndex(),
				mListView.getAdapter().getItemId(panelData.getSelectedIndex()));
	}

	/**
	 * Aligns the spinner with the panel's display type, using the same bit mapping as refreshData.
	 */
	public void updateSpinner() {
		if (tocSpinner != null) {
			tocSpinner.setSelection((panelData.getMarkerDisplayType() & 2) == 2
					? (panelData.getMarkerDisplayType() & 4) == 4 ? CodeConstants.TocDeckItem.SHOW_ALL.getToCDeckItem()
					: CodeConstants.TocDeckItem.SLIDES.getToCDeckItem()
					: CodeConstants.TocDeckItem.CHAPTERS.getToCDeckItem());
		}
	}
}
