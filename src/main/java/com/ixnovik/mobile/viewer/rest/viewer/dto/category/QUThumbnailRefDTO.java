/*
 * Holds up to four thumbnail image references as plain strings: small, medium, large and default.
 * The SerializedName annotations map the fields to the JSON keys "small", "medium", "large" and
 * "default" when Gson reads or writes this object. The getters and setters only pass values
 * through, so any key missing from the JSON leaves its field null.
 */
package com.ixnovik.mobile.viewer.rest.viewer.dto.category;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QUThumbnailRefDTO implements Serializable{
    private static final long serialVersionUID = -7311227838118356877L;
    @SerializedName("small")
    private String smallThumbNail;
    @SerializedName("medium")
    private String mediumThumbNail;
    @SerializedName("large")
    private String largeThumbNail;
    @SerializedName("default")
    private String defaultThumbNail;
    public String getSmallThumbNail() {
        return smallThumbNail;
    }
    public void setSmallThumbNail(String smallThumbNail) {
        this.smallThumbNail = smallThumbNail;
    }
    public String getMediumThumbNail() {
        return mediumThumbNail;
    }
    public void setMediumThumbNail(String mediumThumbNail) {
        this.mediumThumbNail = mediumThumbNail;
    }
    public String getLargeThumbNail() {
        return largeThumbNail;
    }
    public void setLargeThumbNail(String largeThumbNail) {
        this.largeThumbNail = largeThumbNail;
    }
    public String getDefaultThumbNail() {
        return defaultThumbNail;
    }
    public void setDefaultThumbNail(String defaultThumbNail) {
        this.defaultThumbNail = defaultThumbNail;
    }
}
