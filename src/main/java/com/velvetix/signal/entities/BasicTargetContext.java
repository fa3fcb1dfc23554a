/*
 * Describes one output format with values fixed at construction: a name, a description used as its
 * string form, a file extension, an options string and an MP4Box flag. BasicContentContext reads
 * the name, extension and flag when it places a transcoded file.
 */
package com.velvetix.signal.entities;

public class BasicTargetContext implements TargetContext
{
    private String mExtention;
    private String mName;
    private String mDescription;
    private String mOptionsList;
    private boolean mMp4Box;
    private long mTargetId;

    /**
     * Leaves the target ID at 0; only the six-argument form sets it.
     */
    public BasicTargetContext(String name, String description, String extention, String options, boolean mp4Box)
    {
        this.mExtention = extention;
        this.mName = name;
        this.mDescription = description;
        this.mOptionsList = options;
        this.mMp4Box = mp4Box;

    }

    public BasicTargetContext(String name, String description, String extention, String options, boolean mp4Box, long targetId)
    {
        this.mExtention = extention;
        this.mName = name;
        this.mDescription = description;
        this.mOptionsList = options;
        this.mMp4Box = mp4Box;
        this.mTargetId = targetId;

    }

    @Override
    public String getExtention()
    {
        return mExtention;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public String toString()
    {
        return mDescription;
    }

    @Override
    public String getOptionsList()
    {
        return this.mOptionsList;
    }

    @Override
    public boolean getIsMp4Box()
    {
        return this.mMp4Box;
    }


    @Override
    public long getTargetId()
    {
        return mTargetId;
    }
}
