/*
 * Keeps the app's SQLCipher-encrypted content and policy database. It defines eighteen tables,
 * opens one shared writable connection keyed by a string built from
 * DeviceIdentification.getDeviceId, and upgrades older schemas in place. getInstance lazily builds
 * the single helper and stores the opened connection in a static field, which cleanDatabase later
 * reuses, so getInstance must run first. Upgrades go through onUpgrade, which reruns the
 * idempotent CREATE statements and then updateTables; that step adds missing columns and moves
 * downloaded files on disk into the current folder layout. encryptDB and updateDBKey handle
 * one-off moves: from the plain old database file to the encrypted one, and from the old key to
 * the current password.
 */
package com.velvetix.signal.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.entity.Content;
import com.velvetix.signal.entity.Publisher;
import com.velvetix.signal.util.Prefs;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.StorageHelper;
import com.velvetix.signal.util.Utility;
import com.velvetix.signal.util.encryption.DeviceIdentification;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/** Helper class for managing the database for content. */
class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance; // Main entry point to access the
											// database
	private static SQLiteDatabase db;
	private static final String TAG = DatabaseHelper.class.getName();
	/**
	 * Version handed to SQLiteOpenHelper; when the stored version is lower, onUpgrade runs with
	 * the stored one as oldVersion.
	 */
	private static final int DATABASE_VERSION = 12;
	private static final String DATABASE_NAME = "signal2.db";

	/**
	 * Name of the unencrypted database file that encryptDB and updateDBKey look for beside the
	 * current one.
	 */
	private static final String OLD_DATABASE_NAME = "signal.db";
	/**
	 * Thresholds compared with the old schema version in updateTables. A step runs only when the
	 * old version is strictly below its threshold; for example, upgrading from 6 skips the folder
	 * rename (5) but runs the target-folder move (7).
	 */
	private static final int FOLDER_STRUCTURE_CHANGE_VERSION = 5;
	private static final int TARGET_FOLDER_NAME_CHANGE_VERSION = 7;
	private static final int REALM_ID_CHANGE_VERSION = 9;
	private static final int EXTERNAL_CONTENTID_CHANGE_VERSION = 10;
	private static final int END_POINT_MIGRATION = 11;
	private static final int DOWNLOAD_SORT_ORDER = 12;
	private static final int SQLCIPHER_CHANGE_VERSION = 13;

	public static final String TABLE_REALM = "Realm";
	public static final String TABLE_REALM_ATTRIBUTE = "RealmAttribute";
	public static final String TABLE_PUBLISHER = "Publisher";
	public static final String TABLE_CHANNEL = "Channel";
	public static final String TABLE_CONTENT = "Content";
	public static final String TABLE_CONTENT_KEY = "ContentKey";
	public static final String TABLE_APP_INFO = "AppInfo";
	public static final String TABLE_POLICY = "Policy";
	public static final String TABLE_POLICY_ATTRIBUTE = "PolicyAttribute";
	public static final String TABLE_POLICY_OBJECT_ASSOCIATION = "PolicyObjectAssociation";
	public static final String TABLE_USER_DEVICE_ACQUIRED_POLICY = "UserDeviceAcquiredPolicy";
	public static final String TABLE_USER_DEVICE_ACQUIRED_POLICY_REVOKE_REQUEST =  "UserDeviceAcquiredPolicyRevokeRequests";
	public static final String TABLE_POLICY_ATTRIBUTE_CONSUMPTION = "PolicyAttributeConsumption";
	public static final String TABLE_VIEW_METRICS = "ViewMetrics";
	public static final String TABLE_USER_DEVICE_DATA = "UserDeviceData";
	public static final String TABLE_SYNC_TO_SERVER_DATA = "SyncToServerData";
	public static final String TABLE_POLICY_DESCRIPTION = "PolicyDescription";
	public static final String TABLE_EXTERNAL_CONTENT_ASSOCIATION = "ExternalContentAssociation";

	/**
	 * Most tables key their rows on realmId plus their own id, so the same id can appear once per
	 * realm.
	 */
	private static final String DB_CREATE_TABLE_REALM = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_REALM
			+ " ("
			+ "realmId INTEGER PRIMARY KEY, "
			+ "realmGuid TEXT, "
			+ "enabled INTEGER, "
			+ "createDate TEXT)";

	/**
	 * Order follows the CREATE statement, so each trailing number is the column's position in both
	 * the array and the table.
	 */
	public static final String[] REALM_COLS = { "realmId",  // 0
			"realmGuid",  // 1
			"enabled", // 2
			"createDate" // 3
	};

	private static final String DB_CREATE_TABLE_REALM_ATTRIBUTE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_REALM_ATTRIBUTE
			+ " ("
			+ "realmId INTEGER, "
			+ "attributeKey TEXT,"
			+ "attributeValue TEXT, "
			+ "attributeIntValue INTEGER, "
			+ "createDate TEXT, "
			+ "updateDate TEXT, "
			+ "PRIMARY KEY (realmId, attributeKey))";

	public static final String[] REALM_ATTRIBUTE_COLS = { "realmId",  // 0
			"attributeKey",  // 1
			"attributeValue", // 2
			"attributeIntValue", // 3
			"createDate", // 4
			"updateDate" // 5
	};

	private static final String DB_CREATE_TABLE_PUBLISHER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PUBLISHER
			+ " ("
			+ "realmId INTEGER, "
			+ "publisherId INTEGER, "
			+ "publisherName TEXT, "
			+ "enabled INTEGER, "
			+ "publisherTitle TEXT, "
			+ "description TEXT, "
			+ "homepageURL TEXT, "
			+ "thumbnailImageURL TEXT, "
			+ "PRIMARY KEY (realmId, publisherId))";

	public static final String[] PUBLISHER_COLS = { "realmId",  // 0
			"publisherId",  // 1
			"publisherName",  // 2
			"enabled", // 3
			"publisherTitle", // 4
			"description", // 5
			"homepageURL", // 6
			"thumbnailImageURL", // 7
	};

	private static final String DB_CREATE_TABLE_CHANNEL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CHANNEL
			+ " ("
			+ "realmId INTEGER, "
			+ "channelId INTEGER , "
			+ "publisherId INTEGER, "
			+ "name TEXT,"
			+ "title TEXT, "
			+ "description TEXT,"
			+ "thumbnailImageURL TEXT, "
			+ "storeURL TEXT,"
			+ "createDate TEXT, "
			+ "contentUpdateDate TEXT,"
			+ "subscription INTEGER,"
			+ "enabled INTEGER,"
			+ "dirtyBit INTEGER,"
			+ "active INTEGER, PRIMARY KEY (realmId, channelId))";
	
	public static final String[] CHANNEL_COLS = { "realmId",  // 0 
			"channelId",  // 1
			"publisherId",  // 2
			"name", // 3
			"title", // 4
			"description", // 5
			"thumbnailImageURL", // 6
			"storeURL", // 7
			"createDate", // 8
			"contentUpdateDate", // 9
			"subscription", // 10
			"enabled", // 11
			"dirtyBit", // 12
			"active" // 13
	};

	/**
	 * favIndex defaults to 0 for rows inserted without it; alterContentTable adds favIndex and
	 * extContentId to older Content tables that lack them.
	 */
	private static final String DB_CREATE_TABLE_CONTENT = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CONTENT
			+ " ("
			+ "realmId INTEGER, "
			+ "contentId INTEGER, "
			+ "enabled INTEGER, "
			+ "version INTEGER, "
			+ "targetFileName TEXT, "
			+ "targetFolder TEXT, "
			+ "sizeInBytes INTEGER, "
			+ "description TEXT,"
			+ "contentType TEXT,"
			+ "duration TEXT, "
			+ "hashType TEXT, "
			+ "hashValue TEXT, "
			+ "createDate TEXT, "
			+ "updateDate TEXT, "
			+ "requiresKey INTEGER, "
			+ "statusCode TEXT, "
			+ "publisherId INTEGER, "
			+ "channelId INTEGER, "
			+ "errorCount INTEGER, "
			+ "md5ErrorCount INTEGER, "
			+ "statusDate TEXT, "
			+ "title TEXT, "
			+ "contentThumbnailImageURL TEXT,"
			+ "deleteDate TEXT,"
			+ "publishedDate TEXT," 
			+ "viewBit INTEGER," 
			+ "downloadDate TEXT," 
			+ "favourite INTEGER,"
			+ "favIndex INTEGER DEFAULT 0,"
			+ "extContentId INTEGER, "
			+ "PRIMARY KEY (realmId, contentId))";

	/**
	 * Column names shared by the CREATE statements and by alterContentTable's existence checks, so
	 * the two stay in step.
	 */
	public final static String COLUMN_NAME_FAV_INDEX = "favIndex";
	public final static String COLUMN_NAME_EXT_CONTENTID = "extContentId";
	public final static String COLUMN_NAME_REALM_ID = "realmId";
	public final static String COLUMN_NAME_SORT_INDEX = "sortIndex";

	public static final String[] CONTENT_COLS = { "realmId", // 0
			"contentId",  // 1
			"enabled",  // 2
			"version", // 3
			"targetFileName", // 4
			"targetFolder", // 5
			"sizeInBytes", // 6
			"description", // 7
			"contentType", // 8
			"duration", // 9
			"hashType", // 10
			"hashValue", // 11
			"createDate", // 12
			"updateDate", // 13
			"requiresKey", // 14
			"statusCode", // 15
			"publisherId", // 16
			"channelId", // 17
			"errorCount", // 18
			"md5ErrorCount", // 19
			"statusDate", // 20
			"title", // 21
			"contentThumbnailImageURL", // 22
			"deleteDate", // 23
			"publishedDate", // 24
			"viewBit",  // 25
			"downloadDate",  // 26
			"favourite", // 27
			"favIndex",  // 28
			"extContentId" // 29
	};

	private static final String DB_CREATE_TABLE_CONTENT_KEY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CONTENT_KEY
			+ " ("
			+ "realmId INTEGER, "
			+ "contentId INTEGER,"
			+ "encryptedKey TEXT, PRIMARY KEY (realmId, contentId))";

	public static final String[] CONTENT_KEY_COLS = { "realmId",  // 0
			"contentId",  // 1
			"encryptedKey" // 2
	};

	private static final String DB_CREATE_TABLE_APP_INFO = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_APP_INFO
			+ " ("
				+ "appVersionId INTEGER PRIMARY KEY,"
				+ "componentName TEXT,"
				+ "appVersion TEXT,"
				+ "hashType TEXT,"
				+ "hashValue TEXT, "
				+ "mandatoryUpdate INTEGER)";

	public static final String[] APP_INFO_COLS = { "appVersionId", // 0
			"componentName", // 1
			"appVersion", // 2
			"hashType", // 3
			"hashValue", // 4
			"mandatoryUpdate" // 5
	};

	private static final String DB_CREATE_TABLE_USER_DEVICE_ACQUIRED_POLICY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_USER_DEVICE_ACQUIRED_POLICY
			+ " ("
			+ "realmId INTEGER, "
			+ "userDeviceAcquiredPolicyId INTEGER , "
			+ "userDeviceId INTEGER, "
			+ "policyObjectAssociationId INTEGER, "
			+ "validFromDate TEXT, "
			+ "expirationDate TEXT, "
			+ "createDate TEXT, "
			+ "entropy INTEGER, "
			+ "publisherPublicKeyId INTEGER, "
			+ "publisherSignature TEXT, "
			+ "exhausted INTEGER, " 
			+ "dirtyBit INTEGER," 
			+ "PRIMARY KEY(realmId, userDeviceAcquiredPolicyId))";

	public static final String[] USER_DEVICE_ACQUIRED_POLICY_COLS = { "realmId", // 0
			"userDeviceAcquiredPolicyId", // 1
			"userDeviceId", // 2
			"policyObjectAssociationId", // 3
			"validFromDate", // 4
			"expirationDate", // 5
			"createDate", // 6
			"entropy", // 7
			"publisherPublicKeyId", // 8
			"publisherSignature", // 9
			"exhausted", // 10
			"dirtyBit" // 11
	};

	private static final String DB_CREATE_TABLE_USER_DEVICE_ACQUIRED_POLICY_REVOKE_REQUEST = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_USER_DEVICE_ACQUIRED_POLICY_REVOKE_REQUEST
			+ " ("
			+ "realmId INTEGER, "
			+ "UserDeviceAcquiredPolicyRevokeRequestId INTEGER, "
			+ "userDeviceAcquiredPolicyId INTEGER, "
			+ "createDate TEXT, "
			+ "entropy INTEGER, "
			+ "publisherPublicKeyId INTEGER, "
			+ "publisherSignature TEXT, "
			+ "signDate TEXT,"
			+ "PRIMARY KEY(realmId, UserDeviceAcquiredPolicyRevokeRequestId))";

	public static final String[] USER_DEVICE_ACQUIRED_POLICY_REVOKE_REQUEST_COLS = { "realmId", // 0
			"UserDeviceAcquiredPolicyRevokeRequestId", // 1
			"userDeviceAcquiredPolicyId", // 2
			"createDate", // 3
			"entropy", // 4
			"publisherPublicKeyId", // 5
			"publisherSignature", // 6
			"signDate" // 7
	};

	private static final String DB_CREATE_TABLE_POLICY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_POLICY
			+ " ("
			+ "realmId INTEGER, "
			+ "policyId INTEGER NOT NULL, "
			+ "policyName TEXT, " 
			+ "description TEXT, "
			+ "expirationDate TEXT, "
			+ "createDate TEXT, "
			+ "entropy INTEGER, "
			+ "PRIMARY KEY(realmId, policyId)) ";

	public static final String[] POLICY_COLS = { "realmId", // 0
			"policyId", // 1
			"policyName", // 2
			"description", // 3
			"expirationDate", // 4
			"createDate", // 5
			"entropy" // 6
	};

	private static final String DB_CREATE_TABLE_POLICY_ATTRIBUTE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_POLICY_ATTRIBUTE
			+ " ("
			+ "realmId INTEGER, "
			+ "policyAttributeId INTEGER, "
			+ "policyId INTEGER, "
			+ "policyAttributeKey TEXT, "
			+ "policyAttributeValue TEXT, "
			+ "signDate TEXT, "
			+ "createDate TEXT, "
			+ "entropy INTEGER, "
			+ "publisherPublicKeyId INTEGER, "
			+ "publisherSignature TEXT,"
			+ "PRIMARY KEY(realmId, policyAttributeId))";

	public static final String[] POLICY_ATTRIBUTE_COLS = { "realmId", // 0
			"policyAttributeId", // 1
			"policyId", // 2
			"policyAttributeKey", // 3
			"policyAttributeValue", // 4
			"signDate", // 5
			"createDate", // 6
			"entropy", // 7
			"publisherPublicKeyId", // 8
			"publisherSignature" // 9
	};

	private static final String DB_CREATE_TABLE_POLICY_OBJECT_ASSOCIATION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_POLICY_OBJECT_ASSOCIATION
			+ "( "
			+ "realmId INTEGER, "
			+ "policyObjectAssociationId INTEGER, "
			+ "policyObjectType TEXT, "
			+ "policyId INTEGER, " 
			+ "targetObjectId INTEGER,"
			+ "PRIMARY KEY(realmId, policyObjectAssociationId))";

	public static final String[] POLICY_OBJECT_ASSOCIATION_COLS = { "realmId", // 0
			"policyObjectAssociationId", // 1
			"policyObjectType", // 2
			"policyId", // 3
			"targetObjectId" // 4
	};
	
	/**
	 * Unlike the realm-keyed tables, this one and the view-metric, user-device-data and
	 * policy-description tables use a single AUTOINCREMENT key, so SQLite assigns the ids and does
	 * not reuse them.
	 */
	private static final String DB_CREATE_POLICY_ATTRIBUTE_CONSUMPTION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_POLICY_ATTRIBUTE_CONSUMPTION
			+ " ("
			+ "realmId INTEGER, "
			+ "policyAttributeConsumptionId INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "userDeviceAcquiredPolicyId INTEGER, "
			+ "policyAttributeId INTEGER, "
			+ "valueString TEXT, "
			+ "valueLong INTEGER, "
			+ "createDate TEXT, "
			+ "entropy INTEGER, "
			+ "userDeviceSignature TEXT,"
			+ "signDate TEXT, dirtyBit INTEGER)";

	public static final String[] POLICY_ATTRIBUTE_CONSUMPTION_COLS = { "realmId", // 0
			"policyAttributeConsumptionId", // 1
			"userDeviceAcquiredPolicyId", // 2
			"policyAttributeId", // 3
			"valueString", // 4
			"valueLong", // 5
			"createDate", // 6
			"entropy", // 7
			"userDeviceSignature", // 8
			"signDate", // 9
			"dirtyBit" // 10
	};

	private static final String DB_CREATE_TABLE_VIEW_METRIC = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_VIEW_METRICS
			+ " ("
			+ "realmId INTEGER, "
			+ "metricId INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "contentId INTEGER, "
			+ "openDate TEXT, "
			+ "closeDate TEXT, "
			+ "currentlyPlaying INTEGER, "
			+ "dirtyBit INTEGER)";

	public static final String[] VIEW_METRICS_COLS = { "realmId", // 0
			"metricId", // 1
			"contentId", // 2
			"openDate", // 3
			"closeDate", // 4
			"currentlyPlaying", // 5
			"dirtyBit" // 6
	};

	/**
	 * name, value and createDate are NOT NULL, so inserts that omit them fail; SQLite does not
	 * enforce the VARCHAR(1024) length.
	 */
	private static final String DB_CREATE_TABLE_USER_DEVICE_DATA = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_USER_DEVICE_DATA
			+ " (" 
			+ "UserDeviceDataId INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "name TEXT NOT NULL, " 
			+ " value VARCHAR(1024) NOT NULL, "
			+ "param1 TEXT, " 
			+ "param2 TEXT, " 
			+ "createDate TEXT NOT NULL)";

	public static final String[] USER_DEVICE_DATA_COLS = { "userDeviceDataId", // 0
			"name", // 1
			"value", // 2
			"param1", // 3
			"param2", // 4
			"createDate" // 5
	};

	/**
	 * No primary key is declared, so identical rows can repeat.
	 */
	private static final String DB_CREATE_TABLE_SYNC_TO_SERVER_DATA = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SYNC_TO_SERVER_DATA
			+ " ("
			+ "realmId INTEGER, "
			+ "UpdateType INTEGER, "
			+ "dataKey INTEGER, "
			+ " dataValue INTEGER, "
			+ " extraData TEXT)";

	public static final String[] SYNC_TO_SERVER_DATA_COLS = { "realmId", // 0
			"UpdateType", // 1
			"dataKey", // 2
			"dataValue", // 3
			"extraData" // 4
	};

	/**
	 * Lists only the three data columns; the AUTOINCREMENT policyDescriptionId is left out.
	 */
	public static final String[] POLICY_DESCRIPTION_COLS = {
			"policyIndex", 
			"policySubIndex", 
			"regex" 
	};

	private static final String DB_CREATE_TABLE_POLICY_DESCRIPTION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_POLICY_DESCRIPTION
			+ " ("
			+ "policyDescriptionId INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "policyIndex INTEGER, "
			+ "policySubIndex TEXT, "
			+ " regex TEXT)";

	
	public static final String[] EXTERNAL_CONTENT_ASSOCIATION_COLS = {
		"realmId",
		"programId", 
		"extContentId", 
		"downloadStatus",
		COLUMN_NAME_SORT_INDEX
	};
	
	/**
	 * No primary key here either. programId and extContentId must be non-null, and the sort-index
	 * column defaults to 0, matching the column alterContentTable adds to older copies of this
	 * table.
	 */
	private static final String DB_CREATE_TABLE_EXTERNAL_CONTENT_ASSOCIATION = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_EXTERNAL_CONTENT_ASSOCIATION
			+ " (realmId INTEGER, "
			+ "programId TEXT NOT NULL, "
			+ "extContentId INTEGER NOT NULL, "
			+ "downloadStatus TEXT, " 
			+ COLUMN_NAME_SORT_INDEX + " INTEGER DEFAULT 0)";

	/**
	 * Number of consecutive locked-database failures getInstance tolerates before it stops trying.
	 */
	private static int maxRetryCnt = 10;

	/**
	 * Private so that instances come only from getInstance, which keeps one helper for the
	 * process.
	 */
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** Gets instance of the database to start using it. */
	protected static synchronized SQLiteDatabase getInstance(Context context) {
		// The helper is built on the first call only; later calls reuse it even when they pass a
		// different Context.
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		boolean isRetry = true;
		int retryCnt = 0;
		// Only SQLiteDatabaseLockedException is retried, immediately and without waiting; any
		// other exception leaves the method. After ten locked failures retryCnt reaches
		// maxRetryCnt and the loop ends. The method then returns the previous value of db, which
		// is null if no open has ever succeeded.
		while (isRetry) {
			try {
				db = CustomDBUtil.getWritableDatabase(instance,getDatabasePassword());
				break;
			} catch (SQLiteDatabaseLockedException e) {
				SignalLogger.e(TAG, Utility.getMethodName() + "Exception RetryCnt==>"
						+ retryCnt, e);
				retryCnt++;
				if (retryCnt == maxRetryCnt) {
					isRetry = false;
				}
			} 
		}
		return db;
	}

	/**
	 * Turns the device id bytes into a UTF-8 string used as the SQLCipher key by getInstance,
	 * migrateData and updateDBKey. If the encoding is refused, the stack trace is printed and null
	 * is returned.
	 */
	private static String getDatabasePassword() {
		String pwd = null;
		try {
			pwd = new String(DeviceIdentification.getDeviceId(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return pwd;
	}

	private static void updateTables(SQLiteDatabase db,int oldVersion,
			int newVersion) {
		// Runs on every upgrade regardless of version, and before the folder move, because the
		// query in getContentListByTargetFolder selects C.realmId, a column this call may have
		// just added.
		alterContentTable(db);

		// Each later step is gated only on oldVersion. From version 4 all four run; from 8 only
		// the realm-id and end-point migrations run; from 11 none of them do.
		if (oldVersion < FOLDER_STRUCTURE_CHANGE_VERSION) {
			renameFolders(db);
		}

		if (oldVersion < TARGET_FOLDER_NAME_CHANGE_VERSION) {
			genarateTargetFolders(db);
		}

		if (oldVersion < REALM_ID_CHANGE_VERSION) {
			UserDeviceDataDB.migrateUserDeviceDataForRealmIdChanges(db);
		}
		
		if (oldVersion < END_POINT_MIGRATION) {
			RealmDB.migrateEndPointChanges(db);
		}
		
	}
	
	/**
	 * Moves downloaded files from the layout getOldFolderPath builds to the one
	 * Utility.getContentPath builds, one content row at a time. A null list from the query means
	 * nothing was found, and nothing is moved.
	 */
	private static void genarateTargetFolders(SQLiteDatabase db) {
		List<Content> contentList = getContentListByTargetFolder(db);
		if (contentList != null) {
			for (Content content : contentList) {
				String oldDir = getOldFolderPath(db, "" + content.getPublisherId(),
						content.getChannelName(), content.getTargetFolder());
				// Only move content whose old target folder still exists
				File oldFileDir = new File(oldDir);
				if (oldFileDir.exists()) {
					String newDir;
					try {
						newDir = Utility.getContentPath(
								content.getRealmId(),
								"" + content.getPublisherId(),
								content.getChannelName(),
								content.getTargetFolder().split(File.separator),
								content.getTargetFileName());
					} catch (NullPointerException e) {
						// no publisher found for the new path: the content stays where it is
						continue;
					}
					// Drops the file name so only its folder is left; for example,
					// ".../pub/chan/show/ep1.mp4" becomes ".../pub/chan/show".
					newDir = newDir.substring(0, newDir.lastIndexOf(File.separator));
					moveContent(oldDir, newDir);
					// File.delete removes a directory only when it is empty, so the old folder
					// remains if nested subfolders or unmoved files are still in it.
					oldFileDir.delete();
				}

			}
		}

	}

	/**
	 * Returns one Content per distinct (channel name, publisher, target folder, file name, realm)
	 * among rows with status "Downloaded" whose target folder is not just the separator. Channel
	 * is joined on channelId alone. If reading fails part way, the exception is logged and the
	 * rows read so far are returned.
	 */
	private static List<Content> getContentListByTargetFolder(SQLiteDatabase db) {
		List<Content> retList = null;
		String contentDataSQL = "SELECT DISTINCT CH.name,"// 0
				+ "C.publisherId,"// 1
				+ "C.targetFolder,"// 2
				+ "C.targetFileName, " // 3
				+ "C.realmId " // 4
				+ "FROM Content C "
				+ "JOIN Channel CH ON C.channelId = CH.channelId "
				+ "WHERE C.statusCode = ? AND C.targetFolder != ?";

		String[] params = { "Downloaded",
				File.separator };

		Cursor contentCursor = db.rawQuery(contentDataSQL, params);
		try {
			// An empty result leaves retList null, which genarateTargetFolders treats as nothing
			// to move.
			if (contentCursor.getCount() > 0) {
				retList = new ArrayList<Content>();
				contentCursor.moveToFirst();
				do {
					Content content = new Content();
					content.setChannelName(contentCursor.getString(0));
					content.setPublisherId(contentCursor.getInt(1));
					content.setTargetFolder(contentCursor.getString(2));
					content.setTargetFileName(contentCursor.getString(3));
					content.setRealmId(contentCursor.getInt(4));
					retList.add(content);
				} while (contentCursor.moveToNext());
			}
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", e);
		} finally {
			if (contentCursor != null)
				contentCursor.close();
		}

		return retList;
	}

	/**
	 * Rebuilds the folder path used before the target-folder change: content folder, then
	 * publisher, channel and, when present, target folder, each passed through
	 * Utility.replaceNonAlphaNumericCharacters. A non-numeric publisherId makes Integer.valueOf
	 * throw NumberFormatException to the caller.
	 */
	public final static String getOldFolderPath(SQLiteDatabase db, String publisherId,
			String channelName, String targetFolder) {

		StringBuffer contentLoc = new StringBuffer();
		// publisherId arrives as text and is parsed here; the publisher is looked up by id alone.
		// Falls back to the publisher id, the folder name renameFolders leaves when no publisher
		// matches.
		Publisher publisher = getPublisherById(db , Integer.valueOf(publisherId));
		contentLoc.append(publisher != null ? Utility.replaceNonAlphaNumericCharacters(
				publisher.getPublisherName(), "-") : publisherId);
		contentLoc.append(File.separator);
		contentLoc.append(Utility.replaceNonAlphaNumericCharacters(
				channelName, "-"));
		// A blank target folder adds no level. A non-blank one is also skipped when the replaced
		// text is empty or a single "-", and the path then ends at the channel folder.
		if (targetFolder != null && !"".equals(targetFolder.trim())) {
			String tmp = Utility.replaceNonAlphaNumericCharacters(
					targetFolder.trim(), "-");
			if (!"".equals(tmp) && !"-".equals(tmp)) {
				contentLoc.append(File.separator);
				contentLoc.append(tmp);
			}
		}
		return StorageHelper.getCurrentContentFolder(SignalSetup.getContext()) + File.separator + contentLoc.toString();
	}

	/**
	 * Flattens the tree: every file under oldDir, at any depth, lands directly in newDir because
	 * moveFile keeps only the file name, so "old/a/x.mp4" and "old/x.mp4" both target
	 * "newDir/x.mp4". Any exception, including the one thrown when oldDir is not a directory, is
	 * logged and ends the move.
	 */
	private static void moveContent(String oldDir, String newDir) {
		try {
			File folder = new File(oldDir);
			ArrayList<String> array = listFilesForFolder(folder);
			for (int i = 0; i < array.size(); i++) {
				moveFile(array.get(i), newDir);
			}
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "==>" + e.getStackTrace());
		}
	}

	/**
	 * Creates the destination folders if needed, then renames the file into them under its own
	 * name. A failed rename leaves the file at its source and raises no error.
	 */
	public static void moveFile(String sourceFilePath, String destinationPath) {
		File file = new File(sourceFilePath);
		File dir = new File(destinationPath);

		if (!dir.exists()) {
			dir.mkdirs();
		}

		file.renameTo(new File(dir, file.getName()));
	}

	/**
	 * Recursively collects the paths of files only; directories contribute their contents but not
	 * themselves. listFiles returns null for a path that is not a directory, and the loop then
	 * throws NullPointerException.
	 */
	public static ArrayList<String> listFilesForFolder(File folder) {
		ArrayList<String> fileList = new ArrayList<String>();
		for (final File fileEntry : folder.listFiles()) {
			if (fileEntry.isDirectory()) {
				fileList.addAll(listFilesForFolder(fileEntry));
			} else {
				fileList.add(fileEntry.getPath());
			}
		}
		return fileList;
	}

	/**
	 * The table is emptied before inserting because onUpgrade reruns onCreate on an existing
	 * database; without the DELETE, each upgrade would add another copy of every description row.
	 */
	private void addStaticPolicyDescriptionData(SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + TABLE_POLICY_DESCRIPTION);
		addDataToPolicyTable(db);
	}

	/**
	 * Inserts 44 fixed rows keyed by policyIndex 0 through 15 and a three-character
	 * policySubIndex, and each index has a '000' row. UNION would drop fully identical rows, but
	 * none of these rows repeat all three values.
	 */
	private void addDataToPolicyTable(SQLiteDatabase db) {
		db.execSQL("INSERT INTO "
				+ TABLE_POLICY_DESCRIPTION
				+ " (policyIndex, policySubIndex, regex) "
				+ "SELECT 0,'000','Unlimited' "
				+ "UNION SELECT 1,'000','[_PLAYCOUNT_] play(s)' "
				+ "UNION SELECT 2,'000','Expires [_ENDDATE_]' "
				+ "UNION SELECT 3,'000','[_PLAYCOUNT_] play(s) by [_ENDDATE_]' "
				+ "UNION SELECT 4,'000','Unlimited' "
				+ "UNION SELECT 4,'100','Begins [_BEGINDATE_]' "
				+ "UNION SELECT 5,'000','[_PLAYCOUNT_] play(s)' "
				+ "UNION SELECT 5,'100','[_PLAYCOUNT_] play(s) starting [_BEGINDATE_]' "
				+ "UNION SELECT 6,'100','Begins [_BEGINDATE_]' "
				+ "UNION SELECT 6,'000','Expires [_ENDDATE_]' "
				+ "UNION SELECT 7,'100','[_PLAYCOUNT_] play(s) starting [_BEGINDATE_]' "
				+ "UNION SELECT 7,'000','[_PLAYCOUNT_] play(s) by [_ENDDATE_]' "
				+ "UNION SELECT 8,'000','[_DURATION_] after open' "
				+ "UNION SELECT 8,'010','Expires [_FOT+DURATION_]' "
				+ "UNION SELECT 9,'000','[_PLAYCOUNT_] play(s) within [_DURATION_]' "
				+ "UNION SELECT 9,'010','[_PLAYCOUNT_] play(s) by [_FOT+DURATION_]' "
				+ "UNION SELECT 10,'000','[_DURATION_] after open' "
				+ "UNION SELECT 10,'001','Unlimited before [_ENDDATE_]' "
				+ "UNION SELECT 10,'010','Unlimited before [_FOT+DURATION_]' "
				+ "UNION SELECT 10,'011','Unlimited before [_ENDDATE_]' "
				+ "UNION SELECT 11,'000','[_PLAYCOUNT_] play(s) within [_DURATION_] of first open' "
				+ "UNION SELECT 11,'001','[_PLAYCOUNT_] play(s) before [_ENDDATE_]' "
				+ "UNION SELECT 11,'010','[_PLAYCOUNT_] play(s) before [_FOT+DURATION_]' "
				+ "UNION SELECT 11,'011','[_PLAYCOUNT_] play(s) before [_ENDDATE_]' "
				+ "UNION SELECT 12,'100','Unlimited as of [_BEGINDATE_]' "
				+ "UNION SELECT 12,'101','Unlimited as of [_BEGINDATE_]' "
				+ "UNION SELECT 12,'000','[_DURATION_] after open' "
				+ "UNION SELECT 12,'010','Unlimited before [_FOT+DURATION_]' "
				+ "UNION SELECT 13,'100','[_PLAYCOUNT_] play(s) as of [_BEGINDATE_]' "
				+ "UNION SELECT 13,'101','[_PLAYCOUNT_] play(s) as of [_BEGINDATE_]' "
				+ "UNION SELECT 13,'000','[_PLAYCOUNT_] play(s) within [_DURATION_] of first open' "
				+ "UNION SELECT 13,'010','[_PLAYCOUNT_] play(s) before [_FOT+DURATION_]' "
				+ "UNION SELECT 14,'100','Unlimited as of [_BEGINDATE_]' "
				+ "UNION SELECT 14,'101','Unlimited as of [_BEGINDATE_]' "
				+ "UNION SELECT 14,'000','Unlimited within [_DURATION_] of first open' "
				+ "UNION SELECT 14,'001','Unlimited before [_ENDDATE_]' "
				+ "UNION SELECT 14,'010','Unlimited before [_FOT+DURATION_]' "
				+ "UNION SELECT 14,'011','Unlimited before [_ENDDATE_]' "
				+ "UNION SELECT 15,'100','[_PLAYCOUNT_] play(s) as of [_BEGINDATE_]' "
				+ "UNION SELECT 15,'101','[_PLAYCOUNT_] play(s) as of [_BEGINDATE_]' "
				+ "UNION SELECT 15,'000','[_PLAYCOUNT_] play(s) within [_DURATION_] of first open' "
				+ "UNION SELECT 15,'001','[_PLAYCOUNT_] play(s) before [_ENDDATE_]' "
				+ "UNION SELECT 15,'010','[_PLAYCOUNT_] play(s) before [_FOT+DURATION_]' "
				+ "UNION SELECT 15,'011','[_PLAYCOUNT_] play(s) before [_ENDDATE_]'");

	}
	
	/**
	 * Adds columns that older schemas lack, checking for each one first so the method can run
	 * against any version. The realmId check on Publisher stands for all twelve tables listed
	 * below: when Publisher lacks it, the column is added to every one of them, and existing rows
	 * take the default given in the statement.
	 */
	public static void alterContentTable(SQLiteDatabase db) {
		
		if(!checkIfColumnExists(COLUMN_NAME_FAV_INDEX, TABLE_CONTENT,db)) {
			String sqlQuery = "ALTER TABLE "+ TABLE_CONTENT + " ADD COLUMN " + 
								COLUMN_NAME_FAV_INDEX + " INTEGER DEFAULT 0";
			db.execSQL(sqlQuery);
		}
		if(!checkIfColumnExists(COLUMN_NAME_EXT_CONTENTID, TABLE_CONTENT,db)) {
			// The column is added with no declared type, so SQLite stores whatever value is
			// written without converting it.
			String sqlQuery = "ALTER TABLE "+ TABLE_CONTENT + " ADD COLUMN " + 
								COLUMN_NAME_EXT_CONTENTID;
			db.execSQL(sqlQuery);
		}
		
		if (!checkIfColumnExists(COLUMN_NAME_SORT_INDEX, TABLE_EXTERNAL_CONTENT_ASSOCIATION, db)) {
			String sqlQuery = "ALTER TABLE " + TABLE_EXTERNAL_CONTENT_ASSOCIATION + " ADD COLUMN "
					+ COLUMN_NAME_SORT_INDEX + " INTEGER DEFAULT 0";

			db.execSQL(sqlQuery);
		}
		
		if(!checkIfColumnExists("realmId", TABLE_PUBLISHER,db)) {
			String sqlQuery = "ALTER TABLE "+ TABLE_PUBLISHER + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);			
			sqlQuery = "ALTER TABLE "+ TABLE_CHANNEL + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);
			sqlQuery = "ALTER TABLE "+ TABLE_CONTENT + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);
			sqlQuery = "ALTER TABLE "+ TABLE_CONTENT_KEY + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);
			sqlQuery = "ALTER TABLE "+ TABLE_USER_DEVICE_ACQUIRED_POLICY + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);
			sqlQuery = "ALTER TABLE "+ TABLE_USER_DEVICE_ACQUIRED_POLICY_REVOKE_REQUEST + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);
			sqlQuery = "ALTER TABLE "+ TABLE_POLICY + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);			
			sqlQuery = "ALTER TABLE "+ TABLE_POLICY_ATTRIBUTE + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);			
			sqlQuery = "ALTER TABLE "+ TABLE_POLICY_OBJECT_ASSOCIATION + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);
			sqlQuery = "ALTER TABLE "+ TABLE_POLICY_ATTRIBUTE_CONSUMPTION + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);			
			sqlQuery = "ALTER TABLE "+ TABLE_VIEW_METRICS + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);			
			sqlQuery = "ALTER TABLE "+ TABLE_SYNC_TO_SERVER_DATA + " ADD COLUMN realmId INTEGER DEFAULT 9998";
			db.execSQL(sqlQuery);
		}
	}
	
	/**
	 * Reads the column names from a SELECT * cursor rather than its rows, so the answer is correct
	 * even for an empty table; getColumnIndex gives -1 when the name is absent.
	 */
	public static boolean checkIfColumnExists(String columnName, String tableName,SQLiteDatabase db) {
		boolean bColumnExists = false;
		int columnIndex;
		Cursor cursor = db.query(tableName, null, null, null, null, null, null); 

		if (cursor != null) {
			columnIndex = cursor.getColumnIndex(columnName);
			if (columnIndex >= 0) {
				bColumnExists = true;
			}
			cursor.close();
		}
		return bColumnExists; 
	}

	/** Initializes tables */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses CREATE TABLE IF NOT EXISTS, so this can run again on an existing
		// database, creating only the missing tables and leaving current rows alone; onUpgrade
		// relies on this before seeding the policy descriptions.
		db.execSQL(DB_CREATE_TABLE_REALM);
		db.execSQL(DB_CREATE_TABLE_REALM_ATTRIBUTE);
		db.execSQL(DB_CREATE_TABLE_PUBLISHER);
		db.execSQL(DB_CREATE_TABLE_CHANNEL);
		db.execSQL(DB_CREATE_TABLE_CONTENT);
		db.execSQL(DB_CREATE_TABLE_CONTENT_KEY);
		db.execSQL(DB_CREATE_TABLE_APP_INFO);
		db.execSQL(DB_CREATE_TABLE_USER_DEVICE_ACQUIRED_POLICY);
		db.execSQL(DB_CREATE_TABLE_USER_DEVICE_ACQUIRED_POLICY_REVOKE_REQUEST);
		db.execSQL(DB_CREATE_TABLE_POLICY);
		db.execSQL(DB_CREATE_TABLE_POLICY_ATTRIBUTE);
		db.execSQL(DB_CREATE_TABLE_POLICY_OBJECT_ASSOCIATION);
		db.execSQL(DB_CREATE_POLICY_ATTRIBUTE_CONSUMPTION);
		db.execSQL(DB_CREATE_TABLE_VIEW_METRIC);
		db.execSQL(DB_CREATE_TABLE_USER_DEVICE_DATA);
		db.execSQL(DB_CREATE_TABLE_SYNC_TO_SERVER_DATA);
		db.execSQL(DB_CREATE_TABLE_POLICY_DESCRIPTION);
		db.execSQL(DB_CREATE_TABLE_EXTERNAL_CONTENT_ASSOCIATION);
		
		addStaticPolicyDescriptionData(db);
	}

	/** Called when database must be upgraded to a new version */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SignalLogger.w(TAG, "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		// Existing rows are kept. onCreate first adds any tables missing from the old schema, so
		// the tables that updateTables alters and reads exist before its column additions and data
		// moves run.
		onCreate(db);
		updateTables(db, oldVersion, newVersion);
	}

	/**
	 * Renames each top-level folder under the content folder whose name parses as a publisher id
	 * to that publisher's replaced name. Names that do not parse, and ids with no publisher row,
	 * are left unchanged.
	 */
	private static void renameFolders(SQLiteDatabase db) {

		// Get publisher id from the folder and use it to get the publisher name
		// Rename the folder by publisher name
		String currentFolder = StorageHelper.getCurrentContentFolder(SignalSetup.getContext());
		File publisherFolders = new File(currentFolder);
		// list() returns null when the content folder is missing, and the loop then throws
		// NullPointerException.
		String[] publisherDir = publisherFolders.list();
		for (String publisherId : publisherDir) {
			File pubFolder = new File(currentFolder + "/" + publisherId);
			Publisher p;
			try {
				p = getPublisherById(db, Integer.valueOf(publisherId));
			} catch (NumberFormatException e) {
				continue;
			}
			if (p != null && pubFolder.exists()) {
				File newfile = new File(pubFolder.getParent(),
						Utility.replaceNonAlphaNumericCharacters(
								p.getPublisherName(), "-"));
				pubFolder.renameTo(newfile);
			}
		}
	}
	
	/**
	 * Looks the publisher up by id alone across all realms and reads only the first row returned;
	 * realmId is not set on the result. No match gives null, and so does any query or read error,
	 * which is logged.
	 */
	private static  Publisher getPublisherById(SQLiteDatabase db , int publisherId) {
		Publisher publisher = null;
		Cursor publisherData = null;
		try {
			String publisherDataSQL = "SELECT " + "publisherId, " // 0
					+ "publisherName, " // 1
					+ "enabled, " // 2
					+ "publisherTitle, " // 3
					+ "description, " // 4
					+ "homepageURL," // 5
					+ "thumbnailImageURL " // 6
					+ "FROM Publisher " + "WHERE publisherId = ? ";

			String[] params = { String.valueOf(publisherId) };

			publisherData = db.rawQuery(publisherDataSQL, params);
			if (publisherData.getCount() <= 0) {
				return null;
			}

			publisherData.moveToFirst();
			publisher = new Publisher();
			publisher.setPublisherId(publisherData.getInt(0));
			publisher.setPublisherName(publisherData.getString(1));
			// enabled is true only when it is stored as exactly 1.
			publisher.setEnabled(publisherData.getInt(2) == 1 ? true : false);
			publisher.setPublisherTitle(publisherData.getString(3));
			publisher.setDescription(publisherData.getString(4));
			publisher.setHomepageURL(publisherData.getString(5));
			publisher.setThumbnailImageURL(publisherData.getString(6));

		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>publisherId:" + publisherId, e);
			return null;
		} finally {
			if (publisherData != null)
				publisherData.close();
		}

		return publisher;
	}
	
	/**
	 * Returns -1 when migrateData throws IOException, and 0 otherwise, whether or not an old file
	 * was found; other exceptions pass to the caller.
	 */
	public static int encryptDB() {
		int result = 0;
		String oldDBPath = SignalSetup.getContext().getDatabasePath(OLD_DATABASE_NAME).getAbsolutePath();
		if (checkIfOldDBExists(oldDBPath)) {
			try {
				migrateData();
			} catch (IOException e) {
				SignalLogger.e(TAG, "Migration Failed:" + e.getMessage());
				return -1;
			}
		}
		return result;
	}

	/**
	 * Runs only when the encrypted file is absent and the old one is present, so a second call
	 * does nothing. It copies the plain database into a new encrypted file through ATTACH and
	 * sqlcipher_export, deletes the old file, then opens the new one through getInstance and
	 * applies updateTables.
	 */
	private static void migrateData() throws IOException {

		File newDB = SignalSetup.getContext().getDatabasePath(DATABASE_NAME);
		File oldDB = SignalSetup.getContext().getDatabasePath(OLD_DATABASE_NAME);

		if (!newDB.exists() && oldDB.exists()) {
			SignalLogger.d(TAG, "***************Encrypting database ******");

			SQLiteDatabase db = CustomDBUtil.getUnencryptedDatabase(oldDB);

			db.execSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", newDB.getAbsolutePath(),
					getDatabasePassword()));
			db.execSQL("SELECT sqlcipher_export('encrypted');");
			db.execSQL("DETACH DATABASE encrypted;");

			// The old version is read before close and delete because it decides which
			// updateTables steps run on the copied data.
			int oldVersion = db.getVersion();
			db.close();

			oldDB.delete();

			// Migrate the data now.
			SQLiteDatabase updatedDB = DatabaseHelper
					.getInstance(SignalSetup.getContext());
			updateTables(updatedDB, oldVersion, DATABASE_VERSION);
		}
	}

	/**
	 * One-time rekey guarded by the DB_PWD_UPDATE preference. It opens the current file, or the
	 * old one when the current is absent, unlocks it with DeviceIdentification.getDeviceIdString
	 * and rekeys it to getDatabasePassword. The flag is saved only after the rekey, or when
	 * neither file exists, so an exception before then leaves it unset and the rekey is tried
	 * again on the next call.
	 */
	public static void updateDBKey() {
		Prefs prefs = new Prefs(SignalSetup.getContext());
		if (!"Y".equals(prefs.getValue("DB_PWD_UPDATE", null))) {
			File oldDB = SignalSetup.getContext().getDatabasePath(DATABASE_NAME);
			if (!oldDB.exists()) {
				oldDB = SignalSetup.getContext().getDatabasePath(OLD_DATABASE_NAME);
				if (!oldDB.exists()) {
					// nothing to do. database does not exist
					prefs.setValue("DB_PWD_UPDATE", "Y");
					prefs.save();
					return;
				}
			}
			SignalLogger.d(TAG, "***************Updating database key******");
			SQLiteDatabase db = CustomDBUtil.getDatabase(oldDB);
			db.execSQL(String.format("PRAGMA key = '%s';",DeviceIdentification.getDeviceIdString()));
			db.execSQL(String.format("PRAGMA rekey = '%s';",getDatabasePassword()));

			db.close();
			prefs.setValue("DB_PWD_UPDATE", "Y");
			prefs.save();
		}
	}

	private static boolean checkIfOldDBExists(String oldDBPath) {
		boolean result = false;
		File currentDB = new File(oldDBPath);
		if (currentDB.exists()) {
			result = true;	
		}
		return result;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	/**
	 * Empties sixteen tables on the connection held in db, so getInstance must have returned a
	 * connection first. The tables themselves stay, and AppInfo and PolicyDescription keep their
	 * rows, so the seeded policy descriptions survive.
	 */
	protected static void cleanDatabase() {
		SignalLogger.d(TAG, "***************cleanDatabase******");
		db.execSQL("DELETE FROM " + TABLE_REALM);
		db.execSQL("DELETE FROM " + TABLE_REALM_ATTRIBUTE);
		db.execSQL("DELETE FROM " + TABLE_PUBLISHER);
		db.execSQL("DELETE FROM " + TABLE_CHANNEL);
		db.execSQL("DELETE FROM " + TABLE_CONTENT);
		db.execSQL("DELETE FROM " + TABLE_CONTENT_KEY);
		db.execSQL("DELETE FROM " + TABLE_USER_DEVICE_ACQUIRED_POLICY);
		db.execSQL("DELETE FROM " + TABLE_USER_DEVICE_ACQUIRED_POLICY_REVOKE_REQUEST);
		db.execSQL("DELETE FROM " + TABLE_POLICY);
		db.execSQL("DELETE FROM " + TABLE_POLICY_ATTRIBUTE);
		db.execSQL("DELETE FROM " + TABLE_POLICY_OBJECT_ASSOCIATION);
		db.execSQL("DELETE FROM " + TABLE_POLICY_ATTRIBUTE_CONSUMPTION);
		db.execSQL("DELETE FROM " + TABLE_VIEW_METRICS);				
		db.execSQL("DELETE FROM " + TABLE_USER_DEVICE_DATA);
		db.execSQL("DELETE FROM " + TABLE_SYNC_TO_SERVER_DATA);
		db.execSQL("DELETE FROM " + TABLE_EXTERNAL_CONTENT_ASSOCIATION);
	}

}
