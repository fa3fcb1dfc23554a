/*
 * Pages the user's programs from the EGC service, newest creation date first, and shows each as a
 * row with title, formatted date and a status icon. Each page requests items starting at
 * getFetchItemCount(). Before items are shown, filterItems drops those that are unusable offline.
 * Rows send overflow-menu taps to MyProgramsCompletedInterface. A separate set of selected
 * positions is kept through toggleSelection, selectView and removeSelection. Every change to that
 * set calls notifyDataSetChanged.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.builders.MyProgramsCompletedInterface;
import com.ixnovik.utils.builders.request.EgcRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.EgcServiceBuilder;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.views.endlessscroll.EndlessScrollAdapter;
import com.ixnovik.utils.views.endlessscroll.LoadResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CompletedProgramsAdapter extends EndlessScrollAdapter<QUEGCProgramSummaryDTO> {
    private Context context;
    /**
     * Holds only selected positions, because unselecting deletes the key, so size() equals the
     * number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private MyProgramsCompletedInterface callBack;

    public CompletedProgramsAdapter(Context context, MyProgramsCompletedInterface callBack) {
        super(context);
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
        this.callBack = callBack;
        reload();
    }

    @Override
    protected View createContentView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view below is set on each bind and no value from the
        // previous item remains.
        View rootView = convertView;
        if (convertView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.completed_item, parent, false);
        }

        final QUEGCProgramSummaryDTO myProgramSummaryDTO = (QUEGCProgramSummaryDTO) getItem(position);
        TextView itemTitle = (TextView) rootView.findViewById(R.id.completed_item_title);
        itemTitle.setText(myProgramSummaryDTO.getProgramTitle());
        TextView itemDate = (TextView) rootView.findViewById(R.id.completed_item_date);
        itemDate.setText(Utils.getFormattedDate(myProgramSummaryDTO.getAvailableDateMillis(),
                CodeConstants.DateFormatType.STYLE_3, myProgramSummaryDTO.getAvailableDateString()));
        ImageView statusIcon = (ImageView) rootView.findViewById(R.id.completed_status_icon);
        // Active programs show no status icon. Inactive ones show rejected or pending icons, and
        // any other approval state gets the suspended icon and background, which replaces the
        // background set just before the switch.
        if (myProgramSummaryDTO.isActive()) {
            statusIcon.setImageResource(android.R.color.transparent);
            rootView.setBackgroundResource(R.drawable.bg_listitem);
        } else {
            rootView.setBackgroundResource(R.drawable.bg_listitem);
            switch (getItem(position).getApprovalState()) {
                case MYPROGRAM_APPROVAL_STATE_REJECTED:
                    statusIcon.setImageResource(R.drawable.ic_myprograms_rejected);
                    break;
                case MYPROGRAM_APPROVAL_STATE_PENDING:
                    statusIcon.setImageResource(R.drawable.ic_myprograms_pending);
                    break;
                default:
                    statusIcon.setImageResource(R.drawable.ic_myprograms_suspend);
                    rootView.setBackgroundResource(R.drawable.bg_suspended);
                    break;
            }
        }

        ImageView menuOverFlowIcon = (ImageView) rootView.findViewById(R.id.completed_menu_icon);
        // The listener is set again on each bind so a recycled row reports the item it now shows.
        menuOverFlowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.menuOverFlow(v, myProgramSummaryDTO);
            }
        });
        rootView.setTag(myProgramSummaryDTO);

        return rootView;
    }

    @Override
    protected List<QUEGCProgramSummaryDTO> filterItems(List<QUEGCProgramSummaryDTO> items) {
        List<QUEGCProgramSummaryDTO> filteredList = new ArrayList<QUEGCProgramSummaryDTO>();
        // Connectivity is checked once for the whole batch. Online, every item is kept; offline,
        // only programs whose content is downloaded are kept.
        boolean amIConnected = Utils.isConnectedToNetwork(this.context);
        for (QUEGCProgramSummaryDTO navItemDTO : items) {
            if ((amIConnected || (!amIConnected && SignalProxy.get()
                    .isContentDownloaded(navItemDTO.getProgramId())))) {
                // Offline items have their private and private-code-entry flags cleared on the DTO
                // itself before they are listed.
                if (!amIConnected) {
                    navItemDTO.setPrivate(false);
                    navItemDTO.setRequiresPrivateCodeEntry(false);
                }
                filteredList.add(navItemDTO);
            }
        }
        return filteredList;
    }

    @Override
    protected void loadMoreDataInBackground(final LoadResponseHandler<QUEGCProgramSummaryDTO> responseHandler) throws IOException {

        EgcRequest<QUEGCProgramSummaryDTO> egcRequest = new EgcRequest<QUEGCProgramSummaryDTO>();
        egcRequest.setRequestService(EgcServiceBuilder.EgcServiceMethods.fetchMyPrograms);

        QUPaginationParams paginationParams = new QUPaginationParams();
        SortParams sorter = new SortParams();
        Sort sorting = new Sort();
        sorting.setKey("creationDate");
        sorting.setDirection(Sort.ORDER_DESC);
        Sort[] sortList = new Sort[1];
        sortList[0] = sorting;
        sorter.setSorts(sortList);
        paginationParams.setSortParams(sorter);
        // The offset is the count from getFetchItemCount, and the page size is PROGRAMS_PAGE_SIZE.
        paginationParams.setPagingParams(new PagingParams(getFetchItemCount(), CodeConstants.PROGRAMS_PAGE_SIZE));

        egcRequest.paginationParams = paginationParams;
        egcRequest.filterParams = null;

        egcRequest.setResponseHandler(new QUSDKResponseHandler<QUEGCProgramSummaryDTO>() {

            @Override
            public void onSuccess(QUResponse<?> response) {

                int knownRecords = response.getResponseParams().getParams().getTotalRecords();
                int fetchItemCount = getFetchItemCount();
                // Loading continues until the fetched count plus this page equals the reported
                // total. With a total of 30, 20 fetched and a page of 10, hasMore is false.
                boolean hasMore = knownRecords != (fetchItemCount + ((QUEGCProgramSummaryDTO[]) response.getData()).length);
                responseHandler.onSuccess(new LoadResponse<QUEGCProgramSummaryDTO>(Arrays.asList((QUEGCProgramSummaryDTO[]) response.getData()), hasMore));
            }

            @Override
            public void onError(QUResponse<?> response) {
                // On error, an empty list with no further pages is reported.
                responseHandler.onError(new LoadResponse<QUEGCProgramSummaryDTO>(Collections.<QUEGCProgramSummaryDTO>emptyList(), false));
            }
        });

        SDKRequestBuilder requestBuilder = new EgcServiceBuilder();
        requestBuilder.execute(egcRequest);
    }

    public void toggleSelection(int position) {
        // An absent position reads as false, so the first toggle selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A new array replaces the old one, so an array returned earlier by getSelectedIds keeps
        // its old contents.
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
        // Returns the live array, not a copy; changes made through it affect this adapter's
        // selection.
        return mSelectedItemsIds;
    }

}
