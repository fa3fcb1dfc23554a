package com.velvetix.signal.entities;

import java.io.File;

public class BasicMappedFolder implements MappedFolder
{
    protected String mChannelName;
    protected File mBaseFolder;

    public BasicMappedFolder(File folder, String channelName)
    {
        mChannelName = channelName;
        mBaseFolder = folder;
    }

    @Override
    public String getChannelName()
    {
        return mChannelName;
    }

    @Override
    public File getFile()
    {
        return mBaseFolder;
    }

    @Override
    public boolean isInFolder(File file)
    {
        if (file != null)
        {
            String filePath = file.getAbsolutePath();
            // A plain string prefix test on absolute paths, so "/a/ch1" also matches "/a/ch10/x".
            // A null file gives false.
            if (filePath.startsWith(mBaseFolder.getAbsolutePath()))
            {
                return true;
            }
        }
        return false;
    }
}
