/*
 * Turns a content search response into per-term speech match data for the player timeline. Each
 * parsed search term gets a SpeechMatchesData at its own index. Each displayed phonetic hit that
 * falls inside the optional clip range becomes a marker on the entry named by its search term id.
 * The per-term hit counts are written back at the end.
 */
package com.ixnovik.utils;

import android.content.Context;

import com.ixnovik.mobile.viewer.dto.speech.VccPhoneticSearchHit;
import com.ixnovik.mobile.viewer.rest.search.dto.QUContentSearchResponse;
import com.ixnovik.utils.mediaplayer.MarkerContent;
import com.ixnovik.utils.mediaplayer.RangeSeekBar;
import com.ixnovik.utils.paneldata.InfoPanelData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SpeechUtils {

	public static List<SpeechMatchesData> getSpeechMatchesList(Context context, QUContentSearchResponse contentSearchResponse, InfoPanelData infoPanelData) {
		List<SpeechMatchesData> speechMatchesList = new ArrayList<SpeechMatchesData>();
		
		// List position equals the search term id, which hits use below to find their entry, so
		// every hit's id must be below the number of parsed terms.
		if(contentSearchResponse.getParsedTerms() != null && contentSearchResponse.getParsedTerms().length > 0) 	{
			for (int parsedIndex = 0; parsedIndex < contentSearchResponse.getParsedTerms().length; parsedIndex++) {
				speechMatchesList.add(new SpeechMatchesData(contentSearchResponse.getParsedTerms()[parsedIndex], 0));
			}
		}
		
		List<VccPhoneticSearchHit> vccPhoneticFilterList = getVCCPhoneticSearchList(contentSearchResponse);
		int size = speechMatchesList.size();
		int[] searchMatchesCount = new int[size];
		
		long trimStartTimeLong = 0;
		long clipEndTimeLong = 0;
	
		// restrict hits to the clip range, shifted by the trimmed start if any
		if(infoPanelData != null && infoPanelData.getClipStartTime() > 0) {	
			trimStartTimeLong= infoPanelData.getClipStartTime();
			clipEndTimeLong = infoPanelData.getClipEndTime();
			
			if(infoPanelData.getTrimStartTime() > 0){
				// For example, a clip from 60000 to 90000 with a trim start of 30000 gives the
				// range 30000 to 60000. Without a positive clip start, both bounds stay 0.
				trimStartTimeLong = (infoPanelData.getClipStartTime() - infoPanelData.getTrimStartTime());
				clipEndTimeLong = (infoPanelData.getClipEndTime() - infoPanelData.getTrimStartTime());
			}
		}
		
		for (int i = 0; i < vccPhoneticFilterList.size(); i++) {

			VccPhoneticSearchHit vccHit = vccPhoneticFilterList.get(i);
			// This parses as (in range) || clipEndTimeLong == 0, so an end of 0 disables the
			// filter and every hit counts.
			if (vccHit.getStartMs() >= trimStartTimeLong && vccHit.getStartMs() <= clipEndTimeLong || clipEndTimeLong == 0) {
				searchMatchesCount[vccHit.getSearchTermId()]++;
				// The marker time is the hit start cut to whole seconds, then moved 1300 ms
				// earlier; with integer milliseconds, 5750 becomes 5000 and then 3700.
				speechMatchesList.get(vccHit.getSearchTermId()).getMarkerContentList()
						.add(new MarkerContent(8, getSpeechSubType(vccHit.getScore()), vccHit.getScore(), ((vccHit.getStartMs() / 1000) * 1000) - 1300, "", context));
			}
		
		}

		for (int index = 0; index < size; index++) {
			speechMatchesList.get(index).setSearchCount(searchMatchesCount[index]);
		}

		return speechMatchesList;

	}	
	
	public static List<SpeechMatchesData> getSpeechMatchesList(Context context, QUContentSearchResponse contentSearchResponse) {
		return getSpeechMatchesList(context, contentSearchResponse, null);
	}
	
	private static int getSpeechSubType(float score) {
		int speechSubType = 0;

		// A score of 0.85 maps to OPTIMUM, 0.7 to NORMAL and 0.5 to LEAST.
		if (score >= 0.8f) {
			speechSubType = RangeSeekBar.SpeechSearch.OPTIMUM.getSearchStatus();
		} else if (score >= 0.6f) {
			speechSubType = RangeSeekBar.SpeechSearch.NORMAL.getSearchStatus();
		} else {
			speechSubType = RangeSeekBar.SpeechSearch.LEAST.getSearchStatus();
		}

		return speechSubType;
	}
	
	public static List<VccPhoneticSearchHit> getVCCPhoneticSearchList(QUContentSearchResponse contentSearchResponse) {
		List<VccPhoneticSearchHit> vccPhoneticSearchList = null;
		if(contentSearchResponse.getDisplayedResults() != null){
			// Neither branch returns a list that can grow, so callers must copy it before adding
			// to it.
			vccPhoneticSearchList = Arrays.asList(contentSearchResponse.getDisplayedResults());
		}else{
			vccPhoneticSearchList = Collections.emptyList();
		}
		
		return vccPhoneticSearchList;
	}

}
