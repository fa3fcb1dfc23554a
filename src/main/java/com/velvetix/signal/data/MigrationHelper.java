/*
 * Instance wrapper over DatabaseHelper's static encryption and key-update routines, passing
 * encryptDB's result through.
 */
package com.velvetix.signal.data;

public class MigrationHelper {
    public int migrateData(){
        return DatabaseHelper.encryptDB();
    }
    public void updateSqlCipherKeyFix(){
        DatabaseHelper.updateDBKey();
    }

}
