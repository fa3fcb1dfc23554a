/*
 * Bundles the per-panel data objects for one program with the list of SwitchPanelData entries. The
 * constructor derives the share, TOC, slide and speech panel data from the given InfoPanelData.
 * The lookup methods map a SupplementalPanelType to an icon, an index or an entry of the switch
 * list, and fall back to the first entry. Replacing the info data later through its setter does
 * not rebuild the share or speech panels already derived from it.
 */
package com.ixnovik.utils.paneldata;

import android.content.Context;

import com.ixnovik.mobile.viewer.dto.speech.VccPhoneticSearchHit;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUContentSearchResponse;
import com.ixnovik.utils.CodeConstants.SlideDeckType;
import com.ixnovik.utils.CodeConstants.SupplementalPanelType;
import com.ixnovik.utils.builders.IMediaControlCallBacks;
import com.ixnovik.utils.mediaplayer.MarkerContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataStripData {
	private Context ctx = null;
	private SharePanelData sharePanelData = null;
	private SpeechPanelData speechPanelData = null;
	private TOCPanelData tocPanelData = null;
	private InfoPanelData infoPanelData = null;
	private SlidePanelData slidePanelData = null;
	/**
	 * Starts on the details type until setSuppPanelType changes it.
	 */
	private SupplementalPanelType suppPanelType = SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_DETAILS;
	private IMediaControlCallBacks callBack;
	private List<SwitchPanelData> switchPanelDataList = new ArrayList<SwitchPanelData>();

	/**
	 * The list is kept by reference, not copied, and data must be non-null because it is read at
	 * once.
	 */
	public DataStripData(Context context, InfoPanelData data, List<SwitchPanelData> list, IMediaControlCallBacks callback) {
		ctx = context;
		switchPanelDataList = list;
		callBack = callback;

		infoPanelData = data;
		// The share range is rebased to zero; for example a clip from 5000 to 65000 gives a share
		// range of 0 to 60000.
		sharePanelData = new SharePanelData(0, infoPanelData.getPlayerEndTime() - infoPanelData.getPlayerStartTime());
		// Collections.emptyList() cannot be modified, so markers must be supplied by replacing the
		// TOC data or calling its setMarkerArray.
		tocPanelData = new TOCPanelData(2, Collections.<MarkerContent> emptyList());
		slidePanelData = new SlidePanelData(SlideDeckType.SLIDE_DECK_VIDEO_ONLY);

		// A search response with no parsed terms and no hits is wrapped and handed to
		// SpeechPanelData.
		QUContentSearchResponse response = new QUContentSearchResponse();
		response.setParsedTerms(new String[] {});
		response.setDisplayedResults(new VccPhoneticSearchHit[] {});
		QUResponse<QUContentSearchResponse> response2 = new QUResponse<QUContentSearchResponse>(response);

		speechPanelData = new SpeechPanelData(ctx, response2, infoPanelData);
	}

	public SharePanelData getSharePanelData() {
		return sharePanelData;
	}

	public SpeechPanelData getSpeechPanelData() {
		return speechPanelData;
	}

	public TOCPanelData getTocPanelData() {
		return tocPanelData;
	}

	public void setTocPanelData(TOCPanelData tocPanelData) {
		this.tocPanelData = tocPanelData;
	}

	public InfoPanelData getInfoPanelData() {
		return infoPanelData;
	}

	public void setInfoPanelData(InfoPanelData infoPanelData) {
		this.infoPanelData = infoPanelData;
	}

	public SupplementalPanelType getSuppPanelType() {
		return suppPanelType;
	}

	public void setSuppPanelType(SupplementalPanelType suppPanelType) {
		this.suppPanelType = suppPanelType;
	}

	public List<SwitchPanelData> getSwitchPanelDataList() {
		return switchPanelDataList;
	}

	public void setSwitchPanelDataList(List<SwitchPanelData> switchPanelDataList) {
		this.switchPanelDataList = switchPanelDataList;
	}

	public IMediaControlCallBacks getCallBack() {
		return callBack;
	}

	public SlidePanelData getSlidePanelData() {
		return slidePanelData;
	}

	/**
	 * The first entry with a matching type wins; an unmatched type gets the first entry's icon,
	 * and an empty list throws IndexOutOfBoundsException from get(0).
	 */
	public int getIconForSuppPanelType(SupplementalPanelType type) {
		int iconId = switchPanelDataList.get(0).getIconResId();
		for (SwitchPanelData swData : switchPanelDataList) {
			if (type == swData.getSuppPanelType()) {
				iconId = swData.getIconResId();
				break;
			}
		}

		return iconId;
	}

	/**
	 * Same first-match and first-entry fallback, but returns the data-strip icon.
	 */
	public int getDataStripIconForSuppPanelType(SupplementalPanelType type) {
		int iconId = switchPanelDataList.get(0).getDataStripIconResId();
		for (SwitchPanelData swData : switchPanelDataList) {
			if (type == swData.getSuppPanelType()) {
				iconId = swData.getDataStripIconResId();
				break;
			}
		}

		return iconId;
	}

	/**
	 * Returns 0 when nothing matches, the same value as a match at index 0; an empty list also
	 * gives 0 without error.
	 */
	public int getIndexForSuppPanelType(SupplementalPanelType type) {
		int iconId = 0;
		for (int i = 0; i < switchPanelDataList.size(); i++) {
			if (type == switchPanelDataList.get(i).getSuppPanelType()) {
				iconId = i;
				break;
			}
		}

		return iconId;
	}

	/**
	 * Same fallback as the icon lookups: first match, else the first entry, and an empty list
	 * throws.
	 */
	public SwitchPanelData getSwitchPanelDataItem(SupplementalPanelType type) {
		SwitchPanelData switchPanelData = switchPanelDataList.get(0);
		for (int i = 0; i < switchPanelDataList.size(); i++) {
			if (type == switchPanelDataList.get(i).getSuppPanelType()) {
				switchPanelData = switchPanelDataList.get(i);
				break;
			}
		}

		return switchPanelData;
	}
}
