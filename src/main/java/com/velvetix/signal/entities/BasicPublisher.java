/*
 * Holds one publisher record as mutable fields with public setters; it overrides neither toString,
 * equals nor hashCode, so two instances compare by identity.
 */
package com.velvetix.signal.entities;

public class BasicPublisher implements Publisher
{
    protected long mID;
    protected String mName;
    protected String mTitle;
    protected String mThumbnailImageURL;

    @Override
    public long getID()
    {
        return mID;
    }

    /**
     * The ID is a long here, while BasicChannel exposes it as an int by narrowing.
     */
    public void setID(long id)
    {
        mID = id;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    public void setName(String value)
    {
        mName = value;
    }

    @Override
    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String value)
    {
        mTitle = value;
    }

    @Override
    public String getThumbnailImageURL()
    {
        return mThumbnailImageURL;
    }

    public void setThumbnailImageURL(String value)
    {
        mThumbnailImageURL = value;
    }

}
