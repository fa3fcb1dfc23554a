/*
 * Looks up the text stored in the regex column of the PolicyDescription table for a policy index
 * and sub-index, using the shared database from DatabaseHelper.
 */
package com.velvetix.signal.data;

import android.content.Context;
import android.database.Cursor;

import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import net.sqlcipher.database.SQLiteDatabase;

public class PolicyDescriptionDB {
    private SQLiteDatabase db;
    private String TAG = PolicyDescriptionDB.class.getName();


    public PolicyDescriptionDB(Context context){
        db = DatabaseHelper.getInstance(context);
    }

    /**
     * Returns an empty string, not null, when no row matches or the query fails; only the first
     * matching row is read.
     */
    public String getPolicyDescription(int policyIndex, String policySubIndex){
        String description = "";
        Cursor cursor = null;
        try{

            // Both values are bound as arguments, so the sub-index text is never spliced into the
            // SQL.
            String[] whereArgs = new String[] {String.valueOf(policyIndex), policySubIndex};

            cursor = db.query("PolicyDescription", DatabaseHelper.POLICY_DESCRIPTION_COLS,
                    "policyIndex=? AND policySubIndex=?", whereArgs, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if(cursor.moveToFirst()) {
                    // The column is located by name, so regex must be among
                    // POLICY_DESCRIPTION_COLS for getColumnIndex to find it.
                    description = cursor.getString(cursor.getColumnIndex("regex"));
                }
            }
        }catch(Exception e){
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception ====> ", e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return description;
    }

    public void cleanup() {

    }



}
