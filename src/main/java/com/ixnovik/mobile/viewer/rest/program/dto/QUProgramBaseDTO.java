/*
 * Holds the fields that program summaries and program details share, with Gson's @SerializedName
 * mapping JSON keys such as identifier, name and occurrence onto differently named fields. Five
 * flags (live, favorite, private, downloadable and secure download) are each kept in two fields,
 * and their getters OR the pair, so either field being true turns the flag on. The setters differ
 * in whether they write one or both fields of a pair, which decides whether passing false actually
 * turns a flag off. The available date also falls back to the creation date when it is not
 * positive.
 */
package com.ixnovik.mobile.viewer.rest.program.dto;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.dto.CustomAttributeValueDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUApprovalState;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUBroadcastScheduleBaseInfoDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUThumbnailRefDTO;

import java.io.Serializable;

public class QUProgramBaseDTO implements Serializable {
    private static final long serialVersionUID = -2702591585243880174L;
    private boolean active;
    private QUApprovalState approvalState;

    private boolean requiresPrivateCodeEntry;
    private boolean requiresEULAAcceptance;

    /**
     * Protected so that subclasses can read it directly; Gson reads and writes it under the JSON
     * key identifier.
     */
    @SerializedName("identifier")
    protected String programId;

    @SerializedName("name")
    protected String programTitle;

    @SerializedName("occurrence")
    private QUBroadcastScheduleBaseInfoDTO broadcastScheduleInfo;

    @SerializedName("author")
    protected String programAuthor;

    /**
     * Used by getAvailableDateMillis as the fallback when availableDateMillis is zero or negative.
     */
    @SerializedName("creationDate")
    protected long creationDateMillis;

    @SerializedName("availableDate")
    protected long availableDateMillis;

    protected String availableDateString;

    @SerializedName("commentCount")
    protected int programCommentCount;

    @SerializedName("duration")
    protected long programDurationMillis;

    @SerializedName("keywords")
    protected String keywords;

    @SerializedName("likeCount")
    protected int programLikeCount;

    @SerializedName("longDescription")
    protected String programLongDescription;

    @SerializedName("shortDescription")
    protected String programShortDescription;

    @SerializedName("thumbnailUrls")
    protected QUThumbnailRefDTO programThumbnailUrls;

    @SerializedName("viewCount")
    protected int programViewCount;

    protected boolean isLive;

    protected boolean live;

    @SerializedName("customAttributeValues")
    protected CustomAttributeValueDTO[] customAttributeValues = new CustomAttributeValueDTO[0];

    protected boolean userFavorite;

    protected boolean isFavorite;

    /**
     * The JSON key private feeds userPrivate, while isPrivate is set only by its own field name or
     * by setPrivate; setPrivate leaves userPrivate alone, so a true from the JSON survives
     * setPrivate(false).
     */
    @SerializedName("private")
    protected boolean userPrivate;

    protected boolean isPrivate;

    protected boolean isDownloadable;

    protected boolean downloadable;

    /**
     * The JSON key secureDownloadable feeds downloadSecured; allowSecureDownload is its partner,
     * and setDownloadSecured writes both so that false clears the flag.
     */
    @SerializedName("secureDownloadable")
    protected boolean downloadSecured;

    protected boolean allowSecureDownload;

    public QUApprovalState getApprovalState() {
        return approvalState;
    }

    public void setApprovalState(QUApprovalState approvalState) {
        this.approvalState = approvalState;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public String getProgramAuthor() {
        return programAuthor;
    }

    public void setProgramAuthor(String programAuthor) {
        this.programAuthor = programAuthor;
    }

    public long getAvailableDateMillis() {
        // Any positive available date wins; otherwise the creation date is returned, e.g.
        // availableDateMillis 0 and creationDateMillis 1700 give 1700, while availableDateMillis
        // 1800 gives 1800. The setter writes only availableDateMillis, so setting 0 restores the
        // fallback.
        return availableDateMillis > 0 ? availableDateMillis : creationDateMillis;
    }

    public void setAvailableDateMillis(long availableDateMillis) {
        this.availableDateMillis = availableDateMillis;
    }

    public String getAvailableDateString() {
        return availableDateString;
    }

    public void setAvailableDateString(String availableDateString) {
        this.availableDateString = availableDateString;
    }

    public int getProgramCommentCount() {
        return programCommentCount;
    }

    public void setProgramCommentCount(int programCommentCount) {
        this.programCommentCount = programCommentCount;
    }

    public CustomAttributeValueDTO[] getCustomAttributeValues() {
        return customAttributeValues;
    }

    public void setCustomAttributeValues(CustomAttributeValueDTO[] customAttributeValues) {
        this.customAttributeValues = customAttributeValues;
    }

    public long getProgramDurationMillis() {
        return programDurationMillis;
    }

    public void setProgramDurationMillis(long programDurationMillis) {
        this.programDurationMillis = programDurationMillis;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getProgramLikeCount() {
        return programLikeCount;
    }

    public void setProgramLikeCount(int programLikeCount) {
        this.programLikeCount = programLikeCount;
    }

    public String getProgramLongDescription() {
        return programLongDescription;
    }

    public void setProgramLongDescription(String programLongDescription) {
        this.programLongDescription = programLongDescription;
    }

    public String getProgramShortDescription() {
        return programShortDescription;
    }

    public void setProgramShortDescription(String programShortDescription) {
        this.programShortDescription = programShortDescription;
    }

    public QUThumbnailRefDTO getProgramThumbnailUrls() {
        return programThumbnailUrls;
    }

    public void setProgramThumbnailUrls(QUThumbnailRefDTO programThumbnailUrls) {
        this.programThumbnailUrls = programThumbnailUrls;
    }

    public int getProgramViewCount() {
        return programViewCount;
    }

    public void setProgramViewCount(int programViewCount) {
        this.programViewCount = programViewCount;
    }

    public boolean isLive() {
        return isLive || live;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public boolean isFavorite() {
        // True when either favorite field is true, so a JSON record can mark a favorite through
        // either key.
        return isFavorite || userFavorite;
    }

    /**
     * Both fields are written so that passing false makes isFavorite() return false.
     */
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
        this.userFavorite = isFavorite;
    }

    public boolean isPrivate() {
        return isPrivate || userPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isDownloadable() {
        // True when either downloadable field is true; setDownloadable writes both, so passing
        // false makes this return false.
        return isDownloadable || downloadable;
    }

    public void setDownloadable(boolean isDownloadable) {
        this.isDownloadable = isDownloadable;
        this.downloadable = isDownloadable;
    }

    public boolean isDownloadSecured() {
        return downloadSecured || allowSecureDownload;
    }

    public void setDownloadSecured(boolean downloadSecured) {
        this.downloadSecured = downloadSecured;
        this.allowSecureDownload = downloadSecured;
    }

    public QUBroadcastScheduleBaseInfoDTO getBroadcastScheduleInfo() {
        return broadcastScheduleInfo;
    }

    public void setBroadcastScheduleInfo(QUBroadcastScheduleBaseInfoDTO broadcastScheduleInfo) {
        this.broadcastScheduleInfo = broadcastScheduleInfo;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRequiresPrivateCodeEntry() {
        return requiresPrivateCodeEntry;
    }

    public void setRequiresPrivateCodeEntry(boolean requiresPrivateCodeEntry) {
        this.requiresPrivateCodeEntry = requiresPrivateCodeEntry;
    }

    public boolean isRequiresEULAAcceptance() {
        return requiresEULAAcceptance;
    }

    public void setRequiresEULAAcceptance(boolean requiresEULAAcceptance) {
        this.requiresEULAAcceptance = requiresEULAAcceptance;
    }
}
