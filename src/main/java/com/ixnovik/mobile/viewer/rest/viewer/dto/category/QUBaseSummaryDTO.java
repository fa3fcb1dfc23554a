/*
 * Bundles the fields that category and channel summaries share: identifier, title, long and short
 * descriptions, thumbnail references and view count. Gson fills it from JSON, and callers read or
 * replace each value through the accessors. viewCount has only a setter.
 */
package com.ixnovik.mobile.viewer.rest.viewer.dto.category;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fields shared by category and channel summaries and details.
 */
public class QUBaseSummaryDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * JSON "identifier" goes into primaryId and "name" into title, so renaming these fields leaves
     * the JSON keys unchanged.
     */
    @SerializedName("identifier")
    private String primaryId;
    @SerializedName("name")
    private String title;
    private String longDescription;
    private String shortDescription;
    private QUThumbnailRefDTO thumbnailUrls;
    /**
     * Zero until it is set, and no getter in this class reads it.
     */
    private int viewCount;

    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public QUThumbnailRefDTO getThumbnailUrls() {
        return thumbnailUrls;
    }

    public void setThumbnailUrls(QUThumbnailRefDTO thumbnailUrls) {
        this.thumbnailUrls = thumbnailUrls;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
