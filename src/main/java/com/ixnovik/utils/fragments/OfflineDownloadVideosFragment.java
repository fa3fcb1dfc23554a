/*
 * Shows the programs already downloaded to the device in a horizontal list and opens playback for
 * the one tapped. Once the view exists it finds the list and starts a background task that loads
 * the downloaded program data. On completion the task refills the shared list, attaches a new
 * adapter over it and registers the fragment as the click listener. A tap reads the program
 * summary from the tapped view's tag and passes it to the intercept dialog with the program-play
 * destination.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.adapters.AllProgramsNavAdapter;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.views.list.AdapterView;
import com.ixnovik.utils.views.list.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class OfflineDownloadVideosFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private View mView;

    private HorizontalListView relatedVideos_horizontal_list;
    /**
     * Cleared and refilled on each load and then wrapped by a new adapter, so it always holds the
     * last loaded set.
     */
    private List<QUProgramSummaryDTO> relatedVideosList = new ArrayList<QUProgramSummaryDTO>();

    public OfflineDownloadVideosFragment()
    {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        mView = view;
        // Views are looked up before the refresh starts, because the task's completion writes to
        // the list view found here.
        setIdToViews();
        refreshData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void setIdToViews()
    {
        relatedVideos_horizontal_list = (HorizontalListView)mView.findViewById(R.id.related_videos_list);
    }

    @Override
    public void refreshData()
    {
        // Runs on the executor supplied by Utility rather than the default AsyncTask executor, so
        // each call starts its own load.
        new FetchOfflineDownloadData().executeOnExecutor(Utility.getAsyncExecutor());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.player_relatedvideos, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Takes the program from the view's tag rather than from the position, so each item view
        // must carry its summary as its tag.
        QUProgramSummaryDTO programSummaryDTO = (QUProgramSummaryDTO) view.getTag();
        InterceptsDialog intercepts = new InterceptsDialog(getActivity(), null, programSummaryDTO);
        intercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
    }

    public class FetchOfflineDownloadData extends AsyncTask<Void, Void, List<QUProgramSummaryDTO>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected List<QUProgramSummaryDTO> doInBackground(Void... voids)
        {
                return Utils.loadDownloadedProgramData();
        }

        @Override
        protected void onPostExecute(List<QUProgramSummaryDTO> programSummaryDTOList)
        {
            relatedVideosList.clear();
            // The loader's result must not be null; an empty list leaves the horizontal list with
            // no items.
            relatedVideosList.addAll(programSummaryDTOList);
            relatedVideos_horizontal_list.setAdapter(new AllProgramsNavAdapter(getActivity(), relatedVideosList));
            // The listener is attached only after data loads, so taps before that are not handled.
            relatedVideos_horizontal_list.setOnItemClickListener(OfflineDownloadVideosFragment.this);
        }
    }
}
