/*
 * Stores and reads media content records and their decryption keys for one realm in an SQLCipher
 * database, and ties each record's status to the content file on disk. The constructor checks
 * which class called it before it takes the shared database handle from DatabaseHelper. Writes
 * merge server data into the Content table, and they re-wrap incoming content keys from the device
 * RSA key to a device-bound AES key before storing them. Most reads join Content with Channel,
 * filter on the realm given at construction, and map rows through the fixed column order in
 * selectCols. Deleting content checks playback through SyncWorker, removes the file, and then
 * marks the row Deleted.
 */
package com.velvetix.signal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velvetix.signal.SignalSetup;
import com.velvetix.signal.constants.ISignalConstants;
import com.velvetix.signal.contentviewer.s2gHeader;
import com.velvetix.signal.entity.Content;
import com.velvetix.signal.entity.ContentKey;
import com.velvetix.signal.entity.RealmAttribute;
import com.velvetix.signal.sync.SyncWorker;
import com.velvetix.signal.util.Base64;
import com.velvetix.signal.util.SignalException;
import com.velvetix.signal.util.SignalLogger;
import com.velvetix.signal.util.Utility;
import com.velvetix.signal.util.encryption.AESHelper;
import com.velvetix.signal.util.encryption.IAESHelper;
import com.velvetix.signal.util.encryption.IRSAHelper;
import com.velvetix.signal.util.encryption.RSAHelper;
import com.velvetix.utils.MD5Helper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ContentDB implements ISignalConstants{

    private SQLiteDatabase db; 
    /**
     * Log tag; each log call also prefixes the calling method's name from Utility.getMethodName().
     */
    private String TAG = ContentDB.class.getName();
    private Context mContext = null;
    /**
     * Realm that scopes most queries and updates. The existence check in insert(Content) and the
     * stored realm of each written row come from the passed object instead.
     */
    private int realmId;
    
    /**
     * Column order is a contract: getContentList and getContentObjForInternalUse read cursor
     * indices 0 to 22 by position. CH.name at index 12 becomes the channel name. Inserting,
     * removing or reordering an entry here shifts every index after it and silently maps values
     * into the wrong setters.
     */
    private String selectCols = 
            "C.contentId," +
            "C.enabled," +
            "C.version," +
            "C.targetFileName," +
            "C.targetFolder," +
            "C.sizeInBytes," +
            "C.description," +
            "C.statusCode," +
            "C.publisherId," +
            "C.channelId," +
            "C.title," +
            "C.contentThumbnailImageURL," +
            "CH.name," +
            "C.createDate," +
            "C.contentType," +
            "C.duration," +
            "C.publishedDate," +
            "C.viewBit," +
            "C.downloadDate," +
            "C.deleteDate," +
            "C.favourite," +
            "C.requiresKey," +
            "C.realmId ";
    
    // Classes allowed to construct this data accessor
    private static final String[] VALID_DATA_ACCESSORS = {"com.velvetix.signal.SignalSetup",
            "com.velvetix.signal.content.ContentHelper", "com.velvetix.signal.sync.SyncWorker",
            "com.velvetix.signal.contentviewer.MediaHelper", "com.velvetix.signal.contentviewer.VideoServer",
            "com.velvetix.signal.contentviewer.VideoServer$VideoStream", "com.velvetix.signal.download.FileDownloadService",
            "com.velvetix.signal.download.FileDownloadService$DownloadFileTask"};

    /**
     * Filled once in the static block below; the constructor looks up caller class names here, so
     * nested callers must be listed with their $ binary name.
     */
    private static List<String> validDataAccessors = new ArrayList<String>();
    
    static{
        validDataAccessors.addAll(Arrays.asList(VALID_DATA_ACCESSORS));
    }
    
    /**
     * Throws SignalException unless the direct caller is one of VALID_DATA_ACCESSORS. Every
     * instance shares the same database handle from DatabaseHelper.getInstance.
     */
    public ContentDB (Context ctx, int realmId) throws SignalException {
        // Element 0 of a fresh stack trace is this constructor, so element 1 is the class that
        // executed new ContentDB. A call routed through a helper in an unlisted class is rejected
        // even if a listed class started it.
        if (!(validDataAccessors.contains(
                new Throwable().fillInStackTrace().getStackTrace()[1].getClassName()
                ))){
            throw new SignalException("Invalid Invocation !!!");
        }
        
        mContext = ctx;
        db = DatabaseHelper.getInstance(ctx);
        this.realmId = realmId;
    }
    
    /**
     * Upserts one Content row. Returns 0 after a new insert, 2 after an update, 11 when insert or
     * update affects nothing, and 5000 when the handle is null or anything throws. The cursor is
     * closed in finally on every path.
     */
    public synchronized int insert(Content content){
        Cursor c = null;
        try{
              //Update if existing, or Create new otherwise
              if (db == null) {
                SignalLogger.e(TAG, Utility.getMethodName()+"DB Was Null at select time");
                return 5000;
              }
              
              boolean exists = false;
              
              // The existence check uses the realm stored on the content object, not this.realmId,
              // and the same values key the later update.
              c = db.query(true, "Content", DatabaseHelper.CONTENT_COLS, 
                       "realmId = " + content.getRealmId() + " AND " +
                       "contentId = " + content.getContentId(), 
                       null, null, null, null, null);
              if(c.getCount() > 0){
                  exists = true;
              }
              // These columns are written on both insert and update, so server-side edits to
              // title, size, dates and the like always replace the local values.
              ContentValues values = new ContentValues();
             
              //Updateable Values (If Exists otherwise INSERT)
              values.put("realmId", content.getRealmId());
              values.put("enabled", content.isEnabled());
              values.put("version", content.getVersion());
              values.put("sizeInBytes", content.getSizeInBytes());
              values.put("description", content.getDescription());
              values.put("updateDate", content.getUpdateDate());
              values.put("requiresKey", content.isRequiresKey());
              values.put("statusDate", content.getStatusDate());
              values.put("title", content.getTitle());
              values.put("contentThumbnailImageURL", content.getContentThumbnailImageURL());
              values.put("createDate", content.getCreateDate());
              values.put("contentType", content.getContentType());
              values.put("duration", content.getDuration());
              values.put("publishedDate", content.getPublishedDate());

              // Identity, location, hash and error-counter columns are written only when the row
              // is created. Later syncs never overwrite them, which keeps local download paths and
              // the md5 and download error counts.
              if(!exists) {
                  values.put("contentId", content.getContentId());
                  values.put("extContentId", content.getExtContentId());
                  values.put("publisherId", content.getPublisherId());
                  values.put("channelId", content.getChannelId());
                  values.put("statusCode", content.getStatusCode());
                  values.put("targetFileName", content.getTargetFileName());
                  values.put("targetFolder", content.getTargetFolder());
                  values.put("hashType", content.getHashType());
                  values.put("hashValue", content.getHashValue());
                  values.put("errorCount", content.getErrorCount());
                  values.put("md5ErrorCount", content.getMd5ErrorCount());
                  // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any
                  // positive id counts as success.
                  if(db.insert("Content", null, values) > 0) {
                      return 0;
                  }
                  else {
                      return 11;
                  }
              }
              else {
                  c.moveToFirst();
                  // Reads the current status by looking up its position in CONTENT_COLS, which
                  // matches the column order passed to the query above.
                  String exstingStatusCode = c.getString(Arrays.asList(DatabaseHelper.CONTENT_COLS).indexOf("statusCode"));
                  
                  //Local values to check to see what needs updating
                  if("Replaced".equals(content.getStatusCode())) {
                      SignalLogger.d(TAG, "content==>"+content);
                      // deleteContent removes the local file and sets the row to Deleted; the
                      // update below then overwrites that with Replaced and clears the favourite
                      // fields. The row must be read here, before the update, because
                      // deleteContent needs the old folder and file name.
                      deleteContent(getContentObjForInternalUse(content.getContentId()));
                      values.put("statusCode", "Replaced");
                      values.put("favourite", 0);
                      values.put("favIndex", 0);
                  }
                  else if("DeletedOnServer".equals(content.getStatusCode())) {
                      // A downloaded copy is kept as Downloaded when the server reports the item
                      // deleted; any other stored status is left as it is, because statusCode is
                      // not otherwise in values.
                      if("Downloaded".equals(exstingStatusCode)) {
                          values.put("statusCode",exstingStatusCode);
                      }
                  }
                  else if("RemoteDelete".equals(content.getStatusCode())) {
                      deleteContent(getContentObjForInternalUse(content.getContentId()));
                      values.put("statusCode", "RemoteDelete");
                      values.put("favourite", 0);
                      values.put("favIndex", 0);
                  }
                  // A Revoked row always takes the incoming status, and this overrides the
                  // branches above. Example: stored Revoked with incoming DeletedOnServer becomes
                  // DeletedOnServer.
                  if("Revoked".equals(exstingStatusCode)){
                      values.put("statusCode", content.getStatusCode());
                  }
                  if (db.update("Content", values, "realmId = ? AND contentId=?",new String [] {String.valueOf(content.getRealmId()),Long.toString(content.getContentId())}) > 0) {
                      return 2;
                  } else {
                      return 11;
                  }
              }
        }catch(Exception e){
            SignalLogger.e(TAG, Utility.getMethodName()+" Exception ==>", e);
            return 5000;
        }finally{
            if(c!=null && !c.isClosed()){
                c.close();
            }
        }
    }

    /**
     * Stores a content key only if none exists for its realm and contentId. Returns 1 when one
     * already exists, 0 after the insert attempt, and 5000 on a null handle or any failure,
     * including decryption and hex parsing. The result of db.insert itself is not checked.
     */
    public synchronized int insert (ContentKey contentKey){
        Cursor c = null;
        try{
            if (db == null) {
                SignalLogger.e(TAG, Utility.getMethodName()+"DB Was Null at select time");
                return 5000;
            }

            c = db.query(true, "ContentKey", DatabaseHelper.CONTENT_KEY_COLS,
                    "realmId = " + contentKey.getRealmId()
                    + " AND contentId = '" + contentKey.getContentId() + "'",
                    null,
                    null, null, null, null);

            if(c.getCount() > 0) {
                // this content key already exists in the db, i should not do anything
                return 1;
            }
            else {
                IRSAHelper rsaHelper =  new RSAHelper();

                //decrypt Content Key sent
                byte[] decContKey=rsaHelper.decryptWithDevicePrivateKey(contentKey.getEncryptedKey(), "dataKey");
                String skey = new String(decContKey,"UTF-8");

                // convert the hex string key into bytes
                byte[] bkey = new byte[skey.length()/2];
                // Turns the first 32 hex characters into 16 bytes, high nibble first; the array is
                // sized from the full string length. Example: "1A" gives '1' to 1, shifted to 0x10
                // at even pos 0, then 'A' to 65-55=10 at odd pos 1, ORed in to give 0x1A.
                // Upper-casing lets lowercase digits through; a string shorter than 32 characters
                // throws and the method returns 5000.
                for(int pos = 0; pos < 32; pos ++) {
                    char temp = ((skey.toUpperCase()).charAt(pos));
                    if(temp >= '0' && temp <= '9')
                        temp = (char)((int)temp - 48);
                    else
                        temp = (char)((int)temp - 55);
                    if( (pos & 1) == 1 ) {
                        bkey[pos/2] |= temp;
                    } else {
                        bkey[pos/2] |= temp << 4;
                    }
                }
                
                IAESHelper aesEncryption=new AESHelper();
                // The raw key bytes are encrypted with the device-id AES key and stored as Base64,
                // so reading them back needs AESHelper.decryptWithDeviceId on the same device.
                byte[] aesContKey=aesEncryption.encryptWithDeviceId(bkey);                    
                String aesEncContKey=Base64.encodeBytes(aesContKey);

                //encrypted Content Key with aes device key
                ContentValues values = new ContentValues();

                values.put("realmId", contentKey.getRealmId());
                values.put("contentId", contentKey.getContentId());
                values.put("encryptedKey", aesEncContKey);
                db.insert("ContentKey", null, values);
                return 0;
            }
        } catch(Exception ex) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception occured==>", ex);
            return 5000;
        } finally{
            if(c!=null && !c.isClosed()){
                c.close();
            }
        }
    }

    /**
     * Public entry point; it allows at most one server fetch when the key is missing locally.
     */
    public ContentKey getContentKey (long contentId){
        return getContentKey(contentId, true);
    }

    /**
     * Looks the key up in this realm. When askServer is true and no row exists, it asks SyncWorker
     * to sync this content's keys and then recurses once with askServer false, so the recursion
     * cannot repeat. Returns null only when the handle is null; a key still missing after the sync
     * comes back as an empty ContentKey with no contentId set.
     */
    private ContentKey getContentKey (long contentId, boolean askServer){
        ContentKey value=new ContentKey();
        Cursor c = null;
        try{
            if (db == null) {
                SignalLogger.e(TAG, Utility.getMethodName()+"DB Was Null at select time");
                return null;
            }
            
            c = db.query(true, "ContentKey", DatabaseHelper.CONTENT_KEY_COLS, 
                    "realmId = " + realmId + " AND " +
                    "contentId = '" + contentId + "'", 
             null, null, null, null, null);
            if(c.getCount() > 0){
                c.moveToFirst();
               
                value.setContentId(contentId);
                String b64ContentKeyDeviceEnc = c.getString(c.getColumnIndex("encryptedKey"));

                IAESHelper aesHelper=new AESHelper();
                
                // Reverses the storage wrapping from insert(ContentKey). The result put into the
                // encryptedKey field is the Base64 of the decrypted AES key bytes, not an
                // encrypted value.
                byte[] b =aesHelper.decryptWithDeviceId(Base64.decode(b64ContentKeyDeviceEnc));
                String s=Base64.encodeBytes(b);
                value.setEncryptedKey(s);
                return value;
            }
            else {
                // Content Key not found, ask the server for it and then return. 
                if(askServer) {
                    SyncWorker sw = new SyncWorker(realmId);
                    sw.syncUserDeviceContentKeys(""+contentId);
                    value=getContentKey(contentId, false);
                }
                return value;                
            }
        }catch(Exception ex){
            SignalLogger.e(TAG, Utility.getMethodName()+"Could Not Get Content Key:", ex);
        }finally{
            if(c!=null && !c.isClosed()){
                c.close();
            }
        }
        return value;
    }
    
    /*
     * Direct DB query and returns regardless of status or enable/disable
     * Returns Content Object 
     */
    public Content getContentObjForInternalUse(long contentId) {
        // Indices 23 to 26 follow the 23 columns of selectCols; only this lookup loads hash and
        // error-count fields, and validateMD5 depends on them. Content whose channel row is
        // missing is not found because of the inner JOIN. Returns null when no row exists or on
        // any exception.
        String contentDataSQL =  "SELECT " + selectCols + "," +
                        "C.hashType,"+
                        "C.hashValue,"+
                        "C.errorCount,"+
                        "C.md5ErrorCount "+
                        " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                   " AND C.channelId = CH.channelId" + 
                   " WHERE C.realmId = ?"+ 
                   " AND C.contentId = ? ";
            
        String params[] = {String.valueOf(realmId),String.valueOf(contentId)};
        Cursor contentData = null;
        try{
            contentData = db.rawQuery(contentDataSQL, params);
            if(contentData.getCount() <= 0) {
                return null;
            }
            
            contentData.moveToFirst();
            Content content = new Content();
            content.setContentId(contentData.getLong(0));
            content.setEnabled(contentData.getInt(1) == 1 ? true : false);
            content.setVersion(contentData.getInt(2));
            content.setTargetFileName(contentData.getString(3));
            content.setTargetFolder(contentData.getString(4));
            content.setSizeInBytes(contentData.getLong(5));
            content.setDescription(contentData.getString(6));
            content.setStatusCode(contentData.getString(7));
            content.setPublisherId(contentData.getInt(8));
            content.setChannelId(contentData.getLong(9));
            content.setTitle(contentData.getString(10));
            content.setContentThumbnailImageURL(contentData.getString(11));
            content.setChannelName(contentData.getString(12));
            content.setCreateDate(contentData.getString(13));
            content.setContentType(contentData.getString(14));
            content.setDuration(contentData.getString(15));
            content.setPublishedDate(contentData.getString(16));
            content.setViewed(contentData.getInt(17) == 1 ? true : false);
            content.setDownloadDate(contentData.getString(18));
            content.setDeleteDate(contentData.getString(19));
            content.setFavourite(contentData.getInt(20) == 1 ? true : false);
            content.setRequiresKey(contentData.getInt(21) == 1 ? true : false);
            content.setRealmId(contentData.getInt(22));
            
            //check those extra values given
            content.setHashType(contentData.getString(23));
            content.setHashValue(contentData.getString(24));
            content.setErrorCount(contentData.getInt(25));
            content.setMd5ErrorCount(contentData.getInt(26));
            
            return content;
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>contentId : " + contentId, e);
        }finally {
            if (contentData!=null){
                contentData.close();
            }//if
        }//finally
        
        return null;
    }
    
    
    /*
     * Direct DB query and returns regardless of status
     * Returns Content Object 
     */
    public Content getContentObj(long contentId) {
        // Same realm, contentId and channel join as the internal lookup, but without hash and
        // error-count fields. Returns the first mapped row or null.
        String contentDataSQL =  "SELECT " + selectCols + 
                        " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                   " AND C.channelId = CH.channelId" + 
                   " WHERE C.realmId = ?"+ 
                   " AND C.contentId = ? ";
            
        String params[] = {String.valueOf(realmId),String.valueOf(contentId)};
        List<Content> contentList = getContentList(contentDataSQL, params);
        return contentList != null && !contentList.isEmpty()? contentList.get(0) : null;
    }
    
    /*
     * Direct DB query and returns regardless of status
     * Returns Content Object 
     */
    public Content getContentObjByExtId(long extId) {
        // Looks the item up by extContentId instead of contentId; if several rows share one
        // extContentId, only the first returned row is used.
        String contentDataSQL =  "SELECT " + selectCols + 
                        " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                   " AND C.channelId = CH.channelId" + 
                   " WHERE C.realmId = ?"+ 
                   " AND C.extContentId = ? ";
            
        String params[] = {String.valueOf(realmId),String.valueOf(extId)};
        List<Content> contentList = getContentList(contentDataSQL, params);
        return contentList != null && !contentList.isEmpty()? contentList.get(0) : null;
    }
    
    /**
     * Shared row mapper for queries that select exactly selectCols. Returns null, not an empty
     * list, when nothing matches, and also null if the query itself throws. If mapping throws
     * partway, the rows mapped so far are returned.
     */
    private List<Content> getContentList (String contentDataSQL, String [] params) {
        List<Content> retList = null;
        Cursor contentData = null;
        try{
            contentData = db.rawQuery(contentDataSQL, params);
            if(contentData.getCount() <= 0) {
                return retList;
            }
            retList = new ArrayList<Content>();
            contentData.moveToFirst();
            do{
                Content content = new Content();
                content.setContentId(contentData.getLong(0));
                content.setEnabled(contentData.getInt(1) == 1 ? true : false);
                content.setVersion(contentData.getInt(2));
                content.setTargetFileName(contentData.getString(3));
                content.setTargetFolder(contentData.getString(4));
                content.setSizeInBytes(contentData.getLong(5));
                content.setDescription(contentData.getString(6));
                content.setStatusCode(contentData.getString(7));
                content.setPublisherId(contentData.getInt(8));
                content.setChannelId(contentData.getLong(9));
                content.setTitle(contentData.getString(10));
                content.setContentThumbnailImageURL(contentData.getString(11));
                content.setChannelName(contentData.getString(12));
                content.setCreateDate(contentData.getString(13));
                content.setContentType(contentData.getString(14));
                content.setDuration(contentData.getString(15));
                content.setPublishedDate(contentData.getString(16));
                content.setViewed(contentData.getInt(17) == 1 ? true : false);
                content.setDownloadDate(contentData.getString(18));
                content.setDeleteDate(contentData.getString(19));
                content.setFavourite(contentData.getInt(20) == 1 ? true : false);
                content.setRequiresKey(contentData.getInt(21) == 1 ? true : false);
                content.setRealmId(contentData.getInt(22));
                retList.add(content);
            } while (contentData.moveToNext());
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>", e);
        }finally {
            if (contentData!=null){
                contentData.close();
            }//if
        }//finally
        return retList;
    }
    
    public List<Content> getContentForPublisherId (int publisherId, String statusCode ){
        // Filters on the channel's publisherId, not the content row's, and only returns content
        // from subscribed channels, sorted by title.
        String contentDataSQL =  "SELECT " + selectCols + 
                " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                " AND C.channelId = CH.channelId" + 
                " WHERE CH.realmId = ? AND CH.publisherId = ? AND C.statusCode = ? AND CH.subscription=1 ORDER BY C.title";

    String [] params = {String.valueOf(realmId), String.valueOf(publisherId), statusCode};
    return getContentList(contentDataSQL, params);
    }
    
    /**
     * Exact single status match; content from unsubscribed channels is left out.
     */
    public List<Content> getContentForChannel (long channelId, String statusCode){
        String contentDataSQL =  "SELECT " + selectCols + 
                                 " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                            " AND C.channelId = CH.channelId" + 
                            " WHERE C.realmId = ? AND C.channelId = ? AND C.statusCode = ? AND CH.subscription=1 ORDER BY C.title";

        String [] params = {String.valueOf(realmId), String.valueOf(channelId), statusCode};
        return getContentList(contentDataSQL, params);
    }
    
    /**
     * This method retrieves downloadable content for the given channel
     * @param channelId
     * @param statusCode comma separated status codes
     * @return
     */
    public List<Content> getDownloadableContentForChannel (long channelId, String statusCode){
        // The comma list is expanded into quoted IN values. For example, "Download
        // Pending,Downloading" becomes IN ('Download Pending','Downloading'). Spaces after commas
        // stay inside the quotes and would not match. Only active, subscribed channels count.
        String contentDataSQL =  "SELECT " + selectCols + 
                                 " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                            " AND C.channelId = CH.channelId" + 
                            " WHERE C.realmId = ? AND C.channelId = ? AND C.statusCode IN ('" + statusCode.replaceAll(",", "','") + "') AND CH.active = 1 AND CH.subscription=1 ORDER BY C.title";
        
        String [] params = {String.valueOf(realmId), String.valueOf(channelId)};
        return getContentList(contentDataSQL, params);
    }
    
    /**
     * This method retrieves revoked content for the given channel
     * @param channelId
     * @param statusCode
     * @return
     */
    public List<Content> getRevokedContentForChannel (long channelId, String statusCode){
        // Unlike the other channel queries, this one has no subscription or active filter, so
        // content is returned even after the channel is unsubscribed.
        String contentDataSQL =  "SELECT " + selectCols + 
                                 " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                            " AND C.channelId = CH.channelId" + 
                            " WHERE C.realmId = ? AND C.channelId = ? AND C.statusCode = ? ORDER BY C.title";
        
        String [] params = {String.valueOf(realmId), String.valueOf(channelId), statusCode};
        return getContentList(contentDataSQL, params);
    }
    
    /**
     * This method returns the list of Content objects with the given status codes
     * regardless of its subscription
     * 
     * @return List<Content> list of content object(s)
     */
    public List<Content> getContentExcludingSubscription(String statusCode) {
        // Same comma-list expansion as getDownloadableContentForChannel, with no channel
        // subscription or active filter.
        String contentDataSQL =  "SELECT " + selectCols + 
                        " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                   " AND C.channelId = CH.channelId" + 
                   " WHERE  C.realmId = ? AND  C.statusCode IN ('" + statusCode.replaceAll(",", "','") + "') ORDER BY C.title";
        
        String[] params = { String.valueOf(realmId) };
        return getContentList(contentDataSQL, params);
    }
    
    /**
     * Comma-separated statuses, limited to subscribed channels; channel active state is ignored.
     */
    public List<Content> getContentWithStatus (String statusCode){
        String contentDataSQL =  "SELECT " + selectCols + 
                        " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                   " AND C.channelId = CH.channelId" + 
                   " WHERE  C.realmId = ? AND  C.statusCode IN ('" + statusCode.replaceAll(",", "','") + "') AND CH.subscription=1 ORDER BY C.title";
        
        String [] params = {String.valueOf(realmId)};
        return getContentList(contentDataSQL, params);
   }

    /**
     * Like getContentWithStatus, but it also requires the channel to be active.
     */
    public List<Content> getContentWithActiveStatus (String statusCode){
          String contentDataSQL =  "SELECT " + selectCols + 
                           " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                      " AND C.channelId = CH.channelId" + 
                      " WHERE  C.realmId = ? AND  C.statusCode IN ('" + statusCode.replaceAll(",", "','") + "') AND CH.active = 1 AND CH.subscription=1 ORDER BY C.title";
          
           String [] params = {String.valueOf(realmId)};
           return getContentList(contentDataSQL, params);
    }
    
    /**
     * Sorted by favIndex ascending, so items added through handleFavourite appear in the order
     * they were marked.
     */
    public List<Content> getContentMarkedAsFavourite (){
        String contentDataSQL =  "SELECT " + selectCols + 
                        " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                   " AND C.channelId = CH.channelId" + 
                   " WHERE C.realmId = ? AND  C.statusCode = 'Downloaded' AND C.favourite = 1 AND CH.subscription=1 ORDER BY C.favIndex ASC";
        
        String [] params = {String.valueOf(realmId)};
        return getContentList(contentDataSQL, params);
    }
    
    /**
     * Marking a favourite sets favIndex to the current maximum among this realm's downloaded,
     * subscribed favourites plus 100. For example, a maximum of 300 gives 400, which places the
     * item last. Unmarking sets both fields to 0. Returns true only when a row in this realm was
     * updated.
     */
    public synchronized boolean handleFavourite (long contentId, boolean isFavourite){
        Cursor cur = null;
        try{
            ContentValues values = new ContentValues();
            if(isFavourite) {
                
                String maxFavIndexSql =  "SELECT MAX(C.favIndex) AS favIndex" + 
                        " FROM Content C JOIN Channel CH ON C.realmId = CH.realmId" + 
                   " AND C.channelId = CH.channelId" + 
                   " WHERE C.realmId = ? AND  C.statusCode = 'Downloaded' AND C.favourite = 1 AND CH.subscription=1";
                
                cur = db.rawQuery(maxFavIndexSql, new String []{String.valueOf(realmId)});
                // When the MAX query returns no row, favIndex is left out of the update and the
                // column keeps its stored value.
                if(cur!=null && cur.getCount() > 0 && cur.moveToFirst()) {
                    values.put("favIndex", cur.getInt(0) + 100);                
                }
                
                values.put("favourite", 1);
            }
            else {
                values.put("favourite", 0);
                values.put("favIndex", 0);
            }
            if (db.update("Content", values, "realmId =? AND contentId=?", new String [] {String.valueOf(realmId),Long.toString(contentId)}) > 0) {
                return true;
            }else{
                return false;       
            }
        }catch(Exception e){
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>", e);
        }finally{
            if(cur!=null){
                cur.close();
            }
        }
        
        return false;
    }
    
    /**
     * True when a row with this contentId exists in this realm, regardless of status or channel;
     * false on error.
     */
    public boolean contentExists (long contentId){
        Cursor cur = null;
        try{
            cur =db.query(true, "Content", DatabaseHelper.CONTENT_COLS, 
                    "realmId = " + realmId + " AND " +
                    "contentId = " + contentId, 
             null, null, null, null, null);
            if(cur.getCount() > 0){
                return true;
            }else{
                return false;
            }
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>contentId : " + contentId, e);
        }finally {
            if(cur!=null){
                cur.close();
            }
        }
        return false;
    }
    
    /**
     * Like contentExists, but the row must also belong to the given channel.
     */
    public boolean contentExistsInChannel (long contentId, long channelId) {        
        Cursor cur = null;
        try{
            cur = db.query(true, "Content", DatabaseHelper.CONTENT_COLS, 
                    "realmId = " + realmId + " AND " +
                    "contentId = " + contentId + " AND channelId = " + channelId, 
             null, null, null, null, null);
            if(cur.getCount() > 0){
                return true;
            }
            else{
                return false;
            }
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>contentId : " + contentId, e);
        }finally {
            if(cur!=null){
                cur.close();
            }
        }
        return false;
    }
    
    /**
     * Rows already in RemoteDelete are never changed here. Deleted also stamps deleteDate, and
     * Downloaded stamps downloadDate, both formatted with Utility.dateFormatter. Returns true only
     * if a row changed.
     */
    public synchronized boolean updateContentStatusCode(long contentId, String statusCode){
        
        try{
            ContentValues values = new ContentValues();
            values.put("statusCode", statusCode);
            if("Deleted".equals(statusCode)) {
                values.put("deleteDate", Utility.dateFormatter.format(new Date()));
            }
            else if("Downloaded".equals(statusCode)){
                values.put("downloadDate", Utility.dateFormatter.format(new Date()));
            }
            
            int rows = db.update("Content", values, "realmId = ? AND " + 
                                    "contentId=? AND statusCode != ?", 
                                    new String [] {String.valueOf(realmId),Long.toString(contentId),
                                                    "RemoteDelete"});
            if (rows > 0) {
                return true;
            } else {
                return false;
            }
        }catch(Exception e){
            SignalLogger.e(TAG,Utility.getMethodName()+"Exception====>contentId : " + contentId + 
                                   " statusCode : " + statusCode, e);
        }
        return false;
    }
    
    /**
     * Batch form. contentIds is placed into the SQL text as a comma-separated list, for example
     * "12,15" becomes IN (12,15). It skips RemoteDelete rows like the single form, but it stamps
     * no dates.
     */
    public synchronized boolean updateContentStatusCode(String contentIds, String statusCode){
        
        try{
            ContentValues values = new ContentValues();
            values.put("statusCode", statusCode);            
            int rows = db.update("Content", values, "realmId = ? AND " + 
                                    "contentId IN ("+ contentIds + ") AND statusCode != ?", 
                                    new String [] {String.valueOf(realmId),"RemoteDelete"});
            if (rows > 0) {
                return true;
            } else {
                return false;
            }
        }catch(Exception e){
            SignalLogger.e(TAG,Utility.getMethodName()+"Exception====>contentId : " + contentIds + 
                                   " statusCode : " + statusCode, e);
        }
        return false;
    }
    
    /**
     * Turns every Downloading row back into Download Pending so interrupted downloads are picked
     * up again. There is no realm filter, so this affects every realm in the database. Returns
     * true if any row changed.
     */
    public boolean initializeContentStatusCode(){
        
        try{
            ContentValues values = new ContentValues();
            values.put("statusCode", "Download Pending");
            int rows = db.update("Content", values, "statusCode=?", new String [] {"Downloading"});
            if (rows > 0) {
                return true;
            } else {
                return false;
            }
        }catch(Exception e){
            SignalLogger.e(TAG,Utility.getMethodName()+"Exception====>", e);
        }
        return false;
    }
    
    /**
     * Returns 0 when the file was removed and the row marked Deleted, and also when nothing
     * happened because the item is playing. Returns 1 when the file exists but could not be
     * deleted, and -1 when the status update failed. Status updates skip RemoteDelete rows, so
     * such rows also give -1.
     */
    public int deleteContent(Content content){
        int result = 0;
        SyncWorker sw = new SyncWorker(realmId);
        if(sw.isToDeleteContentPlaying(false, content.getContentId())) {
            //dont delete content
        }
        else {
            SignalLogger.d(TAG, "DeletingContent with ContentID=" + content.getContentId());
            // The path is rebuilt from realm, publisher, channel name and the stored folder split
            // on the platform separator, so the channel name must be loaded; both getContentObj
            // variants set it from the join.
            String contentFilePath = Utility.getContentPath(content.getRealmId(), content.getPublisherId()+"", content.getChannelName(), 
                                                           content.getTargetFolder().split(File.separator),content.getTargetFileName());        
            File contentFile = new File(contentFilePath);
    
            // For key-protected content, the file is deleted only if its header holds this
            // contentId. When the header differs or cannot be read (-1), the file at that path is
            // kept, but the row is still marked Deleted in the else branch.
            if(contentFile.exists() && 
                    (!content.isRequiresKey()
                            || 
                     (content.isRequiresKey() && content.getContentId() == getContentIDFromHeader(contentFilePath))
                            )
                ) {
                if(contentFile.delete()){ 
                    if(!updateContentStatusCode(content.getContentId(), "Deleted")) {
                        result = -1;
                    }                        
                } 
                else {
                    result = 1;
                }
            }
            else {
                    // Reached when there is no file to delete or the file belongs to other
                    // content; the row is marked Deleted anyway.
                    if(!updateContentStatusCode(content.getContentId(), "Deleted")) {
                        result = -1;
                    }
            }
        }
        return result;
    }
    
    /**
     * Compares the file's MD5 from MD5Helper with the stored hashValue. It uses
     * getContentObjForInternalUse because only that lookup loads the hash, and the comparison is
     * case-sensitive.
     */
    private boolean validateMD5 (long contentId){
        Content content = getContentObjForInternalUse(contentId);
        MD5Helper md5 = new MD5Helper();
        String filename = Utility.getContentPath(content.getRealmId(), content.getPublisherId()+"", content.getChannelName(), 
                                                       content.getTargetFolder().split(File.separator),content.getTargetFileName());
        md5.init(filename);
        String MD5 = md5.getMD5();
        String targetMD5 = content.getHashValue();
        
        if(MD5.equals(targetMD5)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Read, add one, write back. synchronized only keeps calls on this same instance from
     * interleaving, and other ContentDB objects share the database but not this lock. Returns true
     * when the row was updated.
     */
    public synchronized boolean incrementMd5ErrorCount(long contentId) {
        boolean success = false;
        long errorCount = getMd5ErrorCount(contentId);
        if(errorCount!=-1) {
            errorCount+=1;
            ContentValues incrementError = new ContentValues();
            incrementError.put("md5ErrorCount", errorCount);
            try {
                int rows = db.update("Content", incrementError, "realmId = ? AND " + 
                                        "contentId=?", new String [] {String.valueOf(realmId),Long.toString(contentId)});
                if(rows > 0)
                    success = true;
            } catch(Exception e) {
                SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>", e);
            }
        }
        
        return success;
    }
    
    /**
     * Returns the stored count, or 0 when the row does not exist or the query fails, so a missing
     * row reads the same as zero errors.
     */
    public synchronized long getMd5ErrorCount(long contentId) {
        Cursor c = null;
        try {   
            c = db.query(true, "Content", new String[]{"md5ErrorCount"}, 
                    "realmId = " + realmId + " AND " +
                    "contentId = '" + contentId + "'", 
             null, null, null, null, null);
            if(c.getCount() > 0) {
                c.moveToFirst();
                return c.getLong(0);
            }           
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>", e);
        }finally{
            try {
                if(c!=null && !c.isClosed()){
                    c.close();
                }
            } catch(Exception e) {
                SignalLogger.e(TAG, Utility.getMethodName()+"Exception2====>", e);
            }
        }
        return 0;
    }
    
    /**
     * Same read-increment-write pattern as incrementMd5ErrorCount, applied to the errorCount
     * column.
     */
    public synchronized boolean incrementErrorCount(long contentId) {
        
        boolean success = false;
        long errorCount = getErrorCount(contentId);
        if(errorCount!=-1) {
            errorCount+=1;
            ContentValues incrementError = new ContentValues();
            incrementError.put("errorCount", errorCount);
            try {
                int rows = db.update("Content", incrementError, "realmId = ? AND " + 
                                        "contentId=?", new String [] {String.valueOf(realmId),Long.toString(contentId)});
                if(rows > 0)
                    success = true;
            } catch(Exception e) {
                SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>", e);
            }
        }
        
        return success;
    }
    
    /**
     * Same as getMd5ErrorCount, applied to errorCount; returns 0 for a missing row or on error.
     */
    public synchronized long getErrorCount(long contentId) {
        Cursor c = null;
        try {   
            c = db.query(true, "Content", new String[]{"errorCount"}, 
                    "realmId = " + realmId + " AND " +
                    "contentId = '" + contentId + "'", 
             null, null, null, null, null);
            if(c.getCount() > 0) {
                c.moveToFirst();
                return c.getLong(0);
            }           
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>", e);
        }finally{
            try {
                if(c!=null && !c.isClosed()){
                    c.close();
                }
            } catch(Exception e) {
                // Ignore
            }
        }
        return 0;
    }
    
    /**
     * Returns the value stored under logKey before this call, or logValue itself when nothing was
     * stored, and always passes the new value to RealmDB.insert. For example, stored "A" with
     * logValue "B" returns "A" and writes "B". Returns null for null or empty input and on any
     * exception.
     */
    public synchronized String logSync (String logKey, String logValue) {
        String ret = null;
        if(logValue==null || "".equals(logValue))
            return ret;
        
        try {
            RealmDB dh=new RealmDB(SignalSetup.getContext());
            ret = dh.getRealmAttributeValue(realmId, logKey);
            
            RealmAttribute realAtt=new RealmAttribute(realmId, logKey, logValue);
            dh.insert(realAtt);
            if(ret==null || "".equals(ret))
                ret = logValue;
        } catch(Exception e) {
            SignalLogger.e(TAG,Utility.getMethodName()+"Exception====>", e);
            ret = null;
        }
        
        return ret;
    }
    
    public void cleanup() {
        
    }
    
    /**
     * Marks every Content row of the channel Revoked and clears favourite and favIndex. The WHERE
     * clause filters on this realm and channelId.
     */
    public boolean revokeContents(long channelId) {
        // Returns true when at least one row in this realm and channel changed. Clearing the
        // favourite fields removes these items from the favourite queries, which also require
        // Downloaded.
        boolean success = false;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("realmId", realmId);
            contentValues.put("statusCode", "Revoked");
            contentValues.put("favourite", 0);
            contentValues.put("favIndex", 0);
            int rows = db.update("Content", contentValues, "realmId = ? AND channelId="+channelId, new String[] {String.valueOf(realmId)});
           
            if (rows > 0) {
                success = true;
            }
        } catch (Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>", e);
        }
        
        return success;
    }
    
    /**
     * Returns the contentId stored in the s2g file header
     * @param filePath The path to s2g content file
     * @return The contentId written into the header of the given s2g file, or -1 on failure
     */
    public long getContentIDFromHeader(String filePath) {
        
        long contentID = -1L;
        RandomAccessFile raf = null;
        
        try {
            // Only the first 512 bytes are read and passed to s2gHeader. A shorter file leaves the
            // rest of the buffer zero, and a missing or unreadable file makes the method return
            // -1.
            byte[] buf = new byte[512];
            raf = new RandomAccessFile(filePath, "r");
            raf.read(buf, 0, 512);
            s2gHeader s2gheader = new s2gHeader(buf);
            
            // for content downloaded to S2G ContentId will be returned
            return s2gheader.ContentId;
         } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName() + "Exception occured==>", e);
        }finally{
            if(raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    SignalLogger.e(TAG, Utility.getMethodName()+" Exception ==>", e);
                }
            }
        }
        
        return contentID;
    }
    
    /**
     * This method returns true/false depending on availability of downloaded content
     * @return true/false
     */
    public boolean isDownloadedContentPresent() {
        // Checks every realm, because there is no realmId filter; true when any subscribed channel
        // has a Downloaded item.
        String contentDataSQL =  "SELECT contentId FROM Content C JOIN Channel CH ON C.realmId = CH.realmId"+
                                 " AND C.channelId = CH.channelId" + 
                                 " WHERE C.statusCode=? AND CH.subscription=1";
        
        Cursor cur = null;
        try{
            cur = db.rawQuery(contentDataSQL, new String []{"Downloaded"});
            if (cur == null) { 
                return false; 
            }
            if (cur.getCount() > 0) {
                return true;
            }
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>isDownloadedContentPresent ==> ", e);
        } finally {
            if(cur!=null){
                cur.close();
            }
        }
        return false;
    }
    
    /**
     * This method returns true/false depending on availability of favorite content
     * @return true/false
     */
    public boolean isFavoriteContentPresent() {
        // Like isDownloadedContentPresent, with no realm filter, but the item must also be a
        // favourite.
        String contentDataSQL =  "SELECT contentId FROM Content C JOIN Channel CH ON C.realmId = CH.realmId"+
                                 " AND C.channelId = CH.channelId" + 
                                 " WHERE C.statusCode=? AND CH.subscription=1" + 
                                  " AND C.favourite = 1";
        
        Cursor cur = null;
        try{
            cur = db.rawQuery(contentDataSQL, new String []{"Downloaded"});
            if (cur == null) { 
                return false; 
            }
            if (cur.getCount() > 0) {
                return true;
            }
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>isFavoriteContentPresent ==> ", e);
        }finally {
            if(cur!=null){
                cur.close();
            }
        }
        return false;
    }
    
    /**
     * Counts downloaded favourites on subscribed channels in this realm. A channelId of -1 counts
     * across all channels; any other value limits the count to that channel. Returns 0 when none
     * or on error.
     */
    public int getFavoriteCount(long channelId) {
        String contentDataSQL =  "SELECT contentId FROM Content C JOIN Channel CH ON C.channelId = CH.channelId"+
                                 " AND C.realmId = CH.realmId" + 
                                 " WHERE C.realmId = ? AND C.statusCode=? AND CH.subscription=1" + 
                                  " AND C.favourite = 1";
        
        if(channelId!=-1) {
            contentDataSQL+=" AND C.channelId=" + channelId;
        }
        
        Cursor cur = null;
        try{
            cur = db.rawQuery(contentDataSQL, new String []{String.valueOf(realmId), "Downloaded"});
            if (cur == null || cur.getCount() <= 0) { 
                return 0; 
            }
            return cur.getCount();
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>isFavoriteContentPresent ==> ", e);
        }finally {
            if(cur!=null){
                cur.close();
            }
        }
        return 0;
    }
    
    /**
     * Skips the Channel join, so subscription and channel rows do not matter. Statuses use the
     * same comma-list expansion as the list queries, and the result is null when nothing matches.
     */
    public ArrayList<Long> getContentIdsWithStatus (String statusCode){
        String contentDataSQL =  "SELECT contentId" +   
                        " FROM Content" + 
                        " WHERE realmId = ? AND statusCode IN ('" + statusCode.replaceAll(",", "','") + "')";
        
        String [] params = {String.valueOf(realmId)};
        return getContentIdsList(contentDataSQL, params);
   }
    
    /**
     * Reads column 0 of each row as a long. It returns null rather than an empty list when no rows
     * match, and also null on error.
     */
    private ArrayList<Long> getContentIdsList (String contentDataSQL, String [] params) {
        ArrayList<Long> retList = null;
        Cursor contentData = null;
        try{
            contentData = db.rawQuery(contentDataSQL, params);
            if(contentData.getCount() <= 0) {
                return retList;
            }
            retList = new ArrayList<Long>();
            contentData.moveToFirst();
            do{
                retList.add(contentData.getLong(0));
            } while (contentData.moveToNext());
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>", e);
        }finally {
            if (contentData!=null){
                contentData.close();
            }//if
        }//finally
        return retList;
    }
    
    /**
     * This method returns true/false depending on whether the content represented by given extContentId has been downloaded
     * @param extContentId
     * @return true/false
     */
    public boolean isContentDownloaded(long extContentId) {
        // True only when an item with this extContentId in this realm is Downloaded on a
        // subscribed channel.
        String contentDataSQL =  "SELECT contentId FROM Content C JOIN Channel CH ON C.realmId = CH.realmId"+
                                 " AND C.channelId = CH.channelId" + 
                                 " WHERE C.realmId = ? AND C.statusCode=? AND CH.subscription=1" +
                                 " AND C.extContentId=?";
        
        Cursor cur = null;
        try{
            cur = db.rawQuery(contentDataSQL, new String []{String.valueOf(realmId), "Downloaded", String.valueOf(extContentId)});
            if (cur == null) { 
                return false; 
            }
            if (cur.getCount() > 0) {
                return true;
            }
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>isContentDownloaded ==> ", e);
        } finally {
            if(cur!=null){
                cur.close();
            }
        }
        return false;
    }
    
    /**
     * Returns the extContentId for this contentId only if its channel is subscribed, otherwise -1,
     * which is also returned on error.
     */
    public long getExtContentId(long contentId) {
        String contentDataSQL =  "SELECT extContentId FROM Content C JOIN Channel CH ON C.realmId = CH.realmId"+
                                 " AND C.channelId = CH.channelId" + 
                                 " WHERE C.realmId = ? AND CH.subscription=1" +
                                 " AND C.contentId=?";
        
        Cursor cur = null;
        try{
            cur = db.rawQuery(contentDataSQL, new String [] { String.valueOf(realmId), String.valueOf(contentId) });
            if (cur != null && cur.getCount() > 0) {
                if(cur.moveToFirst()) {
                    return cur.getLong(cur.getColumnIndex("extContentId"));
                }
            }
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>getExtContentId ==> ", e);
        } finally {
            if(cur != null){
                cur.close();
            }
        }
        return -1;
    }
    
    /**
     * Reverse lookup without a channel join. Returns the first matching contentId, or -1 when none
     * matches or the query fails.
     */
    public long getSignalContentIdForExtContentId(long extContentId) {
        String contentDataSQL =  "SELECT contentId FROM Content C WHERE C.realmId = ? " +
                                 " AND C.extContentId=?";
        
        Cursor cur = null;
        try{
            cur = db.rawQuery(contentDataSQL, new String [] { String.valueOf(realmId), String.valueOf(extContentId) });
            if (cur != null) {
                if(cur.moveToFirst()) {
                    return cur.getLong(cur.getColumnIndex("contentId"));
                }
            }
        } catch(Exception e) {
            SignalLogger.e(TAG, Utility.getMethodName()+"Exception====>getSignalContentIdForExtContentId ==> ", e);
        } finally {
            if(cur != null){
                cur.close();
            }
        }
        return -1;
    }
}
