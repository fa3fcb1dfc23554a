/*
 * Stores and reads channel rows in the Channel table of a SQLCipher database, with each instance
 * scoped to one realm. insert writes a new channel or overwrites an existing one. When an existing
 * row's subscription goes from 0 to 1, insert also starts a full sync through SyncWorker. The read
 * methods build Channel objects from the same ten-column select, and most return only subscribed
 * rows. Some of them join the Content table to filter by content status, publisher or content id.
 * Small update methods each change one column (subscription, dirtyBit or active), and
 * deleteChannelFolder removes a channel's folder on disk using the path Utility builds.
 */
package com.velvetix.signal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velvetix.signal.constants.ISignalResultCodes;
import com.velvetix.signal.entity.Channel;
import com.velvetix.signal.sync.SyncWorker;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Data access object for the Channel table. Every method uses the database handle taken once at
 * construction. Each read maps a result row into a Channel with the same column order, channelId
 * through active at indexes zero to nine.
 */
public class ChannelDB {

    /**
     * Realm that every read and status update filters on, and that is stamped onto each Channel
     * the reads build; insert instead matches on the realm carried by the row passed in.
     */
    private int realmId;

    /**
     * Obtained from DatabaseHelper.getInstance rather than opened here, and never closed by this
     * class, including in cleanup.
     */
    private SQLiteDatabase db;

    private String TAG = ChannelDB.class.getName();

    /**
     * Declares SignalException but catches nothing itself; no query runs until a method is called.
     */
    public ChannelDB(Context context, int realmId) throws SignalException {
        db = DatabaseHelper.getInstance(context);
        this.realmId = realmId;
    }

    /**
     * Inserts or overwrites one channel. Returns 0 when the insert or update touched a row, 11
     * when it did not, and ISignalResultCodes.EXCEPTION when db is null or anything throws.
     * Synchronized on this instance, so two inserts through the same object cannot both see the
     * row missing and both insert it; the other methods are not synchronized.
     */
    public synchronized int insert(Channel row) {
        Cursor c = null;
        try {
            if (db == null) {
                SignalLogger.e(TAG, Utility.getMethodName() + "DB Was Null at select time");
                return ISignalResultCodes.EXCEPTION;
            }

            // Holds either the new row id from insert, which is -1 on failure, or the count of
            // rows update changed, so the single greater-than-zero test below covers both paths.
            long rowResult;

            // first check if the row already exists in the database
            c = db.query(
                    true,
                    "Channel",
                    DatabaseHelper.CHANNEL_COLS,
                    "realmId = "
                            + row.getRealmId() + " AND channelId = '"
                            + row.getChannelId() + "'", null, null, null, null,
                    null);
            // getCount runs the lookup and fills the cursor now, so the subscription value read
            // from it after the update below is the value stored before this call.
            boolean channelAttribsExists = false;
            if (c.getCount() > 0) {
                channelAttribsExists = true;
            }

            // Columns written on both paths; an existing row has every one of these, including
            // subscription, overwritten from the incoming row.
            ContentValues updateCreate = new ContentValues();
            updateCreate.put("realmId", row.getRealmId());
            updateCreate.put("publisherId", row.getPublisherId());
            updateCreate.put("title", row.getTitle());
            updateCreate.put("description", row.getDescription());
            updateCreate.put("enabled", row.isEnabled());

            updateCreate.put("thumbnailImageURL", row.getThumbnailImageURL());
            updateCreate.put("storeURL", row.getStoreURL());
            updateCreate.put("contentUpdateDate", row.getContentUpdateDate());

            // Stored as 1 or 0 because every read method turns active back into a boolean by
            // testing getInt == 1.
            int activeInt = row.isActive() ? 1 : 0;
            updateCreate.put("active", activeInt);

            updateCreate.put("subscription", row.getSubscription());

            // channelId, createDate and name are put only for a new row, so an update never
            // changes a channel's key or those two columns.
            if (!channelAttribsExists) {
                updateCreate.put("channelId", row.getChannelId());
                updateCreate.put("createDate", row.getCreateDate());
                updateCreate.put("name", row.getName());
                rowResult = db.insert("Channel", null, updateCreate);
            } else {
                // Matches the same realm and channel as the lookup. With one matching row,
                // rowResult is 1 and the method returns 0; with none, it is 0 and the method
                // returns 11.
                rowResult = db.update("Channel", updateCreate, "realmId = ? AND channelId=?",
                        new String[]{String.valueOf(row.getRealmId()),
                        Long.toString(row.getChannelId())});

                // Reads the pre-update subscription from the first matching row; if the cursor has
                // no first row, the sync check is skipped.
                if (c.moveToFirst()) {
                    int oldSubscribedStatus = c.getInt(c.getColumnIndex("subscription"));

                    // Only a 0 to 1 change on an existing row starts a sync; a new row inserted
                    // with subscription 1, or a row already at 1, does not. Example: stored 0,
                    // incoming 1, so completeSync(true) is called before insert returns.
                    if (oldSubscribedStatus == 0 && row.getSubscription() == 1) {
                        // The worker gets this instance's realmId, not row.getRealmId(), and
                        // completeSync is called inline while this method holds its lock.
                        SyncWorker sw = new SyncWorker(realmId);//this is a new channel subscription as indicated by the channel sub status.so trigger a sync
                        sw.completeSync(true);
                    }
                }
            }

            // Example: a new insert returning id 42 gives 0, an insert returning -1 gives 11, and
            // an update that changed no rows gives 11.
            if (rowResult > 0)
                return 0;
            else
                return 11;
        } catch (Exception ex) {
            // Any failure, including one thrown from the sync call, is logged and mapped to
            // EXCEPTION; the cursor is still closed in finally.
            SignalLogger.e(TAG, Utility.getMethodName() + " Exception occured==>", ex);
            return ISignalResultCodes.EXCEPTION;
        } finally {
            // c is still null when the null-db guard returned early, so the null check keeps
            // finally from throwing.
            if(c!=null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Returns subscribed channels of one publisher in this realm, ordered by title, or null rather
     * than an empty list when none match. If a read fails partway, the catch returns the list
     * built so far, so a caller can receive a partial list.
     */
    public List<Channel> getChannelsByPublisherId(int publisherId) {
        List<Channel> retList = null;
        Cursor channelData = null;
        try {
            String channelDataSQL = "SELECT channelId,publisherId,name,title,description,thumbnailImageURL,storeURL,createDate,enabled,active FROM "
                    + "Channel"
                    + " WHERE realmId = ? AND publisherId = ? AND subscription=1 ORDER BY title";
            // Order must follow the two placeholders: realm first, then publisher.
            String[] params = {realmId + "", publisherId + ""};
            channelData = db.rawQuery(channelDataSQL, params);
            if (channelData.getCount() > 0) {
                retList = new ArrayList<Channel>();
                // getCount above guarantees at least one row, so moveToFirst lands on it and the
                // do-while visits each row exactly once.
                channelData.moveToFirst();
                do {
                    Channel channel = new Channel();
                    channel.setRealmId(realmId);
                    channel.setChannelId(channelData.getLong(0));
                    channel.setPublisherId(channelData.getInt(1));
                    channel.setName(channelData.getString(2));
                    channel.setTitle(channelData.getString(3));
                    channel.setDescription(channelData.getString(4));
                    channel.setThumbnailImageURL(channelData.getString(5));
                    channel.setStoreURL(channelData.getString(6));
                    channel.setCreateDate(channelData.getString(7));
                    // Only a stored 1 maps to true; 0 or any other integer maps to false.
                    boolean enabled = false, active = false;
                    if (channelData.getInt(8) == 1)
                        enabled = true;
                    channel.setEnabled(enabled);
                    if (channelData.getInt(9) == 1)
                        active = true;
                    channel.setActive(active);
                    retList.add(channel);
                } while (channelData.moveToNext());
            }

            return retList;
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>publisherId : " + publisherId, ex);
            return retList;
        } finally {
            if (channelData != null) {
                channelData.close();
            }
        }
    }

    /**
     * Like getChannelsByPublisherId, but keeps only channels with at least one Content row in this
     * realm having the given statusCode. The publisher filter is applied to the Content row's
     * publisherId, not the channel's. DISTINCT folds a channel's many matching Content rows into
     * one Channel, and null is returned when nothing matches.
     */
    public List<Channel> getChannelsByPublisherIdAndStatusCode(int publisherId, String statusCode) {
        List<Channel> retList = null;
        Cursor channelData = null;
        try {
            String channelDataSQL = "SELECT DISTINCT CH.channelId"
                    + ",CH.publisherId"
                    + ",CH.name"
                    + ",CH.title"
                    + ",CH.description"
                    + ",CH.thumbnailImageURL"
                    + ",CH.storeURL"
                    + ",CH.createDate"
                    + ",CH.enabled"
                    + ",CH.active"
                    + " FROM Channel CH JOIN "
                    + "Content C ON CH."
                    + "realmId = C."
                    + "realmId AND CH."
                    + "channelId = C."
                    + "channelId "
                    + " WHERE C.realmId"
                    + " = ? AND C.statusCode"
                    + " = ? AND C.publisherId"
                    + " = ? AND CH.subscription"
                    + "=1 ORDER BY CH.title";
            // Order follows the placeholders: realm, then status code, then publisher.
            String[] params = {realmId + "", statusCode,
                    publisherId + ""};
            channelData = db.rawQuery(channelDataSQL, params);
            if (channelData.getCount() > 0) {
                retList = new ArrayList<Channel>();
                channelData.moveToFirst();
                do {
                    Channel channel = new Channel();
                    channel.setRealmId(realmId);
                    channel.setChannelId(channelData.getLong(0));
                    channel.setPublisherId(channelData.getInt(1));
                    channel.setName(channelData.getString(2));
                    channel.setTitle(channelData.getString(3));
                    channel.setDescription(channelData.getString(4));
                    channel.setThumbnailImageURL(channelData.getString(5));
                    channel.setStoreURL(channelData.getString(6));
                    channel.setCreateDate(channelData.getString(7));
                    boolean enabled = false, active = false;
                    if (channelData.getInt(8) == 1)
                        enabled = true;
                    channel.setEnabled(enabled);
                    if (channelData.getInt(9) == 1)
                        active = true;
                    channel.setActive(active);

                    retList.add(channel);
                } while (channelData.moveToNext());
            }

            return retList;
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>publisherId : " + publisherId, ex);
            return retList;
        } finally {
            if (channelData != null) {
                channelData.close();
            }
        }
    }

    /**
     * Same join without a publisher filter: subscribed channels in this realm that own any content
     * with statusCode. Example: a channel with three Content rows of that status appears once in
     * the result; null when none.
     */
    public List<Channel> getChannelsWithContentStatus(String statusCode) {
        List<Channel> retList = null;
        Cursor channelData = null;
        try {
            String channelDataSQL = "SELECT DISTINCT CH.channelId"
                    + ",CH.publisherId"
                    + ",CH.name"
                    + ",CH.title"
                    + ",CH.description"
                    + ",CH.thumbnailImageURL"
                    + ",CH.storeURL"
                    + ",CH.createDate"
                    + ",CH.enabled"
                    + ",CH.active"
                    + " FROM Channel CH JOIN "
                    + "Content C ON CH."
                    + "realmId = C."
                    + "realmId AND CH."
                    + "channelId = C."
                    + "channelId"
                    + " WHERE C.realmId"
                    + " = ?"
                    + " AND C.statusCode = ?"
                    + " AND CH.subscription=1"
                    + " ORDER BY CH.title";
            // Order follows the placeholders: realm first, then status code.
            String[] params = {realmId + "", statusCode};
            channelData = db.rawQuery(channelDataSQL, params);
            if (channelData.getCount() > 0) {
                retList = new ArrayList<Channel>();
                channelData.moveToFirst();
                do {
                    Channel channel = new Channel();
                    channel.setRealmId(realmId);
                    channel.setChannelId(channelData.getLong(0));
                    channel.setPublisherId(channelData.getInt(1));
                    channel.setName(channelData.getString(2));
                    channel.setTitle(channelData.getString(3));
                    channel.setDescription(channelData.getString(4));
                    channel.setThumbnailImageURL(channelData.getString(5));
                    channel.setStoreURL(channelData.getString(6));
                    channel.setCreateDate(channelData.getString(7));
                    boolean enabled = false, active = false;
                    if (channelData.getInt(8) == 1)
                        enabled = true;
                    channel.setEnabled(enabled);
                    if (channelData.getInt(9) == 1)
                        active = true;
                    channel.setActive(active);

                    retList.add(channel);
                } while (channelData.moveToNext());
            }

            return retList;
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>statusCode : " + statusCode, ex);
            return retList;
        } finally {
            if (channelData != null) {
                channelData.close();
            }
        }
    }

    /**
     * Empty body; calling it changes no state and leaves db open.
     */
    public void cleanup() {

    }

    /**
     * Sets subscription to 0 for one channel in this realm and returns true only when at least one
     * row changed. An unknown channelId, or an update that throws, gives false. It does not touch
     * dirtyBit, which markSuccessOfUnsubscriptionStatusOnServer sets in a separate update.
     */
    public boolean updateChannelUnsubscriptionStatus(long channelId) {
        ContentValues updateStatus = new ContentValues();
        updateStatus.put("subscription", 0);
        boolean dbSuccess = true;
        try {
            int rows = db.update("Channel",
                    updateStatus,
                    "realmId = ? AND channelId=?",
                    new String[]{Long.toString(realmId), Long.toString(channelId)});
            if (rows > 0)
                dbSuccess = true;
            else
                dbSuccess = false;
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Error occured updating the updateChannelUnsubscriptionStatus status in db. channelId : " + channelId, e);
            dbSuccess = false;
        }
        return dbSuccess;
    }

    /**
     * Sets dirtyBit to 1 on one channel row in this realm. Returns true only if a row matched, and
     * false for no match or a thrown exception.
     */
    public boolean markSuccessOfUnsubscriptionStatusOnServer(long channelId) {
        ContentValues updateStatus = new ContentValues();
        updateStatus.put("dirtyBit", 1);
        boolean dbSuccess = true;
        try {
            int rows = db.update("Channel",
                    updateStatus,
                    "realmId = ? AND channelId=?",
                    new String[]{Long.toString(realmId), Long.toString(channelId)});
            if (rows > 0)
                dbSuccess = true;
            else
                dbSuccess = false;
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Error occured updating the markSuccessOfUnsubscriptionStatusOnServer status in db.channelId : " + channelId, e);
            dbSuccess = false;
        }
        return dbSuccess;
    }

    /**
     * Writes isActive exactly as given. Reads treat only 1 as active, so any other value reads
     * back as inactive; for example, 2 stored leads to setActive(false). Returns true only when a
     * row changed.
     */
    public boolean updateChannelActiveStatus(long channelId, int isActive) {
        ContentValues updateStatus = new ContentValues();
        updateStatus.put("active", isActive);
        boolean dbSuccess = true;
        try {
            int rows = db.update("Channel",
                    updateStatus,
                    "realmId = ? AND channelId=?",
                    new String[]{Long.toString(realmId), Long.toString(channelId)});
            if (rows > 0)
                dbSuccess = true;
            else
                dbSuccess = false;
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Error occured updating the updateChannelActiveStatus status in db. channelId : " + channelId + " isActive : " + isActive, e);
            dbSuccess = false;
        }
        return dbSuccess;
    }

    /**
     * Returns this realm's distinct publisher ids as comma-separated text, whatever their
     * subscription state. Example: ids 4 and 9 give "4,9". No rows, or a failure, give an empty
     * string. With no ORDER BY, the order of ids is not fixed.
     */
    public String getChannelPublisherIds() {
        String retStr = "";
        Cursor publisherIdsCur = null;
        try {
            String pubIdSQL = "SELECT DISTINCT "
                    + "publisherId FROM "
                    + "Channel WHERE "
                    + "realmId = ?";
            publisherIdsCur = db.rawQuery(pubIdSQL,
                    new String[]{Long.toString(realmId)});
            if (publisherIdsCur.getCount() > 0) {
                StringBuffer pubIds = new StringBuffer();
                publisherIdsCur.moveToFirst();
                do {
                    pubIds.append(publisherIdsCur.getString(0));
                    pubIds.append(",");
                } while (publisherIdsCur.moveToNext());
                // Drops the trailing comma the loop appends after every id; this runs only after
                // at least one append, so length minus one is never negative.
                retStr = pubIds.substring(0, pubIds.length() - 1);
            }

            return retStr;
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", ex);
            return retStr;
        } finally {
            if (publisherIdsCur != null) {
                publisherIdsCur.close();
            }
        }
    }

    /**
     * All subscribed channels in this realm ordered by title, or null when there are none or the
     * first read fails.
     */
    public List<Channel> getChannels() {
        List<Channel> retList = null;
        Cursor channelData = null;
        try {
            String channelDataSQL = "SELECT DISTINCT CH.channelId"
                    + ",CH.publisherId"
                    + ",CH.name"
                    + ",CH.title"
                    + ",CH.description"
                    + ",CH.thumbnailImageURL"
                    + ",CH.storeURL"
                    + ",CH.createDate"
                    + ",CH.enabled"
                    + ",CH.active"
                    + " FROM Channel CH"
                    + " WHERE CH.realmId"
                    + " = ? AND CH.subscription=1"
                    + " ORDER BY CH.title";
            channelData = db.rawQuery(channelDataSQL,
                    new String[]{Long.toString(realmId)});
            if (channelData.getCount() > 0) {
                retList = new ArrayList<Channel>();
                channelData.moveToFirst();
                do {
                    Channel channel = new Channel();
                    channel.setRealmId(realmId);
                    channel.setChannelId(channelData.getLong(0));
                    channel.setPublisherId(channelData.getInt(1));
                    channel.setName(channelData.getString(2));
                    channel.setTitle(channelData.getString(3));
                    channel.setDescription(channelData.getString(4));
                    channel.setThumbnailImageURL(channelData.getString(5));
                    channel.setStoreURL(channelData.getString(6));
                    channel.setCreateDate(channelData.getString(7));
                    boolean enabled = false, active = false;
                    if (channelData.getInt(8) == 1)
                        enabled = true;
                    channel.setEnabled(enabled);
                    if (channelData.getInt(9) == 1)
                        active = true;
                    channel.setActive(active);
                    retList.add(channel);
                } while (channelData.moveToNext());
            }

            return retList;
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", ex);
            return retList;
        } finally {
            if (channelData != null) {
                channelData.close();
            }
        }

    }

    /**
     * Counterpart with subscription=0: channels set to 0 by updateChannelUnsubscriptionStatus or
     * stored with 0 by insert, ordered by title; null when none.
     */
    public List<Channel> getUnSubscribedChannels() {
        List<Channel> retList = null;
        Cursor channelData = null;
        try {
            String channelDataSQL = "SELECT DISTINCT CH.channelId"
                    + ",CH.publisherId"
                    + ",CH.name"
                    + ",CH.title"
                    + ",CH.description"
                    + ",CH.thumbnailImageURL"
                    + ",CH.storeURL"
                    + ",CH.createDate"
                    + ",CH.enabled"
                    + ",CH.active"
                    + " FROM Channel CH "
                    + " WHERE CH.realmId"
                    + " = ? AND CH.subscription=0"
                    + " ORDER BY CH.title";
            channelData = db.rawQuery(channelDataSQL, new String[]{Long
                    .toString(realmId)});
            if (channelData.getCount() > 0) {
                retList = new ArrayList<Channel>();
                channelData.moveToFirst();
                do {
                    Channel channel = new Channel();
                    channel.setRealmId(realmId);
                    channel.setChannelId(channelData.getLong(0));
                    channel.setPublisherId(channelData.getInt(1));
                    channel.setName(channelData.getString(2));
                    channel.setTitle(channelData.getString(3));
                    channel.setDescription(channelData.getString(4));
                    channel.setThumbnailImageURL(channelData.getString(5));
                    channel.setStoreURL(channelData.getString(6));
                    channel.setCreateDate(channelData.getString(7));
                    boolean enabled = false, active = false;
                    if (channelData.getInt(8) == 1)
                        enabled = true;
                    channel.setEnabled(enabled);
                    if (channelData.getInt(9) == 1)
                        active = true;
                    channel.setActive(active);
                    retList.add(channel);
                } while (channelData.moveToNext());
            }

            return retList;
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", ex);
            return retList;
        } finally {
            if (channelData != null) {
                channelData.close();
            }
        }
    }

    /**
     * True only when the channel exists in this realm and is subscribed; an unsubscribed row
     * counts as absent, and any error gives false.
     */
    public boolean channelExists(long channelId) {
        Cursor channelData = null;
        try {
            String channelDataSQL = "SELECT CH."
                    + "channelId"
                    + " FROM "
                    + "Channel"
                    + " CH WHERE CH."
                    + "realmId"
                    + " = ? AND CH."
                    + "channelId"
                    + " = ? AND CH."
                    + "subscription=1";
            String[] params = {String.valueOf(realmId),
                    String.valueOf(channelId)};
            channelData = db.rawQuery(channelDataSQL, params);
            if (channelData.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>channelId : " + channelId, ex);
            return false;
        } finally {
            if (channelData != null) {
                channelData.close();
            }
        }
    }

    /**
     * Fetches one subscribed channel by id. Returns null when the channel is absent, unsubscribed,
     * or the read throws. If several rows matched, only the first would be mapped.
     */
    public Channel getChannelObj(long channelId) {
        Cursor channelData = null;
        try {
            String channelDataSQL = "SELECT DISTINCT CH."
                    + "channelId,CH."
                    + "publisherId,CH."
                    + "name,CH."
                    + "title,CH."
                    + "description,CH."
                    + "thumbnailImageURL,CH."
                    + "storeURL,CH."
                    + "createDate,CH."
                    + "enabled,CH."
                    + "active FROM "
                    + "Channel CH"
                    + " WHERE CH.realmId"
                    + " = ? AND CH.channelId"
                    + " = ? AND CH.subscription=1";
            String[] params = {String.valueOf(realmId),
                    String.valueOf(channelId)};
            channelData = db.rawQuery(channelDataSQL, params);
            if (channelData.getCount() > 0) {
                Channel channel;
                channelData.moveToFirst();
                channel = new Channel();
                channel.setRealmId(realmId);
                channel.setChannelId(channelData.getLong(0));
                channel.setPublisherId(channelData.getInt(1));
                channel.setName(channelData.getString(2));
                channel.setTitle(channelData.getString(3));
                channel.setDescription(channelData.getString(4));
                channel.setThumbnailImageURL(channelData.getString(5));
                channel.setStoreURL(channelData.getString(6));
                channel.setCreateDate(channelData.getString(7));
                boolean enabled = false, active = false;
                if (channelData.getInt(8) == 1)
                    enabled = true;
                channel.setEnabled(enabled);
                if (channelData.getInt(9) == 1)
                    active = true;
                channel.setActive(active);

                return channel;
            }
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>channelId : " + channelId, ex);
        } finally {
            if (channelData != null) {
                channelData.close();
            }
        }
        // Reached when no row matched or after the catch has logged an exception.
        return null;
    }

    /**
     * Builds the folder path from the channel's realm, publisher id and name, so all three must be
     * set on channelObj. Returns true when the folder was already absent or is gone after
     * Utility.delete, and false when it still exists. The declared IOException is not caught here
     * and reaches the caller.
     */
    public boolean deleteChannelFolder(Channel channelObj) throws IOException {
        boolean success = true;
        String channelFilePath = Utility.getChannelPath(channelObj.getRealmId(), channelObj.getPublisherId() + "", channelObj.getName());
        File channelFile = new File(channelFilePath);
        if (channelFile.exists()) {
            Utility.delete(channelFile);
            if (channelFile.exists()) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Finds the channel that owns a content id by joining Content to Channel. Unlike
     * getChannelObj, it does not filter on subscription, so unsubscribed channels are returned
     * too. realmId and contentId are numbers concatenated into the SQL text, which is why rawQuery
     * gets no argument array.
     */
    public Channel getChannel(long contentId) {
        Cursor channelData = null;
        try {
            String channelDataSQL = "SELECT DISTINCT CH."
                    + "channelId,CH."
                    + "publisherId,CH."
                    + "name,CH."
                    + "title,CH."
                    + "description,CH."
                    + "thumbnailImageURL,CH."
                    + "storeURL,CH."
                    + "createDate,CH."
                    + "enabled,CH."
                    + "active FROM "
                    + "Channel CH "
                    + "JOIN Content C ON C.realmId = CH.realmId"
                    + " AND C.channelId = CH.channelId"
                    + " WHERE C.realmId"
                    + " = " + realmId + " AND C.contentId"
                    + " = " + contentId;
            channelData = db.rawQuery(channelDataSQL, null);
            if (channelData.getCount() > 0) {
                // Maps only the first joined row; DISTINCT leaves one row when the content id
                // belongs to a single channel.
                if (channelData.moveToFirst()) {
                    Channel channel = new Channel();
                    channel.setRealmId(realmId);
                    channel.setChannelId(channelData.getLong(0));
                    channel.setPublisherId(channelData.getInt(1));
                    channel.setName(channelData.getString(2));
                    channel.setTitle(channelData.getString(3));
                    channel.setDescription(channelData.getString(4));
                    channel.setThumbnailImageURL(channelData.getString(5));
                    channel.setStoreURL(channelData.getString(6));
                    channel.setCreateDate(channelData.getString(7));
                    boolean enabled = false, active = false;
                    if (channelData.getInt(8) == 1)
                        enabled = true;
                    channel.setEnabled(enabled);
                    if (channelData.getInt(9) == 1)
                        active = true;
                    channel.setActive(active);
                    return channel;
                }
            }
        } catch (Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception====>", ex);
        } finally {
            if (channelData != null) {
                channelData.close();
            }
        }
        // Null when no content with that id exists in this realm, or after the catch has logged an
        // exception.
        return null;
    }

}
