/*
 * Stores and reads Publisher rows in the shared database from DatabaseHelper, keyed by the pair of
 * realmId and publisherId. Writes go through insert, which upserts using the realm carried by the
 * Publisher itself, while getPublisher and getPublishers read only the realm fixed at
 * construction. Reads map the seven selected columns into new Publisher objects, turning a stored
 * enabled value of 1 into true. Errors are logged and turned into an EXCEPTION code, a null result
 * or a partly filled list.
 */
package com.velvetix.signal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.entity.Publisher;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class PublisherDB {

    private SQLiteDatabase db;
    private String TAG = PublisherDB.class.getName();
    /**
     * Realm used by every read; set once in the constructor.
     */
    private int realmId;

    public PublisherDB(Context context, int realmId) throws SignalException {
        db = DatabaseHelper.getInstance(context);
        this.realmId = realmId;
    }


    /**
     * Upsert keyed by realmId and publisherId: a new pair inserts all eight columns, while an
     * existing pair updates only enabled, title, description and the two URLs, so publisherName,
     * set only on insert, never changes afterwards. Returns 0 on success and EXCEPTION for a null
     * db or any error.
     */
    public int insert(Publisher publisher) {
        boolean doesExist = false;
        Cursor publisherCur = null;

        try {
            if (db == null) {
                SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
                return ISignalResultCodes.EXCEPTION;
            }
            String where = "realmId = " + publisher.getRealmId() + " AND publisherId = " + publisher.getPublisherId();
            publisherCur = db.query(true, "Publisher", DatabaseHelper.PUBLISHER_COLS, where, null, null, null, null, null);
            if (publisherCur.getCount() > 0) {
                doesExist = true;
            }
            ContentValues values = new ContentValues();
            values.put("enabled", publisher.isEnabled());
            values.put("publisherTitle", publisher.getPublisherTitle());
            values.put("description", publisher.getDescription());
            values.put("thumbnailImageURL", publisher.getThumbnailImageURL());
            values.put("homepageURL", publisher.getHomepageURL());
            if (!doesExist) {
                // Key columns and publisherName are added only for a new row, so the update branch
                // leaves them untouched.
                values.put("realmId", publisher.getRealmId());
                values.put("publisherId", publisher.getPublisherId());
                values.put("publisherName", publisher.getPublisherName());

                db.insert("Publisher", null, values);
            } else {
                // The update matches the same key pair as the existence check, here bound as
                // string arguments.
                long rowsAffected = db.update("Publisher", values, "realmId = ? AND publisherId=?",
                        new String[]{String.valueOf(publisher.getRealmId()), Long.toString(publisher.getPublisherId())});
            }
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception==>", ex);
            return ISignalResultCodes.EXCEPTION;
        } finally {
            if (publisherCur != null && (!publisherCur.isClosed())) {
                publisherCur.close();
            }
        }
        return 0;
    }

    /**
     * Looks up publisherId within this instance's realm; returns null when no row matches or the
     * query fails. The result's realm is taken from the field, not read from the row.
     */
    public Publisher getPublisher(int publisherId) {
        String publisherDataSQL = "";
        Cursor publisherData = null;
        Publisher publisher = null;
        try {
            publisherDataSQL = "SELECT publisherId, publisherName, enabled, publisherTitle, description, homepageURL," +
                    "thumbnailImageURL FROM Publisher WHERE realmId = ? AND publisherId = ? ";
            publisherData = db.rawQuery(publisherDataSQL, new String[]{String.valueOf(realmId), String.valueOf(publisherId)});
            if (publisherData.getCount() > 0) {
                publisherData.moveToFirst();
                publisher = new Publisher();
                publisher.setRealmId(realmId);
                publisher.setPublisherId(publisherData.getInt(0));
                publisher.setPublisherName(publisherData.getString(1));
                publisher.setEnabled((publisherData.getInt(2) == 1));
                publisher.setPublisherTitle(publisherData.getString(3));
                publisher.setDescription(publisherData.getString(4));
                publisher.setHomepageURL(publisherData.getString(5));
                publisher.setThumbnailImageURL(publisherData.getString(6));
            }
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>publisherId:" + publisherId, ex);
            return null;
        } finally {
            if (publisherData != null)
                publisherData.close();
        }
        return publisher;
    }


    /**
     * Returns this realm's publishers ordered by title, or null rather than an empty list when
     * there are none; an error inside the loop returns the publishers collected so far.
     */
    public List<Publisher> getPublishers() {
        String publisherDataSQL = "";
        Cursor publisherData = null;
        List<Publisher> publisherList = null;
        Publisher publisher;
        try {
            publisherDataSQL = "SELECT publisherId, publisherName, enabled, publisherTitle, description, homepageURL," +
                    "thumbnailImageURL FROM Publisher WHERE realmId = ? ORDER BY  publisherTitle";
            publisherData = db.rawQuery(publisherDataSQL, new String[]{String.valueOf(realmId)});
            if (publisherData.getCount() > 0) {
                publisherList = new ArrayList<>();
                publisherData.moveToFirst();
                do {
                    publisher = new Publisher();
                    publisher.setRealmId(realmId);
                    publisher.setPublisherId(publisherData.getInt(0));
                    publisher.setPublisherName(publisherData.getString(1));
                    publisher.setEnabled((publisherData.getInt(2) == 1));
                    publisher.setPublisherTitle(publisherData.getString(3));
                    publisher.setDescription(publisherData.getString(4));
                    publisher.setHomepageURL(publisherData.getString(5));
                    publisher.setThumbnailImageURL(publisherData.getString(6));
                    publisherList.add(publisher);
                } while (publisherData.moveToNext());
            }
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", ex);
        } finally {
            if (publisherData != null)
                publisherData.close();
        }
        return publisherList;
    }


    public void cleanup() {

    }
}
