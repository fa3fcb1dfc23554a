package com.ixnovik.utils.downloads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the queue of programs added for download and pause actions.
 * It is a singleton class which holds a single instance of the Manager throughout the app life cycle until app killed by user or OS.
 */
public final class ProgramQueueManager {

    /**
     * Created on first use; the context argument is not used.
     */
    private static ProgramQueueManager downloadQueueManager = null;

    /**
     * Insertion order is download order, and the head is the next program.
     */
    private final ArrayList<Long> alPauseQueue = new ArrayList<Long>();

    private ProgramQueueManager() {

    }

    /**
     * This Queue is used to add multiple downloads and pause actions.
     * 
     * @return
     */
    public synchronized ArrayList<Long> getDownloadPauseProgramQueue() {
        // Returns the live list, so changes made through it are not guarded by this object's lock.
        return alPauseQueue;
    }

    /**
     * To return a single instace of ProgramQueueManager class.
     * @param applicationContext
     * @return
     */
    public static ProgramQueueManager getInstance(final Context applicationContext) {
        if (downloadQueueManager == null) {
            synchronized (ProgramQueueManager.class) {
                if (downloadQueueManager == null) {
                    downloadQueueManager = new ProgramQueueManager();
                }
            }
        }
        return downloadQueueManager;
    }

    /**
     * Used to add particular programs to Download/Pause queue.
     * 
     * @param extId
     */
    public synchronized void addProgramToDownloadAndPauseQueue(long extId) {
        // Duplicates are ignored, so an id appears at most once.
        if (alPauseQueue.indexOf(extId) == -1) {
            alPauseQueue.add(extId);
        }
    }

    /**
     * This method will remove the particular program from Download/Pause Queue.
     * 
     * @param extId
     */
    public synchronized void removeFromDownloadPauseQueue(long extId) {
        // A long argument selects remove(Object) after boxing, so this removes by value. An int
        // would remove by index.
        alPauseQueue.remove(extId);
    }

    public synchronized void removeRemoteDeletedProgramFromDownloadPauseQueue(List<Long> deleteProgramList) {
        Iterator<Long> itrProgramDTO = deleteProgramList.iterator();
        while (itrProgramDTO.hasNext()) {
            long extId = itrProgramDTO.next();
            alPauseQueue.remove(extId);
        }
    }

    public synchronized void removeFromQueue(long extId) {
        alPauseQueue.remove(extId);
    }

    /**
     * This method returns the next program to download from the queue, or -9999 if the queue is empty.
     * @return
     */
    public synchronized long getNextDownloadProgram() {
        // -9999 matches ProgramDownloadManager.DEFAULT_CONTENT_ID. The head is only read, not
        // removed.
        Long extId = ProgramDownloadManager.DEFAULT_CONTENT_ID;
        if (!alPauseQueue.isEmpty()) {
            extId = alPauseQueue.get(0);
        }
        return extId;
    }

}
