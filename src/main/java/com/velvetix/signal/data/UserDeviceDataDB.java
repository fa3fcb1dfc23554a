/*
 * Wraps the UserDeviceData table of a SQLCipher database as name/value rows with two optional
 * qualifiers and a creation date. Both constructors accept only callers whose class is in a fixed
 * list, read from the stack trace, and throw otherwise. The Context constructor takes its
 * connection from DatabaseHelper and leaves it null if that fails, which the read and write
 * methods then check. Reads return the newest matching row's value, writes report 0, 11 or 5000,
 * and a static migration copies four stored values into Realm and RealmAttribute rows under one
 * realm id.
 */
package com.velvetix.signal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.entity.UserDeviceData;
import com.velvetix.signal.realm.RealmHelper;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class UserDeviceDataDB implements ISignalConstants{

	private SQLiteDatabase db;
	private String TAG = UserDeviceDataDB.class.getName();

	/**
	 * Fully qualified names of the classes allowed to construct this object. The check compares
	 * the direct caller's class name exactly, so an inner class of a listed class, whose name
	 * carries a $ suffix, does not pass.
	 */
	private final static String[] VALID_DATA_ACCESSORS = new String[]{"com.velvetix.signal.data.UserDeviceDataDB",
																			"com.velvetix.signal.SignalSetup",
																			"com.velvetix.signal.data.ContentDB",
																			"com.velvetix.signal.json.SubscriberProxy",
																			"com.velvetix.signal.sync.SyncWorker",
																			"com.velvetix.signal.registration.RegistrationHelper",
																			"com.velvetix.signal.util.encryption.AESHelper",
																			"com.velvetix.signal.util.encryption.RSAHelper",
																			"com.velvetix.signal.contentviewer.MediaHelper",
																			"com.velvetix.signal.data.DatabaseHelper"
																			};

	private static List<String> validDataAccessors = new ArrayList<String>(Arrays.asList(VALID_DATA_ACCESSORS));


	public UserDeviceDataDB(Context context) throws SignalException{

		// check if the request is coming form a valid Source, if not throw an execption
		StackTraceElement callingElement = new Throwable().fillInStackTrace().getStackTrace()[1];
		// Frame 0 is this constructor, so frame 1 names the class that called new. Only that one
		// frame is checked, not callers further up the stack.
		String callingClass = callingElement.getClassName();

		if (!validDataAccessors.contains(callingClass)) throw new SignalException("Invalid Invocation !!!");


		try{
            // If opening fails, both handlers only log. The object is still built with db null,
            // and its methods then return their no-database results.
            db = DatabaseHelper.getInstance(context);   //  Gets a database connection from Data Helper...
		}catch(SQLiteException sqlEx){
			SignalLogger.e(TAG, "Could not get Writable Database from SQLite: " , sqlEx);
		}catch(Exception ex){
			SignalLogger.e(TAG, "Could not get Writable Database: " , ex);
		}
	}

	/**
	 * Uses a connection supplied by the caller, as the migration below does. The same caller check
	 * runs first; when the migration calls it, frame 1 is this class itself, which is on the list.
	 */
	public UserDeviceDataDB(SQLiteDatabase db) throws SignalException{
		// check if the request is coming form a valid Source, if not throw an execption
		StackTraceElement callingElement = new Throwable().fillInStackTrace().getStackTrace()[1];
		String callingClass = callingElement.getClassName();

		if (!validDataAccessors.contains(callingClass)) throw new SignalException("Invalid Invocation !!!");

		this.db = db;
	}

    /**
     * Reads all user device data rows, newest first.
     * @return List<UserDeviceData>, or null if there is no database
     */
	public synchronized List<UserDeviceData> getUserDeviceData(){
		// Stays empty when there are no rows or the query throws. If a row fails mid-loop, the
		// rows already read are kept and returned.
		List<UserDeviceData> allUserDeviceData= new ArrayList<UserDeviceData>();
		Cursor userDeviceDataCursor = null;
		try{
			if(db == null) {
			SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return null;
			}

			// This is a distinct query over all columns. createDate is ordered as stored text, so
			// newest-first relies on that text sorting in date order.
			userDeviceDataCursor = db.query(true, "UserDeviceData",
												DatabaseHelper.USER_DEVICE_DATA_COLS,
												null, null, null, null, "createDate DESC", null);

			// The count check keeps the do/while from reading an empty cursor; moveToFirst plus
			// moveToNext visits each row once.
			if(userDeviceDataCursor.getCount() > 0){
				userDeviceDataCursor.moveToFirst();

				do{
                    UserDeviceData userDeviceData = new UserDeviceData();
					userDeviceData.userDeviceDataId = userDeviceDataCursor.getInt(userDeviceDataCursor.getColumnIndex("UserDeviceDataId"));
					userDeviceData.name = userDeviceDataCursor.getString(userDeviceDataCursor.getColumnIndex("name"));
					userDeviceData.value = userDeviceDataCursor.getString(userDeviceDataCursor.getColumnIndex("value"));
					userDeviceData.param1 = userDeviceDataCursor.getString(userDeviceDataCursor.getColumnIndex("param1"));
					userDeviceData.param2 = userDeviceDataCursor.getString(userDeviceDataCursor.getColumnIndex("param2"));
					userDeviceData.createDate = userDeviceDataCursor.getString(userDeviceDataCursor.getColumnIndex("createDate"));
					allUserDeviceData.add(userDeviceData);
				}while(userDeviceDataCursor.moveToNext());
			}
		}catch(Exception se){
			SignalLogger.e(TAG,Utility.getMethodName() + "Could not get userDeviceId from Database", se);
		}finally{
			if(userDeviceDataCursor != null && !userDeviceDataCursor.isClosed())
                userDeviceDataCursor.close();
		}

		return allUserDeviceData;
	}

	/**
	 * @return String
     * @param name
     * @param param1
     * @param param2
			 */
	public synchronized String getUserDeviceDataByNameParam2Param2(String name,String param1, String param2){

		Cursor userDeviceDataCursor = null;
		// Stays empty when nothing matches or the query throws, so callers get "" in both cases;
		// null comes only from a missing database.
		String value = "";
		try{
			if(db == null) {
			SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return null;
			}
			// A null param1 or param2 drops that condition rather than matching NULL. For example,
			// name "x", param1 null and param2 "p" give " name = ? AND param2 = ?" with args ["x",
			// "p"]. A null name becomes the text "null" through String.valueOf.
			String whereClause = " name = ?";
			List<String> whereArgs = new ArrayList<String>();
			whereArgs.add(String.valueOf(name));

			if(param1 !=null){
				whereClause += " AND param1 = ?";
				whereArgs.add(param1);
			}

			if(param2 !=null){
				whereClause += " AND param2 = ?";
				whereArgs.add(param2);
			}

			// Sorted newest first, so when several rows match, the value of the one with the
			// latest createDate is returned.
			userDeviceDataCursor = db.query(true, "UserDeviceData",
												DatabaseHelper.USER_DEVICE_DATA_COLS,
												whereClause, whereArgs.toArray(new String[0]), null, null, "createDate DESC", null);

			if(userDeviceDataCursor.getCount() > 0){
				userDeviceDataCursor.moveToFirst();
				value = userDeviceDataCursor.getString(userDeviceDataCursor.getColumnIndex("value"));
			}

		}catch(Exception se){
		SignalLogger.e(TAG, Utility.getMethodName() + "Could not get userDeviceId from Database.name:" + name + " param1:" + param1 + " param2:" + param2);
		}finally{
			if(userDeviceDataCursor != null && !userDeviceDataCursor.isClosed()) userDeviceDataCursor.close();
		}

		return value;
	}

	/**
	 * Returns the stored appVersion value: "" when it is absent or the query throws, and null
	 * without a database.
	 */
	public String getAppVersionInUserDeviceData(){
		Cursor userDeviceDataCursor = null;
		String version = "";
		try{
			if(db == null) {
			SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return null;
			}
			// There is no order clause here, so if several appVersion rows exist, the value comes
			// from whichever row the query yields first.
			String whereClauseSql = "name = 'appVersion'";

			userDeviceDataCursor = db.query(true, "UserDeviceData",
												DatabaseHelper.USER_DEVICE_DATA_COLS,
												whereClauseSql, null, null, null, null, null);

			if(userDeviceDataCursor.getCount() > 0){
				userDeviceDataCursor.moveToFirst();
				version = userDeviceDataCursor.getString(userDeviceDataCursor.getColumnIndex("value"));
			}

		}catch(Exception se){
			SignalLogger.e(TAG, Utility.getMethodName() + "Could not get userDeviceId from Database", se);
		}finally{
			if(userDeviceDataCursor != null && !userDeviceDataCursor.isClosed())
				userDeviceDataCursor.close();
		}

		return version;
	}

	public synchronized int insert(UserDeviceData userDeviceData){
		Cursor cursor = null;
		// Returns 5000 for a missing database or a thrown exception, 0 for a new row, and 11 when
		// the insert yields no positive row id. SQLiteDatabase.insert reports failure as -1.
		int returnCode = 5000;
		try{
            if(db == null) {
                SignalLogger.e(TAG, "DB Was Null at select time");
                return returnCode;
            }

            ContentValues values = new ContentValues();

			// Name, value, param1, param2 and createDate are written.
			values.put("name", userDeviceData.name);
			values.put("value", userDeviceData.value);
			values.put("param1", userDeviceData.param1);
			values.put("param2", userDeviceData.param2);
			// Fields left null, such as param1 in the cleanDatabase row, are stored as SQL NULL.
			values.put("createDate", userDeviceData.createDate);

			long id = db.insert("UserDeviceData", null, values);
			if(id > 0) returnCode = 0;
			else returnCode = 11;

		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception occured==>", e);
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
        }
		return returnCode;
	}

	/**
	 * @param userDeviceData
	 * @return int
			 */
	public synchronized int update(UserDeviceData userDeviceData){
		Cursor cursor = null;
		int returnCode = 5000;
		try{
            if(db == null) {
                SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
                return returnCode;
            }

            ContentValues values = new ContentValues();
            values.put("name", userDeviceData.name);
            values.put("value", userDeviceData.value);
            values.put("param1", userDeviceData.param1);
            values.put("param2", userDeviceData.param2);
            values.put("createDate", userDeviceData.createDate);

            // Matches on name only, so every row with that name gets these values, including its
            // param1 and param2. The result is the changed-row count; 0 means no row had that
            // name, which gives 11.
            long id = db.update("UserDeviceData", values, " name=?",
                    new String[]{userDeviceData.name});
            if(id > 0) {
                returnCode = 0;
            }else{
                returnCode = 11;
            }
		}catch(Exception e){
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception occured==>", e);
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return returnCode;
	}

	/**
	 * @return boolean
			 */
	public boolean cleanDatabase(){
		try{
            // The date row is written after DatabaseHelper.cleanDatabase runs, so the clean cannot
            // remove the new reactivationDate entry.
            DatabaseHelper.cleanDatabase();

            //	Update Database Clean Date
            UserDeviceData cleanDateData = new UserDeviceData();
            cleanDateData.name = "reactivationDate";
            cleanDateData.value = Utility.dateFormatter.format(new Date());
            cleanDateData.createDate = Utility.dateFormatter.format(new Date());
            // The return code of insert is ignored, and insert catches its own exceptions, so a
            // failed write still returns true. False comes only from a throw in the clean or in
            // date formatting.
            this.insert(cleanDateData);
			return true;
		}
		catch(Exception e){
			SignalLogger.e(TAG,Utility.getMethodName() + "Exception occured==>", e);
			return false;
		}
	}

    /**
     * Builds an instance on the given connection and reads four values by name alone. It then
     * writes them as attributes of realm 9998, with the current time as text.
     */
    public static void migrateUserDeviceDataForRealmIdChanges(SQLiteDatabase db){
        SignalLogger.d("", "=============In migrateUserDeviceDataForRealmIdChanges=====");
        try {
            UserDeviceDataDB userDeviceDataDB = new UserDeviceDataDB(db);
            // Each lookup returns "" when the name is missing and null if db is null.
            // String.valueOf below turns a null into the text "null".
            String userDeviceId = userDeviceDataDB.getUserDeviceDataByNameParam2Param2("userDeviceID", null, null);
            String licenseNum = userDeviceDataDB.getUserDeviceDataByNameParam2Param2("licenseNumber", null, null);
            String lastSyncDate = userDeviceDataDB.getUserDeviceDataByNameParam2Param2("contentSyncTime", null, null);
            String notificationSync = userDeviceDataDB.getUserDeviceDataByNameParam2Param2("notificationSyncTime", null, null);
            // Date.toString text, not Utility.dateFormatter as used elsewhere in this class, is
            // stored in createDate and updateDate.
            String dateTime = (new Date()).toString();

            String realmInsertQuery = "INSERT INTO Realm (realmId, realmGuid, enabled, createDate) VALUES ";
            // The realm id is concatenated into the SQL, while the GUID and date are bound as
            // arguments.
            realmInsertQuery += "(" + 9998 + ",?,1,?)";

            db.execSQL(realmInsertQuery, new Object[]{
                    String.valueOf(RealmHelper.getRealmGuid("https://stage3-ws.portal.example/Core/GatewayServlet")),
                    dateTime});
            String insertQuery = "INSERT INTO RealmAttribute (realmId, attributeKey, attributeValue, attributeIntValue, createDate, updateDate) VALUES ";
            String insertValues = "(" + 9998 + ",'userDeviceId',?,?,?,?)";
            // attributeIntValue holds the device id parsed as a number, or NULL when it is missing
            // or not numeric. For example, "1234" gives 1234 and "" gives NULL.
            db.execSQL(insertQuery + insertValues, new Object[]{
                    String.valueOf(userDeviceId), parseLongOrNull(userDeviceId), dateTime, dateTime});

            // Apart from userDeviceId, the attributes store 0 as their integer value.
            insertValues = "(" + 9998 + ",'licenseNumber',?"
                    + ",0"
                    + ",?,?)";
            db.execSQL(insertQuery + insertValues, new Object[]{String.valueOf(licenseNum), dateTime, dateTime});

            insertValues = "(" + 9998 + ",'contentSyncTime',?"
                    + ",0"
                    + ",?,?)";
            db.execSQL(insertQuery + insertValues, new Object[]{String.valueOf(lastSyncDate), dateTime, dateTime});

            insertValues = "(" + 9998 + ",'notificationSyncTime',?"
                    + ",0"
                    + ",?,?)";
            db.execSQL(insertQuery + insertValues, new Object[]{String.valueOf(notificationSync), dateTime, dateTime});

            // The server URL is a literal in the SQL, so only the two dates are bound.
            insertValues = "(" + 9998 + ",'serverUrl','https://stage3-ws.portal.example/Core/GatewayServlet'"
                    + ",0"
                    + ",?,?)";
            db.execSQL(insertQuery + insertValues, new Object[]{dateTime, dateTime});

        } catch(SignalException e){
            SignalLogger.e("", Utility.getMethodName() + "Exception====>", e);
        }

    }

	/**
	 * Trims before parsing, so " 42 " gives 42. Null, empty or non-numeric text gives null instead
	 * of throwing.
	 */
	private static Long parseLongOrNull(String text){
		if(text == null) return null;
		try{
			return Long.valueOf(text.trim());
		}catch(NumberFormatException e){
			return null;
		}
	}

	public void cleanup(){
	}
}
