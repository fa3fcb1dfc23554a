/*
 * Decides where a content asset's working files go before encryption or transcoding. Each prep
 * method derives a base name from the asset's source file by dropping its last extension, builds a
 * path under a configurable base folder prefixed with the asset ID, and sets both that file and
 * the asset's target file name. The transcode variant also records the target name and the MP4Box
 * mark taken from the given TargetContext.
 */
package com.velvetix.signal.entities;

import java.io.File;

public class BasicContentContext implements ContentContext
{
    protected boolean mIsEncrypted;
    protected String mEncryptionSuffix;
    protected File mEncryptionAssetBaseFolder;        // The default location of encrypted assets.
    protected File mTranscodeAssetBaseFolder;        // The default location of transcoded assets.
    protected boolean mIsMP4Box;
    private int mChannelID;
    private String mChannelName;

    /**
     * The defaults are absolute folders plus a fixed encrypted-file suffix; the folder setters
     * replace them and must run before the prep methods for the new folders to take effect.
     */
    public BasicContentContext()
    {
        mEncryptionSuffix = ".s2g";
        mEncryptionAssetBaseFolder = new File("/Starfish/Content/Encrypted");
        mTranscodeAssetBaseFolder = new File("/Starfish/Content/Transcoded");
    }

    public void setEncryptionAssetFolder(File baseFolder)
    {
        mEncryptionAssetBaseFolder = baseFolder;
    }

    public void setTranscodeAssetFolder(File baseFolder)
    {
        mTranscodeAssetBaseFolder = baseFolder;
    }

    /**
     * Strips only the last extension, and only when the dot is not the first character:
     * clip.tar.gz gives clip.tar, .hidden stays .hidden, a name with no dot is returned whole, and
     * a null file gives null.
     */
    public String getBaseFileName(File sourceFile)
    {
        String result;
        String baseTempFileName;
        int pos;

        result = null;
        if (sourceFile != null)
        {
            result = sourceFile.getName();
            pos = result.lastIndexOf(".");
            if (pos > 0)
            {
                baseTempFileName = result.substring(0, pos);
                result = baseTempFileName;
            }
        }

        return result;
    }

    /**
     * Requires a non-null asset. With asset ID 42, source clip.mov and the default folder on a
     * Unix-like system, the asset file becomes /Starfish/Content/Encrypted/42_clip.s2g, while the
     * target file name is built from the asset's base name rather than from the source file name.
     */
    @Override
    public void prepForEncryption(ContentAsset asset)
    {

        String baseFileName;
        baseFileName = asset.getBaseAssetName();

        asset.setTargetFileName(baseFileName + mEncryptionSuffix);

        String baseTempFileName;
        baseTempFileName = getBaseFileName(asset.getSourceFile());

        StringBuilder encryptionTarget;
        encryptionTarget = new StringBuilder();
        encryptionTarget.append(mEncryptionAssetBaseFolder.getAbsolutePath());
        encryptionTarget.append(File.separator);
        encryptionTarget.append(asset.getAssetID());
        encryptionTarget.append("_");
        encryptionTarget.append(baseTempFileName);
        encryptionTarget.append(mEncryptionSuffix);

        asset.setFile(new File(encryptionTarget.toString()));
    }

    /**
     * With asset ID 42, source clip.mov, target name hd and extension .mp4, the file becomes
     * .../Transcoded/42_clip_hd.mp4; the extension is appended as given, so it must carry its own
     * dot.
     */
    @Override
    public void prepForTranscoding(ContentAsset asset, TargetContext target)
    {
        String baseTempFileName = getBaseFileName(asset.getSourceFile());

        StringBuilder transcodeTarget = new StringBuilder();

        String transcodeSuffix = target.getExtention();
        String targetName = target.getName();
        if (target.getIsMp4Box())
        {
            asset.markForMP4Box();
        }
        asset.setTranscodeTarget(targetName);
        transcodeTarget.append(mTranscodeAssetBaseFolder.getAbsolutePath());
        transcodeTarget.append(File.separator);
        transcodeTarget.append(asset.getAssetID());
        transcodeTarget.append("_");
        transcodeTarget.append(baseTempFileName);
        transcodeTarget.append("_");
        transcodeTarget.append(targetName);
        transcodeTarget.append(transcodeSuffix);

        asset.setFile(new File(transcodeTarget.toString()));


        String newTargetName = asset.getBaseAssetName() + transcodeSuffix;

        asset.setTargetFileName(newTargetName);
    }

    @Override
    public void encryptContent(boolean value)
    {

    }

    @Override
    public String getChannelName()
    {

        return mChannelName;
    }


    @Override
    public String getEncryptionAssetPath()
    {

        return mEncryptionAssetBaseFolder.getAbsolutePath();
    }


    @Override
    public TargetContext getTargetContext(int index)
    {

        return null;
    }


    @Override
    public int getTargetCount()
    {

        return 0;
    }


    @Override
    public String getTranscodeAssetPath()
    {
        return mTranscodeAssetBaseFolder.getAbsolutePath();
    }


    @Override
    public boolean isContentEncrypted()
    {

        return mIsEncrypted;
    }


    @Override
    public void setChannelName(String value)
    {
        mChannelName = value;
    }


    @Override
    public boolean shouldSaveIntermediateAssets()
    {

        return false;
    }


    @Override
    public int getChannelID()
    {

        return this.mChannelID;
    }


    @Override
    public void setChannelID(int value)
    {
        this.mChannelID = value;
    }

}
