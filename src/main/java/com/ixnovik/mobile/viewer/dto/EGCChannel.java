/*
 * Holds a channel's info, whether downloads are allowed and its default tags, as a serializable
 * bean mapped by Gson.
 */
package com.ixnovik.mobile.viewer.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * DTO class to represent an EGC channel.
 */
public class EGCChannel implements Serializable {
    /**
     * Serialization ID.
     */
    private static final long serialVersionUID = 1L;
    private ChannelInfo channel;
    /**
     * Gson reads and writes this flag under the JSON key downloadAllowed; without the annotation
     * it would use the field name isDownloadAllowed.
     */
    @SerializedName("downloadAllowed")
    private boolean isDownloadAllowed;
    private TagInfo[] defaultTags;

    public ChannelInfo getChannel() {
        return channel;
    }

    public void setChannel(ChannelInfo channel) {
        this.channel = channel;
    }

    public boolean isDownloadAllowed() {
        return isDownloadAllowed;
    }

    public void setDownloadAllowed(boolean isDownloadAllowed) {
        this.isDownloadAllowed = isDownloadAllowed;
    }

    public TagInfo[] getDefaultTags() {
        return defaultTags;
    }

    public void setDefaultTags(TagInfo[] defaultTags) {
        this.defaultTags = defaultTags;
    }
}
