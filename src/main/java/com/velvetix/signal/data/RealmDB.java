/*
 * Stores realms and their key/value attributes in the Realm and RealmAttribute tables, using the
 * shared handle from DatabaseHelper.getInstance. A realm is registered by GUID through
 * insert(Realm), which takes an id from getMaxId when none is given. Attributes are then written
 * per realm id by the insert-or-update in insert(RealmAttribute), and read back one at a time or
 * as a map keyed by attribute key. Most methods catch exceptions, log them and return a sentinel
 * (0, -1, null, 5000) or a possibly incomplete collection. isRealmGuidExists, getRealmGuid and
 * migrateEndPointChanges have no catch block and let errors reach the caller.
 */
package com.velvetix.signal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velvetix.signal.entity.Realm;
import com.velvetix.signal.entity.RealmAttribute;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class RealmDB {
	private SQLiteDatabase db;
	private String TAG = RealmDB.class.getName();

	public RealmDB(Context context) throws SignalException {
		db = DatabaseHelper.getInstance(context);
	}

	/**
	 * Returns the highest realmId below 910, or 0 if the query throws. insert(Realm) uses it to
	 * number new realms.
	 */
	public int getMaxId() {
		Cursor cur = null;
		int maxId = 0;
		try {
			// Ids of 910 and above are ignored. For example, with ids 3, 7 and 950 stored, the
			// result is 7, so the next auto-assigned id is 8.
			String realmSQL = "SELECT MAX(realmId) FROM Realm WHERE realmId < 910";
			cur = db.rawQuery(realmSQL, null);
			if(cur.getCount() > 0) {
				cur.moveToFirst();
				maxId = cur.getInt(0);
			}
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + " Exception==> ", e);
		}finally {
			if (cur != null) {
				cur.close();
			}
		}
		return maxId;
	}

	/**
	 * Returns the realm id that was used on success, -2 if the GUID is already stored, 5000 when
	 * the handle is null, and -1 if an exception is thrown.
	 */
	public int insert(Realm realm) {
		Cursor cur = null;
		try {
			if (db == null) {
				SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return 5000; //DB NULL PROBLEM
			}

			// Realms are unique by GUID. A second insert with the same GUID writes nothing and
			// returns -2.
			cur = db.query(true, "Realm", DatabaseHelper.REALM_COLS, // cols
					"realmGuid = ?", new String[] { String.valueOf(realm.getRealmGuid()) }, null, null, null, null);
			if (cur.getCount() > 0) {
				return -2;	// Realm guid is already in record
			}

			ContentValues realmValues = new ContentValues();
			int realmId = realm.getRealmId();
			// If passed realm id is not set, then set by automatically increment
			if(realm.getRealmId() <= 0) {
				realmId = getMaxId() + 1;
			}
			realmValues.put("realmId", realmId);
			realmValues.put("realmGuid", realm.getRealmGuid());
			// New realms always start enabled. getRealms maps enabled = 1 back to true.
			realmValues.put("enabled", 1);
			// The date is stored as the text of Date.toString, not as a number.
			realmValues.put("createDate", new Date().toString());
			db.insert("Realm", null, realmValues);
			return realmId;

		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}
		return -1;
	}

	/**
	 * Writes an attribute by insert or update, keyed by realm id and attribute key. Returns 0 on
	 * success, 11 if an update changed no row, and 5000 on a null handle or an exception.
	 */
	public int insert(RealmAttribute realmAttr) {
		Cursor cur = null;
		try {
			if (db == null) {
				SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return 5000; //DB NULL PROBLEM
			}

			boolean exist = false;
				
			cur = db.query(true, "RealmAttribute", DatabaseHelper.REALM_ATTRIBUTE_COLS, // cols
					"realmId = " + realmAttr.getRealmId() + " AND attributeKey = ?", new String[] { String.valueOf(realmAttr.getAttributeKey()) }, null, null, null, null);
			if(cur.getCount() > 0) {
				exist = true;
			}

			// These three columns are written on both paths, so an update replaces the text value,
			// the int value and updateDate together.
			ContentValues realmAttributeValues = new ContentValues();
			realmAttributeValues.put("attributeValue", realmAttr.getAttributeValue());
			realmAttributeValues.put("attributeIntValue", realmAttr.getAttributeIntValue());
			realmAttributeValues.put("updateDate", new Date().toString());
			
			if(!exist) {
				realmAttributeValues.put("realmId", realmAttr.getRealmId());
				realmAttributeValues.put("attributeKey", realmAttr.getAttributeKey());
				// createDate is set only when the row is first inserted, so updates keep the
				// original creation time.
				realmAttributeValues.put("createDate", new Date().toString());
				db.insert("RealmAttribute", null, realmAttributeValues);
			}
			else {
				cur.moveToFirst();
				int updateResult = db.update("RealmAttribute", realmAttributeValues, "realmId = ?" + " AND attributeKey= ?", 
						new String[] { String.valueOf(realmAttr.getRealmId()), realmAttr.getAttributeKey() });
				if(updateResult <= 0) {
					return 11; // Db Operation Problem
				}
			}
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
			return 5000;
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}
		return 0;
	}

	/**
	 * Returns the id of the first row that matches the GUID, or -1 if no row matches or the query
	 * throws.
	 */
	public int getRealmId(String realmGuid) {
		Cursor cur = null;
		int realmId = -1;
		try {
			String realmSQL = "SELECT realmId FROM Realm WHERE realmGuid = ?";
			cur = db.rawQuery(realmSQL, new String[] { realmGuid });
			if(cur.getCount() <= 0) {
				return -1; // Realm Id Not Found
			}
			cur.moveToFirst();
			realmId = cur.getInt(0);
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}
		return realmId;
	}
	
	/**
	 * Returns the text value for the realm and key, or null if no row matches or the query throws.
	 */
	public String getRealmAttributeValue(int realmId, String attributeKey) {
		Cursor cur = null;
		String value = null;
		try {
			String realmSQL = "SELECT attributeValue FROM RealmAttribute WHERE realmId = ? AND attributeKey = ?";
			cur = db.rawQuery(realmSQL, new String[] { String.valueOf(realmId), attributeKey });
			if(cur.getCount() <= 0) {
				return null; // Attribute id was not found for realm id and attribute key
			}
			cur.moveToFirst();
			value = cur.getString(0);
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}
		return value;
	}
	
	/**
	 * Returns the integer value for the realm and key, or -1 if no row matches or the query
	 * throws.
	 */
	public int getRealmAttributeIntValue(int realmId, String attributeKey) {
		Cursor cur = null;
		int intValue = -1;
		try {
			String realmSQL = "SELECT attributeIntValue FROM RealmAttribute WHERE realmId = ? AND attributeKey = ?";
			cur = db.rawQuery(realmSQL, new String[] { String.valueOf(realmId), attributeKey });
			if(cur.getCount() <= 0) {
				return -1; // Attribute id was not found for realm id and attribute key
			}
			cur.moveToFirst();
			intValue = cur.getInt(0);
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}
		return intValue;
	}
	
	/**
	 * Returns the realm's attributes keyed by attribute key. A null realmKeys returns all of them;
	 * otherwise only the listed comma-separated keys are returned. Returns null when the handle is
	 * null, and on an exception it returns whatever was collected before the failure.
	 */
	public Map<String, RealmAttribute> getRealmData(int realmId, String realmKeys) {
		Map<String, RealmAttribute> realmData = new HashMap<String, RealmAttribute>();
		Cursor cur = null;
		try {
			if (db != null) {
				// The trailing space in this string lets the IN clause be appended directly.
				String realmSQL = "SELECT attributeKey,attributeValue,attributeIntValue FROM RealmAttribute WHERE realmId = ? ";
				String[] args = new String[] { String.valueOf(realmId) };
				if(realmKeys != null) {
					// Bind each comma-separated key as its own parameter
					String[] keys = realmKeys.split(",", -1);
					args = new String[keys.length + 1];
					args[0] = String.valueOf(realmId);
					StringBuilder placeholders = new StringBuilder();
					for (int i = 0; i < keys.length; i++) {
						placeholders.append(i == 0 ? "?" : ",?");
						args[i + 1] = keys[i];
					}
					realmSQL += "AND attributeKey IN (" + placeholders + ")";
				}
				cur = db.rawQuery(realmSQL, args);
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					do {
						RealmAttribute realmAtt = new RealmAttribute(realmId);
						realmAtt.setAttributeKey(cur.getString(cur.getColumnIndex("attributeKey")));
						realmAtt.setAttributeValue(cur.getString(cur.getColumnIndex("attributeValue")));
						realmAtt.setAttributeIntValue(cur.getInt(cur.getColumnIndex("attributeIntValue")));
						// If two rows share a key, the later row replaces the earlier entry in the
						// map.
						realmData.put(realmAtt.getAttributeKey(), realmAtt);	
					} while (cur.moveToNext());
				}
			} else {
				SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return null; // DB NULL
			}
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Could not get realm data for realmId - " + realmId, e);
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}
		return realmData;
	}
	
	/**
	 * Reports whether any Realm row has this GUID. Query errors are not caught here.
	 */
	public boolean isRealmGuidExists(String realmGuid) {
		Cursor cur = null;
		try {
			cur = db.query(true, "Realm", DatabaseHelper.REALM_COLS, "realmGuid = ?", new String[] { String.valueOf(realmGuid) }, null, null, null, null);
			if(cur.getCount() > 0){
				return true;
			} else {
				return false;
			}

		} finally{
			if(cur != null && !cur.isClosed())
				cur.close();
		}
	}
	
	/**
	 * Returns the GUID of the first realm with this id, or an empty string rather than null when
	 * there is none. Query errors are not caught here.
	 */
	public String getRealmGuid(int realmId) {
		Cursor cur = null;
		try {
			cur = db.query(true, "Realm", DatabaseHelper.REALM_COLS, "realmId = "+realmId, null, null, null, null, null);
			if(cur.getCount() > 0){
				cur.moveToFirst();
				return cur.getString(cur.getColumnIndex("realmGuid"));
			}
			return "";

		} finally{
			if(cur != null && !cur.isClosed())
				cur.close();
		}
	}
	
	/**
	 * Lists all distinct realms ordered by realmId. Returns an empty list when there are none, and
	 * null when the handle is null.
	 */
	public List<Realm> getRealms() {
		List<Realm> realmData = new ArrayList<Realm>();
		Cursor cur = null;
		try {
			if (db != null) {
				cur = db.query(true, "Realm", DatabaseHelper.REALM_COLS, null, null, null, null, "realmId ", null);
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					do {
						Realm realm = new Realm();						
						realm.setRealmId(cur.getInt(cur.getColumnIndex("realmId")));
						realm.setRealmGuid(cur.getString(cur.getColumnIndex("realmGuid")));
						// Any stored value other than 1 counts as disabled.
						realm.setEnabled(cur.getInt(cur.getColumnIndex("enabled")) == 1 ? true : false);
						realmData.add(realm);
						
					} while (cur.moveToNext());
				}
			} else {
				SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return null; // DB NULL
			}
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Could not get realm data ", e);
		} finally {
			if (cur != null && !cur.isClosed())
				cur.close();
		}
		return realmData;
	}
	
	/**
	 * This static method works on a handle passed in by the caller, not the instance field. It
	 * removes attribute rows with the key 'fteUrl' for every realm at once.
	 */
	public static void migrateEndPointChanges(SQLiteDatabase db) {
    	if (db == null) {
			SignalLogger.e("RealmDB", Utility.getMethodName() + "DB Was Null at select time");
		} else {
			db.delete("RealmAttribute", "attributeKey = 'fteUrl'", null);
		}
    }
}
