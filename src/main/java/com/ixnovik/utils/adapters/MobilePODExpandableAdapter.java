/*
 * Adapts an array of page pods into a two-level expandable list: each pod is a group, and its
 * children are drawn from the pod's page data, with the layout chosen by the pod type parsed from
 * its page type id. Group headers show an optional title and a view-all control. That control
 * either reopens the main activity on all categories or pushes a list fragment carrying the pod's
 * type, title, sort params and channel identifier. Child rows are tagged with their DTO, so one
 * shared click listener can pick, by tag type, between program playback through the intercepts
 * dialog and a category screen.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelDetailsDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.PODUtils;
import com.ixnovik.utils.SpannableTags;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.activity.BaseActivity;
import com.ixnovik.utils.activity.MainActivity;
import com.ixnovik.utils.adapters.holders.CategoryStyleAdapterHolder;
import com.ixnovik.utils.adapters.holders.ChannelDetailsAdapterHolder;
import com.ixnovik.utils.adapters.holders.ProgramAdapterHolder;
import com.ixnovik.utils.adapters.holders.ShowCaseAdapterHolder;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.fragments.BaseFragment;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.views.CustomToast;

public class MobilePODExpandableAdapter extends BaseExpandableListAdapter {

	private final Context				context;
	private final BaseFragment			fragment;
	/**
	 * Group source; group positions index this array directly, and its length is the group count.
	 */
	private QUPageDTO[]					pageDTOArray	= null;
	private ImageLoader					imageLoader;
	private LayoutInflater				layoutInflater	= null;
	/**
	 * Stays null when the two-argument constructor is used; only the view-all list fragment reads
	 * it.
	 */
	private String						channelIdentifier;

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * Context comes from the fragment's activity, so the fragment must be attached when the
	 * adapter is built; the view-all handler later casts this context to BaseActivity.
	 */
	public MobilePODExpandableAdapter(BaseFragment fragment, QUPageDTO[] pageDTO) {
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.pageDTOArray = pageDTO;
		imageLoader = new ImageLoader(context, CodeConstants.ImageLoaderType.IMAGE_LOADER_LIST);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public MobilePODExpandableAdapter(BaseFragment fragment, QUPageDTO[] pageDTO, String channelIdentifier) {
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.pageDTOArray = pageDTO;
		this.channelIdentifier = channelIdentifier;
		imageLoader = new ImageLoader(context, CodeConstants.ImageLoaderType.IMAGE_LOADER_LIST);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Rows never go through getChild; getChildView reads the group's page data by child
		// position instead.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions within their group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		String content = null;
		QUPageDTO pageDto = getGroup(groupPosition);
		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Object data = null;
		if (pageDto != null) {
			data = pageDto.getPageData();
		}
		// The parsed pod type decides the layout, the holder that fills it and whether the row
		// gets a click listener.
		switch (DataSetName.fromString(pageDto.getPageTypeId())) {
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
		case UPCOMING:
		case FEATURED:
		case PROGRAM_SEARCH:
			// Program-list pods share one row layout filled by ProgramAdapterHolder.
			convertView = infalInflater.inflate(R.layout.qumu_item, null);
			data = (QUProgramSummaryDTO[]) data;
			QUProgramSummaryDTO[] programSummaryDTOArray = (QUProgramSummaryDTO[]) data;
			// childPosition indexes the array directly, so it must stay below the length that
			// getChildrenCount reports through PODUtils; a null or empty array shows the nodata
			// layout instead.
			if (programSummaryDTOArray != null && programSummaryDTOArray.length > 0) {
				QUProgramSummaryDTO programSummaryDTO = programSummaryDTOArray[childPosition];
				new ProgramAdapterHolder(context, convertView, imageLoader, programSummaryDTO);
				// The tag is what the click listener inspects to choose where to navigate.
				convertView.setTag(programSummaryDTO);
				setListenerForRootView(convertView);
			} else {
				convertView = infalInflater.inflate(R.layout.nodata, null);
			}
			break;
		case ALL_CATEGORIES:
			data = (QUCategorySummaryDTO[]) data;
			QUCategorySummaryDTO[] categorySummaryDTOArray = (QUCategorySummaryDTO[]) data;
			if (categorySummaryDTOArray != null && categorySummaryDTOArray.length > 0) {
				// Each category row is tagged with its summary, which sends a click to the main
				// activity with the category's primary id.
				QUCategorySummaryDTO categorySummaryDTO = categorySummaryDTOArray[childPosition];
				convertView = infalInflater.inflate(R.layout.category_item, null);
				new CategoryStyleAdapterHolder(context, convertView, imageLoader, categorySummaryDTO);
				convertView.setTag(categorySummaryDTO);
				setListenerForRootView(convertView);
			} else {
				convertView = infalInflater.inflate(R.layout.nodata, null);
			}
			break;
		case ALL_TAGS:
		case ALL_TAGS_CHANNEL:
			convertView = infalInflater.inflate(R.layout.spannedtextview, null);
			TextView spannedView = (TextView) convertView.findViewById(R.id.spanTextId);
			int size = 0;
			// The rows param caps the tag links, e.g. rows 20 gives SpannableTags(context, 20); if
			// the key is absent the size stays 0. The value must be an Integer for the cast.
			if (pageDto.getPagePodParams().containsKey("rows")) {
				size = (Integer) pageDto.getPagePodParams().get("rows");
			}
			new SpannableTags(context,size).makeTagLinks(pageDto, spannedView);
			break;
		case DETAILS_CHANNEL:
			convertView = infalInflater.inflate(R.layout.channel_details, null);
			// The channel details layout is inflated even when the data is missing or of another
			// type; only the holder step is skipped then.
			if (data != null && data instanceof QUChannelDetailsDTO) {
				QUChannelDetailsDTO channelDetailsDTO = (QUChannelDetailsDTO) data;
				new ChannelDetailsAdapterHolder(context, convertView, imageLoader, channelDetailsDTO);
			}
			break;
		case HTML:
			// HTML pods carry their markup in the pod params rather than in the page data.
			content = (String) pageDto.getPagePodParams().get("content");
			// falls through: HTML pods render their content like viewer messages
		case VIEWER_MESSAGES:
			convertView = infalInflater.inflate(R.layout.pod_child_webview, null);
			WebView htmlWebView = (WebView) convertView.findViewById(R.id.pod_webview);
			// Content is chosen in order: the HTML content param, then the page data read as a
			// String, then an empty string. For example, an HTML pod whose content param is null
			// falls back to its page data.
			content = content != null ? content : pageDto != null ? (String) pageDto.getPageData() : "";
			// A null base URL and history URL load the markup as text/html in utf-8.
			htmlWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			break;
		case SHOW_CASE:
			convertView = infalInflater.inflate(R.layout.showcase_item, null);
			QUProgramDetailsDTO detailsDTO = (QUProgramDetailsDTO) data;
			if (detailsDTO != null) {
				new ShowCaseAdapterHolder(context, convertView, imageLoader, detailsDTO);
				convertView.setTag(detailsDTO);
				// Only the thumbnail is tagged and made clickable, so taps elsewhere on the
				// showcase row do nothing.
				ImageView podView =  (ImageView) convertView.findViewById(R.id.showcase_thumbnail);
				podView.setTag(detailsDTO);
				setListenerForRootView(podView);
			}
			break;
		// Unhandled pod types return the convertView passed in, unchanged.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Makes the parent stop intercepting touches while this view is touched, so the view can
	 * scroll inside the list. The event is forwarded to the view, and returning false leaves it
	 * unconsumed.
	 */
	private void allowScrolling(View convertView) {
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of
				// child view
				v.getParent().requestDisallowInterceptTouchEvent(true);
				v.onTouchEvent(event);
				return false;

			}
		});

	}

	
	 /**
	  * Shared click handler for tagged rows. Network is checked first, and when offline only a
	  * toast is shown. Tags other than the three DTO types do nothing.
	  */
	 private void setListenerForRootView(View view ) {
			view.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!Utils.isConnectedToNetwork(context)) {
						new CustomToast(context, context.getResources().getString(R.string.no_internet_connection));
					} else {
						Object tag  = view.getTag();
					    if (tag instanceof QUProgramSummaryDTO) {
					    	QUProgramSummaryDTO programSummaryDTO = (QUProgramSummaryDTO) tag;
					    	// A program summary opens the intercepts dialog flow aimed at program
					    	// playback.
					    	InterceptsDialog intercepts = new InterceptsDialog(context, null, programSummaryDTO);
							intercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
					    } else if(tag instanceof QUCategorySummaryDTO ) {
					    	QUCategorySummaryDTO categorySummaryDTO = (QUCategorySummaryDTO) tag;
					    	Intent intent = new Intent(context, MainActivity.class);
							intent.putExtra(context.getResources().getString(R.string.extra_categoryIdentifier), categorySummaryDTO.getPrimaryId());
							// REORDER_TO_FRONT brings an existing MainActivity forward instead of
							// stacking a new one.
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							context.startActivity(intent);
					    } else if(tag instanceof QUProgramDetailsDTO) {
					    	QUProgramDetailsDTO detailsDTO = (QUProgramDetailsDTO) tag;
					    	// A program details tag reaches the same playback flow by program id
					    	// instead of by summary.
					    	InterceptsDialog intercepts = new InterceptsDialog(context, null, detailsDTO.getProgramId());
							intercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
					    }
					}
					
				}
			});
	 }
	@Override
	public int getChildrenCount(int groupPosition) {
		QUPageDTO pageDTO = getGroup(groupPosition);
		// PODUtils derives the count from the pod and its type id; getChildView relies on it to
		// stay in range.
		return PODUtils.getDataSetCount(pageDTO, pageDTO.getPageTypeId());
	}

	@Override
	public QUPageDTO getGroup(int groupPosition) {
		return pageDTOArray[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return pageDTOArray.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A fresh header is inflated on every call; the incoming convertView is not reused.
		View view = layoutInflater.inflate(R.layout.pod_group_general, null);
		TextView podTitle = (TextView) view.findViewById(R.id.podtitle);
		LinearLayout viewAll = (LinearLayout) view.findViewById(R.id.viewall);
		String widgetConfig = pageDTOArray[groupPosition].getPageTypeId();
		final QUPageDTO pageDto = getGroup(groupPosition);

		// this is the general pod layout and it is not applicable for pods like
		// show case (default Home pod)
		DataSetName widgetTypeId = DataSetName.fromString(widgetConfig);
		// Showcase and channel details pods get a dummy header with no title and no view-all
		// control.
		if (widgetTypeId == DataSetName.SHOW_CASE || widgetTypeId == DataSetName.DETAILS_CHANNEL) {
			view = layoutInflater.inflate(R.layout.dummy, null);
		} else {
			String title;
			// showTitle is read from the pod params as a Boolean.
			boolean displayTitle = (Boolean) pageDto.getPagePodParams().get("showTitle");
			if (displayTitle) {
				// With showTitle true, a null or empty title falls back to the all programs
				// string; with showTitle false the title is empty.
				if (pageDto.getPagePodParams().get("title") != null && !"".equals(pageDto.getPagePodParams().get("title"))) {
					title = (String) pageDto.getPagePodParams().get("title");
				} else {
					title = context.getResources().getString(R.string.all_programs);
				}
			} else {
				title = "";
			}
			podTitle.setText("" + title);

			// Only the program-list and category pods offer view-all. Other types hide it as
			// INVISIBLE, which keeps its space in the header.
			switch (widgetTypeId) {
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
			case UPCOMING:
			case FEATURED:
			case ALL_CATEGORIES:
				viewAll.setVisibility(View.VISIBLE);
				break;
			default:
				viewAll.setVisibility(View.INVISIBLE);
				break;
			}

			// The tag is the parsed pod type; the click handler itself uses the captured
			// widgetTypeId.
			viewAll.setTag(widgetTypeId);
			// Copied to a final local so the anonymous listener can read it.
			final String capturedTitle = title; 
			viewAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// All categories reuses the category extra, passing the all categories string
					// as the identifier.
					if( DataSetName.ALL_CATEGORIES == widgetTypeId ) {
						Intent intent = new Intent(context, MainActivity.class);
						intent.putExtra(context.getResources().getString(R.string.extra_categoryIdentifier), context.getResources().getString(R.string.all_categories));
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						context.startActivity(intent);
					} else {
						BaseActivity activity = (BaseActivity) context;
						Bundle bundle = new Bundle();
						ListDisplayData listDisplayData = new ListDisplayData();
						// The list screen gets the pod type again, parsed from the same type id,
						// plus the title, any sort params and any channel identifier.
						listDisplayData.setWidgetTypeId(DataSetName.fromString(widgetConfig));
						if( capturedTitle != null ) {
							listDisplayData.setScreenTitle(capturedTitle);
						}
						QUPaginationParams paginationParams = pageDto.getPagingParams();
						if( paginationParams != null && paginationParams.getSortParams() != null ) {
							listDisplayData.setSortParams(paginationParams.getSortParams());
						}
						if(channelIdentifier != null) {
							listDisplayData.setUniqueIdentifier(channelIdentifier);
						}

						bundle.putSerializable(context.getResources().getString(R.string.extra_listDisplayData), listDisplayData);
						// The list data travels as a Serializable under the listDisplayData extra
						// key.
						activity.addFragment(CodeConstants.FragmentType.FRAGMENT_TAG_ALL_PROGRAMS_STACK, bundle, false);
					}
				}
			});
		}

		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Claims stable ids, while group and child ids are just their positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
