/*
 * Keeps a publication channel's identifier, name, domain name, short description and suggested
 * tags as a serializable bean, filled through setters or by Gson. Domain name and short
 * description have only setters here, so nothing in this class reads them back.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.dto.TagInfo;

import java.io.Serializable;

/**
 * Fields shared by publication channel summaries and details: the channel and the tags it
 * suggests for new programs.
 */
public class QUPublicationChannelBaseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson maps the JSON keys "identifier" and "name" onto channelId and channelName, so code uses
     * these names while the JSON keeps the plain ones.
     */
    @SerializedName("identifier")
    private String channelId;
    @SerializedName("name")
    private String channelName;
    private String domainName;
    private String shortDescription;
    /**
     * Stays null when the JSON lacks the key. getChannelTags returns the stored array itself, so
     * changes to its elements show up in this object.
     */
    private TagInfo[] channelTags;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public TagInfo[] getChannelTags() {
        return channelTags;
    }

    public void setChannelTags(TagInfo[] channelTags) {
        this.channelTags = channelTags;
    }
}
