/*
 * Thread that starts itself when constructed and records a revoke's applied date through
 * SyncWorker.updateRevokeAppliedDate in its realm.
 */
package com.velvetix.signal.sync;

class PolicyRevokeApplyTask extends Thread
{
	private long revokeId;
	private int realmId;
	
	public PolicyRevokeApplyTask(int realmId, long revokeId) 
	{
		this.revokeId = revokeId;
		this.realmId = realmId;
		start();
	}
	
	public void run()
	{
		SyncWorker syncWorker=new SyncWorker(realmId);
		syncWorker.updateRevokeAppliedDate(revokeId);
	}
}
