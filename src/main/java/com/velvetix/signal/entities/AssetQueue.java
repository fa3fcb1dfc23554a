package com.velvetix.signal.entities;

/**
 * Assets are queued by state. dequeue takes from the queue of the given state, so an asset whose
 * state changes after enqueue sits in the queue of its old state.
 */
public interface AssetQueue {
	
	/**
	 * Enqueues a single asset in the queue that matches the asset's current
	 * target state.
	 * 
	 * @param asset
	 */
	public void enqueue(Asset asset);

	/**
	 * Dequeues and removes the asset at the top of the queue that is at 
	 * the given state.
	 * 
	 * @param state the state of the asset to be removed in the asset queue
	 * @return the asset removed from the queue
	 */
	public Asset dequeue(int state);
	
	/**
	 * Registers a handler to be notified when assets arrive in the
	 * queue for the given state
	 *  
	 * @param state The state of the asset that is to notify the handler if it shows up
	 * @param handler  the handler to be notified when an item in the queue is ready
	 * @return true if and only if the handler was registered - otherwise false
	 */
	public boolean registerHander(int state, AssetHandler handler);

}
