/*
 * Thread that starts itself in its constructor and calls SyncWorker.updateContentSync for one
 * content id in its realm.
 */
package com.velvetix.signal.sync;

class ContentSyncTask extends Thread
{
	private int realmId;
	private long contentId;
	
	public ContentSyncTask(int realmId, long contentId) 
	{
		this.realmId = realmId;
		this.contentId = contentId;
		start();
	}
	
	public void run()
	{
		SyncWorker syncWorker=new SyncWorker(realmId);
		syncWorker.updateContentSync(contentId);
	}
}
