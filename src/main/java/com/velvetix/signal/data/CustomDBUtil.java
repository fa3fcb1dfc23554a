/*
 * Opens or creates SQLCipher database files, either with an empty passphrase or with the device
 * identification string, and gets a writable database from an open helper using a caller-supplied
 * passphrase.
 */
package com.velvetix.signal.data;

import com.velvetix.signal.util.encryption.DeviceIdentification;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class CustomDBUtil {
    public static SQLiteDatabase getUnencryptedDatabase(File databaseFile){
        return SQLiteDatabase.openOrCreateDatabase(databaseFile, "", null);
    }

    public static SQLiteDatabase getDatabase(File databaseFile){
        return SQLiteDatabase.openOrCreateDatabase(databaseFile, DeviceIdentification.getDeviceIdString(), null);
    }

    public static SQLiteDatabase getWritableDatabase(SQLiteOpenHelper databaseHelper, String passwd){
        return databaseHelper.getWritableDatabase(passwd);
    }
}
