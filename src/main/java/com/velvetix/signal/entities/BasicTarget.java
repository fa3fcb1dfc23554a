/*
 * Holds one target record as mutable fields behind the Target interface, with a boxed enabled flag
 * and a name that doubles as its string form.
 */
package com.velvetix.signal.entities;

public class BasicTarget implements Target
{
    protected int mTargetID;
    protected String mName;
    protected String mDescription;
    /**
     * Boxed, so it stays null when never set, and getEnabled passes that null through rather than
     * defaulting to false.
     */
    protected Boolean mEnabled;
    protected long mCreationDate;

    @Override
    public int getTargetID()
    {
        return mTargetID;
    }

    public void setTargetID(int value)
    {
        mTargetID = value;
    }

    @Override
    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String value)
    {
        mDescription = value;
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
    public Boolean getEnabled()
    {
        return mEnabled;
    }

    public void setEnabled(Boolean value)
    {
        mEnabled = value;
    }

    /**
     * Returns the name alone, which is null until setName is called.
     */
    @Override
    public String toString()
    {
        return mName;
    }

    @Override
    public long getCreationDate()
    {
        return mCreationDate;
    }

    public void setCreationDate(long value)
    {
        mCreationDate = value;
    }
}
