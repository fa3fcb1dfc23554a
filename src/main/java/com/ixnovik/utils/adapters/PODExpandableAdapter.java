/*
 * Backs an expandable list in which each group is one page pod from the supplied QUPageDTO array,
 * and getChildrenCount gives every group exactly one child holding the pod body. getGroupView
 * builds a header with a title and a "view all" control. getChildView maps the group's page to a
 * display type, inflates that type's layout when no recycled view is passed in, and then fills it
 * with one of these: a horizontal list, tag links, channel details, HTML in a WebView, a showcase
 * or a fallback grid. Horizontal-list adapters are cached in adapterMapList, so a group that is
 * bound again reuses its adapter. Item clicks open an InterceptsDialog for programs or start
 * MainActivity for categories, and "view all" pushes a list fragment through the hosting
 * BaseActivity.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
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
import com.ixnovik.utils.SpannableTags;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.activity.BaseActivity;
import com.ixnovik.utils.activity.MainActivity;
import com.ixnovik.utils.adapters.holders.ChannelDetailsAdapterHolder;
import com.ixnovik.utils.adapters.holders.ShowCaseAdapterHolder;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.fragments.BaseFragment;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.views.CustomToast;
import com.ixnovik.utils.views.list.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PODExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater layoutInflater = null;
	private QUPageDTO[] pageDTOArray;
	private final BaseFragment fragment;
	private ImageLoader imageLoader;
	/**
	 * Caches horizontal-list adapters under the key groupPosition + "-" + pageTypeId, so group 2
	 * with type id "X" is stored as "2-X". This class only adds entries and never removes them.
	 */
	private HashMap<String, BaseAdapter> adapterMapList = new HashMap<String, BaseAdapter>();
	private final Context context;
	/**
	 * Set only by the three-argument constructor; when it is non-null, "view all" passes it on as
	 * the list's unique identifier.
	 */
	private String channelIdentifier;

	/**
	 * The context comes from fragment.getActivity(), so the fragment must be attached. If it is
	 * not, context is null and getSystemService throws a NullPointerException.
	 */
	public PODExpandableAdapter(BaseFragment fragment,
			QUPageDTO[] pageDTOArray) {
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.pageDTOArray = pageDTOArray;
		// One grid-type ImageLoader is shared by every channel-details and showcase holder that
		// this adapter creates.
		imageLoader = new ImageLoader(context, CodeConstants.ImageLoaderType.IMAGE_LOADER_GRID);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public PODExpandableAdapter(BaseFragment fragment,
			QUPageDTO[] pageDTOArray, String uniqueIdentifier) {
		this.context = fragment.getActivity();
		this.fragment = fragment;
		this.pageDTOArray = pageDTOArray;
		this.channelIdentifier = uniqueIdentifier;
		imageLoader = new ImageLoader(context, CodeConstants.ImageLoaderType.IMAGE_LOADER_GRID);
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * The type depends only on the group's page, so childPosition is ignored. getChildView uses
	 * the result as an ordinal into HomePODDisplayType.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return Utils.getExpandableAdapterChildType(pageDTOArray[groupPosition]);
	}

	/**
	 * The list only recycles views correctly when every value returned by getChildType lies in the
	 * range 0 to this count minus one.
	 */
	@Override
	public int getChildTypeCount() {
		return 8;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String htmlPodAlternateContent = null;
		QUPageDTO pageDto = getGroup(groupPosition);
		LayoutInflater infalInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The child-type number is used directly as an enum ordinal, so the order of the
		// HomePODDisplayType constants must match the numbers that
		// Utils.getExpandableAdapterChildType returns.
		CodeConstants.HomePODDisplayType childType = CodeConstants.HomePODDisplayType.values()[getChildType(
				groupPosition, childPosition)];
		// The list hands back a recycled view only for the same child type, so a layout is
		// inflated only when none is available. The two horizontal-list types share one layout,
		// and HTML and viewer messages share the WebView layout.
		if (convertView == null) {
			switch (childType) {
			case TYPE_LIST_HORIZONTAL:
				convertView = infalInflater.inflate(
						R.layout.pod_child_horizontal_list, null);
				break;
			case TYPE_LIST_HORIZONTAL_CATEGORIES:
				convertView = infalInflater.inflate(
						R.layout.pod_child_horizontal_list, null);
				break;
			case TYPE_TAGS:
				convertView = infalInflater.inflate(R.layout.spannedtextview,
						null);
				break;
			case TYPE_CHANNEL_DETAILS:
				convertView = infalInflater.inflate(R.layout.channel_details,
						null);
				break;
			case TYPE_HTML:
			case TYPE_VIEWER_MSG:
				convertView = infalInflater.inflate(R.layout.pod_child_webview,
						null);
				break;
			case TYPE_SHOWCASE:
				convertView = infalInflater.inflate(R.layout.showcase_item,
						null);
				break;
			case TYPE_GRID:
				convertView = infalInflater.inflate(R.layout.default_pod_grid,
						null);
				break;
			}
		}

		switch (childType) {
		case TYPE_LIST_HORIZONTAL:
			buildHorizontalListView(groupPosition, convertView, pageDto);
			break;
		case TYPE_LIST_HORIZONTAL_CATEGORIES:
			buildHorizontalListView(groupPosition, convertView, pageDto);
			break;
		case TYPE_TAGS:
			TextView spannedView = (TextView) convertView
					.findViewById(R.id.spanTextId);
			int size = 0;
			// The optional "rows" pod param must be stored as an Integer. When it is absent,
			// SpannableTags receives a size of 0.
			if (pageDto.getPagePodParams().containsKey("rows")) {
				size = (Integer) pageDto.getPagePodParams().get("rows");
			}
			new SpannableTags(context, size).makeTagLinks(pageDto, spannedView);
			break;

		case TYPE_CHANNEL_DETAILS:
			Object data = pageDto.getPageData();
			// If the page data is not channel details, the holder is skipped and the view keeps
			// whatever it showed before.
			if (data != null && data instanceof QUChannelDetailsDTO) {
				QUChannelDetailsDTO chDetailsDTO = (QUChannelDetailsDTO) data;
				new ChannelDetailsAdapterHolder(context, convertView,imageLoader, chDetailsDTO);
			}
			break;
		// TYPE_HTML reads the "content" pod param and deliberately falls through into
		// TYPE_VIEWER_MSG. A non-null value there replaces the page data. For a viewer message the
		// alternate content stays null, so the page data, which must be a String, is always used.
		case TYPE_HTML:
			htmlPodAlternateContent = (String) pageDto.getPagePodParams().get("content");
		case TYPE_VIEWER_MSG:
			WebView htmlWebView =(WebView) convertView.findViewById(R.id.pod_webview);
			String podWebData = "";
			if (htmlPodAlternateContent != null) {
				podWebData = htmlPodAlternateContent;
			} else if (pageDto != null ) {
				podWebData = (String) pageDto.getPageData();
			}
			// The HTML is loaded with a null base URL and a null history URL, as UTF-8 text/html.
			htmlWebView.loadDataWithBaseURL(null, podWebData, "text/html", "utf-8", null);
			break;

		case TYPE_SHOWCASE:
			QUProgramDetailsDTO programDetails = null;
			if (pageDto != null ) {
				programDetails = (QUProgramDetailsDTO) pageDto.getPageData();
			}
			// The program details are stored as the thumbnail's tag so that the click listener can
			// read them back later. The scroll view gets allowScrolling so that it can scroll
			// inside the outer list.
			if (programDetails != null) {
				new ShowCaseAdapterHolder(context, convertView, imageLoader,
						programDetails);

				ImageView showCaseImageView = (ImageView) convertView
						.findViewById(R.id.showcase_thumbnail);
				showCaseImageView.setTag(programDetails);
				setListenerForShowCasePODView(showCaseImageView);
				convertView.setTag(programDetails);
				allowScrolling(convertView.findViewById(R.id.showcase_scrollview));
			}
			break;

		case TYPE_GRID:
			buildDefaultGridView(convertView, pageDto);
			break;

		}
		return convertView;
	}

	
	/**
	 * build the default/fail over grid view
	 * 
	 * @param convertView
	 * @param pageDTO
	 */
	private void buildDefaultGridView(final View convertView, final QUPageDTO pageDTO) {
		GridView defaultGrdiView = (GridView) convertView.findViewById(R.id.default_pod_grid);
		List<QUProgramSummaryDTO> navItemList = new ArrayList<QUProgramSummaryDTO>();
		Object data = pageDTO.getPageData();
		navItemList = Arrays.asList((QUProgramSummaryDTO[]) data);
		AllProgramsNavAdapter navItemAdapter = new AllProgramsNavAdapter(context, navItemList);		
		TextView tv = (TextView) convertView.findViewById(android.R.id.empty);
		// The empty-text view is shown only when there are no programs.
		if (navItemList.size() > 0) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
		}
		
		int columns = Utils.getNumColumns(context);
		defaultGrdiView.setNumColumns(columns);
		int size = navItemList.size();
		// This is the ceiling of size divided by columns. For example, 7 items in 3 columns give 2
		// + 1 = 3 rows.
		int rows = size/columns + (size%columns > 0 ? 1 : 0);
		
		// Each row gets 250 dp, converted to pixels by the screen density. For example, 3 rows at
		// density 2.0 give 1500 px, so the grid has an explicit height that fits every row.
		int rowHeight = (int) (rows*250*context.getResources().getDisplayMetrics().density);
		defaultGrdiView.getLayoutParams().height = rowHeight;
		defaultGrdiView.setAdapter(navItemAdapter);
		defaultGrdiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				Object object = adapterView.getAdapter().getItem(pos);
			    // Only program summaries react to a click; they open the play flow through
			    // InterceptsDialog.
			    if (object instanceof QUProgramSummaryDTO) {
			        QUProgramSummaryDTO navItem = (QUProgramSummaryDTO) object;
			        InterceptsDialog interceptsDialog = new InterceptsDialog(context, null, navItem);
					interceptsDialog.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
			    }
		}});
	}

	/**
	 * On every touch, this asks the parent not to intercept, so the inner view keeps the gesture
	 * instead of the outer list. It then forwards the event to the view's own onTouchEvent and
	 * returns false.
	 */
	private void allowScrolling(View convertView) {
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				view.onTouchEvent(event);
				return false;
			}
		});

	}

	/**
	 * The list type comes from the page type id. Type ids that are not listed in the switch leave
	 * the list without an adapter or a click listener.
	 */
	private void buildHorizontalListView(final int groupPosition,
			final View convertView, final QUPageDTO pageDTO) {
		HorizontalListView horizontalListView = (HorizontalListView) convertView
				.findViewById(R.id.pod_horizontal_list);
		horizontalListView.setEmptyView(convertView
				.findViewById(R.id.horizontal_list_empty));
		DataSetName widgetTypeId = DataSetName.fromString(pageDTO.getPageTypeId());
		switch (widgetTypeId) {
		case ALL_CATEGORIES:
			CategoriesShortDetAdapter categoriesShortDetAdapter = null;
			// On the first bind of this group, an adapter is built from the page data and cached,
			// and later binds reuse the cached one. Data that is null or not a
			// QUCategorySummaryDTO array gives an empty list.
			if (adapterMapList
					.get(groupPosition + "-" + pageDTO.getPageTypeId()) == null) {
				Object data = pageDTO.getPageData();
				List<QUCategorySummaryDTO> categoriesShortDetList = new ArrayList<QUCategorySummaryDTO>();
				if (data != null && (data instanceof QUCategorySummaryDTO[])) {
					QUCategorySummaryDTO[] categoriesArray = (QUCategorySummaryDTO[]) data;
					if (categoriesArray != null) {
						categoriesShortDetList = Arrays
								.asList(categoriesArray);
					}
				}
				categoriesShortDetAdapter = new CategoriesShortDetAdapter(
						context, categoriesShortDetList);
				adapterMapList
						.put(groupPosition + "-" + pageDTO.getPageTypeId(),
								categoriesShortDetAdapter);
			} else {
				categoriesShortDetAdapter = (CategoriesShortDetAdapter) adapterMapList
						.get(groupPosition + "-" + pageDTO.getPageTypeId());
			}
			// An adapter with no items hides the list entirely with GONE.
			horizontalListView
					.setVisibility(categoriesShortDetAdapter.getCount() == 0 ? View.GONE
							: View.VISIBLE);
			horizontalListView.setAdapter(categoriesShortDetAdapter);
			setListenerForHorizontalListView(horizontalListView, pageDTO);
			break;

		// All of these program data sets share the summary-list adapter. Their page data must be a
		// QUProgramSummaryDTO array, or the list comes out empty.
		case ALL_PROGRAMS:
		case MOST_LIKED:
		case MOST_RECENT:
		case MOST_VIEWED:
		case ALL_PROGRAMS_CHANNEL:
		case MOST_LIKED_CHANNEL:
		case MOST_RECENT_CHANNEL:
		case PROGRAM_SEARCH:
		case MOST_VIEWED_CHANNEL:
		case UPCOMING:
		case FEATURED:
			AllProgramsShortDetAdapter shortDetailsAdapter = null;
			// This uses the same cache key as the categories branch, so a group keeps the first
			// adapter built for it even if its page data changes later.
			if (adapterMapList
					.get(groupPosition + "-" + pageDTO.getPageTypeId()) == null) {
				Object data = pageDTO.getPageData();
				List<QUProgramSummaryDTO> shortDetailsList = new ArrayList<QUProgramSummaryDTO>();
				if (data != null && (data instanceof QUProgramSummaryDTO[])) {
					QUProgramSummaryDTO[] shortDetailsArray = (QUProgramSummaryDTO[]) data;
					if (shortDetailsArray != null) {
						shortDetailsList = Arrays
								.asList(shortDetailsArray);
					}
				}
				shortDetailsAdapter = new AllProgramsShortDetAdapter(context,
						shortDetailsList);
				adapterMapList
						.put(groupPosition + "-" + pageDTO.getPageTypeId(),
								shortDetailsAdapter);
			} else {
				shortDetailsAdapter = (AllProgramsShortDetAdapter) adapterMapList
						.get(groupPosition + "-" + pageDTO.getPageTypeId());
			}
			horizontalListView
					.setVisibility(shortDetailsAdapter.getCount() == 0 ? View.GONE
							: View.VISIBLE);
			horizontalListView.setAdapter(shortDetailsAdapter);
			setListenerForHorizontalListView(horizontalListView, pageDTO);
			break;
		}
	}

	private void setListenerForHorizontalListView(
			HorizontalListView horizontalListView, final QUPageDTO pageDTO) {
		horizontalListView
				.setOnItemClickListener(new com.ixnovik.utils.views.list.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							com.ixnovik.utils.views.list.AdapterView<?> adapterView,
							View view, int pos, long id) {
						// Without a network connection, the click only shows a toast and does
						// nothing else.
						if (!Utils
								.isConnectedToNetwork(context)) {
							new CustomToast(context, context.getResources().getString(R.string.no_internet_connection));
							return;
						}
						// Negative positions are ignored. Otherwise the action depends on the item
						// type: a summary opens the dialog with the summary itself, full details
						// open it with only the program id, and a category starts MainActivity.
						if (pos >= 0) {
							Object object = adapterView.getAdapter().getItem(pos);
							if (object instanceof QUProgramSummaryDTO) {
                                QUProgramSummaryDTO navItem = (QUProgramSummaryDTO) object;
                                InterceptsDialog interceptsDialog = new InterceptsDialog(context, null, navItem);
								interceptsDialog.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
							} else if (object instanceof QUProgramDetailsDTO) {
								QUProgramDetailsDTO shortDetailsDTO = (QUProgramDetailsDTO) object;
								InterceptsDialog interceptsDialog = new InterceptsDialog(context, null, shortDetailsDTO.getProgramId());
								interceptsDialog.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
							} else if (object instanceof QUCategorySummaryDTO) {
								QUCategorySummaryDTO categorySummaryDTO = (QUCategorySummaryDTO) object;
								Intent programIntent = new Intent(context,
										MainActivity.class);
								programIntent
										.putExtra(
												context.getResources()
														.getString(
																R.string.extra_categoryIdentifier),
												categorySummaryDTO
														.getPrimaryId());
								// REORDER_TO_FRONT brings an already running MainActivity to the
								// front instead of stacking a new one.
								programIntent
										.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								context.startActivity(programIntent);
							}
						}
					}
				});
	}

	private void setListenerForShowCasePODView(ImageView showCaseImageView) {
		showCaseImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag must already hold the QUProgramDetailsDTO that getChildView set before
				// it attached this listener.
				QUProgramDetailsDTO details = (QUProgramDetailsDTO) view
						.getTag();
                InterceptsDialog interceptsDialog = new InterceptsDialog(context, null, details.getProgramId());
				interceptsDialog.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
			}
		});
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh header.
		View groupView = layoutInflater.inflate(R.layout.pod_group_general,
				null);
		TextView podTitle = (TextView) groupView.findViewById(R.id.podtitle);
		LinearLayout viewAll = (LinearLayout) groupView
				.findViewById(R.id.viewall);
		final String widgetConfig = pageDTOArray[groupPosition].getPageTypeId();
		final QUPageDTO pageDto = getGroup(groupPosition);
		final DataSetName widgetTypeId = DataSetName.fromString(widgetConfig);
		// Showcase and channel-details groups get the dummy layout, so they have no title and no
		// "view all" control.
		if (widgetTypeId == DataSetName.SHOW_CASE
				|| widgetTypeId == DataSetName.DETAILS_CHANNEL) {
			groupView = layoutInflater.inflate(R.layout.dummy, null);
		} else {
			String title = "";
			
			
			// The "showTitle" pod param must be present and Boolean, because unboxing a missing
			// value throws.
			boolean isDisplayPodTitle = (boolean) pageDto.getPagePodParams().get("showTitle");
			if (isDisplayPodTitle) {
				// A missing or empty "title" falls back to the all_programs string. When showTitle
				// is false, the title stays empty.
				if (pageDto.getPagePodParams().get("title") != null && !"".equals(pageDto.getPagePodParams().get("title"))) {
					title = (String) pageDto.getPagePodParams().get("title");
				} else {
					title = context.getResources().getString(R.string.all_programs);
				}
			}
			 
			
			
			podTitle.setText(""+title);
			switch (widgetTypeId) {
			case DEFAULT_HOME_BACKUP_POD:
			case DEFAULT_CHANNEL_BACKUP_POD:
				viewAll.setVisibility(View.VISIBLE);
				break;

			case ALL_CATEGORIES:
			case ALL_PROGRAMS:
			case MOST_LIKED:
			case MOST_RECENT:
			case MOST_VIEWED:
			case ALL_PROGRAMS_CHANNEL:
			case MOST_LIKED_CHANNEL:
			case MOST_RECENT_CHANNEL:
			case MOST_VIEWED_CHANNEL:
			case UPCOMING:
			case FEATURED:
				viewAll.setVisibility(View.VISIBLE);
				break;

			// Other types use INVISIBLE, which hides the control but keeps its space in the
			// header.
			default:
				viewAll.setVisibility(View.INVISIBLE);
				break;

			}
			viewAll.setTag(widgetTypeId);
			final String screenTitle = title;
			viewAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Categories open MainActivity with the all_categories string as the category
					// extra. Every other type needs the context to be a BaseActivity and pushes
					// the all-programs fragment.
					if (DataSetName.ALL_CATEGORIES == widgetTypeId) {
						Intent programIntent = new Intent(context, MainActivity.class);
						programIntent.putExtra(context.getResources().getString(R.string.extra_categoryIdentifier), context.getResources().getString(R.string.all_categories));
						programIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						context.startActivity(programIntent);	
					} else {
						BaseActivity fragmentActivity = (BaseActivity) context;
						Bundle bundle = new Bundle();
						ListDisplayData listDisplayData = new ListDisplayData();
						// The list screen receives the widget type, the title, any sort params
						// from the page's paging params and the channel identifier when one is
						// set.
						listDisplayData.setWidgetTypeId(DataSetName.fromString(widgetConfig));
						if (screenTitle != null) {
							listDisplayData.setScreenTitle(screenTitle);
						}
						QUPaginationParams pagingParams = pageDto.getPagingParams();
						if (pagingParams != null && pagingParams.getSortParams() != null) {
							listDisplayData.setSortParams(pagingParams.getSortParams());
						}
						if (channelIdentifier != null) {
							listDisplayData.setUniqueIdentifier(channelIdentifier);
						}

						bundle.putSerializable(context.getResources().getString(R.string.extra_listDisplayData), listDisplayData);
						fragmentActivity.addFragment(CodeConstants.FragmentType.FRAGMENT_TAG_ALL_PROGRAMS_STACK, bundle, false);

					}
				}
			});
		}
		return groupView;
	}

	@Override
	public boolean hasStableIds() {
		// Group ids and child ids are simply positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
