/*
 * Runs a set of workers of one class for a single asset state, pulling assets for that state from
 * a shared AssetQueue. init builds the workers and registers the pool with the queue. After that,
 * notifyOfPendingAssets from the queue and notifyJobComplete from a worker each hand the next
 * dequeued asset to a worker. Workers post follow-up assets back through postAssetToQueue.
 */
package com.velvetix.signal.entities;

import com.velvetix.signal.desktop.ConfigData;
import com.velvetix.signal.desktop.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkerPool implements WorkerContainer, AssetHandler {

	/**
	 * Counts pending-asset notices that arrived while no worker was idle.
	 */
	protected AtomicInteger mPendingWorkRequests;
	protected AssetQueue mQueue;
	protected ArrayList<Worker> mWorkers;
	protected int mPrimaryHandledState;
	protected Class<?> mWorkerClass;
	protected int mBasePoolSize;

	protected ConfigData mConfigData;
	protected Logger mLogger;
	
	public WorkerPool(int primaryHandledState, Class<?> workerToInstantiate, int basePoolSize, ConfigData configData) {
		mPrimaryHandledState = primaryHandledState;
		mWorkers = new ArrayList<Worker>();
		mBasePoolSize = basePoolSize;
		mWorkerClass = workerToInstantiate;
		mPendingWorkRequests = new AtomicInteger(0);
		mConfigData = configData;
	}
	
		
	/**
	 * Must run before any queue traffic, because mQueue stays null until then. Workers are created
	 * even when the queue is null. The pool is registered, and true returned, only when a queue is
	 * given and at least one worker was built.
	 */
	public boolean init( AssetQueue queue, Logger logger ) {
		boolean result  = false;
		mLogger = logger;
		
		for( int at = 0; at < mBasePoolSize; at++ ) {
			addWorker();
		}
		
		if( queue != null 
			&& mWorkers.size() > 0) {
			mQueue = queue;
			log(LEVEL_DEBUG_L1, 0, "Registered Pool");
			mQueue.registerHander(mPrimaryHandledState, this);
			result = true;
		} else {
			log(LEVEL_PRODUCTION, 0, "No workers in pool! [State: " + Integer.toHexString(mPrimaryHandledState) + "]");
		}
		
		return result;
	}
	
	public void postAssetToQueue( Asset assetToPost ) {
		mQueue.enqueue(assetToPost);
	}
	
	/**
	 * The worker class needs a no-argument constructor and must be a BasicWorker. Otherwise the
	 * exception is caught and printed, and false is returned with no worker added. IDs start at
	 * one: with two workers already present, the new one gets ID 3.
	 */
	public boolean addWorker() {
		boolean result = false;
		
		try {
			int workerID = mWorkers.size();
			Worker newWorker = (Worker)mWorkerClass.newInstance();
			
			((BasicWorker)newWorker).setConfigData(mConfigData);
			((BasicWorker)newWorker).setWorkerID(workerID + 1);
			newWorker.initWorker(this);
			mWorkers.add(newWorker);
			result = true;
		} catch( Exception ex ) {
			System.out.print("addWorker() error: " + ex.getMessage());
		}
		
		return result;
	}
	
	@Override
	public void notifyJobComplete(Worker worker) {
		// Gives the finished worker the next asset for this pool's state straight away, if one is
		// waiting.
		if( worker != null ) {
			String workerName = worker.getUniqueName();
			log(LEVEL_DEBUG_L2, 0, "Worker [" + workerName + "] finished job");
			
			Asset nextAsset = mQueue.dequeue(mPrimaryHandledState);
			
			if( nextAsset != null ) {
				worker.assignAsset(nextAsset);
				mQueue.enqueue(nextAsset);
			}
		}
	}
	
	@Override
	public void registerHandledState(int handledState, Worker worker) {
	}
	
	@Override
	public void log(int level, int systemStateId, String message) {
		if( mLogger != null ) {
			mLogger.log(level, systemStateId, message);
		}
	}
	
	@Override
	public void notifyOfPendingAssets( int targetState ) {
		Worker foundIdleWorker = null;
		
		// Holds the lock on the worker list only while searching for the first idle worker.
		synchronized (mWorkers) {
			for( Worker currentWorker : mWorkers ) {
				if( currentWorker.getCurrentState() == Worker.STATE_IDLE ) {
					foundIdleWorker = currentWorker;
					break;
				}
			}
		}
		
		if( foundIdleWorker != null ) {
			Asset nextAsset = mQueue.dequeue(targetState);
			
			if( nextAsset != null ) {
				foundIdleWorker.assignAsset(nextAsset);
				mQueue.enqueue(nextAsset);
			}
		} else {
			// No idle worker available; remember the request
			mPendingWorkRequests.getAndIncrement();
		}
	}	
}
