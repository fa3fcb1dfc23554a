/*
 * Contract for a pool worker: it is set up against a container, takes assigned assets and reports
 * its own state.
 */
package com.velvetix.signal.entities;

public interface Worker extends AssetStates {
	/**
	 * Worker sub-state codes; assets read them in transitionState to pick their next state.
	 */
	public static final int STATE_NONE = 0x00000000;
	public static final int STATE_IDLE = 0x00000001;
	public static final int STATE_PROCESSING = 0x00000002;
	public static final int STATE_STOPPED = 0x00000003;
	
	public int initWorker( WorkerContainer pool );
	public int process( Asset assetToProcess );
	public int getCurrentState();
	public boolean assignAsset(Asset assetToProcess);
	public Asset getCurrentAsset();
	public String getUniqueName();
}
