/*
 * Static lookups of per-realm settings and realm identity, each opening a RealmDB on the shared
 * SignalSetup context and reading one value. A SignalException from the database is logged and
 * reported through a sentinel return: null for strings and lists, -1 for the realm id.
 * getRealmGuid instead turns a server URL into a web-service URL and asks the server through
 * SyncWorker.
 */
package com.velvetix.signal.realm;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.data.RealmDB;
import com.velvetix.signal.entity.Realm;
import com.velvetix.signal.sync.SyncWorker;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.util.List;

public class RealmHelper 
{
	private static final String TAG =RealmHelper.class.getName();
	
	public static String getServerUrl(int realmId)
	{
		String serverUrl=null;
		RealmDB realmDB=null;
		try
		{
			realmDB = new RealmDB(SignalSetup.getContext());
			// Attributes are read by string key; the same call with other keys serves fteUrl and
			// licenseNumber below.
			serverUrl=realmDB.getRealmAttributeValue(realmId,"serverUrl");
		}
		catch (SignalException se) 
		{
			SignalLogger.e(TAG, Utility.getMethodName()+" Exception ==>",se);
		}
		return serverUrl;
	}
	
	public static String getFteUrl(int realmId)
	{
		String fteUrl=null;
		RealmDB realmDB=null;
		try
		{
			realmDB = new RealmDB(SignalSetup.getContext());
			fteUrl=realmDB.getRealmAttributeValue(realmId,"fteUrl");
		}
		catch (SignalException se) 
		{
			SignalLogger.e(TAG, Utility.getMethodName()+" Exception ==>",se);
		}
		return fteUrl;
	}	
	
	public static int getRealmId(String realmGuid) 
	{
		// Stays -1 if RealmDB raises SignalException, so callers should check for it before using
		// the id.
		int realmId=-1;
		RealmDB realmDB=null;
		try
		{
			realmDB = new RealmDB(SignalSetup.getContext());
			realmId=realmDB.getRealmId(realmGuid);
		}
		catch (SignalException se) 
		{
			SignalLogger.e(TAG, Utility.getMethodName()+" Exception ==>",se);
		}
		return realmId;
	}
	
	public static String getRealmGuid(String serverUrl)
	{
		String realmGuid=null;
		
		String wsUrl = Utility.prepareWSURL(serverUrl);
		
		// When prepareWSURL gives null the method returns null and skips the server call.
		if (wsUrl==null)
			return realmGuid;
		
		
		realmGuid=SyncWorker.getRealmGuid(wsUrl);
		return realmGuid;
	}	
	
	public static String getLicenseNum(int realmId)
	{
		String licenseNumber=null;
		RealmDB realmDB=null;
		try
		{
			realmDB = new RealmDB(SignalSetup.getContext());
			licenseNumber=realmDB.getRealmAttributeValue(realmId,"licenseNumber");
		}
		catch (SignalException se) 
		{
			SignalLogger.e(TAG, Utility.getMethodName()+" Exception ==>",se);
		}
		return licenseNumber;
	}
	
	/**
	 * This method returns the realms stored in the database.
	 * @return List of realms, or null on error
	 */
	public static List<Realm> getRegisteredRealms() 
	{
		List<Realm> realms=null;
		RealmDB realmDB=null;
		try
		{
			realmDB = new RealmDB(SignalSetup.getContext());
			realms=realmDB.getRealms();
		}
		catch (SignalException se) 
		{
			SignalLogger.e(TAG, Utility.getMethodName()+" Exception ==>",se);
		}
		return realms;
	}
}
