/*
 * Runs one background thread that processes a single assigned asset at a time for a
 * WorkerContainer. initWorker stores the container and starts the thread; assignAsset hands over
 * an asset only while the worker is idle, and run then processes it, moves the asset to the
 * resulting state and reports completion to the container. Between jobs the thread sleeps and is
 * woken by an interrupt from assignAsset, notifyOfPendingJobs or shutdown.
 */
package com.velvetix.signal.entities;

import com.velvetix.signal.desktop.ConfigData;
import com.velvetix.signal.desktop.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BasicWorker extends Thread implements Worker, Logger {
    protected AtomicBoolean mRunning;
    // Worker state: 1 = available, 2 = busy, 3 = terminated.
    protected AtomicInteger mState;
    protected AtomicBoolean mSleeping;
    protected WorkerContainer mContainer;
    /**
     * The asset finished most recently; the loop compares it by reference with mCurrentAsset to
     * tell a new assignment from one already processed, so handing over the same object again is
     * not seen as pending.
     */
    protected Asset mLastAsset;
    protected String mWorkerTypeName;
    protected int mWorkerID;
    protected Asset mCurrentAsset;
    protected ConfigData mConfigData;

    public BasicWorker() {
        mRunning = new AtomicBoolean(false);
        mState = new AtomicInteger(1);
        mSleeping = new AtomicBoolean(false);
        setName("Worker Thread");
        mWorkerTypeName = "Unknown Worker Type";
        mCurrentAsset = null;
        mConfigData = null;
    }


    public void setConfigData(ConfigData configData) {
        mConfigData = configData;
    }

    public void setWorkerID(int value) {
        mWorkerID = value;
    }

    public synchronized void notifyOfPendingJobs() {
        if (mState.get() == STATE_IDLE) {
            interrupt();
        }
    }

    public synchronized boolean hasPendingJobs() {
        return mCurrentAsset != null && mCurrentAsset != mLastAsset;
    }

    public synchronized boolean processNextJob() {
        return false;
    }

    @Override
    public synchronized int getCurrentState() {
        return mState.get();
    }

    /**
     * Clearing the flag ends the loop at its next check; an idle worker is interrupted so it does
     * not wait out its sleep, while a busy one finishes its current asset first.
     */
    public synchronized void shutdown() {
        mRunning.set(false);
        if (mState.get() == STATE_IDLE) {
            interrupt();
        }
    }

    /* Derived Definitions */

    @Override
    public void run() {
        int processResult = 3;

        try {
            mState.set(STATE_IDLE);
            while (mRunning.get()) {
                if (hasPendingJobs()) {
                    mState.set(STATE_PROCESSING); // You're busy, no touching!
                    try {
                        processResult = process(mCurrentAsset);
                    } catch (Exception e) {
                        log(LEVEL_DEBUG_L1, 0, "Basic Worker: " + e.toString());
                        processResult = 3;
                    } finally {
                        log(LEVEL_DEBUG_L1, 0, "Finished with [" + processResult + "]");
                        // Runs even when process throws, so the asset is always moved to a state:
                        // the returned one, or 3 on failure.
                        mCurrentAsset.transitionState(processResult);
                    }
                    mLastAsset = mCurrentAsset;
                    mState.set(STATE_IDLE);
                    // The worker is marked idle before the container hears of completion, so the
                    // container can assign the next asset from inside notifyJobComplete.
                    mContainer.notifyJobComplete(this);
                } else {
                    try {
                        mSleeping.set(true);
                        // Checked again after mSleeping is set, so an asset assigned in between is
                        // not left waiting the full ten minutes.
                        if (!hasPendingJobs()) {
                            sleep(600000); // Sleep for up to 10 minutes at a time
                        }
                    } catch (Exception e) {
                        // An interrupt lands here; it ends the sleep early and sends the loop back
                        // to check for work.
                        log(LEVEL_DEBUG_L3, 0, "Someone woke me up!");
                    } finally {
                        mSleeping.set(false);
                    }
                }
                yield();
            }
        } catch (Exception e) {
            log(LEVEL_DEBUG_L1, 0, "Doh: " + e.toString());
        } finally {
            mState.set(STATE_STOPPED);
        }
    }

    @Override
    public int process(Asset asset) {
        return 3;
    }

    /**
     * Stores the container before starting the thread so logging and completion reports have a
     * target; Thread.start can run only once, so this is called once per worker.
     */
    @Override
    public int initWorker(WorkerContainer container) {
        mContainer = container;
        mRunning.set(true);
        log(LEVEL_DEBUG_L3, 0, "Launching...");
        start(); // Now... we're working for real...
        return 0;
    }

    @Override
    public void log(int level, int errorCode, String message) {
        if (mContainer != null) {
            mContainer.log(level, errorCode, "[" + mWorkerTypeName + " #" + mWorkerID + "] " + message);
        }
    }

    /**
     * Succeeds only for a non-null asset while idle, and switches to busy at once, so a second
     * call made before run picks up the job is refused.
     */
    @Override
    public synchronized boolean assignAsset(Asset asset) {
        boolean result;
        result = false;
        if (asset != null && mState.get() == STATE_IDLE) {
            mState.set(STATE_PROCESSING);
            result = true;
            log(LEVEL_DEBUG_L3, 0, "Assigned asset: [" + asset.getAssetID() + "] " + asset.getTargetFileName());
            mCurrentAsset = asset;
            mCurrentAsset.transitionState(1);
            if (mSleeping.get()) {
                interrupt();
            }
        } else {
            log(LEVEL_DEBUG_L3, 0, "Bad assign: [" + (asset != null ? asset.getAssetID() : null) + "] ");
        }

        return result;
    }

    @Override
    public synchronized Asset getCurrentAsset() {
        return mCurrentAsset;
    }

    @Override
    public String getUniqueName() {
        return mWorkerTypeName + " #" + mWorkerID;
    }

}
