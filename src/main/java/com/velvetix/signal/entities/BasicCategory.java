/*
 * Holds one category record as plain mutable fields; the Category interface exposes only the
 * getters, so the public setters on this class are the only way to fill the values in.
 */
package com.velvetix.signal.entities;

public class BasicCategory implements Category {
    protected String mDescription;
    protected long mCategoryID;
    protected long mParentCategoryID;
    protected long mPublisherID;
    protected String mName;

    /**
     * Leaves every field at its Java default, so both IDs and the publisher ID read 0 and the name
     * and description read null until set.
     */
    public BasicCategory() {
    }

    @Override
    public long getCategoryID() {
        return mCategoryID;
    }

    public void setCategoryID(long value) {
        mCategoryID = value;
    }

    @Override
    public long getParentCategoryID() {
        return mParentCategoryID;
    }

    public void setParentCategoryID(long value) {
        mParentCategoryID = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String value) {
        mName = value;
    }

    @Override
    public long getPublisherID() {
        return mPublisherID;
    }

    public void setPublisherID(long value) {
        mPublisherID = value;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String value) {
        mDescription = value;
    }

}
