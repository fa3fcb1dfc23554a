/*
 * Backs an endlessly scrolling list of program summaries and binds each row with a program holder
 * plus a selection highlight. Each page comes from a navigation service chosen by the list's
 * widget type. loadMoreDataInBackground builds one request per page from the shared
 * ListDisplayData (sort, search text and identifier), offsets it by the count already fetched, and
 * reports the page and a has-more flag through the scroll handler. setQuery writes the search text
 * into ListDisplayData before reloading, so later pages use it. Row selection and download mode
 * are separate state, read by createContentView and isEnabled.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.adapters.holders.ProgramAdapterHolder;
import com.ixnovik.utils.builders.FilterInterface;
import com.ixnovik.utils.builders.request.NavItemListRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.NavServiceBuilder;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.views.endlessscroll.EndlessScrollAdapter;
import com.ixnovik.utils.views.endlessscroll.LoadResponseHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

public class AllProgramsNavListAdapter extends EndlessScrollAdapter<QUProgramSummaryDTO> implements FilterInterface,
        IRefreshAdapter {

    private Context context;
    private ImageLoader imageLoader;
    private ListDisplayData listDisplayData;
    // The Filter path which should be applied on list
    private String[] filterPath = null;
    /**
     * Keys are row positions. Only selected positions are stored, because selectView deletes a key
     * on deselect, so size() is the selected count.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * When true, isEnabled turns off rows whose program cannot be downloaded.
     */
    private boolean isDownloadMode = false;

    public AllProgramsNavListAdapter(Context context, ListDisplayData listDisplaydata) {
        super(context);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        this.listDisplayData = listDisplaydata;
        imageLoader = new ImageLoader(context);
        reload();
    }

    @Override
    protected View createContentView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // Reuses a recycled row when one is given and inflates the layout only when none exists.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.qumu_item, parent, false);
        }
        QUProgramSummaryDTO navItem = getItem(position);
        // The holder is built from the row and the item and is not kept, so it is created anew on
        // every call, recycled rows included.
        new ProgramAdapterHolder(context, rowView, imageLoader, navItem);
        final ImageView programCheckIcon = (ImageView) rowView.findViewById(R.id.program_checked);
        // Both branches set the background and the icon visibility, so a recycled row never keeps
        // the highlight of the position it showed before.
        if (mSelectedItemsIds.get(position)) {
            rowView.setBackgroundResource(R.drawable.bg_listitem_selected);
            programCheckIcon.setVisibility(View.VISIBLE);
        } else {
            rowView.setBackgroundResource(R.drawable.bg_listitem);
            programCheckIcon.setVisibility(View.GONE);
        }
        // The item is stored as the row's tag, so code that holds only the view can read back its
        // program.
        rowView.setTag(navItem);
        return rowView;
    }

    @Override
    public void setQuery(SearchQuery query) {
        // A null query clears the stored search text. In either case the list reloads, so the next
        // pages carry the new text.
        listDisplayData.setSearchQuery(query == null ? null : query.getQueryText());
        reload();
    }

    @Override
    protected void loadMoreDataInBackground(final LoadResponseHandler<QUProgramSummaryDTO> responseHandler)
            throws IOException {
        final DataSetName dataSetName = listDisplayData.getWidgetTypeId();
        NavItemListRequest<QUProgramSummaryDTO> navItemListRequest = new NavItemListRequest<QUProgramSummaryDTO>();
        // Global list types use fetchAllPrograms. Channel types, DEFAULT_HOME_BACKUP_POD included,
        // fetch by channel id when an identifier exists. Tag types fetch by tag, and any other
        // type falls back to all programs.
        switch (dataSetName) {
        case ALL_PROGRAMS:
        case MOST_LIKED:

        case MOST_RECENT:

        case MOST_VIEWED:
            navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchAllPrograms);
            break;
        case DEFAULT_HOME_BACKUP_POD:
        case ALL_PROGRAMS_CHANNEL:
        case MOST_LIKED_CHANNEL:

        case MOST_RECENT_CHANNEL:

        case MOST_VIEWED_CHANNEL:
        case DEFAULT_CHANNEL_BACKUP_POD:
            if (listDisplayData.getUniqueIdentifier() != null) {
                navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchProgramsByChannelId);
                // Writing the field here overrides any path given through setFilterPath. The value
                // stays for later pages and for other types until it is replaced.
                this.filterPath = new String[] { listDisplayData.getUniqueIdentifier() };
            } else {
                navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchAllPrograms);
            }

            break;
        case ALL_TAGS:
        case ALL_TAGS_CHANNEL:
            navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchProgramsByTag);
            navItemListRequest.tagIdentifier = listDisplayData.getUniqueIdentifier();
            break;
        default:
            navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchAllPrograms);
            break;
        }
        // Setting pagination params.
        QUPaginationParams paginationParams = new QUPaginationParams();
        paginationParams.setSortParams(listDisplayData.getSortParams());
        // The offset is the number of items already fetched, so each page continues where the last
        // one ended, with CodeConstants.PROGRAMS_PAGE_SIZE as the page size.
        paginationParams.setPagingParams(new PagingParams(getFetchItemCount(), CodeConstants.PROGRAMS_PAGE_SIZE));
        navItemListRequest.paginationParams = paginationParams;
        // Setting Search Query
        navItemListRequest.searchQuery = listDisplayData.getSearchQuery() != null ? new SearchQuery(
                listDisplayData.getSearchQuery(), null) : null;
        // Stays null unless a channel identifier or setFilterPath has set it.
        navItemListRequest.paths = filterPath;

        navItemListRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramSummaryDTO>() {

            @Override
            public void onSuccess(QUResponse<?> response) {
                boolean hasMore = false;
                // hasMore compares the server total with what will be held after this page. With a
                // total of 45, 20 fetched and 20 returned, 40 differs from 45, so it is true. The
                // next page returns 5, and 45 equals 45, so it is false.
                int knownRecords = response.getResponseParams().getParams().getTotalRecords();
                int fetchedItemCount = getFetchItemCount() + ((QUProgramSummaryDTO[]) response.getData()).length;
                hasMore = knownRecords != fetchedItemCount ? true : false;
                responseHandler.onSuccess(new LoadResponse<QUProgramSummaryDTO>(Arrays.asList((QUProgramSummaryDTO[]) response
                        .getData()), hasMore));

            }

            @Override
            public void onError(QUResponse<?> response) {

                // A failure reports an empty page with hasMore false.
                responseHandler.onError(new LoadResponse<QUProgramSummaryDTO>(Collections.<QUProgramSummaryDTO> emptyList(), false));
            }
        });
        SDKRequestBuilder requestBuilder = new NavServiceBuilder();
        // The builder sends the request, and the results come back through the handler set above.
        requestBuilder.execute(navItemListRequest);
    }

    @Override
    public void setFilterPath(String[] path) {
        // The next request uses this path unless a channel load replaces it first.
        this.filterPath = path;

    }

    @Override
    public boolean isEnabled(final int position) {
        boolean enabled = true;
        if (isDownloadMode) {
            QUProgramSummaryDTO navItem = getItem(position);
            // In download mode, rows are off for live programs, for programs not marked
            // downloadable, and for programs SignalProxy reports as already downloaded.
            if (navItem.isLive() || !navItem.isDownloadable() || SignalProxy.get().isContentDownloaded(navItem.getProgramId())) {
                enabled = false;
            }
        }
        return enabled;
    }

    /*
     * ------------------------------------Child View section
     * implementation--------------------------------------
     */

    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the map instead of clearing it, so a map obtained earlier from getSelectedIds
        // keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // Deselecting deletes the key rather than storing false, which keeps getSelectedCount
        // equal to the number of selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        // Redraws the list so createContentView applies the new highlight.
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live map, not a copy, so later selection changes show through it until
        // removeSelection replaces it.
        return mSelectedItemsIds;
    }

    public void setMode(boolean isDownloadMode) {
        // Only sets the flag. isEnabled reads it on each call.
        this.isDownloadMode = isDownloadMode;
    }

}
