/*
 * Renders a page's tags as a clickable tag cloud in a TextView. makeTagLinks takes the tag array
 * from the page data, keeps at most displayCount tags, sorts them and puts a click span, a size
 * span and a bold span over each name. Font size grows with a tag's count relative to the highest
 * count, and a tap opens a tag search fragment in the hosting activity.
 */
package com.ixnovik.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.dto.TagListItemDTO;
import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;
import com.ixnovik.utils.activity.BaseActivity;
import com.ixnovik.utils.comparator.TagComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SpannableTags{

	private Context context;
	private int displayCount;
	/**
	 * Highest tag count seen so far; it only ever rises and is never reset, so it carries over
	 * across calls on the same instance.
	 */
	private int maxIndex = 0;
	private int minTextSize = 12;
	private int maxTextSize = 26;
	
	public SpannableTags(Context ctx, int displayCount) {
		this.context = ctx;
		this.displayCount = displayCount;
	}
	
	/**
	 * Synchronized because every call updates the shared maxIndex field.
	 */
	public synchronized void makeTagLinks(QUPageDTO pageDTO, TextView textView) {
		if (null == textView) {
			return;
		}
		
		Object pageDataObject = pageDTO.getPageData();
		List<TagListItemDTO> tagListItemDTOList = new ArrayList<TagListItemDTO>();
		
		// Page data that is anything other than a tag array leaves the list empty, so the no-tags
		// message is shown.
		if (pageDataObject != null && pageDataObject instanceof TagListItemDTO[]) {
			tagListItemDTOList = Arrays.asList((TagListItemDTO[])pageDataObject);
		}
		
		if (tagListItemDTOList.size() == 0) {
			textView.setText(context.getString(R.string.no_tags_available));
			return;
		}
		
		// Truncation happens before maxIndex is computed and before the sort, so only the first
		// displayCount tags in page order are considered.
		if (displayCount < tagListItemDTOList.size()) {
			tagListItemDTOList = tagListItemDTOList.subList(0, displayCount);
		}
		
		if (tagListItemDTOList.size() > 0) {
			for (TagListItemDTO itemDTO : tagListItemDTOList) {
				maxIndex = maxIndex < itemDTO.getCount() ? itemDTO.getCount() : maxIndex;
			}
		}
		
		Collections.sort(tagListItemDTOList, new TagComparator());
		
		// Each name is followed by six spaces, the same gap the span loop advances over, so the
		// two loops must stay in step.
		String initialString = "";
		for (int i = 0; i < tagListItemDTOList.size(); i++) {
			String tag = tagListItemDTOList.get(i).getName();
			initialString += tag + "      ";
		}
		
		DataSetName dataSetName = DataSetName.fromString(pageDTO.getPageTypeId());
		SortParams sortParams = null;
		if (pageDTO.getPagingParams() != null && pageDTO.getPagingParams().getSortParams() != null) {
			sortParams = pageDTO.getPagingParams().getSortParams();
		}
		
		SpannableString str = new SpannableString(initialString);
		int start = 0;
		for (TagListItemDTO item : tagListItemDTOList) {
			int end = start + item.getName().length();
			
			// Empty names get no spans but still advance start; the names "ab" and "cde" produce
			// spans 0 to 2 and 8 to 11.
			if (start < end) {
				str.setSpan(new MyClickableSpan(item, sortParams, dataSetName), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(new AbsoluteSizeSpan(getTextSize(item.getCount()), true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
	        start +=  item.getName().length() + "      ".length(); 
		}
		
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	    textView.setText(str, TextView.BufferType.SPANNABLE);
	}
	
	/** Scales the font size between min and max text size relative to the highest tag count. */
	private int getTextSize(int count) {
		int textSize = minTextSize;
		if (count != 0 && maxIndex != 0) {
			// Here maxIndex / 2 is integer division. With maxIndex 10 and count 10: (15 - 5) / 10
			// = 1, then 2 * 150 = 300, then (300 - 75) / 225 = 1, giving 26. With count 1: (1.5 -
			// 5) / 10 = -0.35, then 0.65 * 150 = 97.5, then (97.5 - 75) / 225 = 0.1, giving 13.4,
			// which truncates to 13.
			float leftHand = (float) ((1.0 + (1.5 * count - maxIndex / 2) / maxIndex) * 150.0f);
			float percentage = (leftHand - 150.0f / 2) / 225.0f;
			float pointSize = percentage * (maxTextSize - minTextSize) + minTextSize;
			textSize = (int) pointSize;
		}
		
		return textSize;
	}
	
	private class MyClickableSpan extends ClickableSpan {

		private TagListItemDTO item = null;
		private DataSetName widgetTypeId = null;
		private SortParams sortParams = null;
		
		private MyClickableSpan(TagListItemDTO item, SortParams sortParams, DataSetName widgetTypeId) {
			this.item = item;
			this.widgetTypeId = widgetTypeId;
			this.sortParams = sortParams;
		}
		
		@Override
		public void onClick(View widget) {
			// Expects the context given to SpannableTags to be a BaseActivity; any other context
			// makes this cast fail.
			BaseActivity activity = (BaseActivity) SpannableTags.this.context;
			TagListItemDTO tagListItemDTO = this.item;
			Bundle bundle = new Bundle();
			
			ListDisplayData listDisplayData = new ListDisplayData();
			listDisplayData.setScreenTitle(context.getResources().getString(R.string.result_tag) + tagListItemDTO.getName());
			
			// Outside the base VCC version, a tap runs a free-text search on the tag name with the
			// default descending sort and phoneticThreshold -1. In the base version it reuses the
			// page's data set and sort and selects the tag by its identifier.
			if (Utils.getVCCVersion() != QUVCCVersion.VCC_BASE) {
				listDisplayData.setSearchQuery("tags: \"" + tagListItemDTO.getName() + "\"");
				listDisplayData.setWidgetTypeId(DataSetName.FACET_SEARCH);
				
				Sort sorts = new Sort();
				sorts.setKey("default");
				sorts.setDirection(Sort.ORDER_DESC);
				
				SortParams params = new SortParams();
				params.setSorts(new Sort[] {sorts});
				
				listDisplayData.setSortParams(params);
				SearchOptions searchOptions = new SearchOptions();
				searchOptions.phoneticThreshold = -1;
				searchOptions.clientHighlightCSSClass = "searchHighlight";

				listDisplayData.setSearchOptions(searchOptions);
			} else {
				listDisplayData.setWidgetTypeId(widgetTypeId);
				listDisplayData.setSortParams(sortParams);
				listDisplayData.setUniqueIdentifier(tagListItemDTO.getIdentifier());
			}
			
			bundle.putSerializable(context.getResources().getString(R.string.extra_listDisplayData), listDisplayData);
			
			activity.addFragment(CodeConstants.FragmentType.FRAGMENT_TAG_ALL_PROGRAMS_SEARCH, bundle, false);
		}
	}
}
