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
            String basePath = mBaseFolder.getAbsolutePath();
            // A prefix test on absolute paths that ends at a separator, so "/a/ch1" does not match "/a/ch10/x".
            // A null file gives false.
            if (filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator))
            {
                return true;
            }
        }
        return false;
    }
}
