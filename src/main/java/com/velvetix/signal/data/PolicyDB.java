/*
 * Keeps a realm's acquired policies, their object associations, policies, attributes, consumption
 * records and view metrics in an SQLCipher database, and answers the queries that playback code
 * needs. The insert overloads add rows keyed by realm and id. getMaxId reports the highest id
 * already held, and getMissingDataIds reports ids that are referenced but not yet stored. Token
 * lookups join acquired policy, association and policy and drop exhausted or revoked entries.
 * Plays and first-open times are written as device-signed consumption rows. Rows whose dirtyBit is
 * 0 or NULL are read by the two ForUpload methods, and each row is set to 1 through its matching
 * status update method.
 */
package com.velvetix.signal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velvetix.signal.entity.PolicyAttribute;
import com.velvetix.signal.entity.PolicyAttributeConsumption;
import com.velvetix.signal.entity.PolicyObjectAssociation;
import com.velvetix.signal.entity.PolicyRow;
import com.velvetix.signal.entity.PolicyToken;
import com.velvetix.signal.entity.UserDeviceAcquiredPolicy;
import com.velvetix.signal.entity.UserDeviceAcquiredPolicyRevokeRequest;
import com.velvetix.signal.entity.ViewMetric;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;
import com.velvetix.signal.util.encryption.IRSAHelper;
import com.velvetix.signal.util.encryption.RSAHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The insert overloads and logOpenMetric are synchronized on this instance, while the reads and
 * the other updates are not; separate instances share no lock.
 */
public class PolicyDB {

	/**
	 * Selector values for getMaxId, choosing which table's highest id is read.
	 */
	public static final int MAX_USER_DEVICE_ACQUIRED_POLICY = 1;
	public static final int MAX_USER_DEVICE_ACQUIRED_POLICY_REVOKE_REQUEST = 2;
	
	/**
	 * Selector values for getMissingDataIds; they reuse the numbers 1 and 2 but are a separate set
	 * from the getMaxId selectors.
	 */
	public static final int MISSING_POLICY_OBJECT_ASSOCIATION = 1;
	public static final int MISSING_POLICY = 2;

	/**
	 * Fully qualified names of the classes whose constructor calls are accepted; nested classes
	 * are listed by their dollar-separated binary name, because that is how getClassName reports
	 * them.
	 */
	private static final String VALID_DATA_ACCESSORS[] = {"com.velvetix.signal.policy.PolicyWorker", "com.velvetix.signal.sync.SyncWorker",
		"com.velvetix.signal.contentviewer.MediaHelper",
		"com.velvetix.signal.contentviewer.MediaHelper$PolicyConsumptionHandler"};
	
	private static List<String> validDataAccessors = new ArrayList<String>(Arrays.asList(VALID_DATA_ACCESSORS));

	/**
	 * Set once in the constructor; each single-row insert overload returns 5000 when it is null.
	 */
	private SQLiteDatabase db = null;
	/**
	 * Scopes every read, getMaxId and the consumption and metric rows built here; the single-row
	 * inserts instead use the realm carried by each entity.
	 */
	private int realmId = 0;
	private String TAG = PolicyDB.class.getName();
	
	public static final String CONTENT_TOKEN_TYPE = "content";
	public static final String CHANNEL_TOKEN_TYPE = "channel";
	

	/**
	 * Frame 0 of the new Throwable's stack trace is this constructor, so frame 1 names the class
	 * whose code called new PolicyDB; a class outside the list gets a SignalException before any
	 * database work.
	 */
	public PolicyDB(Context ctx, int realmId) throws SignalException {
		
		// only the whitelisted classes may open the policy store
		String invoker = new Throwable().fillInStackTrace().getStackTrace()[1].getClassName();
		if(!validDataAccessors.contains(invoker))
			throw new SignalException("Invalid Invocation !!!");
		
		// Assigned only after the caller check passes, so a rejected caller never reaches the
		// handle.
		db = DatabaseHelper.getInstance(ctx);
		this.realmId = realmId;
	}

	/**
	 * Returns the highest id stored for this realm in the table picked by type, or 0 after a
	 * logged exception. An aggregate MAX yields one row even for an empty table, so the count
	 * check passes and the value is read from that row.
	 */
	public long getMaxId(int type) {

		Cursor c = null;
		long maxId = 0;

		try {

			String query = "";
			switch (type) {

			case MAX_USER_DEVICE_ACQUIRED_POLICY:
				query = "SELECT MAX(userDeviceAcquiredPolicyId) FROM UserDeviceAcquiredPolicy WHERE realmId = ?";
				break;

			case MAX_USER_DEVICE_ACQUIRED_POLICY_REVOKE_REQUEST:
				query = "SELECT MAX(userDeviceAcquiredPolicyRevokeRequestId) FROM UserDeviceAcquiredPolicyRevokeRequests WHERE realmId = ?";
				break;

			}

			c = db.rawQuery(query, new String[] { String.valueOf(realmId) });
			if (c.getCount() > 0) {
				c.moveToFirst();
				maxId = c.getLong(0);
			}

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + " Exception==>" + "type : " + type, e);

		} finally {

			if (c != null)
				c.close();
		}

		return maxId;
	}

	/**
	 * @return 0 when inserted, 1 when the row already exists, 5000 when the database is missing, -1 on error
	 */
	public synchronized int insert(UserDeviceAcquiredPolicy udap) {

		int status;
		int recordCount = 0;
		ContentValues values;
		String where = null;
		Cursor c = null;

		try {

			// Duplicate detection matches the realmId and userDeviceAcquiredPolicyId taken from
			// the entity itself; a match returns 1 and leaves the stored row untouched, so changed
			// fields on a repeated id are not applied.
			if (db != null) {

				where = "realmId = " + udap.getRealmId() + " AND userDeviceAcquiredPolicyId = "
						+ udap.getUserDeviceAcquiredPolicyId();
				c = db.query(true, "UserDeviceAcquiredPolicy", DatabaseHelper.USER_DEVICE_ACQUIRED_POLICY_COLS, where,
						null, null, null, null, null);
				recordCount = c.getCount();

			} else {
				SignalLogger.e(TAG, Utility.getMethodName() + " DB Was Null at select time");
				return 5000;
			}
		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Exception occured ==>", e);
			return -1;

		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}

		// The lookup ran in its own try, so its cursor is already closed before the insert;
		// reaching this point means no matching row was found.
		if (recordCount > 0)
			return 1;

		try {

			values = new ContentValues();
			values.put("realmId", udap.getRealmId());
			values.put("userDeviceAcquiredPolicyId", udap.getUserDeviceAcquiredPolicyId());
			values.put("userDeviceId", udap.getUserDeviceId());
			values.put("policyObjectAssociationId", udap.getPolicyObjectAssociationId());

			// Each date is optional: a null date leaves its column out of this insert, and a
			// present one is stored through toString.
			if (udap.getValidFromDate() != null)
				values.put("validFromDate", udap.getValidFromDate().toString());

			if (udap.getExpirationDate() != null)
				values.put("expirationDate", udap.getExpirationDate().toString());

			if (udap.getCreateDate() != null)
				values.put("createDate", udap.getCreateDate().toString());

			values.put("entropy", udap.getEntropy());
			values.put("publisherPublicKeyId", udap.getPublisherPublicKeyId());
			values.put("publisherSignature", udap.getPublisherSignature());
			// exhausted is stored as given; both token queries return only rows where it is 0.
			values.put("exhausted", udap.isExhausted());

			db.insert("UserDeviceAcquiredPolicy", null, values);
			status = 0;

		} catch (Exception ex) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>" + "udap : " + udap, ex);
			status = -1;
		}

		return status;
	}

	/**
	 * Follows the same check-then-insert flow and status codes as the acquired-policy overload: 1
	 * for an existing realm and request id, 5000 without a handle, -1 on any exception, otherwise
	 * 0.
	 */
	public synchronized int insert(UserDeviceAcquiredPolicyRevokeRequest udaprr) {

		int status;
		int recordCount = 0;
		ContentValues values;
		String where = null;
		Cursor c = null;

		try {

			if (db != null) {

				where = "realmId = " + udaprr.getRealmId() + " AND UserDeviceAcquiredPolicyRevokeRequestId = "
						+ udaprr.getUserDeviceAcquiredPolicyRevokeRequestId();
				c = db.query(true, "UserDeviceAcquiredPolicyRevokeRequests",
						DatabaseHelper.USER_DEVICE_ACQUIRED_POLICY_REVOKE_REQUEST_COLS, where, null, null, null, null,
						null);
				recordCount = c.getCount();

			} else {

				SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return 5000;
			}

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + " Exception occured==>" + "udaprr : " + udaprr, e);
			return -1;

		} finally {

			if (c != null && !c.isClosed())
				c.close();
		}

		if (recordCount > 0)
			return 1;

		try {

			values = new ContentValues();
			values.put("realmId", udaprr.getRealmId());
			values.put("UserDeviceAcquiredPolicyRevokeRequestId",
					udaprr.getUserDeviceAcquiredPolicyRevokeRequestId());
			// Once a revoke request is stored for an acquired-policy id, both token queries drop
			// that id, because they exclude every id listed in this table.
			values.put("userDeviceAcquiredPolicyId", udaprr.getUserDeviceAcquiredPolicyId());
			
			if (udaprr.getSignDate() != null)
				values.put("signDate", udaprr.getSignDate().toString());

			if (udaprr.getCreateDate() != null)
				values.put("createDate", udaprr.getCreateDate().toString());

			values.put("entropy", udaprr.getEntropy());
			values.put("publisherPublicKeyId", udaprr.getPublisherPublicKeyId());
			values.put("publisherSignature", udaprr.getPublisherSignature());
			
			db.insert("UserDeviceAcquiredPolicyRevokeRequests", null, values);
			status = 0;

		} catch (Exception ex) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>" + "udaprr : " + udaprr, ex);
			status = -1;
		}

		return status;
	}

	/**
	 * @return comma separated ids that are referenced but not yet stored locally
	 */
	public String getMissingDataIds(int type) {

		Cursor poaIdsCur = null;
		String retStr = "";

		try {

			String query = "";
			// MISSING_POLICY_OBJECT_ASSOCIATION lists association ids that acquired policies
			// reference but PolicyObjectAssociation lacks. MISSING_POLICY lists policy ids that
			// associations reference but that have no Policy row joined to at least one
			// PolicyAttribute, so a policy stored without attributes is still reported.
			switch (type) {

			case MISSING_POLICY_OBJECT_ASSOCIATION:
				query = "SELECT DISTINCT policyObjectAssociationId FROM UserDeviceAcquiredPolicy " +
						" WHERE realmId = " + realmId + " AND policyObjectAssociationId  NOT IN " +
						"(SELECT policyObjectAssociationId  FROM PolicyObjectAssociation WHERE realmId = " + realmId + ")";

				break;

			case MISSING_POLICY:
				query = "SELECT DISTINCT policyId FROM PolicyObjectAssociation" +
						" WHERE realmId = " + realmId + " AND policyId  NOT IN (" +
						"SELECT pol.policyId  FROM Policy pol JOIN PolicyAttribute polAtt " +
						"ON pol.realmId = polAtt.realmId AND pol.policyId=polAtt.policyId WHERE pol.realmId = "
						+ realmId+" )";
				break;
			}

			// realmId is an int concatenated into the query text, so no bind arguments are passed.
			poaIdsCur = db.rawQuery(query, null);
			if (poaIdsCur.getCount() > 0) {

				StringBuffer str = new StringBuffer();
				poaIdsCur.moveToFirst();
				do {

					str.append(poaIdsCur.getString(0));
					str.append(",");

				} while (poaIdsCur.moveToNext());

				// Each id is followed by a comma and the last comma is cut off: ids 7 and 9 build
				// 7,9, and return 7,9. No rows, or an exception, leave the empty string.
				retStr = str.substring(0, str.length() - 1);
			}

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName()
					+ "Exception====>" + "type : " + type, e);

		} finally {

			if (poaIdsCur != null)
				poaIdsCur.close();
		}

		return retStr;
	}
	
	/**
	 * Returns 1 when the association id already exists in the entity's realm, 5000 without a
	 * handle, -1 when the insert throws, and 0 after inserting.
	 */
	public synchronized int insert(PolicyObjectAssociation poa) {
	
		int status;
		int recordCount = 0;
		ContentValues values;
		String where = null;
		Cursor c = null;

		try {

			if (db != null) {

				where = "realmId = " + poa.getRealmId() + " AND policyObjectAssociationId = "
						+ poa.getPolicyObjectAssociationId();
				c = db.query(true, "PolicyObjectAssociation", DatabaseHelper.POLICY_OBJECT_ASSOCIATION_COLS, where,
						null, null, null, null, null);
				recordCount = c.getCount();

			} else {
				SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return 5000;
			}
		} catch (Exception e) {

			// a failed lookup still falls through to the insert
			SignalLogger.e(TAG, Utility.getMethodName() + " Exception occured==>", e);

		} finally {

			if (c != null && !c.isClosed())
				c.close();
		}

		if (recordCount > 0)
			return 1;

		try {

			values = new ContentValues();
			values.put("realmId", poa.getRealmId());
			values.put("policyObjectAssociationId", poa.getPolicyObjectAssociationId());
			values.put("policyObjectType", poa.getPolicyObjectType());
			values.put("policyId", poa.getPolicyId());
			values.put("targetObjectId", poa.getTargetObjectId());

			db.insert("PolicyObjectAssociation", null, values);
			status = 0;

		} catch (Exception ex) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", ex);
			status = -1;
		}

		return status;
	}

	/**
	 * Inserts the policy, or updates it when it is already stored.
	 */
	public synchronized int insert(PolicyRow policy) {

		// Works as an upsert: an existing row with the same realm and policy id switches to
		// update, and the where clause that found it then targets the update, so the stored fields
		// are overwritten. Returns 0 on either path, 5000 without a handle and -1 when the write
		// throws; it never returns 1.
		int status;
		boolean insert = true;
		ContentValues values;
		String where = null;
		Cursor c = null;
		try {

			if (db != null) {

				where = "realmId = " + policy.getRealmId() + " AND policyId = " + policy.getPolicyId();
				c = db.query(true, "Policy", DatabaseHelper.POLICY_COLS, where, null, null, null, null, null);
				if (c.getCount() > 0)
					insert = false;

			} else {

				SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return 5000;
			}
		} catch (Exception e) {

			// a failed lookup still falls through to the insert
			SignalLogger.e(TAG, Utility.getMethodName() + " Exception occured==>", e);

		} finally {

			if (c != null && !c.isClosed())
				c.close();
		}

		try {
			values = new ContentValues();
			values.put("realmId", policy.getRealmId());
			values.put("policyId", policy.getPolicyId());
			values.put("policyName", policy.getPolicyName());
			values.put("description", policy.getDescription());

			// Policy dates are put as given, without the toString call that the other entities'
			// dates get.
			if (policy.getExpirationDate() != null)
				values.put("expirationDate", policy.getExpirationDate());

			if (policy.getCreateDate() != null)
				values.put("createDate", policy.getCreateDate());

			values.put("entropy", policy.getEntropy());

			if (insert)
				db.insert("Policy", null, values);

			else
				db.update("Policy", values, where, null);

			status = 0;

		} catch (Exception ex) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", ex);
			status = -1;
		}

		return status;
	}

	/**
	 * Inserts the policy attribute, or updates it when it is already stored.
	 */
	public synchronized int insert(PolicyAttribute policyAtt) {
	
		// Works as an upsert keyed by realm and policyAttributeId, with the same return codes as
		// the Policy overload; a changed key, value or signature replaces the stored one.
		int status;
		boolean insert = true;
		ContentValues values;
		String where = null;
		Cursor c = null;
	
		try {
	
			if (db != null) {
	
				where = "realmId = " + policyAtt.getRealmId()
						+ " AND policyAttributeId = " + policyAtt.getPolicyAttributeId();
				c = db.query(true, "PolicyAttribute", DatabaseHelper.POLICY_ATTRIBUTE_COLS, where, null, null, null,
						null, null);
				if (c.getCount() > 0)
					insert = false;
			} else {
				SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
				return 5000;
			}
		} catch (Exception e) {
			// a failed lookup still falls through to the insert
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception occured==>", e);
	
		} finally {
	
			if (c != null && !c.isClosed())
				c.close();
		}
	
		try {
			values = new ContentValues();
			values.put("realmId", policyAtt.getRealmId());
			values.put("policyAttributeId", policyAtt.getPolicyAttributeId());
			values.put("policyId", policyAtt.getPolicyId());
			values.put("policyAttributeKey", policyAtt.getPolicyAttributeKey());
			values.put("policyAttributeValue", policyAtt.getPolicyAttributeValue());
	
			if (policyAtt.getSignDate() != null)
				values.put("signDate", policyAtt.getSignDate().toString());
			
			if (policyAtt.getCreateDate() != null)
				values.put("createDate", policyAtt.getCreateDate().toString());
	
			values.put("entropy", policyAtt.getEntropy());
			values.put("publisherPublicKeyId", policyAtt.getPublisherPublicKeyId());
			values.put("publisherSignature", policyAtt.getPublisherSignature());
			
			if (insert)
				db.insert("PolicyAttribute", null, values);
			else
				db.update("PolicyAttribute", values, where, null);
	
			status = 0;
	
		} catch (Exception ex) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", ex);
			status = -1;
		}
	
		return status;
	}

	/**
	 * A consumption row counts as a duplicate only when all seven compared columns match. Entropy
	 * is one of those columns, so two records built with fresh entropy are both inserted. Returns
	 * 1 on a duplicate, 5000 without a handle, -1 when the lookup or the insert throws, otherwise
	 * 0.
	 */
	public synchronized int insert(PolicyAttributeConsumption pac) {

		int status;
		int recordCount = 0;
		ContentValues values;
		Cursor c = null;
		StringBuffer where = null;
		String[] whereArgs = null;

		try {

			if (db != null) {

				where = new StringBuffer("realmId");
				where.append(" = ? AND ");
				where.append("policyAttributeId");
				where.append(" = ? AND ");
				where.append("userDeviceAcquiredPolicyId");
				where.append(" = ? AND ");
				where.append("valueString");
				where.append(" = ? AND ");
				where.append("valueLong");
				where.append(" = ? and ");
				where.append("entropy");
				where.append(" = ? and ");
				where.append("userDeviceSignature");
				where.append(" = ?");
				
				// Numbers are bound through String.valueOf, so entropy 5 is compared as the text
				// 5; the value string and the signature are bound as they are.
				whereArgs = new String[] { String.valueOf(pac.getRealmId()),
						String.valueOf(pac.getPolicyAttributeId()),
						String.valueOf(pac.getUserDeviceAcquiredPolicyId()),
						pac.getValueString(),
						String.valueOf(pac.getValueLong()),
						String.valueOf(pac.getEntropy()),
						pac.getUserDeviceSignature() };
				c = db.query(true, "PolicyAttributeConsumption", null,
						where.toString(), whereArgs, null, null, null, null);
				recordCount = c.getCount();

			} else {

				SignalLogger.e(TAG, Utility.getMethodName() + " DB Was Null at select time");
				return 5000;
			}
		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + " Exception occured ==>", e);
			return -1;

		} finally {

			if (c != null && !c.isClosed())
				c.close();
		}

		if (recordCount > 0)
			return 1;

		try {

			values = new ContentValues();
			values.put("realmId", pac.getRealmId());
			values.put("userDeviceAcquiredPolicyId", pac.getUserDeviceAcquiredPolicyId());
			values.put("policyAttributeId", pac.getPolicyAttributeId());
			values.put("valueString", pac.getValueString());
			values.put("valueLong", pac.getValueLong());
			
			if (pac.getSignDate() != null)
				values.put("signDate", pac.getSignDate().toString());

			if (pac.getCreateDate() != null)
				values.put("createDate", pac.getCreateDate().toString());

			values.put("entropy", pac.getEntropy());
			values.put("userDeviceSignature", pac.getUserDeviceSignature());
			// dirtyBit is stored as given; getTokenConsumptionDataForUpload picks up rows where it
			// is 0 or NULL.
			values.put("dirtyBit", pac.getDirtyBit());

			db.insert("PolicyAttributeConsumption", null, values);
			status = 0;

		} catch (Exception ex) {
			
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", ex);
			status = -1;
		}

		return status;
	}
	
	/**
	 * Inserts every record without a duplicate check, inside one transaction. If any element
	 * throws, setTransactionSuccessful is skipped, so endTransaction rolls back the earlier rows
	 * too and -1 is returned. An empty list commits nothing and returns 0.
	 */
	public synchronized int insert(List<PolicyAttributeConsumption> pacList) {

		int status = 0;
		ContentValues values;

		try {
			db.beginTransaction();
			for (PolicyAttributeConsumption pac : pacList) {
				
				values = new ContentValues();
				values.put("realmId", pac.getRealmId());
				values.put("userDeviceAcquiredPolicyId", pac.getUserDeviceAcquiredPolicyId());
				values.put("policyAttributeId", pac.getPolicyAttributeId());
				values.put("valueString", pac.getValueString());
				values.put("valueLong", pac.getValueLong());
				
				if (pac.getSignDate() != null)
					values.put("signDate", pac.getSignDate().toString());

				if (pac.getCreateDate() != null)
					values.put("createDate", pac.getCreateDate().toString());

				values.put("entropy", pac.getEntropy());
				values.put("userDeviceSignature", pac.getUserDeviceSignature());
				values.put("dirtyBit", pac.getDirtyBit());

				db.insert("PolicyAttributeConsumption", null, values);
			}
			db.setTransactionSuccessful();

		} catch (Exception ex) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", ex);
			status = -1;
		} finally {
			// Runs on both paths and commits only when setTransactionSuccessful was reached.
			db.endTransaction();
		}

		return status;
	}

	/**
	 * @return the usable (not exhausted, not revoked) tokens for the target, or null when there are none
	 */
	public List<PolicyToken> getPolicyTokens(String targetObjectType, long targetId) {

		List<PolicyToken> policyTokenList = null;
		Cursor cursor = null;
		String query = null;
		String[] whereArgs = null;

		try {
			
			// Joins each acquired policy to its association and its policy within the realm. It
			// keeps the rows for the requested target id and type that are not exhausted and have
			// no revoke request, ordered by acquired-policy id ascending. Select positions 0 to 7
			// are the indexes read below.
			query = "SELECT UDAP.userDeviceAcquiredPolicyId,UDAP.validFromDate,"
					+ "UDAP.expirationDate,POA.policyObjectType,POA.targetObjectId,"
					+ "P.policyId,P.policyName,P.expirationDate " + " FROM UserDeviceAcquiredPolicy UDAP JOIN "
					+ "PolicyObjectAssociation POA ON UDAP.realmId = POA.realmId AND UDAP "
					+ ".policyObjectAssociationId = POA .policyObjectAssociationId JOIN "
					+ "Policy P ON POA.realmId = P.realmId AND POA.policyId = P.policyId "

					+ " WHERE UDAP.realmID = ? AND POA.targetObjectId = ? AND POA.policyObjectType = ? AND "
					+ "UDAP.exhausted = 0 AND UDAP.userDeviceAcquiredPolicyId NOT IN "
					+ "(SELECT userDeviceAcquiredPolicyId FROM UserDeviceAcquiredPolicyRevokeRequests ) ORDER BY UDAP.userDeviceAcquiredPolicyId";

			// targetObjectType is compared as text with policyObjectType, so it must match the
			// stored value exactly.
			whereArgs = new String[] { String.valueOf(realmId), String.valueOf(targetId), targetObjectType };
			cursor = db.rawQuery(query, whereArgs);
			if (cursor.getCount() > 0) {

				policyTokenList = new ArrayList<PolicyToken>();
				cursor.moveToFirst();
				do {

					PolicyToken token = new PolicyToken();

					token.setRealmId(realmId);
					token.setTokenId(cursor.getLong(0));
					token.setValidFromDate(cursor.getString(1));
					token.setExpirationDate(cursor.getString(2));
					token.setTargetObjectType(cursor.getString(3));
					token.setTargetObjectId(cursor.getLong(4));

					PolicyRow policy = new PolicyRow();

					policy.setPolicyId(cursor.getLong(5));
					policy.setPolicyName(cursor.getString(6));
					policy.setExpirationDate(cursor.getString(7));

					token.setPolicy(policy);
					// Runs a second query per token while this cursor stays open; the attributes
					// come back null when the policy has none.
					token.setPolicyAttributes(getPolicyAttributes(policy.getPolicyId()));

					policyTokenList.add(token);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {

			// The list is created before the loop, so an exception after some rows returns the
			// tokens built so far rather than null.
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "targetObjectType : " + targetObjectType
					+ " targetId : " + targetId, e);

		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return policyTokenList;
	}

	public List<PolicyAttribute> getPolicyAttributes(Long policyId) {

		// Returns this realm's attributes for the policy, or null when there are none or the query
		// throws. Only id, key and value are set on each object. A null policyId throws at
		// toString inside the try and ends as a logged error with a null result.
		List<PolicyAttribute> policyAttList = null;
		Cursor cursor = null;
		String query = null;
		String[] whereArgs = null;

		try {

			query = "SELECT policyAttributeId,policyAttributeKey,policyAttributeValue" + " FROM PolicyAttribute "
					+ "WHERE realmId = ? AND policyId = ? ";
			whereArgs = new String[] { String.valueOf(realmId), policyId.toString() };
			cursor = db.rawQuery(query, whereArgs);
			if (cursor.getCount() > 0) {

				policyAttList = new ArrayList<PolicyAttribute>();
				cursor.moveToFirst();
				do {

					PolicyAttribute policyAtt = new PolicyAttribute();

					policyAtt.setRealmId(realmId);
					policyAtt.setPolicyAttributeId(cursor.getLong(0));
					policyAtt.setPolicyAttributeKey(cursor.getString(1));
					policyAtt.setPolicyAttributeValue(cursor.getString(2));

					policyAttList.add(policyAtt);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "policyId : " + policyId, e);

		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return policyAttList;
	}

	public long getPlayCount(Long tokenId, Long attributeId) {

		Cursor cursor = null;
		String query = null;
		String[] whereArgs = null;
		long count = 0;

		try {

			// Counts consumption rows for the token and attribute rather than summing valueLong.
			// recordPlayCount stores one row per play, so three recorded plays give 3. COUNT
			// always yields one row, so moving to the first row needs no count check; an exception
			// leaves 0.
			query = "SELECT COUNT(1) FROM PolicyAttributeConsumption WHERE realmId = ? AND policyAttributeId = ? "
					+ "AND userDeviceAcquiredPolicyId = ?";
			whereArgs = new String[] { String.valueOf(realmId), attributeId.toString(), tokenId.toString() };
			cursor = db.rawQuery(query, whereArgs);
			cursor.moveToFirst();
			count = cursor.getLong(0);

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "tokenId :" + tokenId + " attributeId : "
					+ attributeId, e);

		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return count;
	}

	public String getPolicyAttributeConsumptionValue(Long tokenId, Long attributeId) {

		Cursor cursor = null;
		String query = null;
		String[] whereArgs = null;

		try {

			// Returns the valueString of the first row the cursor yields, or null when there is
			// none or the query throws. For DURATION_MINUTES this is the first-open time that
			// recordInitialOpenTime wrote.
			query = "SELECT valueString FROM PolicyAttributeConsumption WHERE realmId = ? AND "
					+ "policyAttributeId = ? AND userDeviceAcquiredPolicyId = ?";
			whereArgs = new String[] { String.valueOf(realmId), attributeId.toString(), tokenId.toString() };
			cursor = db.rawQuery(query, whereArgs);
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				return cursor.getString(0);
			}

		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "tokenId:" + tokenId + " attributeId:"
					+ attributeId, e);

		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return null;
	}
	
	/**
	 * Sets exhausted and dirtyBit to 1 on the token's row in this realm, which removes it from
	 * both token queries. Returns false when no row matched or the update threw.
	 */
	public boolean markUserDeviceAcquiredPolicyAsExhausted(long udapId){

		boolean status = true;
		ContentValues updateStatus = new ContentValues();

		updateStatus.put("exhausted", 1);
		updateStatus.put("dirtyBit", 1);
		
		try {

			int rows = db.update("UserDeviceAcquiredPolicy", updateStatus, "realmId = ?"+" AND "+
					"userDeviceAcquiredPolicyId"+"=?", new String[] { String.valueOf(realmId)
						,Long.toString(udapId)});
			
			if (rows <= 0)
				status = false;

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Error occured "
					+ "updating the token exhuast status in db." + "udapId:" + udapId, e);

			status = false;
		}

		return status;
	}

	public PolicyToken getPolicyTokenFromUserDeviceAcquiredPolicyId(long tokenId) {

		PolicyToken token = null;
		Cursor cursor = null;
		String query = null;
		String[] whereArgs = null;

		try {

			// Uses the same join and filters as getPolicyTokens but selects by acquired-policy id
			// alone, so it returns null for an unknown, exhausted or revoked token, or on an
			// exception.
			query = "SELECT UDAP.userDeviceAcquiredPolicyId,UDAP.validFromDate,"
					+ "UDAP.expirationDate,POA.policyObjectType,POA.targetObjectId,"
					+ "P.policyId,P.policyName,P.expirationDate " + " FROM UserDeviceAcquiredPolicy UDAP JOIN "
					+ "PolicyObjectAssociation POA ON UDAP.realmId = POA.realmId AND UDAP .policyObjectAssociationId"
					+ " = POA .policyObjectAssociationId JOIN "
					+ "Policy P ON POA.realmId = P.realmId AND POA.policyId = P.policyId "

					+ " WHERE UDAP.realmId = ? AND UDAP.userDeviceAcquiredPolicyId = ? AND UDAP.exhausted = 0 AND "
					+ "UDAP.userDeviceAcquiredPolicyId NOT IN "
					+ "(SELECT userDeviceAcquiredPolicyId FROM " + "UserDeviceAcquiredPolicyRevokeRequests )";

			whereArgs = new String[] { String.valueOf(realmId), String.valueOf(tokenId) };
			cursor = db.rawQuery(query, whereArgs);
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				token = new PolicyToken();
				token.setRealmId(realmId);
				token.setTokenId(cursor.getLong(0));
				token.setValidFromDate(cursor.getString(1));
				token.setExpirationDate(cursor.getString(2));
				token.setTargetObjectType(cursor.getString(3));
				token.setTargetObjectId(cursor.getLong(4));

				PolicyRow policy = new PolicyRow();

				policy.setPolicyId(cursor.getLong(5));
				policy.setPolicyName(cursor.getString(6));
				policy.setExpirationDate(cursor.getString(7));

				token.setPolicy(policy);
				token.setPolicyAttributes(getPolicyAttributes(policy.getPolicyId()));
			}
		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "tokenId" + tokenId, e);

		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return token;
	}

	public long getChannelIdForContent(long contentId) {

		Cursor cursor = null;
		String query = null;
		String[] whereArgs = null;

		try {

			// Takes the content's channel id, but only when a Channel row with that id exists in
			// the realm; returns -1 when either row is missing or the query throws.
			query = "SELECT distinct CH.channelId FROM Channel CH JOIN Content C ON CH.realmId = C.realmId AND "
					+ "CH.channelId = C.channelId " + "WHERE C.realmId = ? AND C.contentId = ?";
			whereArgs = new String[] { String.valueOf(realmId), String.valueOf(contentId) };
			cursor = db.rawQuery(query, whereArgs);
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				return cursor.getLong(0);
			}

		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "contentId:" + contentId, e);

		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return -1;
	}

	public long getPolicyIdFromTokenId(long tokenId) {

		Cursor cursor = null;
		String query = null;
		String[] whereArgs = null;

		try {

			// Resolves a token to its policy through its association, without the exhausted or
			// revoke filters; returns -1 when the token or the association is not stored, or the
			// query throws.
			query = "SELECT POA.policyId FROM UserDeviceAcquiredPolicy UDAP JOIN "
					+ "PolicyObjectAssociation POA ON UDAP.realmId = POA.realmId AND UDAP.policyObjectAssociationId = "
					+ "POA.policyObjectAssociationId WHERE UDAP.realmId = ? AND UDAP.userDeviceAcquiredPolicyId = ?";
			whereArgs = new String[] { String.valueOf(realmId), String.valueOf(tokenId) };
			cursor = db.rawQuery(query, whereArgs);
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				return cursor.getLong(0);
			}

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "tokenId:" + tokenId, e);

		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return -1;
	}

	public long getPolicyAttributeId(long policyId, String attributeType) {

		Cursor cursor = null;
		String query = null;
		String[] whereArgs = null;

		try {

			// Finds the attribute whose key equals attributeType for the policy in this realm and
			// takes the first row if several match. -1 means no such attribute, and the record
			// methods then store nothing.
			query = "SELECT policyAttributeId FROM PolicyAttribute WHERE realmId = ? "
					+ "AND policyId = ? AND policyAttributeKey = ?";
			whereArgs = new String[] { String.valueOf(realmId), String.valueOf(policyId), attributeType };
			cursor = db.rawQuery(query, whereArgs);
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();
				return cursor.getLong(0);
			}

		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "policyId:" + policyId
					+ " attributeType:" + attributeType, e);

		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return -1;
	}

	/**
	 * Signs the consumption record's fields with the device private key.
	 */
	private String getUserDeviceSignature(PolicyAttributeConsumption pac) throws SignalException {

		IRSAHelper rsaHelper = null;

		// Names and values are appended in a fixed order with no separator between pairs. For
		// example, token 42, attribute 7, valueLong 1, an empty valueString and entropy 5 give
		// userDeviceAcquiredPolicyId:42policyAttributeId:7valueLong:1valueString:entropy:5signDate:
		// followed by the date. A verifier must rebuild exactly this string.
		StringBuffer message = new StringBuffer("userDeviceAcquiredPolicyId");
		message.append(":");
		message.append(pac.getUserDeviceAcquiredPolicyId());

		message.append("policyAttributeId");
		message.append(":");
		message.append(pac.getPolicyAttributeId());

		message.append("valueLong");
		message.append(":");
		message.append(pac.getValueLong());

		message.append("valueString");
		message.append(":");
		message.append(pac.getValueString());

		message.append("entropy");
		message.append(":");
		message.append(pac.getEntropy());

		// signDate must be set before this call; a null value is appended as the text null.
		message.append("signDate");
		message.append(":");
		message.append(pac.getSignDate());

		rsaHelper = new RSAHelper();
		
		return rsaHelper.signWithDeviceSignaturePrivateKey(message.toString());
	}

	/**
	 * Adds one signed consumption row with valueLong 1 against the policy's PLAY_COUNT attribute.
	 * Returns false when the policy lacks that attribute or an exception is thrown. Any insert
	 * result other than -1 counts as recorded, including 1 for a duplicate and 5000 for a missing
	 * handle.
	 */
	public boolean recordPlayCount(long tokenId, long policyId) {

		long policyAttId = 0;
		PolicyAttributeConsumption pac = null;

		try {

			policyAttId = getPolicyAttributeId(policyId, "PLAY_COUNT");
			if (policyAttId != -1) {

				pac = new PolicyAttributeConsumption();
				
				pac.setRealmId(realmId);
				pac.setUserDeviceAcquiredPolicyId(tokenId);
				pac.setPolicyAttributeId(policyAttId);
				pac.setValueString("");
				pac.setValueLong(1);
				// createDate and signDate come from separate new Date calls, so they can differ
				// slightly.
				pac.setCreateDate(Utility.dateFormatter.format(new Date()));
				pac.setDirtyBit(0);
				// Set before signing, because getUserDeviceSignature includes signDate in the
				// signed text.
				pac.setSignDate(Utility.dateFormatter.format(new Date()));

				SecureRandom prng = SecureRandom.getInstance("SHA1PRNG");
				long entropy = prng.nextLong();

				// A negative draw is negated, so -5 is stored as 5.
				if (entropy < 0)
					entropy *= -1;

				pac.setEntropy(entropy);
				pac.setUserDeviceSignature(getUserDeviceSignature(pac));
					
				if (insert(pac) != -1)
					return true;
				
			}
		} catch (Exception e) {
			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "tokenId : " + tokenId + " policyId:"
					+ policyId, e);
		}

		return false;
	}
	
	/**
	 * True when any consumption row exists for the token and attribute, whatever its values; false
	 * when none exists or the query throws.
	 */
	public boolean checkIfInitialOpenTimeRecorded(long tokenId, long policyAttributeId) {

		Cursor cursor = null;
		String query = null;
		String[] whereArgs = null;

		try {

			query = "SELECT PolicyAttributeConsumptionId FROM PolicyAttributeConsumption WHERE realmId = ? AND "
					+ "policyAttributeId = ? AND userDeviceAcquiredPolicyId = ?";
			whereArgs = new String[] { String.valueOf(realmId), String.valueOf(policyAttributeId),
					String.valueOf(tokenId) };
			cursor = db.rawQuery(query, whereArgs);

			if (cursor.getCount() > 0)
				return true;

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "tokenId:" + tokenId + " policyAttributeId:"
					+ policyAttributeId, e);

		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return false;
	}

	/**
	 * Records the first open once per token: the current formatted time goes into valueString
	 * against the DURATION_MINUTES attribute, with valueLong 0. Returns true only when a row is
	 * inserted; an existing record, a missing attribute or an exception all give false.
	 */
	public boolean recordInitialOpenTime(long tokenId, long policyId) {

		long policyAttId = 0;
		PolicyAttributeConsumption pac = null;

		try {

			policyAttId = getPolicyAttributeId(policyId, "DURATION_MINUTES");
			if (policyAttId != -1) {

				// Any existing row for this token and attribute blocks the write, so later opens
				// leave the stored first-open time unchanged.
				if (!checkIfInitialOpenTimeRecorded(tokenId, policyAttId)) {

					pac = new PolicyAttributeConsumption();

					pac.setRealmId(realmId);
					pac.setUserDeviceAcquiredPolicyId(tokenId);
					pac.setPolicyAttributeId(policyAttId);
					pac.setValueString(Utility.dateFormatter.format(new Date()));
					pac.setValueLong(0);
					pac.setCreateDate(Utility.dateFormatter.format(new Date()));
					pac.setDirtyBit(0);

					SecureRandom prng = SecureRandom.getInstance("SHA1PRNG");
					long entropy = prng.nextLong();

					if (entropy < 0)
						entropy *= -1;

					pac.setEntropy(entropy);
					// Set just before signing, so the signed text carries this date.
					pac.setSignDate(Utility.dateFormatter.format(new Date()));
					pac.setUserDeviceSignature(getUserDeviceSignature(pac));

					if (insert(pac) != -1)
						return true;
				}
			}

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>" + "tokenId:" + tokenId + " policyId:"
					+ policyId, e);
		}

		return false;
	}
	
	/**
	 * Marks the content as viewed and opens a new view metric row.
	 * 
	 * @return the new metric row id, or -1 on error
	 */
	public synchronized long logOpenMetric(long contentId) {

		long row = -1;
		ContentValues values;

		try {

			// The Content row's viewBit is set separately from the metric insert; a content id
			// with no row changes nothing and does not stop the insert.
			values = new ContentValues();
			values.put("viewBit", 1);
			db.update("Content", values, "realmId = ? AND contentId=?",
					new String[] { String.valueOf(realmId), Long.toString(contentId) });

			values = new ContentValues();
			values.put("realmId", realmId);
			values.put("contentId", contentId);
			values.put("currentlyPlaying", 1);
			values.put("openDate", Utility.dateFormatter.format(new Date()));

			// The returned row id is the value that logCloseMetric takes as metricId. No dirtyBit
			// is put here, and getViewMetricDataForUpload accepts either 0 or NULL.
			row = db.insert("ViewMetrics", null, values);

		} catch (Exception ex) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>" + "contentId : " + contentId, ex);
			row = -1;
		}

		return row;
	}

	/**
	 * Stamps closeDate with the current time and clears currentlyPlaying for the metric id,
	 * matched without a realm filter and leaving dirtyBit as it is. Returns false when no row
	 * matched or the update threw.
	 */
	public boolean logCloseMetric(long metricId) {

		boolean status = true;
		ContentValues updateValues;
		
		updateValues = new ContentValues();
		updateValues.put("closeDate", Utility.dateFormatter.format(new Date()));
		updateValues.put("currentlyPlaying", 0);

		try {

			int row = db.update("ViewMetrics", updateValues, "metricId=?",
					new String[] { Long.toString(metricId) });
			
			if (row <= 0)
				status = false;			

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Error occured "
					+ "updating the close metric in db." + "metricId:" + metricId, e);

			status = false;
		} 

		return status;
	}

	/**
	 * @return consumption records not yet uploaded, or null when there are none
	 */
	public List<PolicyAttributeConsumption> getTokenConsumptionDataForUpload() {

		List<PolicyAttributeConsumption> tokenConsumptionList = null;
		Cursor cursor = null;
		String query = null;
		String[] whereArgs = null;

		try {

			// Treats rows with dirtyBit 0 or NULL as not yet uploaded; they keep appearing here
			// until updatePolicyAttributeConsumptionStatus sets dirtyBit to 1. With no ORDER BY,
			// the row order is not specified.
			query = "SELECT policyAttributeConsumptionId,policyAttributeId,userDeviceAcquiredPolicyId,"
				+ "valueLong,valueString,userDeviceSignature,signDate,"
				+ "createDate,entropy"
				+ " FROM PolicyAttributeConsumption WHERE realmId = ? AND (dirtyBit = 0 OR dirtyBit IS NULL) ";
			
			whereArgs = new String[] { String.valueOf(realmId) };
			cursor = db.rawQuery(query, whereArgs);
			if (cursor.getCount() > 0) {

				tokenConsumptionList = new ArrayList<PolicyAttributeConsumption>();
				cursor.moveToFirst();
				
				do {
					
					PolicyAttributeConsumption tokenConsumption = new PolicyAttributeConsumption();
					
					// realmId comes from this instance rather than from the row, and it matches
					// because the query filters on it.
					tokenConsumption.setRealmId(realmId);					
					tokenConsumption.setPolicyAttributeConsumptionId(cursor.getLong(0));
					tokenConsumption.setPolicyAttributeId(cursor.getLong(1));
					tokenConsumption.setUserDeviceAcquiredPolicyId(cursor.getLong(2));
					tokenConsumption.setValueLong(cursor.getLong(3));
					tokenConsumption.setValueString(cursor.getString(4));
					tokenConsumption.setUserDeviceSignature(cursor.getString(5));
					tokenConsumption.setSignDate(cursor.getString(6));
					tokenConsumption.setCreateDate(cursor.getString(7));
					tokenConsumption.setEntropy(cursor.getLong(8));
					
					tokenConsumptionList.add(tokenConsumption);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);

		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return tokenConsumptionList;
	}
	
	/**
	 * Sets dirtyBit to 1 for the consumption id, matched without a realm filter, which drops the
	 * row from getTokenConsumptionDataForUpload. Returns false when nothing matched or the update
	 * threw.
	 */
	public boolean updatePolicyAttributeConsumptionStatus(long policyAttributeConsumptionId){

		boolean status = true;
		ContentValues updateValues;
		
		updateValues = new ContentValues();

		updateValues.put("dirtyBit", 1);
		
		try {

			int rows = db.update("PolicyAttributeConsumption", updateValues, 
					"policyAttributeConsumptionId"+"=?",
					new String[] { Long.toString(policyAttributeConsumptionId)});
			
			if (rows <= 0)
				status = false;

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Error occured "
					+ "updating the PolicyAttributeConsumption status in db." 
					+ "policyAttributeConsumptionId:" + policyAttributeConsumptionId, e);

			status = false;
		}

		return status;
	}
	
	/**
	 * @return view metrics not yet uploaded, or null when there are none
	 */
	public List<ViewMetric> getViewMetricDataForUpload() {

		List<ViewMetric> viewMetricsList = null;
		Cursor cursor = null;
		String query = null;
		String[] whereArgs = null;

		try {

			// Also returns metrics that are still open: a row logged by logOpenMetric but not yet
			// closed comes back with currentlyPlaying 1 and a null closeDate.
			query = "SELECT metricId,contentId,openDate,closeDate,currentlyPlaying,dirtyBit"
					+ " FROM ViewMetrics WHERE realmId = ? AND (dirtyBit = 0 OR dirtyBit IS NULL) ";
			
			whereArgs = new String[] { String.valueOf(realmId) };
			cursor = db.rawQuery(query, whereArgs);
			if (cursor.getCount() > 0) {

				viewMetricsList = new ArrayList<ViewMetric>();
				cursor.moveToFirst();
				
				do {
					
					ViewMetric metric = new ViewMetric();
					
					metric.setRealmId(realmId);					
					metric.setMetricId(cursor.getLong(0));
					metric.setContentId(cursor.getLong(1));
					metric.setOpenDate(cursor.getString(2));
					metric.setCloseDate(cursor.getString(3));
					metric.setCurrentlyPlaying(cursor.getInt(4));
					metric.setDirtyBit(cursor.getInt(5));
					
					viewMetricsList.add(metric);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Exception===>", e);

		} finally {

			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return viewMetricsList;
	}
	
	/**
	 * Sets dirtyBit to 1 for the metric id so getViewMetricDataForUpload skips it. Returns false
	 * when nothing matched or the update threw.
	 */
	public boolean updateViewMetricStatus(long metricId){

		boolean status = true;
		ContentValues updateValues;
		
		updateValues = new ContentValues();

		updateValues.put("dirtyBit", 1);
		
		try {

			int rows = db.update("ViewMetrics", updateValues, 
					"metricId"+"=?",
					new String[] { Long.toString(metricId)});
			
			if (rows <= 0)
				status = false;

		} catch (Exception e) {

			SignalLogger.e(TAG, Utility.getMethodName() + "Error occured "
					+ "updating the ViewMetric status in db." + "metricId:" + metricId, e);

			status = false;
		}

		return status;
	}
	
	
	public void cleanup() {
		
	}
}
