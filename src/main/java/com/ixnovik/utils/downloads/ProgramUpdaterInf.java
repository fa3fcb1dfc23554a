package com.ixnovik.utils.downloads;

import com.ixnovik.mobile.viewer.dto.ProgramDetailsDTO;
import com.velvetix.signal.download.DownloadUpdate;

/**
 * This interface implementation is being used by the Program Download manager to communicate with the classes/fragments
 * who wants to display/receive any update from Download Manager.
 * The fragment implementing the interface should override the below methods and act as per the requirement.
 * 
 * 1. void updateListView(). 
 * 2. void updateProgramState(String status, long extId, DownloadUpdate du); 
 * 3. void updateListViewAfterProgramDownloaded(long extId);  
 * 4. void deleteDownloadedProgram(String programId);  
 * 5. void displayMultipleSelectionDialog(ProgramDetailsDTO programDetailsDTO, int viewType);
 */
public interface ProgramUpdaterInf {
    /**
     * Called by ProgramDownloadManager while registered, sometimes from a worker thread, such as
     * the Download Failed update from the resume thread. Implementations touching views must post
     * to the UI thread.
     */
    public void updateListView();
    /**
     * du is non-null only for "Downloading" progress updates.
     */
    public void updateProgramState(final String status,final long extId, final DownloadUpdate du);
    public void updateListViewAfterProgramDownloaded(final long extId);
    public void deleteDownloadedProgram(final String programId);
    public void displayMultipleSelectionDialog(ProgramDetailsDTO programDetailsDTO,int viewType);
}
