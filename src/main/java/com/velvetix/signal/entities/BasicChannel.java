/*
 * Holds one channel record as mutable fields and answers the Channel interface from them.
 * Publisher details are not stored on the channel itself: the publisher name and ID accessors read
 * and write through a BasicPublisher, which the no-argument constructor creates and setPublisher
 * can replace.
 */
package com.velvetix.signal.entities;

/**
 * A basic implementation for a Channel database entity.
 *
 */

public class BasicChannel implements Channel {
    protected int mChannelID;
    protected String mName;
    protected String mDescription;
    protected String mThumbnailURL;
    protected BasicPublisher mPublisher;
    protected long mCreationDate;
    protected String mTitle;
    protected Boolean mEnabled;
    protected String mStatusCode;

    /**
     * Creates no publisher, so the publisher setters silently do nothing and the publisher getters
     * throw NullPointerException until setPublisher supplies one.
     */
    public BasicChannel(int channelID, String name, Boolean enabled) {
        mChannelID = channelID;
        mName = name;
        mEnabled = enabled;
    }

    public BasicChannel() {
        mPublisher = new BasicPublisher();
    }

    @Override
    public int getChannelID() {
        return mChannelID;
    }

    @Override
    public void setChannelID(int value) {
        mChannelID = value;
    }

    /**
     * mEnabled is a Boolean unboxed on return, so it must have been set by the three-argument
     * constructor or setEnabled before this is called.
     */
    @Override
    public boolean getEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean value) {
        mEnabled = value;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String value) {
        mDescription = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String value) {
        mName = value;
    }

    @Override
    public String getPublisherName() {
        return mPublisher.getName();
    }

    public void setPublisherName(String value) {
        if (mPublisher != null) {
            mPublisher.setName(value);
        }
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * The publisher ID is held as a long and narrowed to int here, so a value outside the int
     * range does not come back unchanged.
     */
    @Override
    public int getPublisherID() {
        return (int) mPublisher.getID();
    }

    public void setPublisherID(int value) {
        if (mPublisher != null) {
            mPublisher.setID(value);
        }
    }

    @Override
    public String getThumbnailURL() {
        return mThumbnailURL;
    }

    public void setThumbnailURL(String value) {
        mThumbnailURL = value;
    }

    @Override
    public long getCreationDate() {
        return mCreationDate;
    }

    public void setCreationDate(long value) {
        mCreationDate = value;
    }

    public void setTitle(String value) {
        mTitle = value;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setPublisher(BasicPublisher publisher) {
        mPublisher = publisher;
    }

    @Override
    public Publisher getPublisher() {
        return mPublisher;
    }

    @Override
    public String getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(String statusCode) {
        this.mStatusCode = statusCode;
    }
}
