/*
 * Maps a page's widget configuration to list-display decisions: how many data sets a page holds
 * and which adapter type should render a widget. Both methods switch on DataSetName values.
 * getDataSetCount also reads the page data array, while getAdapterType needs only the widget type.
 */
package com.ixnovik.utils;

import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;
import com.ixnovik.utils.CodeConstants.AdapterType;

/**
 * Utility methods to help manipulate POD data.
 * 
 *
 */
public class PODUtils {

	/**
	 * Returns the array length for array-backed widget types. It returns 1 when the type is HTML,
	 * when the page or its data is null, or when the array is empty. Example: ALL_PROGRAMS with a
	 * 5-element QUProgramSummaryDTO array gives 5, and with an empty array gives 1. Types listed
	 * without an array break out and keep 1.
	 */
	public static int getDataSetCount(QUPageDTO pageDTO, String widgetConfigId) {
		
		DataSetName dataSetName = DataSetName.fromString(widgetConfigId);
		
		int dataSetCount = 1;		
		Object data = null;
		
		// HTML is answered before the page data is read.
		if(dataSetName == DataSetName.HTML){
			return dataSetCount;
		}
		
		if(pageDTO != null){
			data = pageDTO.getPageData();
		}
		
		if(data == null){			
			return dataSetCount;
		}
		
		switch (dataSetName) {
		
		case ALL_CATEGORIES:
			QUCategorySummaryDTO[] quCategorySummaryDTOs = null;
			if (data instanceof QUCategorySummaryDTO[]) {
				quCategorySummaryDTOs = (QUCategorySummaryDTO[])data;
			}
			// An empty array still counts as one data set, not zero.
			return (quCategorySummaryDTOs.length == 0) ? dataSetCount : quCategorySummaryDTOs.length;
			
		case ALL_PROGRAMS:
		case MOST_LIKED:
		case MOST_RECENT:
		case MOST_VIEWED:
		case ALL_PROGRAMS_CHANNEL:
		case MOST_LIKED_CHANNEL:
		case MOST_RECENT_CHANNEL:
		case MOST_VIEWED_CHANNEL:
		case DEFAULT_HOME_BACKUP_POD:
		case DEFAULT_CHANNEL_BACKUP_POD:
		case PROGRAM_SEARCH:
		case FEATURED:
		case UPCOMING:
			
			QUProgramSummaryDTO[] quProgramSummaryDTOs = null;
			if (data instanceof QUProgramSummaryDTO[]) {
				quProgramSummaryDTOs = (QUProgramSummaryDTO[])data;
			}
			return (quProgramSummaryDTOs.length == 0) ? dataSetCount : quProgramSummaryDTOs.length;
			
		case ALL_TAGS:
		case ALL_TAGS_CHANNEL:
		case VIEWER_MESSAGES:
		case SHOW_CASE:
		case DETAILS_CHANNEL:
		case HTML:
			break;
			
		// Types not named above, such as FACET_SEARCH, count as zero data sets.
		default:
			dataSetCount = 0;
			break;
			
		}
		
		return dataSetCount;
	}
	
	/**
	 * Chooses the adapter for a widget type. UPCOMING and FEATURED get the short-details adapter,
	 * while a null type and the other listed types get the nav-details adapter. Any type not
	 * listed gets ADAPTER_TYPE_NONE.
	 */
	public static AdapterType getAdapterType(DataSetName widgetTypeId) {
		
		AdapterType type = AdapterType.ADAPTER_TYPE_NONE;
		
		// A missing type falls back to the nav-details adapter rather than to NONE.
		if(widgetTypeId == null)
			return AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER;
		
		switch (widgetTypeId) {
		
		case ALL_CATEGORIES:
			type = AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER;
			break;
			
		case ALL_PROGRAMS:
		case MOST_LIKED:
		case MOST_RECENT:
		case MOST_VIEWED:
			type = AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER;
			break;
			
		case ALL_PROGRAMS_CHANNEL:
		case MOST_LIKED_CHANNEL:
		case MOST_RECENT_CHANNEL:
		case MOST_VIEWED_CHANNEL:
			type = AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER;
			break;
			
		case ALL_TAGS:
		case ALL_TAGS_CHANNEL:
			type = AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER;
			break;
			
		case DEFAULT_HOME_BACKUP_POD:
		case DEFAULT_CHANNEL_BACKUP_POD:
			type = AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER;
			break;
			
		case PROGRAM_SEARCH:
			type = AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER;
			break;
		
		case FACET_SEARCH:
			type = AdapterType.ADAPTER_TYPE_NAV_DETAILS_ADAPTER;
			break;
		
		case UPCOMING:
		case FEATURED:
			type = AdapterType.ADAPTER_TYPE_SHORT_DETAILS_ADAPTER;
			break;
			
		default:
			type = AdapterType.ADAPTER_TYPE_NONE;
			break;
			
		}
		
		return type;
	}
	
}
