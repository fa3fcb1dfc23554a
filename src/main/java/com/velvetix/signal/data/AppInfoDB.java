/*
 * Reads and writes the AppInfo table of the shared SQLCipher database obtained from
 * DatabaseHelper, one row per component version with a numeric appVersionId, a version string, a
 * hash type and value and a mandatory-update flag. Construction is gated on the calling class, so
 * an instance can only be made from the classes in the accessor list. insert adds a row only when
 * its appVersionId is new, and the lookups filter by component name and treat a larger
 * appVersionId as a later version. Each method catches its own exceptions, logs them and falls
 * back to a default result, closing its cursor in a finally block.
 */
package com.velvetix.signal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.entity.AppInfo;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class AppInfoDB {
    private SQLiteDatabase db;
    private String TAG = AppInfoDB.class.getName();

    /**
     * Binary class names that the constructor accepts as its direct caller; nested classes use the
     * $ form, and matching is exact, so a subclass or any unlisted caller is rejected.
     */
    private static final String[] VALID_DATA_ACCESSORS = {"com.velvetix.signal.sync.SyncWorker",
            "com.velvetix.signal.AppHelper","com.velvetix.signal.contentviewer.MediaHelper$IncomingHandler"};
    private static List<String> validDataAccessors = new ArrayList<>(Arrays.asList(VALID_DATA_ACCESSORS));

    public AppInfoDB(Context context) throws SignalException{

        // only the listed classes may construct this accessor
        StackTraceElement[] stackTraceElement = new Throwable().fillInStackTrace().getStackTrace();
        // Index 0 is this constructor's own frame, so index 1 is the method that ran new
        // AppInfoDB; for example, a call made inside SyncWorker yields
        // com.velvetix.signal.sync.SyncWorker and passes the check.
        String callerClassName = stackTraceElement[1].getClassName();
        if (validDataAccessors.contains(callerClassName)){
            db = DatabaseHelper.getInstance(context);
        } else {
            SignalLogger.e(TAG, Utility.getMethodName() +"Invalid Invocation !!!");
            // Throwing here means a rejected caller never receives an instance at all.
            throw new SignalException("Invalid Invocation !!!");
        }
    }

    /**
     * Returns 0 both when a row was added and when the appVersionId was already present; in the
     * second case nothing is written and the stored row keeps its old values. EXCEPTION comes back
     * only for a null db or a thrown error. synchronized serialises the check-then-insert on one
     * instance, not across separate instances.
     */
    public synchronized int insert(AppInfo appInfo) {

        boolean doesExist = false;
        Cursor appInfoCur = null;
        try {
            if (db == null) {
                SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
                return ISignalResultCodes.EXCEPTION;
            }

            /**
             * check whether the data already exists or not .
             */

            String where = "appVersionId = " + appInfo.getAppVersionId();
            // Only the row count of this distinct select is used, to decide whether the id is
            // already taken.
            appInfoCur = db.query(true, "AppInfo", DatabaseHelper.APP_INFO_COLS, where, null, null, null, null, null);
            if (appInfoCur.getCount() > 0) {
                doesExist = true;
            }

            ContentValues values = new ContentValues();

            values.put("appVersionId", appInfo.getAppVersionId());
            values.put("componentName", appInfo.getComponentName());
            values.put("appVersion", appInfo.getAppVersion());
            values.put("hashType", appInfo.getHashType());
            values.put("hashValue", appInfo.getHashValue());
            // The readers below turn a stored 1 in this column back into true.
            values.put("mandatoryUpdate", appInfo.isMandatoryUpdate());

            if (!doesExist) {
                db.insert("AppInfo", null, values);
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
            return ISignalResultCodes.EXCEPTION;
        } finally {
            if ((appInfoCur != null) && (!appInfoCur.isClosed())) {
                appInfoCur.close();
            }
        }

        return 0;
    }


    /**
     * Largest appVersionId across every component, not just one; 0 is returned if the query
     * throws.
     */
    public long getMaxId() {

        long maxId = 0;
        Cursor cursor = null;
        String maxIdSQL = "";
        try {
            maxIdSQL = "SELECT MAX(appVersionId) FROM AppInfo ";
            cursor = db.rawQuery(maxIdSQL, null);

            // An aggregate query yields one row even on an empty table, so this check passes
            // whenever the query ran.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                maxId = cursor.getLong(0);
            }

        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+ " Exception==> ", e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return maxId;
    }

    /**
     * Builds a map from version string to row for one component. With no rows the map is empty,
     * and if an exception occurs partway the rows read so far are still returned.
     */
    public Map<String, AppInfo> getAppInfoList(String componentName){

        Map<String, AppInfo> map = new HashMap<>();
        String infoSQL = "";
        Cursor infoCur = null;
        try{
            //appVersionId,appVersion,hashType,hashValue,mandatoryUpdate
            infoSQL = "SELECT appVersionId,appVersion,hashType,hashValue,mandatoryUpdate FROM AppInfo " +
                    "WHERE componentName = ?";
            infoCur = db.rawQuery(infoSQL, new String[]{componentName});
            if(infoCur.getCount() > 0){
                infoCur.moveToFirst();
                AppInfo appInfo;

                do{
                    appInfo = new AppInfo();
                    appInfo.setAppVersionId(infoCur.getLong(0));
                    appInfo.setAppVersion(infoCur.getString(1));
                    appInfo.setHashType(infoCur.getString(2));
                    appInfo.setHashValue(infoCur.getString(3));
                    appInfo.setMandatoryUpdate(infoCur.getInt(4) == 1 ? true : false);

                    // Keyed by appVersion, so two rows with the same version string collapse to
                    // whichever was read last.
                    map.put(appInfo.getAppVersion(), appInfo);

                }while (infoCur.moveToNext());


            }
        }catch(Exception e){
            SignalLogger.e(TAG, Utility.getMethodName()+ " Exception==> ", e);
        }finally {
            if(infoCur != null){
                infoCur.close();
            }
        }

        return map;

    }


    /**
     * Returns the hash of the first row matching both component and version, or null when none
     * matches or the query fails.
     */
    public String getAppHashValue(String componentName, String version){

        String hashValue = null;
        String infoSQL = "";
        Cursor infoCur = null;
        try{
            infoSQL = "SELECT hashValue FROM AppInfo " +
                    "WHERE componentName = ? AND appVersion = ?";
            infoCur = db.rawQuery(infoSQL, new String[]{componentName, version});
            if(infoCur.getCount() > 0){
                infoCur.moveToFirst();

                hashValue = infoCur.getString(0);

            }
        }catch(Exception e){
            SignalLogger.e(TAG, Utility.getMethodName()+ " Exception==> ", e);
        }finally {
            if(infoCur != null){
                infoCur.close();
            }
        }

        return hashValue;

    }

    /**
     * The subquery picks the highest appVersionId for this component, so the outer query returns
     * its newest row; for ids 3 and 7 the row with id 7 comes back. Returns null when the
     * component has no rows or on error.
     */
    public AppInfo getLatestAppVersionInfo(String componentName){

        AppInfo appInfo = null;
        String infoSql = "";
        Cursor apinfoCurosr = null;
        try{
            infoSql = "SELECT appVersionId,appVersion,hashType,hashValue,mandatoryUpdate FROM AppInfo " +
                    "WHERE componentName = ? AND appVersionId = (SELECT MAX(appVersionId) FROM AppInfo WHERE componentName = ?)";
            // componentName is bound twice, once for the outer WHERE and once for the subquery.
            apinfoCurosr = db.rawQuery(infoSql, new String[]{componentName, componentName});
            if(apinfoCurosr.getCount() > 0){
                apinfoCurosr.moveToFirst();
                appInfo = new AppInfo();
                appInfo.setAppVersionId(apinfoCurosr.getLong(0));
                appInfo.setAppVersion(apinfoCurosr.getString(1));
                appInfo.setHashType(apinfoCurosr.getString(2));
                appInfo.setHashValue(apinfoCurosr.getString(3));
                appInfo.setMandatoryUpdate(apinfoCurosr.getInt(4) == 1 ? true : false);
            }
        }catch(Exception e){
            SignalLogger.e(TAG, Utility.getMethodName()+ " Exception==> ", e);
        }finally {
            if(apinfoCurosr != null){
                apinfoCurosr.close();
            }
        }

        return appInfo;

    }

    /**
     * True when some row of the component is flagged mandatory and has an appVersionId above that
     * of currentVersion. Example: rows (3, "1.0", 0) and (5, "1.1", 1) with currentVersion "1.0"
     * give a subquery value of 3, row 5 qualifies, so the result is true. If currentVersion has no
     * row the subquery is NULL, the comparison matches nothing and the result is false, as it is
     * on error.
     */
    public boolean isMandatoryUpdatePending(String componentName, String currentVersion){

        String infoSQL = "";
        Cursor infoCur = null;
        try {
//            appVersionId,mandatoryUpdate
            infoSQL = "SELECT appVersionId,mandatoryUpdate FROM AppInfo WHERE mandatoryUpdate = 1 AND componentName = ?" +
                    " AND appVersionId > (SELECT MAX(appVersionId) FROM AppInfo WHERE componentName = ? AND appVersion = ?) " +
                    " ORDER BY appVersionId";
            infoCur = db.rawQuery(infoSQL, new String[] {componentName, componentName, currentVersion});

            // Only whether any row matched matters; the selected columns and the ordering are
            // never read.
            if(infoCur.getCount() > 0){
                return true;
            }
        }catch(Exception e){
            SignalLogger.e(TAG, Utility.getMethodName()+ " Exception==> ", e);
        }finally {
            if(infoCur != null){
                infoCur.close();
            }
        }

        return false;
    }

    public void cleanup() {

    }




}
