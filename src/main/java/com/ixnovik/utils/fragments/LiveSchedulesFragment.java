/*
 * Lists upcoming live programs fetched from the getUpcomingItems live service and opens a program
 * when a row is tapped. refreshData runs from onViewCreated after the list view is bound and
 * creates a GetLiveEventsTask. On success or error, that task's handler replaces liveSchedulesList
 * and rebuilds the adapter. The list view's empty view and click listener are set once, since only
 * the adapter changes between responses.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.adapters.LiveSchedulesAdapter;
import com.ixnovik.utils.builders.request.LiveShortDetailsRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.LiveServiceBuilder;
import com.ixnovik.utils.dialog.InterceptsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This Fragment is used to list the upcoming Live Programs.
 *
 */
public class LiveSchedulesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private LiveSchedulesAdapter liveSchedulesAdapter;
    private ListView live_list;
    private View mView;
    private List<QUProgramSummaryDTO> liveSchedulesList = new ArrayList<QUProgramSummaryDTO>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras(getActivity().getIntent());
    }

    /**
     * Reads extras from the activity intent; none are used at present.
     * @param intent
     */
    private void getExtras(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @TargetApi(13)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mView = view;
        // The list must be bound before refreshData, because the response handler calls
        // createAdapter, which sets the adapter on live_list.
        setIdToViews();
        refreshData();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * initializing views
     */
    private void setIdToViews() {
        live_list = (ListView) mView.findViewById(R.id.live_list);
        // Set once here, since each response only swaps the adapter. An empty list then shows the
        // live_noschedules view.
        live_list.setEmptyView(mView.findViewById(R.id.live_noschedules));
        live_list.setOnItemClickListener(this);
    }

    /**
     * Function to update the ListView with data for upcoming programs.
     */
    @Override
    public void refreshData() {
        new GetLiveEventsTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.live_schedules, container, false);
    }

    /**
     * Creates adapter for the ListView.
     */
    private void createAdapter() {
        // A new adapter over the shared liveSchedulesList is built on every response.
        liveSchedulesAdapter = new LiveSchedulesAdapter(getActivity(), liveSchedulesList, true);
        live_list.setAdapter(liveSchedulesAdapter);
    }

    /**
     * Function to fetch all the upcoming Live Programs.
     */
    public class GetLiveEventsTask {

        public GetLiveEventsTask() {

            // Each call sends a new request. The list is replaced when the response arrives.
            SDKRequestBuilder requestBuilder = new LiveServiceBuilder();
            LiveShortDetailsRequest<QUProgramSummaryDTO[]> liveRequest = new LiveShortDetailsRequest<QUProgramSummaryDTO[]>();
            liveRequest.setRequestService(LiveServiceBuilder.LiveServiceMethods.getUpcomingItems);
            liveRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramSummaryDTO[]>() {
                @Override
                public void onSuccess(QUResponse<?> response) {
                    // Clearing before adding keeps repeated refreshes from stacking duplicate
                    // entries.
                    liveSchedulesList.clear(); // clearing the previous data
                    // Arrays.asList gives a fixed-size view of the response array, and addAll
                    // copies its items into the mutable list.
                    liveSchedulesList.addAll(Arrays.asList((QUProgramSummaryDTO[]) response.getData()));
                    createAdapter();
                }

                @Override
                public void onError(QUResponse<?> response) {
                    // On error the list is cleared, so the empty view is shown.
                    liveSchedulesList.clear();
                    createAdapter();
                }
            });
            requestBuilder.execute(liveRequest);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Any tagged row opens the program with the play destination, whatever its broadcast
        // status; rows without a tag do nothing.
        QUProgramSummaryDTO shortDetailsItem = (QUProgramSummaryDTO) view.getTag();
        if (shortDetailsItem != null) {
            InterceptsDialog handleIntercepts = new InterceptsDialog(getActivity(), null, shortDetailsItem);
            handleIntercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
        }
    }
}
