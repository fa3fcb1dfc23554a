/*
 * Holds one content record as mutable fields behind the Content interface, covering its identity,
 * the file it refers to with its hash and size, its status and flags, and its display details.
 * Publisher data lives in a separate BasicPublisher attached with setPublisher; the constructor
 * creates none, so the publisher name accessors depend on that call.
 */
package com.velvetix.signal.entities;

/**
 * This implements a basic Content database entity.
 *
 */

public class BasicContent implements Content {
    protected int mContentID;
    protected String mChannelName;
    protected String mDescription;
    /**
     * The hash value and the name of its kind are kept as independent strings; nothing here checks
     * that they agree.
     */
    protected String mHashValue;
    protected String mHashType;
    protected long mCreationDate;
    protected long mStatusDate;
    protected long mContentSize;
    protected String mFileName;
    protected String mSubPath;
    protected String mTargetFolder;
    protected String mStatusCode;
    protected boolean mIsEnabled;
    protected boolean mIsKeyRequired;
    protected int mVersion;
    protected BasicPublisher mPublisher;
    protected String mContentTitle;
    protected String mContentThumbnailImageURL;
    protected String mContentType;

    /**
     * Leaves every field at its Java default: numbers 0, flags false, strings and the publisher
     * null.
     */
    public BasicContent() {
    }

    @Override
    public String toString() {
        // Lists every field in a fixed order; the publisher appears through its own toString,
        // which BasicPublisher does not override, so it prints as a class name and hash code
        // rather than its values, or as null when none is attached.
        return "BasicContent [mContentID=" + mContentID + ", mContentSize=" + mContentSize + ", mContentTitle=" + mContentTitle + ", mContentThumbnailImageURL=" + mContentThumbnailImageURL + ", mCreationDate=" + mCreationDate + ", mStatusDate=" + mStatusDate + ", mHashValue=" + mHashValue + ", mHashType=" + mHashType + ", mChannelName=" + mChannelName + ", mDescription=" + mDescription + ", mFileName=" + mFileName + ", mSubPath=" + mSubPath + ", mPublisher=" + mPublisher + ", mStatusCode=" + mStatusCode + ", mIsEnabled=" + mIsEnabled + ", mIsKeyRequired=" + mIsKeyRequired + ", mVersion=" + mVersion + ", mContentType=" + mContentType + ", mTargetFolder=" + mTargetFolder + "]";
    }

    @Override
    public int getContentID() {
        return mContentID;
    }

    public void setContentID(int value) {
        mContentID = value;
    }

    @Override
    public long getCreationDate() {
        return mCreationDate;
    }

    public void setCreationDate(long value) {
        mCreationDate = value;
    }

    @Override
    public long getContentSize() {
        return mContentSize;
    }

    public void setContentSize(long value) {
        mContentSize = value;
    }

    @Override
    public String getHashType() {
        return mHashType;
    }

    public void setHashType(String value) {
        mHashType = value;
    }

    @Override
    public String getHashValue() {
        return mHashValue;
    }

    public void setHashValue(String value) {
        mHashValue = value;
    }

    @Override
    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String value) {
        mChannelName = value;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String value) {
        mDescription = value;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String value) {
        mFileName = value;
    }

    @Override
    public String getSubPathName() {
        return mSubPath;
    }

    public void setSubPathName(String value) {
        mSubPath = value;
    }

    /**
     * Reads through the attached publisher, so setPublisher must have been called first or this
     * throws NullPointerException.
     */
    @Override
    public String getPublisherName() {
        return mPublisher.getName();
    }

    /**
     * While no publisher is attached the name is discarded rather than stored, so a later
     * setPublisher does not pick it up.
     */
    public void setPublisherName(String value) {
        if (mPublisher != null) {
            mPublisher.setName(value);
        }
    }

    @Override
    public String getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(String value) {
        mStatusCode = value;
    }

    @Override
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * The enabled and key-required flags use mark methods instead of set methods, but each simply
     * stores the given value, so passing false clears the flag.
     */
    public void markAsEnabled(boolean value) {
        mIsEnabled = value;
    }

    @Override
    public long getStatusDate() {
        return mStatusDate;
    }

    public void setStatusDate(long value) {
        mStatusDate = value;
    }

    @Override
    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int value) {
        mVersion = value;
    }

    @Override
    public boolean isKeyRequired() {
        return mIsKeyRequired;
    }

    public void markKeyRequired(boolean value) {
        mIsKeyRequired = value;
    }

    @Override
    public String getTitle() {
        return mContentTitle;
    }

    public void setTitle(String value) {
        mContentTitle = value;
    }

    @Override
    public String getThumbnailImageURL() {
        return mContentThumbnailImageURL;
    }

    public void setThumbnailImageURL(String value) {
        mContentThumbnailImageURL = value;
    }

    @Override
    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    @Override
    public String getTargetFolder() {
        return mTargetFolder;
    }

    /**
     * The parameter shares the field's name, so the this prefix is what makes the assignment reach
     * the field.
     */
    public void setTargetFolder(String mTargetFolder) {
        this.mTargetFolder = mTargetFolder;
    }

    /**
     * The publisher object is kept by reference, so later changes made through setPublisherName or
     * through the caller's own reference show up in this content.
     */
    public void setPublisher(BasicPublisher publisher) {
        mPublisher = publisher;
    }

    @Override
    public Publisher getPublisher() {
        return mPublisher;
    }

}
