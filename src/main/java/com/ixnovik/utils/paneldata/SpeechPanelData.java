/*
 * Holds speech-search matches plus a filtered view that keeps only marker contents whose threshold
 * exceeds progress. progress is read from the domain speech threshold and later set by
 * setProgress, and each change recomputes the view through filterSpeechMatches, the static filter
 * helper and speechSearchPredicate. The search text, search mode and current position are plain
 * state kept alongside.
 */
package com.ixnovik.utils.paneldata;

import android.content.Context;

import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.search.dto.QUContentSearchResponse;
import com.ixnovik.utils.SpeechMatchesData;
import com.ixnovik.utils.SpeechUtils;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.mediaplayer.MarkerContent;

import java.util.ArrayList;
import java.util.List;

public class SpeechPanelData {
	public interface IPredicate<T> {
		boolean apply(T type);
	}

	private List<SpeechMatchesData> speechMatchesList = new ArrayList<SpeechMatchesData>();
	private List<SpeechMatchesData> speechMatchesFilterList = new ArrayList<SpeechMatchesData>();
	private int currentPosition = 0;
	private float progress = 0.65f;
	private String searchText = "";
	private boolean isSearchMode = false;

	private IPredicate<MarkerContent> speechSearchPredicate = new IPredicate<MarkerContent>() {
		@Override
		public boolean apply(MarkerContent markerContent) {
			// The comparison is strict: with progress 0.65, a threshold of 0.65 is dropped and 0.7
			// is kept.
			return markerContent.getThreshold() > progress;
		}
	};

	public SpeechPanelData(Context context, QUResponse<QUContentSearchResponse> response, InfoPanelData infoPanelData) {
		// The threshold is read once here; without domain options the 0.65 default is used.
		progress = ClientFactory.domainOptions != null ? ClientFactory.domainOptions.getSpeechThreshold() / 100 : 0.65f;
		// Needs a non-null response, a result that QUResult.toBoolean accepts and non-null data;
		// otherwise both lists stay empty.
		if (response != null && QUResult.toBoolean(response.getResult()) && response.getData() != null) {
			speechMatchesList = SpeechUtils.getSpeechMatchesList(context, response.getData(), infoPanelData);
			// The filter list starts as a copy of every match, with no threshold applied until the
			// view is recomputed.
			speechMatchesFilterList.addAll(speechMatchesList);
		}
	}

	/**
	 * The local list shadows the field, so this returns a fresh list and callers assign it. Each
	 * match becomes a new SpeechMatchesData with the same search id and a count equal to its
	 * surviving markers, so a match with none left still appears with count 0.
	 */
	public synchronized List<SpeechMatchesData> filterSpeechMatches() {
		List<SpeechMatchesData> speechMatchesFilterList = new ArrayList<SpeechMatchesData>();

		for (int i = 0; i < speechMatchesList.size(); i++) {
			ArrayList<MarkerContent> filteredList = filter(speechMatchesList.get(i).getMarkerContentList(), speechSearchPredicate);
			SpeechMatchesData speechMatchesData = new SpeechMatchesData(speechMatchesList.get(i).getSearchId(),
					filteredList.size(), filteredList);
			speechMatchesFilterList.add(speechMatchesData);
		}

		return speechMatchesFilterList;
	}

	/**
	 * Keeps the input order in a new ArrayList; an empty target gives an empty result.
	 */
	public static <T> ArrayList<T> filter(List<T> target, IPredicate<T> predicate) {
		ArrayList<T> result = new ArrayList<T>();
		for (T element : target) {
			if (predicate.apply(element)) {
				result.add(element);
			}
		}
		return result;
	}

	public void setSpeechMatchesList(Context context, QUResponse<QUContentSearchResponse> response, InfoPanelData infoPanelData) {
		if (response != null && QUResult.toBoolean(response.getResult()) && response.getData() != null) {
			speechMatchesList = SpeechUtils.getSpeechMatchesList(context, response.getData(), infoPanelData);
			// Unlike the constructor, new matches are filtered against the current progress at
			// once.
			speechMatchesFilterList = filterSpeechMatches();
		}
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		// Stores the argument plus 0.2, so setProgress(0.5f) filters at 0.7 and getProgress then
		// returns 0.7.
		this.progress = .2f + progress;
		speechMatchesFilterList = new ArrayList<SpeechMatchesData>();
		speechMatchesFilterList = filterSpeechMatches();
	}

	public List<SpeechMatchesData> getSpeechMatchesFilterList() {
		return speechMatchesFilterList;
	}

	public List<SpeechMatchesData> getSpeechMatchesList() {
		return speechMatchesList;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public boolean isSearchMode() {
		return isSearchMode;
	}

	public void setSearchMode(boolean isSearchMode) {
		this.isSearchMode = isSearchMode;
	}
}
