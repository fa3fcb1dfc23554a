package com.velvetix.signal.entities;

/**
 * AssetHandlers held within a container that receives notifications from the container
 * when an item is available to be processed
 * 
 *
 */
public interface AssetHandler {
	
	/**
	 * Tells this handler that there are assets ready to be handled
	 * 
	 * @param state the state of the first available item at the point
	 * 	that the container notified the handler.  Note that this is 
	 * 	intended to be a hint of which handler should be called.
	 */
	public void notifyOfPendingAssets(int state);

}
