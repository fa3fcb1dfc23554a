/*
 * Keeps a per-realm table of entries waiting to be sent to a server. Each entry is identified by
 * realm id plus UpdateType and either an integer dataKey or an extraData string. Writers call
 * insert, which updates an existing (realmId, UpdateType, dataKey) row or adds one, or
 * insertSubscriptionData, which adds a row keyed by extraData only when none exists. Readers fetch
 * the entries with getSyncToServerDataList and remove handled ones with delete or
 * deleteWithExtraData. Reads and deletes filter on the constructor's realm id, while both insert
 * methods use the realm id carried by the entry, so the two must match for an entry to be listed
 * or deleted.
 */
package com.velvetix.signal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.entity.SyncToServerData;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class SyncToServerDB {
	private SQLiteDatabase db;
	/**
	 * Realm id fixed at construction. Every read and delete is scoped to it.
	 */
	private int realmId;
	private String TAG = SyncToServerDB.class.getName();
	public SyncToServerDB(Context context, int realmId) throws SignalException {
		db = DatabaseHelper.getInstance(context);
		this.realmId = realmId;
	}

	/**
	 * Insert-or-update by (realmId, UpdateType, dataKey). Returns 0 on success, 11 if the insert
	 * or update affected no row, and ISignalResultCodes.EXCEPTION on a null handle or an
	 * exception. Synchronization only serializes calls made on the same instance.
	 */
	public synchronized int insert(SyncToServerData syncToServerData) {
		Cursor cur = null;
		boolean returnStatus = true;
		try {
			if(db == null) {
				SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return ISignalResultCodes.EXCEPTION; // DB NULL
			}
			
			boolean exist = false;
			cur = db.query(true, "SyncToServerData", DatabaseHelper.SYNC_TO_SERVER_DATA_COLS,
					"realmId = " +syncToServerData.getRealmId()+" AND UpdateType = " + syncToServerData.getUpdateType() + " AND dataKey = " + syncToServerData.getDataKey(), null, null, null, null, null);		
			if(cur.getCount() > 0) {
				exist = true;
			}

			ContentValues syncToServerValues = new ContentValues();
			syncToServerValues.put("realmId", syncToServerData.getRealmId());
			syncToServerValues.put("dataValue", syncToServerData.getDataValue());
			syncToServerValues.put("extraData", syncToServerData.getExtraData());
			// realmId, dataValue and extraData are written on both paths. The key columns are
			// added only for a new row, because on update they already match.
			if(!exist) {
				syncToServerValues.put("UpdateType", syncToServerData.getUpdateType());
				syncToServerValues.put("dataKey", syncToServerData.getDataKey());
  				long rowId = db.insert("SyncToServerData", null, syncToServerValues);
  				// Android's SQLiteDatabase.insert reports failure as -1, which this check treats
  				// as failure.
  				if(rowId <= 0) {
  					returnStatus = false;
  				}
			}
			else {
				long rowId = db.update("SyncToServerData", syncToServerValues, "realmId = " + syncToServerData.getRealmId() + " AND UpdateType = " + syncToServerData.getUpdateType() + " AND dataKey = " + syncToServerData.getDataKey(), null);
				if(rowId <= 0) {
  					returnStatus = false;
  				}
			}
		} catch(Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + " Exception occured==>", e);
			return ISignalResultCodes.EXCEPTION;
		} finally{
			if(cur != null && !cur.isClosed())
				cur.close();
		}
		return returnStatus ? 0 : 11;
	}
	
	/**
	 * Adds a row keyed by extraData instead of dataKey, and leaves dataKey and dataValue unset. If
	 * a row with the same realmId, UpdateType and extraData already exists, nothing is written and
	 * the result is still 0.
	 */
	public synchronized int insertSubscriptionData(SyncToServerData syncToServerData) {
		Cursor cur = null;
		boolean returnStatus = true;
		try {
			if(db == null) {
				SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return ISignalResultCodes.EXCEPTION; // DB NULL
			}
			
			boolean exist = false;
			cur = db.query(true, "SyncToServerData", DatabaseHelper.SYNC_TO_SERVER_DATA_COLS,
					"realmId = " +syncToServerData.getRealmId() + " AND UpdateType = " + syncToServerData.getUpdateType() + " AND extraData = ?", 
					new String[] { String.valueOf(syncToServerData.getExtraData()) }, null, null, null, null);		
			if(cur.getCount() > 0) {
				exist = true;
			}

			ContentValues syncToServerValues = new ContentValues();
			syncToServerValues.put("realmId", syncToServerData.getRealmId());
			if(!exist) {
				syncToServerValues.put("UpdateType", syncToServerData.getUpdateType());
				syncToServerValues.put("extraData", syncToServerData.getExtraData());
  				long rowId = db.insert("SyncToServerData", null, syncToServerValues);
  				if(rowId <= 0) {
  					returnStatus = false;
  				}
			}
		} catch(Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + " Exception occured==>", e);
			return ISignalResultCodes.EXCEPTION;
		} finally{
			if(cur != null && !cur.isClosed())
				cur.close();
		}
		return returnStatus ? 0 : 11;
	}
	
	/**
	 * Returns every entry for this instance's realm. Returns null, not an empty list, when there
	 * are none, and null or a partial list if reading throws.
	 */
	public List<SyncToServerData> getSyncToServerDataList() {
		Cursor syncToServerCursor = null;
		List<SyncToServerData> syncToServerDataList = null;
		try {
			String channelDataSQL = "SELECT UpdateType,dataKey,dataValue,extraData FROM SyncToServerData WHERE realmId = ?";
			syncToServerCursor = db.rawQuery(channelDataSQL, new String[] { String.valueOf(realmId) });
			if(syncToServerCursor.getCount() > 0) {
				syncToServerDataList = new ArrayList<SyncToServerData>();
			} else {
				return syncToServerDataList;
			}
				
			syncToServerCursor.moveToFirst();
			do {
				SyncToServerData syncToServerData = new SyncToServerData();
				syncToServerData.setRealmId(this.realmId);
				syncToServerData.setUpdateType(syncToServerCursor.getInt(syncToServerCursor.getColumnIndex("UpdateType")));
				syncToServerData.setDataKey(syncToServerCursor.getInt(syncToServerCursor.getColumnIndex("dataKey")));
				// dataValue is read as an integer, so only whole-number values come back intact.
				syncToServerData.setDataValue(syncToServerCursor.getInt(syncToServerCursor.getColumnIndex("dataValue")));
				syncToServerData.setExtraData(syncToServerCursor.getString(syncToServerCursor.getColumnIndex("extraData")));
				syncToServerDataList.add(syncToServerData);
			}while(syncToServerCursor.moveToNext());
		}catch(Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() +"Exception ====> ",e);
		}finally {
			if(syncToServerCursor != null)
				syncToServerCursor.close();
		}
		return syncToServerDataList;
	}
	
	public void cleanup() {
	}
	
	/**
	 * Deletes this realm's rows matching UpdateType and dataKey. Returns 0 if at least one row was
	 * removed and 1 if none matched. Database errors are not caught.
	 */
	public int delete(int UpdateType, int dataKey) {
		int rowCount = db.delete("SyncToServerData", "realmId = " + this.realmId+" AND UpdateType = "+UpdateType +" AND dataKey = "+ dataKey, null);
		if(rowCount > 0) {
			return 0; // DB SUCCESS
		} else {
			return 1; // DB Problem
		}
		
	}
	
	/**
	 * Same as delete but matches on extraData, so it removes rows added by insertSubscriptionData.
	 * Returns 0 if any row was removed and 1 otherwise.
	 */
	public int deleteWithExtraData(int UpdateType, String extraData) {
		int rowCount = db.delete("SyncToServerData", "realmId = " + this.realmId +" AND UpdateType = "+UpdateType+" AND extraData = ?", new String[] { String.valueOf(extraData) });
		if(rowCount > 0) {
			return 0; // DB SUCCESS
		} else {
			return 1; // DB Problem
		}
		
	}
}
