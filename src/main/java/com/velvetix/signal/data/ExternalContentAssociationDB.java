/*
 * Stores and queries links between program identifiers and external content ids in the
 * ExternalContentAssociation table, and joins that table to the Content table to tell downloaded
 * items from pending ones. Each row carries a download status and a sort index. New rows are
 * placed after the realm's highest index, and updateSortIndex reorders programs by moving them
 * between neighbours. getNextDownloadProgram then picks the queued item with the lowest index.
 * Status changes go through updateExtIdDownloadStatus, and a "Deleted" status also removes the
 * matching Content rows. Reads log and swallow exceptions, returning an empty list, zero, false or
 * a sentinel.
 */
package com.velvetix.signal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.content.ContentHelper;
import com.velvetix.signal.content.IContentHelper;
import com.velvetix.signal.entity.ExternalContentAssociationData;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ExternalContentAssociationDB {

    /**
     * TAG for logging messages in logcat with the name of this class.
     */
    private String TAG = ExternalContentAssociationDB.class.getName();
    /**
     * Shared database handle from DatabaseHelper; the write methods check it for null, but most
     * read methods use it unchecked.
     */
    private SQLiteDatabase db;

    /**
     * Realm this instance works in. It scopes only the insert sort index, updateSortIndex and
     * getNextDownloadProgram; every other query spans all realms.
     */
    int realmId;

    public ExternalContentAssociationDB(Context ctx, int realmId) {
        db = DatabaseHelper.getInstance(ctx);
        this.realmId = realmId;
    }

    /**
     * Builds a comma-separated list of SQL placeholders.
     */
    private static String placeholders(int count) {
        // Produces one "?" per bound value with commas between, e.g. count 3 gives "?,?,?" and
        // count 0 gives an empty string, so callers can build IN lists without pasting values into
        // the SQL.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Returns every extContentId linked to the given programId, in cursor order and with
     * duplicates kept. Any query error is logged and whatever was collected so far is returned, so
     * an empty list can mean no rows or a failure.
     */
    public List<Long> getExternalContentIdList(String id) {
        List<Long> extContentIdsList = new ArrayList<Long>();
        Cursor c = null;
        try {
            String[] args = {id};
            c = db.query("ExternalContentAssociation",
                    DatabaseHelper.EXTERNAL_CONTENT_ASSOCIATION_COLS,
                    "programId=?", args, null, null, null);

            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        // Columns are looked up by name, so EXTERNAL_CONTENT_ASSOCIATION_COLS must
                        // include extContentId.
                        extContentIdsList.add(c.getLong(c.getColumnIndex("extContentId")));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                + "Exception ====> ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return extContentIdsList;
    }

    /**
     * True when at least one association row exists for the program; a query failure looks the
     * same as no rows and gives false.
     */
    public boolean doesProgramExist(String id) {
        List<Long> extContentIdsList = getExternalContentIdList(id);
        return extContentIdsList.size() > 0;
    }

    /**
     * Convenience overload: a null status means the status filter is left out.
     */
    public List<String> getProgramIdentifierByAssociationId(long extId) {
        return getProgramIdentifierByAssociationId(extId, null);
    }
    
    public List<String> getProgramIdentifierByAssociationId(long extId, String downloadStatus_) {
        List<String> programIdentifierIdsList =  new ArrayList<String>();
        Cursor c = null;
        // The status clause and its extra bound argument are added together so the placeholder
        // count always matches args.length.
        String state = "";
        String[] args = {String.valueOf(extId)};
        if(downloadStatus_!=null){
            state=" AND downloadStatus=?";
            args = new String[] {String.valueOf(extId), downloadStatus_};
        }
        try {
            c = db.query("ExternalContentAssociation",
                    DatabaseHelper.EXTERNAL_CONTENT_ASSOCIATION_COLS,
                    "extContentId=?" + state, args, null, null, null);
            
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        programIdentifierIdsList.add(c.getString(c.getColumnIndex("programId")));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                    + "Exception ====> ", e);
        } finally {
            if( c != null ){
                c.close();
            }
        }
        return programIdentifierIdsList;
    }
    
    /**
     * New associations start in the "Download Pending" status.
     */
    public synchronized int insert(String programId, long extContentId) {
       return insertDownloadedData(programId,extContentId,"Download Pending");
    }

    /**
     * Result codes: 0 when a row was inserted, 2 when the programId/extContentId pair already
     * exists, 1 when db.insert reports no row id, and ISignalResultCodes.EXCEPTION when db is null
     * or any step throws. The method is synchronized so the existence check, the MAX(sortIndex)
     * read and the insert run without another synchronized writer in between.
     */
    public synchronized int insertDownloadedData(String programId, long extContentId, String status) {
        Cursor c = null;
        try {
            int isInsertedFlag = 0;
            boolean exists = false;
            if (db == null) {
                SignalLogger.e(TAG, Utility.getMethodName()
                        + "DB Was Null at select time");
                isInsertedFlag = ISignalResultCodes.EXCEPTION;
            } else {
                String[] args = {programId, String.valueOf(extContentId)};
                // To check if given content related to program id is present
                c = db.query(true, "ExternalContentAssociation",
                             DatabaseHelper.EXTERNAL_CONTENT_ASSOCIATION_COLS,
                             "programId=? AND extContentId=?", args, null, null, null, null);
                // The duplicate check looks only at programId and extContentId, not realmId, so
                // the same pair in another realm also counts as present.
                if (c.getCount() > 0) {
                    isInsertedFlag = 2;
                } else {

                    if (c != null && !c.isClosed()) {
                        // The lookup cursor is closed before the variable is reused for the MAX
                        // query; the finally block only sees the last cursor assigned.
                        c.close();
                    }
                    ContentValues cv = new ContentValues();
                    // The next sort index is the realm's current maximum plus 100, e.g. a maximum
                    // of 300 gives 400. The gap leaves room for updateSortIndex to place items
                    // between neighbours.
                    c = db.rawQuery("SELECT MAX(sortIndex) AS sortIndex FROM ExternalContentAssociation WHERE realmId = ?", new String[] {
                            String.valueOf(realmId) });
                    if (c != null && c.getCount() > 0) {
                        if (c.moveToFirst()) {
                            cv.put("sortIndex", (c.getInt(0) + 100));
                        }
                    }                   
                    // New entries are placed after the current highest sort index
                    if (!exists) {
                        cv.put("realmId", realmId);
                        cv.put("programId", programId);
                        cv.put("extContentId", extContentId);
                        cv.put("downloadStatus",status);
         
                        // db.insert returns the new row id or -1 on failure; a non-positive id is
                        // reported as 1 while the flag otherwise stays 0.
                        long ret = db.insert("ExternalContentAssociation", null, cv);
                        if (ret <= 0) {
                            isInsertedFlag = 1;
                        }                                               
                    }
                 }  
            }
            return isInsertedFlag;
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                    + " Exception ==>", e);
        } finally {
            if( c != null && !c.isClosed()){
                c.close();
            }
        }
        // Reached only after an exception has been caught and logged.
        return ISignalResultCodes.EXCEPTION;
    }

    /**
     * Distinct programIds that have at least one linked Content row whose statusCode is
     * "Downloaded". A program with one downloaded item and others pending is still included.
     */
    public List<String> getDownloadedList() {
        Cursor cursorData = null;
        List<String> retList = new ArrayList<String>();
        String selectCols = "A.programId";
        try {
            String contentDataSQL = "SELECT DISTINCT " + selectCols +
                    "  FROM ExternalContentAssociation A INNER JOIN Content B " +
                    " ON A.extContentId = B.extContentId WHERE B.statusCode = ?";
            String[] param = {"Downloaded"};
            cursorData = db.rawQuery(contentDataSQL, param);
            if (cursorData != null && cursorData.getCount() > 0) {
                // The getCount() check guarantees a first row, so the do/while loop reads at least
                // one row safely.
                cursorData.moveToFirst();
                do {                  
                    retList.add(cursorData.getString(cursorData.getColumnIndex("programId")));                                            
                } while (cursorData.moveToNext());
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
        } finally {
            if (cursorData != null && !cursorData.isClosed()) {
                cursorData.close();
            }
        }
        return retList;
    }
    
    /**
     * Programs that still have work: those linked to a Content row not marked "Downloaded", united
     * with those whose extContentId has no Content row at all. Results are ordered by sort index,
     * lowest first.
     */
    public List<String> getDownloadableList() {
        Cursor cursorData = null;
        List<String> retList = new ArrayList<String>();
        // sortIndex is selected so ORDER BY can use it, which means DISTINCT/UNION treat the same
        // program with two different sort indexes as two rows.
        String selectCol = "A.programId, A.sortIndex";
        try {
            String contentDataSQL = "SELECT DISTINCT " + selectCol +
                    " FROM ExternalContentAssociation A INNER JOIN Content B "
                    + "ON A.extContentId = B.extContentId WHERE B.statusCode != ? "
                    + "UNION " 
                    + "SELECT DISTINCT A.programId, A.sortIndex FROM ExternalContentAssociation A "
                    + "LEFT OUTER JOIN Content B ON A.extContentId = B.extContentId " 
                    + "WHERE B.extContentId IS NULL " 
                    + "ORDER BY A.sortIndex ASC";
            String[] param = {"Downloaded"};
            cursorData = db.rawQuery(contentDataSQL, param);
            if (cursorData != null && cursorData.getCount() > 0) {
                cursorData.moveToFirst();
                do {
                    // Keeps only the first occurrence of each programId. Because rows arrive
                    // sorted, each program lands at the position of its lowest sort index, e.g.
                    // rows (P1,100),(P2,200),(P1,300) give [P1, P2].
                    if(!retList.contains(cursorData.getString(0))){
                        retList.add(cursorData.getString(0));
                    }                             
                } while (cursorData.moveToNext());
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
        } finally {
            if (cursorData != null && !cursorData.isClosed()) {
                cursorData.close();
            }
        }
        return retList;
    }
    
    /**
     * Every distinct programId in the table across all realms and statuses, in the order the
     * database returns them.
     */
    public List<String> getAvailableProgramList() {
        Cursor cursorData = null;
        List<String> retList = new ArrayList<String>();
        try {
            String contentDataSQL = "SELECT DISTINCT programId FROM ExternalContentAssociation";
            cursorData = db.rawQuery(contentDataSQL, null);
            if (cursorData != null && cursorData.getCount() > 0) {
                cursorData.moveToFirst();
                do {
                    retList.add(cursorData.getString(0));
                } while (cursorData.moveToNext());
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
        } finally {
            if (cursorData != null && !cursorData.isClosed()) {
                cursorData.close();
            }
        }
        return retList;
    }
    
    /**
     * Counts association rows of the program whose linked Content is "Downloaded". Returns 0 when
     * nothing matches or on error.
     */
    public int getDownloadedCount(String programIdentifier) {
        Cursor cursorData = null;
        int count = 0;
        try {
            String contentDataSQL = "SELECT COUNT(1) FROM ExternalContentAssociation A INNER JOIN "
                    + " Content B " 
                    + " ON A.extContentId = B.extContentId " 
                    + "WHERE A.programId = ? AND B.statusCode = ?";
            String[] param = {programIdentifier, "Downloaded"};
            cursorData = db.rawQuery(contentDataSQL, param);
            if (cursorData != null && cursorData.getCount() > 0) {
                if (cursorData.moveToFirst()) {
                    count = cursorData.getInt(0);
                }
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
        } finally {
            if (cursorData != null && !cursorData.isClosed()) {
                cursorData.close();
            }
        }
        return count;
    }

    /**
     * Adds two counts for the program: associations whose Content is not "Downloaded" and
     * associations with no Content row. For example, 2 pending items plus 1 missing Content row
     * give 3. UNION ALL keeps both counts even when they are equal, where a plain UNION would
     * merge them.
     */
    public int getDownloadableCount(String programIdentifier) {
        Cursor cursorData = null;
        int count = 0;
        try {
            String contentDataSQL = "SELECT SUM(NOT_DOWNLOADED_CNT) FROM ("
                    + "SELECT COUNT(1) AS NOT_DOWNLOADED_CNT FROM ExternalContentAssociation A "
                    + "INNER JOIN Content B " + "ON A.extContentId = B.extContentId "
                    + "WHERE A.programId = ? AND B.statusCode != ? " 
                    + "UNION ALL "
                    + "SELECT COUNT(1) AS NOT_DOWNLOADED_CNT FROM ExternalContentAssociation A "
                    + "LEFT OUTER JOIN Content B ON A.extContentId = B.extContentId "
                    + "WHERE A.programId = ? AND B.extContentId IS NULL" 
                    + ")";
            
            // Parameters follow placeholder order: programId and status for the first subquery,
            // then programId for the second.
            String[] param = {programIdentifier, "Downloaded", programIdentifier};
            cursorData = db.rawQuery(contentDataSQL, param);
            if (cursorData != null && cursorData.getCount() > 0) {
                if (cursorData.moveToFirst()) {
                    count = cursorData.getInt(0);
                }
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
        } finally {
            if (cursorData != null && !cursorData.isClosed()) {
                cursorData.close();
            }
        }
        return count;
    }

    /**
     * Does nothing; there is no per-instance resource to release, since db is shared through
     * DatabaseHelper.
     */
    public void cleanup() {
    }

    /**
     * Removes every association of the program in all realms. Failures are logged and not reported
     * to the caller.
     */
    public synchronized void delete(String programId) {
        try {
            if (db == null) {
                SignalLogger.e(TAG, Utility.getMethodName()
                        + "DB Was Null at select time");
            } else {
                String[] args = {programId};
                int number  = db.delete("ExternalContentAssociation", "programId=?",args);
                // The number of deleted rows is written at error level so it shows up in logcat.
                SignalLogger.e("delete->programId","programId=="+programId+" delete()--->>> "+number);
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                    + " Exception ==>", e);
        }
    }
    
    /**
     * Removes every association pointing at the external content id, whichever program owns it.
     */
    public synchronized void delete(long extId) {
        try {
            if (db == null) {
                SignalLogger.e(TAG, Utility.getMethodName()
                        + "DB Was Null at select time");
            } else {
                String[] args = {String.valueOf(extId)};
                db.delete("ExternalContentAssociation", "extContentId=?",args);
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                    + " Exception ==>", e);
        }
    }
    
    /**
     * Removes the single link between one program and one external content id.
     */
    public synchronized void delete(String programId,long extId) {
        try {
            if (db == null) {
                SignalLogger.e(TAG, Utility.getMethodName()
                        + "DB Was Null at select time");
            } else {
                String[] args = {programId,String.valueOf(extId)};
                db.delete("ExternalContentAssociation", "programId=? AND extContentId=?",args);
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                    + " Exception ==>", e);
        }
    }

    /**
     * extContentIds of the program that still need downloading: linked Content not "Downloaded",
     * or no Content row at all. The UNION also removes duplicates across both halves.
     */
    public List<Long> getDownloadableList(String programIdentifier) {
        Cursor cursorData = null;
        List<Long> retList = new ArrayList<Long>();
        String selectCol = "A.extContentId";
        try {
            String contentDataSQL = "SELECT DISTINCT " + selectCol +
                    " FROM ExternalContentAssociation A INNER JOIN Content B "
                    + "ON A.extContentId = B.extContentId WHERE B.statusCode != ? AND A.programId = ? " 
                    + "UNION "
                    + "SELECT A.extContentId FROM ExternalContentAssociation A " 
                    + "LEFT OUTER JOIN Content B ON A.extContentId = B.extContentId "
                    + "WHERE A.programId = ? AND B.extContentId IS NULL";
            // Order matches the SQL: status first, then programId in the first half, then
            // programId in the second half.
            String[] param = {"Downloaded", programIdentifier, programIdentifier};
            cursorData = db.rawQuery(contentDataSQL, param);
            if (cursorData != null && cursorData.getCount() > 0) {
                cursorData.moveToFirst();
                do {
                    retList.add(cursorData.getLong(0));
                } while (cursorData.moveToNext());
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
        } finally {
            if (cursorData != null && !cursorData.isClosed()) {
                cursorData.close();
            }
        }
        return retList;
    }

    /**
     * extContentIds of the program whose linked Content is marked "Downloaded".
     */
    public List<Long> getDownloadedList(String programIdentifier) {
        Cursor cursorData = null;
        List<Long> retList = new ArrayList<Long>();
        String selectCol = "A.extContentId";
        try {
            String contentDataSQL = "SELECT DISTINCT " + selectCol + 
                    " FROM ExternalContentAssociation A INNER JOIN " 
                    + " Content B " 
                    + "ON A.extContentId = B.extContentId "
                    + "WHERE A.programId = ? AND B.statusCode = ?";
            String[] param = {programIdentifier, "Downloaded"};
            cursorData = db.rawQuery(contentDataSQL, param);
            if (cursorData != null && cursorData.getCount() > 0) {
                cursorData.moveToFirst();
                do {
                    retList.add(cursorData.getLong(0));
                } while (cursorData.moveToNext());
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
        } finally {
            if (cursorData != null && !cursorData.isClosed()) {
                cursorData.close();
            }
        }
        return retList;
    }
    
    /**
     * Sets downloadStatus on all rows whose extContentId is in the comma-separated list. It
     * returns true only when at least one row changed; a null db, no matching row or any exception
     * gives false.
     */
    public synchronized boolean updateExtIdDownloadStatus(String extIds, String downloadStatus) {
        boolean success = false;
        SignalLogger.e("updateExtIdDownloadStatus","extIds==="+extIds+"  downloadStatus==="+downloadStatus);
        try {
            if (db == null) {
                SignalLogger.e(TAG,
                               Utility.getMethodName() + "DB Was Null at select time");
            } else {               
                ContentValues cv = new ContentValues();
                cv.put("downloadStatus",downloadStatus);
                // Each comma-separated id is bound as its own parameter
                String[] idParts = extIds.split(",");
                for (int i = 0; i < idParts.length; i++) {
                    idParts[i] = idParts[i].trim();
                }
                int rows = db.update("ExternalContentAssociation", cv, "extContentId IN (" + placeholders(idParts.length) + ")", idParts);
                SignalLogger.e("updateExtIdDownloadStatus","rows==="+rows);
                if (rows > 0) {
                    // For a "Deleted" status, in any letter case, the Content rows of every listed
                    // id are also removed. Each id must then parse as a long; if one does not, the
                    // exception is logged and false is returned even though the status update has
                    // already been written.
                    if(downloadStatus.equalsIgnoreCase("Deleted")) {
                        String[] extIdArray = idParts;
                        IContentHelper helper = new ContentHelper(realmId);
                        for(String extId : extIdArray) {
                            helper.deleteContentByExternalId(Long.valueOf(extId));
                        }
                    }                    
                    success = true;
                }
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                    + "Exception====>contentId : " + extIds + " statusCode : " + downloadStatus, e);
        }
        return success;
    }

    /**
     * True when the program has a row that is "Queued" or "Downloading"; a query failure gives
     * false.
     */
    public synchronized boolean doesProgramExistByQueuedStatus(String id) {
        boolean status = false;
        Cursor c = null;
        try {
            String[] args = {id, "Queued",
                             "Downloading"};
            c = db.query("ExternalContentAssociation",
                         DatabaseHelper.EXTERNAL_CONTENT_ASSOCIATION_COLS,
                         "programId=? AND (downloadStatus=? OR downloadStatus=?)", args, null, null, null);            
            if (c != null && c.getCount() > 0) {
                status = true;
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                    + "Exception ====> ", e);
        } finally {
            if( c != null ){
                c.close();
            }
        }
        return status;
    }
    
    /**
     * True when at least one of the program's rows is currently "Downloading".
     */
    public synchronized boolean doesProgramExistByDownloadingStatus(String id) {        
        boolean status = false;
        Cursor c = null;
        try {
            String[] args = {id, "Downloading"};
            c = db.query("ExternalContentAssociation",
                         DatabaseHelper.EXTERNAL_CONTENT_ASSOCIATION_COLS,
                         "programId=? AND downloadStatus=?", args, null, null, null);
            
            if (c != null && c.getCount() > 0) {
                status = true;
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                    + "Exception ====> ", e);
        } finally {
            if( c != null ){
                c.close();
            }
        }
        return status;
    }
    
    /**
     * Despite the method name, the only status checked is "Cancelled".
     */
    public synchronized boolean doesProgramExistByFailedStatus(String id) {
        boolean status = false;
        Cursor c = null;
        try {
            String[] args = {id, "Cancelled"};
            c = db.query("ExternalContentAssociation",
                         DatabaseHelper.EXTERNAL_CONTENT_ASSOCIATION_COLS,
                         "programId=? AND downloadStatus=?", args, null, null, null);
            
            if (c != null && c.getCount() > 0) {
                status = true;
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                    + "Exception ====> ", e);
        } finally {
            if( c != null ){
                c.close();
            }
        }
        return status;
    }
    
    /**
     * Returns the first status of the program that is not "Downloaded", in cursor order. It gives
     * "Deleted" when the program has no rows or when every row is "Downloaded". For example, rows
     * [Downloaded, Queued, Downloading] give "Queued".
     */
    public String getDownloadStatusByIdentifier(String programIdentifier) {
        List<ExternalContentAssociationData> externalContentData = getExternalContentAssociationDataObj("programId=?", new String[] { programIdentifier });
        if(externalContentData != null && !externalContentData.isEmpty()) {
            for(ExternalContentAssociationData data : externalContentData) {
                if(data.getDownloadStatus().equalsIgnoreCase("Downloaded")) {
                    continue;
                }
                return data.getDownloadStatus();
            }
        } else {
            return "Deleted";
        }      
        return "Deleted";
    }
    
    /**
     * Shared reader that turns each row matching the given selection into an
     * ExternalContentAssociationData with programId, extContentId and downloadStatus set. The
     * selection must have one "?" per element of selArgs. Errors are logged and yield the rows
     * read so far.
     */
    private List<ExternalContentAssociationData> getExternalContentAssociationDataObj(String query, String[] selArgs) {        
        List<ExternalContentAssociationData> extContentDataList = new ArrayList<ExternalContentAssociationData>();
        Cursor c = null;
        try {           
            c = db.query("ExternalContentAssociation",
                         DatabaseHelper.EXTERNAL_CONTENT_ASSOCIATION_COLS,
                         query, selArgs, null, null, null);          
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {                                  
                    do {
                        ExternalContentAssociationData extContentData = new ExternalContentAssociationData();
                        extContentData.setProgramIdentifier(c.getString(c.getColumnIndex("programId")));
                        extContentData.setExtContentId(c.getLong(c.getColumnIndex("extContentId")));
                        extContentData.setDownloadStatus(c.getString(c.getColumnIndex("downloadStatus")));
                        extContentDataList.add(extContentData);
                   } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception ====> ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return extContentDataList;
    }
    
    public List<ExternalContentAssociationData> getExternalContentDataByProgramId(String programIdentifier) {
        return getExternalContentAssociationDataObj("programId=?", new String[] { programIdentifier });
    }
    
    /**
     * The programId/extContentId pair must exist. With no match the helper returns an empty list
     * and get(0) throws IndexOutOfBoundsException to the caller.
     */
    public ExternalContentAssociationData getExternalContentData(String programIdentifier, long extId) {
        return getExternalContentAssociationDataObj("programId=? AND extContentId=?", new String[] { programIdentifier, String.valueOf(extId) }).get(0);
    }

    public List<ExternalContentAssociationData> getExternalContentDataByStatus(String statusCode) {
        // The limit of -1 keeps trailing empty fields, so "Queued,Downloading" gives two
        // placeholders and "Queued," gives two, the second matching an empty status. Values are
        // not trimmed, unlike in updateExtIdDownloadStatus.
        String[] statuses = statusCode.split(",", -1);
        String contentDataSQL =  "downloadStatus IN (" + placeholders(statuses.length) + ")";
        return getExternalContentAssociationDataObj(contentDataSQL, statuses);
    }
    
    public List<ExternalContentAssociationData> getExternalContentDataByStatus(String programIdentifier, String statusCode) {
        String[] statuses = statusCode.split(",", -1);
        // The programId goes first, followed by the statuses in order, so argument positions match
        // "programId= ? AND downloadStatus IN (...)".
        String[] args = new String[statuses.length + 1];
        args[0] = programIdentifier;
        System.arraycopy(statuses, 0, args, 1, statuses.length);
        String contentDataSQL =  "programId= ? AND downloadStatus IN (" + placeholders(statuses.length) + ")";
        return getExternalContentAssociationDataObj(contentDataSQL, args);
    }
    
    /**
     * One entry per association row whose Content is "Downloaded", carrying its size. Content
     * shared by two programs therefore appears twice, once per program.
     */
    public List<ExternalContentAssociationData> getDownloadedSize() {
        List<ExternalContentAssociationData> extContentDataList = new ArrayList<ExternalContentAssociationData>();
        Cursor cursorData = null;
        String selectCol = "A.extContentId,A.programId,B.sizeInBytes";
        try {
            String contentDataSQL = "SELECT " + selectCol + 
                    " FROM ExternalContentAssociation A INNER JOIN "
                    + " Content B " 
                    + "ON A.extContentId = B.extContentId " 
                    + "WHERE B.statusCode = ?";
            String[] param = { "Downloaded" };
            cursorData = db.rawQuery(contentDataSQL, param);
            if (cursorData != null && cursorData.getCount() > 0) {
                cursorData.moveToFirst();
                do {
                    ExternalContentAssociationData extContentData = new ExternalContentAssociationData();
                    extContentData.setProgramIdentifier(cursorData.getString(cursorData.getColumnIndex("programId")));
                    extContentData.setExtContentId(cursorData.getLong(cursorData.getColumnIndex("extContentId")));
                    extContentData.setSizeInBytes(cursorData.getLong(cursorData.getColumnIndex("sizeInBytes")));
                    extContentDataList.add(extContentData);
                } while (cursorData.moveToNext());
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
        } finally {
            if (cursorData != null && !cursorData.isClosed()) {
                cursorData.close();
            }
        }
        return extContentDataList;
    }

    /**
     * Puts rows left in "Processing" or "Downloading" back to "Queued" in every realm, so they can
     * be picked up again by getNextDownloadProgram. It returns true once the update runs, even
     * when no row changed.
     */
    public boolean initializeStates() {
        boolean status = false;
        try {
            if (db == null) {
                SignalLogger.e(TAG, Utility.getMethodName()
                        + "DB Was Null at select time");
            } else {
              ContentValues cv = new ContentValues();
              cv.put("downloadStatus", "Queued");
              String[] args = {"Processing",
                               "Downloading"};              
              db.update("ExternalContentAssociation",
                            cv, "downloadStatus=? OR downloadStatus=?", args);
              status = true;
            }
        } catch (Exception e) {
            // The exception object is not passed here, so only the method name reaches the log.
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>initializeStates()");
        }       
        return status;        
    }
    
    /**
     * Gives programId a sort index that places it between neighbours. With both neighbours it uses
     * the midpoint of previous's highest index and next's lowest, e.g. 200 and 300 give 250. With
     * only previous it adds 100, e.g. 200 gives 300. Otherwise it halves next's lowest index, e.g.
     * 300 gives 150. The same index is written to all of the program's rows in this realm.
     */
    public synchronized boolean updateSortIndex(String programId, String previousProgramId,
                                                String nextProgramId) {
        Cursor cur = null;
        boolean status = false;
        try {
            int previousProgramIdSortIdx = 0;                    
            int nextProgramIdSortIdx = 0;
            int currentProgramIdSortIdx = 0;
            
            ContentValues cv = new ContentValues();            
            String selectedProgramIds;
            String[] args;
            // The IN list gets one or two placeholders to match how many neighbour ids are given;
            // realmId always binds first.
            if (previousProgramId != null && nextProgramId != null) {
                selectedProgramIds = "?,?";
                args = new String[] { String.valueOf(realmId), previousProgramId, nextProgramId };
            } else if (previousProgramId != null) {
                selectedProgramIds = "?";
                args = new String[] { String.valueOf(realmId), previousProgramId };
            } else {
                selectedProgramIds = "?";
                args = new String[] { String.valueOf(realmId), String.valueOf(nextProgramId) };
            }
            String contentDataSQL = "SELECT programId, MAX(sortIndex), MIN(sortIndex) FROM ExternalContentAssociation " 
                                    + "WHERE realmId = ? AND programId IN (" + selectedProgramIds + ") " 
                                    + "GROUP BY programId";
            cur = db.rawQuery(contentDataSQL, args);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        String programIdentifier = cur.getString(0);
                        // The previous neighbour contributes its MAX and the next neighbour its
                        // MIN, so the new index falls after all of previous's rows and before all
                        // of next's rows.
                        if(previousProgramId != null && previousProgramId.equalsIgnoreCase(programIdentifier)) {
                            previousProgramIdSortIdx = cur.getInt(1);
                        } else if(nextProgramId != null && nextProgramId.equalsIgnoreCase(programIdentifier)) {
                            nextProgramIdSortIdx = cur.getInt(2);
                        }
                        cur.getInt(0);
                    }while (cur.moveToNext());
                }
            }
            if (previousProgramId != null && nextProgramId != null) {
                // Integer division rounds down, so adjacent indexes such as 200 and 201 give 200,
                // equal to the previous neighbour's value. A neighbour absent from the result
                // keeps an index of 0.
                currentProgramIdSortIdx = (previousProgramIdSortIdx + nextProgramIdSortIdx) / 2;
            } else if (previousProgramId != null) {
                currentProgramIdSortIdx = (previousProgramIdSortIdx + 100);
            } else {
                currentProgramIdSortIdx = (nextProgramIdSortIdx / 2);
            }
            cv.put("sortIndex", currentProgramIdSortIdx);            
            // Returns true only when at least one of the program's rows in this realm was updated.
            int rows = db.update("ExternalContentAssociation", cv, "realmId =? AND programId=?",
                                 new String[] { String.valueOf(realmId) , programId });
            
            if (rows > 0) {                
                status = true;
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                    + "Exception====>", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return status;
    }
    
    /**
     * Returns the extContentId of the "Queued" row with the lowest sort index in this realm. It
     * returns -9999 when nothing is queued or the query fails.
     */
    public long getNextDownloadProgram() {    
        Cursor cursorData = null;        
        try {            
            String contentDataSQL = "SELECT extContentId FROM ExternalContentAssociation WHERE realmId = ?" +
                    " AND downloadStatus = ? ORDER BY sortIndex ASC LIMIT 1";            
            
            String[] param = { String.valueOf(realmId), "Queued"};
            cursorData = db.rawQuery(contentDataSQL, param);
            if (cursorData != null && cursorData.getCount() > 0) {
                 cursorData.moveToFirst();
                 return cursorData.getLong(0);
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + " Exception ==>", e);
        } finally {
            if (cursorData != null && !cursorData.isClosed()) {
                cursorData.close();
            }
        }
        return -9999;
    }
    
    /**
     * Returns the programId of the first "Downloading" row found in any realm, or null when none
     * exists or the query fails.
     */
    public String getCurrentDownloadIdentifier() {
        String programIdentifier = null;
        Cursor c = null;
        try {
            String[] args = {"Downloading"};
            c = db.query("ExternalContentAssociation",
                         DatabaseHelper.EXTERNAL_CONTENT_ASSOCIATION_COLS,
                         "downloadStatus=?", args, null, null, null);
            
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    programIdentifier = c.getString(c.getColumnIndex("programId"));
                }
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()
                    + "Exception ====> ", e);
        } finally {
            if( c != null ){
                c.close();
            }
        }
        return programIdentifier;
    }
}
