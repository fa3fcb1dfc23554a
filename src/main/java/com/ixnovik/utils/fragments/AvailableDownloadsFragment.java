/*
 * Lists programs that can be downloaded and lets the user pick several of them to download in one
 * batch. onViewCreated binds the list view, and refreshData installs a fresh DownloadAdapter that
 * uses the image loader of the owning MyDownloadsFragment. A tap opens a program for playback,
 * unless a contextual action mode is active, in which case the tap toggles that row's selection. A
 * long press or the download menu item starts that mode. Confirming the mode's download action
 * hands the selected programs to a NavDownloadTask, closes the mode and drops those programs from
 * the list.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.adapters.DownloadAdapter;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.downloads.NavDownloadTask;

import java.util.ArrayList;
import java.util.List;

public class AvailableDownloadsFragment extends BaseLibraryFragment implements AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView downloadsListView;
    private View mView;
    /**
     * Replaced by a new adapter on every refreshData call, so any selection or scroll state held
     * by the old adapter is lost.
     */
    private DownloadAdapter myProgramsAdapter;
    /**
     * Static, so the last call to newInstance sets it for every instance. refreshData reads its
     * image loader only when the parent fragment is not a MyDownloadsFragment.
     */
    private static MyDownloadsFragment myDownloadsFragmentInst;
    /**
     * Non-null exactly while selection mode is open, and acts as the switch in onItemClick between
     * toggling a row and opening the program. It is set when the mode starts and by
     * onCreateActionMode, and cleared in onDestroyActionMode, onPause and setUserVisibleHint.
     */
    private ActionMode actionMode;

    /**
     * Stores nothing in an arguments bundle, so the only link to the owner is the static field
     * written here.
     */
    public static AvailableDownloadsFragment newInstance(MyDownloadsFragment myDownloadsFragment) {
        myDownloadsFragmentInst = myDownloadsFragment;
        AvailableDownloadsFragment frag = new AvailableDownloadsFragment();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes selection mode when the fragment pauses, so a half-made selection does not
        // survive leaving the screen.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @TargetApi(13)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mView = view;
        // Must run before refreshData, which calls setAdapter on the list view that this step
        // looks up.
        setIdsForViews();
        refreshData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void setIdsForViews() {
        downloadsListView = (ListView) mView.findViewById(R.id.downloads_programlist);
        downloadsListView.setOnItemClickListener(this);
        downloadsListView.setOnItemLongClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.library_downloads, container, false);
    }

    @Override
    public void refreshData() {
        // Clears the shared flag so that setUserVisibleHint does not reload again until other code
        // sets it back to true.
        MyDownloadsFragment.refreshAvailableDownloads = false;
        // Prefers the real parent fragment and falls back to the static instance, for example when
        // this fragment is not nested under a MyDownloadsFragment.
        MyDownloadsFragment parent = getParentFragment() instanceof MyDownloadsFragment
                ? (MyDownloadsFragment) getParentFragment() : myDownloadsFragmentInst;
        myProgramsAdapter = new DownloadAdapter(getActivity(), CodeConstants.MyProgramType.MY_PROGRAM_AVAILABLE_FOR_DOWNLOAD,
                parent.getImageLoader());
        downloadsListView.setAdapter(myProgramsAdapter);
        // The adapter also serves as the scroll listener.
        downloadsListView.setOnScrollListener(myProgramsAdapter);
        downloadsListView.setEmptyView(mView.findViewById(R.id.downloadsEmptyView));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Called because onCreateView enabled options-menu callbacks.
        menu.findItem(R.id.menu_download).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        if (item.getItemId() == R.id.menu_download) {
            // This fragment is the mode callback, so onCreateActionMode inflates the mode's menu
            // and stores the mode.
            actionMode = getActivity().startActionMode(this);
            actionMode.setTitle(R.string.zero_selected);

        } else {
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose view id equals the loading_scroll value are ignored entirely.
        if (view.getId() != R.layout.loading_scroll) {
            if (actionMode != null) {
                myProgramsAdapter.toggleSelection(position);
                // The title counts the entries in the adapter's selection array. For example,
                // after rows 2 and 5 are selected it reads "2 " followed by the localized
                // "selected" text.
                int checkedCount = myProgramsAdapter.getSelectedIds().size();
                actionMode.setTitle(checkedCount+" "+ getActivity().getString(R.string.selected));
            } else {
                QUProgramSummaryDTO navItem = myProgramsAdapter.getItem(position);
                // Positions with no program are skipped; otherwise the program opens through the
                // intercept dialog with play as its destination.
                if (navItem != null) {
                    InterceptsDialog handleIntercepts = new InterceptsDialog(getActivity(), null, navItem);
                    handleIntercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press both enters selection mode, when needed, and selects the pressed row in the
        // same gesture.
        if (actionMode == null) {
            actionMode = getActivity().startActionMode(this);
            actionMode.setTitle(R.string.zero_selected);
        }
        myProgramsAdapter.toggleSelection(position);
        int checkedCount = myProgramsAdapter.getSelectedIds().size();
        actionMode.setTitle(checkedCount+" "+ getActivity().getString(R.string.selected));

        // Returning true consumes the long press, so no onItemClick follows for the same touch.
        return true;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        int checkedCount = myProgramsAdapter.getSelectedIds().size();
        mode.setTitle(checkedCount + " " + getActivity().getString(R.string.selected));
        myProgramsAdapter.toggleSelection(position);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean retValue = false;

        if (item.getItemId() == R.id.menu_download) {
            SparseBooleanArray selected = myProgramsAdapter.getSelectedIds();
            // With nothing selected, a dialog asks the user to select an item, and its OK button
            // only dismisses it.
            if (selected.size() == 0) {
                CustomAlertDialog alertbuilder = new CustomAlertDialog(getActivity());
                alertbuilder.setTitle(R.string.download);
                alertbuilder.setMessage(getActivity().getResources().getString(R.string.download_item_select));
                alertbuilder.setButton(DialogInterface.BUTTON_NEUTRAL, getActivity().getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertbuilder.show();
            } else {
                // Downloads all selected programs, then removes them from this list.
                List<QUProgramSummaryDTO> progSummaryDTOList = new ArrayList<>();
                for (int i = 0; i < selected.size(); i++) {
                    if (selected.valueAt(i)) {
                        // Keys of the selection array are adapter positions. For example, {3:
                        // true, 7: true} collects the programs at positions 3 and 7, and entries
                        // stored as false are skipped.
                        progSummaryDTOList.add(myProgramsAdapter.getItem(selected.keyAt(i)));
                    }
                }

                NavDownloadTask navDownloadTask = new NavDownloadTask(QumuApplication.getQumuApplication(), progSummaryDTOList);
                // Runs the task on the executor supplied by Utility, with no parameters.
                navDownloadTask.executeOnExecutor(Utility.getAsyncExecutor(), new Void[0]);
                // The programs were already copied into the list, so finishing the mode here does
                // not lose them, even though onDestroyActionMode then calls removeSelection.
                mode.finish();

                for (int i = 0; i < progSummaryDTOList.size(); i++) {
                    if (myProgramsAdapter != null) {
                        // Removal goes by object rather than by position, so the rows already
                        // removed do not shift the ones still to be removed.
                        myProgramsAdapter.remove(progSummaryDTOList.get(i));
                    }
                }
            }

            retValue = true;
        }

        return retValue;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.download_menu, menu);
        actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears the adapter's selection and nulls the mode, so taps open programs again.
        myProgramsAdapter.removeSelection();
        actionMode = null;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed after creation.
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A visible page reloads only when the shared refresh flag is set and the view already
        // exists. In every other case, including a visible page with no pending refresh, an open
        // selection mode is closed.
        if (isVisibleToUser && MyDownloadsFragment.refreshAvailableDownloads && mView != null) {
            setIdsForViews();
            refreshData();
        } else if(actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }
}
