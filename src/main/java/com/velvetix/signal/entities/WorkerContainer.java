/*
 * Callback side of a worker pool: workers report finished jobs, post new assets and log through
 * it.
 */
package com.velvetix.signal.entities;

import com.velvetix.signal.desktop.Logger;

public interface WorkerContainer extends Logger {
	public void registerHandledState( int newHandledState, Worker worker );
	public void notifyJobComplete(Worker worker);
	public void postAssetToQueue( Asset assetToPost );
}
