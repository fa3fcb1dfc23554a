/*
 * Feeds a paged list of program summaries to an endless-scroll list, fetching and filtering them
 * according to the program type fixed at construction. loadMoreDataInBackground picks the source:
 * a paged, newest-first fetch of the user's programs, a background read of locally saved program
 * data, or a paged search for downloadable programs. It reports each result to the handler it is
 * given, together with a flag saying whether more data remains. filterItems narrows a list of
 * items by network state or by identifiers from SignalProxy, and createContentView binds one
 * summary to a row. A position-keyed selection set, changed through the toggle and select methods,
 * drives the highlighted look of rows.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.text.util.Linkify;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.CodeConstants.MyProgramType;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.builders.request.EgcRequest;
import com.ixnovik.utils.builders.request.NavItemListRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.EgcServiceBuilder;
import com.ixnovik.utils.builders.service.NavServiceBuilder;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.views.endlessscroll.EndlessScrollAdapter;
import com.ixnovik.utils.views.endlessscroll.LoadResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter listing the user's programs, the downloaded programs or the
 * programs available for download, depending on the program type.
 */
public class DownloadAdapter extends EndlessScrollAdapter<QUProgramSummaryDTO> {
	private Context context = null;
	private ImageLoader imageLoader = null;
	/**
	 * Holds only selected positions: selectView deletes an entry instead of storing false, so
	 * size() is the selected count; keys are list positions, not program ids.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	private MyProgramType myProgramType;
	/**
	 * Sizes keyed by program id, passed to Formatter.formatFileSize as byte counts; set only for
	 * the downloaded type and null for every other type.
	 */
	private HashMap<String, Long> downloadedSizeMap = null;
	/**
	 * Public Constructor
	 */
	public DownloadAdapter(Context context, MyProgramType myProgramType, ImageLoader imageLoader) {
		super(context);
		this.context = context;
		this.imageLoader = imageLoader;
		this.myProgramType = myProgramType;
		mSelectedItemsIds = new SparseBooleanArray();
		// The size map is read once here; createContentView uses this reference and never fetches
		// it again.
		if (myProgramType == MyProgramType.MY_PROGRAM_DOWNLOADED)
			downloadedSizeMap = SignalProxy.get().getDownloadedSize();
		
		// Fields are assigned before reload(), which matters if reload reaches filterItems or
		// loadMoreDataInBackground, since both branch on myProgramType.
		reload(); // load data when it is initialized for the first time.
	}

	@Override
	protected View createContentView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.download_item, parent, false);
		}

		// Gets the record from data list.
		QUProgramSummaryDTO navItem = getItem(position);
		TextView libraryItemTitle = (TextView) rootView.findViewById(R.id.library_item_title);
		libraryItemTitle.setText(trim(navItem.getProgramTitle()));
		
		TextView libraryItemDate = (TextView) rootView.findViewById(R.id.library_item_creation_date);
		// For downloaded programs this line shows the stored size, or the default_file_size string
		// when the map is null or has no entry for the id; other types show the available date
		// here.
		if(myProgramType == MyProgramType.MY_PROGRAM_DOWNLOADED)
			libraryItemDate.setText((downloadedSizeMap != null && (downloadedSizeMap.get(navItem.getProgramId()) != null)) ? 
					Formatter.formatFileSize(context, downloadedSizeMap.get(navItem.getProgramId())): 
						context.getResources().getString(R.string.default_file_size));
		else
			libraryItemDate.setText(trim(Utils.toDuration(context, navItem.getAvailableDateMillis())));
			

		TextView libraryItemAuthor = (TextView) rootView.findViewById(R.id.library_item_author);
		libraryItemAuthor.setText(trim(navItem.getProgramAuthor()));

		TextView libraryItemDuration = (TextView) rootView.findViewById(R.id.library_item_duration);
		libraryItemDuration.setText(Utils.getDuration(navItem
				.getProgramDurationMillis()));

		setDescription(navItem, rootView);

		ImageView library_item_lockbtn = (ImageView) rootView
				.findViewById(R.id.library_item_lockbtn);
		boolean isPrivate = false;

		// On the VCC_ONYX config version the private flag alone shows the lock; otherwise the
		// program must also require private code entry.
		if (navItem != null
				&& QUConfigManager.getInstance(context).getVCCVersion() == QUVCCVersion.VCC_ONYX) {
			isPrivate = navItem.isPrivate();
		} else {
			isPrivate = navItem.isPrivate()
					&& navItem.isRequiresPrivateCodeEntry();
		}

		library_item_lockbtn
				.setVisibility(isPrivate ? View.VISIBLE : View.GONE);

		ImageView thumbnail = (ImageView) rootView
				.findViewById(R.id.library_item_thumbnail);
		imageLoader.DisplayImage(Utils.buildImageURL(context, navItem.getProgramThumbnailUrls().getDefaultThumbNail()), thumbnail);
		
		final ImageView library_item_checkIcon = (ImageView) rootView.findViewById(R.id.library_item_checked);
		
		// Background and check icon are set in both branches so a recycled row never keeps another
		// position's selected look.
		if (mSelectedItemsIds.get(position)) {
			rootView.setBackgroundResource(R.drawable.bg_listitem_selected);
			library_item_checkIcon.setVisibility(View.VISIBLE);
		}
		else {
			rootView.setBackgroundResource(R.drawable.bg_listitem);
			library_item_checkIcon.setVisibility(View.GONE);
		}
		
		// Tags the row with the summary object itself, whereas the queue adapter tags its rows
		// with the program id.
		rootView.setTag(navItem);

		return rootView;
	}

	/**	Sets the thumbnailDescription */
	private void setDescription(QUProgramSummaryDTO navItem, View libraryItem) {
		TextView programDesc = (TextView) libraryItem
				.findViewById(R.id.library_item_desc);
		// Skipped when the layout has no description view. The view is made visible first so a
		// recycled row hidden earlier can show text again; a short description wins over a long
		// one, and with both null or empty the view is hidden.
		if (programDesc != null) {
			programDesc.setAutoLinkMask(Linkify.ALL);
			programDesc.setLinksClickable(true);
			programDesc.setVisibility(View.VISIBLE);
			if (navItem.getProgramShortDescription() != null
					&& !navItem.getProgramShortDescription().isEmpty())
				programDesc.setText(trim(navItem.getProgramShortDescription()));
			else if (navItem.getProgramLongDescription() != null
					&& !navItem.getProgramLongDescription().isEmpty())
				programDesc.setText(trim(navItem.getProgramLongDescription()));
			else
				programDesc.setVisibility(View.GONE);
		}
	}

	/**	Trims down the string */
	private String trim(String text) {
		// Maps null to an empty string so callers can pass getter results straight to setText.
		if (text == null) {
			return "";
		}

		return text.trim();
	}

	@Override
	protected List<QUProgramSummaryDTO> filterItems(List<QUProgramSummaryDTO> items) {
		List<QUProgramSummaryDTO> filterdItems =  new ArrayList<QUProgramSummaryDTO>();
		
		// Show all the items if it is Normal My Program. 
		// This app will be used for both offline and online. 
		// Filter only the my programs downloaded to the device if offline requested. 
		if (myProgramType == MyProgramType.MY_PROGRAM_NORMAL) {
			// Network state is read once per call, so every item in the list is judged against the
			// same state.
			boolean isConnectedToNetwork = Utils.isConnectedToNetwork(context);
			for (QUProgramSummaryDTO navItemDTO : items) {
				// Online every item passes; offline only items SignalProxy reports as downloaded
				// pass.
				if (isConnectedToNetwork || SignalProxy.get().isContentDownloaded(navItemDTO.getProgramId())) {
					// Just default values. Program could be secure even in offline mode!
					if (!isConnectedToNetwork) {
						// Offline, the private flags are cleared on the item objects themselves,
						// so these rows show no lock icon.
						navItemDTO.setPrivate(false);
						navItemDTO.setRequiresPrivateCodeEntry(false);
					}
					filterdItems.add(navItemDTO);
				}
			}
		} 
		
		// Already filtered. Based on user download identifier.
		else if (myProgramType == MyProgramType.MY_PROGRAM_DOWNLOADED) {
			// The incoming list is returned as is, not copied.
			filterdItems = items;
		} 
		
		else if (myProgramType == MyProgramType.MY_PROGRAM_AVAILABLE_FOR_DOWNLOAD) {
			
			// Skip programs whose identifiers are already in the available program list.
			List<String> downloadableProgramIdentifierList = SignalProxy.get().getAvailableProgramList();
			// Drops any program whose id already appears in SignalProxy's available list; with
			// that list holding "p2" and items p1, p2, p3, only p1 and p3 remain.
			for (QUProgramSummaryDTO navItemDTO : items) {
				if (!downloadableProgramIdentifierList.contains(navItemDTO.getProgramId()))
					filterdItems.add(navItemDTO);
			}			
		} 
		else 
			filterdItems = items;
		
		return filterdItems;
	}
	

	@Override
	protected void loadMoreDataInBackground(
			final LoadResponseHandler<QUProgramSummaryDTO> responseHandler)
			throws IOException {

		// Every branch reports through responseHandler: the two network branches from their
		// callbacks, the local branch from onPostExecute, and any other type at once with an empty
		// list and no more data.
		if (myProgramType == MyProgramType.MY_PROGRAM_NORMAL) {
			EgcRequest<QUProgramSummaryDTO> egcRequest = new EgcRequest<QUProgramSummaryDTO>();
			egcRequest.setRequestService(EgcServiceBuilder.EgcServiceMethods.fetchMyPrograms);
			QUPaginationParams paginationParams = new QUPaginationParams();
			SortParams sortParams = new SortParams();
			Sort sort = new Sort();
			sort.setKey("creationDate");
			// Newest programs come first, so later pages hold older ones.
			sort.setDirection(Sort.ORDER_DESC);//1 is for ASC, -1 is for DESC
			sortParams.setSorts(new Sort[]{sort});
			paginationParams.setSortParams(sortParams);
			// PagingParams gets the count fetched so far from getFetchItemCount plus the
			// PROGRAMS_PAGE_SIZE constant.
			paginationParams.setPagingParams(new PagingParams(getFetchItemCount(), CodeConstants.PROGRAMS_PAGE_SIZE));
			egcRequest.paginationParams = paginationParams;
			egcRequest.filterParams = null;
			egcRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramSummaryDTO>() {
				@Override
				public void onSuccess(QUResponse<?> result) {
					int totalCount = result.getResponseParams().getParams().getTotalRecords();
					int recordsFetchedSoFar = getFetchItemCount();
					// More pages remain unless the server total equals the items fetched before
					// this page plus this page's length; total 45 with 40 fetched and 5 returned
					// gives 45 and stops, while 20 fetched and 20 returned gives 40 and continues.
					boolean hasMore = (totalCount != recordsFetchedSoFar + ((QUProgramSummaryDTO[])result.getData()).length);
                    // Arrays.asList wraps the returned array in a fixed-size list view rather than
                    // copying it.
                    List<QUProgramSummaryDTO> copyList = Arrays.asList((QUProgramSummaryDTO[])result.getData());
					responseHandler.onSuccess(new LoadResponse<QUProgramSummaryDTO>(copyList,hasMore));
				}

				@Override
				public void onError(QUResponse<?> error) {
					// A failed fetch reports an empty list with no more data.
					responseHandler.onError(new LoadResponse<QUProgramSummaryDTO>(Collections.<QUProgramSummaryDTO>emptyList(),false));
				}
			});

			SDKRequestBuilder myProgramsRequestBuilder = new EgcServiceBuilder();
			myProgramsRequestBuilder.execute(egcRequest);
		} else if (myProgramType == MyProgramType.MY_PROGRAM_DOWNLOADED) {
			// Loads data of previously downloaded programs.
			new AsyncTask<Void, Void, List<QUProgramSummaryDTO>>() {
				@Override
				protected List<QUProgramSummaryDTO> doInBackground(Void... params) {
					// Runs on a thread from Utility.getAsyncExecutor(); onPostExecute then
					// delivers the whole saved set as one page with hasMore false, so this type
					// never asks for a second page.
					return Utils.loadDownloadedProgramData();
				}
				
				@Override
				protected void onPostExecute(List<QUProgramSummaryDTO> result) {
					responseHandler.onSuccess(new LoadResponse<QUProgramSummaryDTO>(result,false));
				}
				
			}.executeOnExecutor(Utility.getAsyncExecutor());
		}  else if (myProgramType == MyProgramType.MY_PROGRAM_AVAILABLE_FOR_DOWNLOAD) {

			HashMap<String,Object> filterParam = new HashMap<String,Object>();
			filterParam.put("dl", true);
			SearchQuery searchQuery = new SearchQuery("+downloadSecured:${dl}",filterParam);
			
			// Fetch the list of downloadable programs.
			NavItemListRequest<QUProgramSummaryDTO> navItemListRequest = new NavItemListRequest<QUProgramSummaryDTO>();
			navItemListRequest
					.setRequestService(NavServiceBuilder.NavServiceMethods.fetchDownloadablePrograms);
			QUPaginationParams paginationParams = new QUPaginationParams();
			paginationParams.setPagingParams(new PagingParams(
					getFetchItemCount(), CodeConstants.PROGRAMS_PAGE_SIZE));
			navItemListRequest.paginationParams = paginationParams;
			navItemListRequest.searchQuery = searchQuery;
			navItemListRequest.paths = null;

			navItemListRequest
					.setResponseHandler(new QUSDKResponseHandler<QUProgramSummaryDTO>() {
						@Override
						public void onSuccess(QUResponse<?> result) {
							int totalCount = result.getResponseParams().getParams().getTotalRecords();
							int recordsFetchedSoFar = getFetchItemCount();
							// Same more-data rule as the user-program fetch: stop once fetched
							// plus returned equals the server total.
							boolean hasMore = (totalCount != recordsFetchedSoFar + ((QUProgramSummaryDTO[])result.getData()).length);
							List<QUProgramSummaryDTO> copyList = Arrays.asList((QUProgramSummaryDTO[])result.getData());
							responseHandler.onSuccess(new LoadResponse<QUProgramSummaryDTO>(copyList,hasMore));
						}

						@Override
						public void onError(QUResponse<?> error) {
							responseHandler.onError(new LoadResponse<QUProgramSummaryDTO>(Collections.<QUProgramSummaryDTO>emptyList(),false));
						}
					});

			SDKRequestBuilder navItemListRequestBuilder = new NavServiceBuilder();
			navItemListRequestBuilder.execute(navItemListRequest);
		} else {
			responseHandler.onError(new LoadResponse<QUProgramSummaryDTO>(Collections.<QUProgramSummaryDTO>emptyList(),false));
		}

	}

    public void toggleSelection(int position) {
        // Flips the selection at position; selectView then refreshes the list.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A fresh array drops every selection at once; an array a caller got earlier from
        // getSelectedIds keeps the old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
        
    }
    
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
 
        notifyDataSetChanged();
    }
 
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }
 
    public SparseBooleanArray getSelectedIds() {
        // Returns the adapter's own array, not a copy, so until removeSelection replaces it,
        // changes through selectView show up in it and edits by the caller change the selection.
        return mSelectedItemsIds;
    }
}
