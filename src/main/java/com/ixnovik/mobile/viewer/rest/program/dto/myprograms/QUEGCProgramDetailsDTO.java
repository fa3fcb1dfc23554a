/*
 * Full editable detail of a program, extending QUEGCProgramBaseDTO with thumbnail, channel, custom
 * attributes, tags, access settings, question and comment permissions, and player settings. Gson
 * reads annotated fields from their keys, and the boolean keys drop the is prefix the Java names
 * use, as "loginRequired" does for isLoginRequired. The two arrays start empty, so an omitted key
 * yields a zero-length array rather than null. Getters hand back the stored arrays and objects
 * themselves, so callers that edit them also edit this DTO.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUEGCTagDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUThumbnailUse;

import java.io.Serializable;

public class QUEGCProgramDetailsDTO extends QUEGCProgramBaseDTO implements
        Serializable {
    private static final long serialVersionUID = -2020300896382134026L;

    /**
     * Has no key annotation, so its JSON name comes from Gson's field naming; an unrecognised enum
     * string leaves it null.
     */
    private QUThumbnailUse thumbnailUse;

    /**
     * Null when the payload has no "thumbnail" object; channelInfo is likewise null with no
     * "channel".
     */
    @SerializedName("thumbnail")
    private QUThumbnailDTO thumbnail;

    @SerializedName("channel")
    private QUChannelInfoDTO channelInfo;

    /**
     * Protected, unlike the other fields, so subclasses can read or replace the array directly; it
     * starts as an empty array.
     */
    @SerializedName("customAttributes")
    protected QUProgramCustomAttributeDTO[] programCustomAttributes = new QUProgramCustomAttributeDTO[0];

    /**
     * Starts empty, but setTags with null or a JSON null can make getTags return null.
     */
    @SerializedName("tags")
    private QUEGCTagDTO[] tags = new QUEGCTagDTO[0];

    /**
     * Stored as received; nothing here checks its format or compares it with any input.
     */
    private String accessCode;

    @SerializedName("loginRequired")
    private boolean isLoginRequired;

    @SerializedName("registrationRequired")
    private boolean isRegistrationRequired;

    /**
     * Whole numbers with no range check; leadIn and overrun both stay 0 when absent.
     */
    private int leadIn;

    private int overrun;

    /**
     * Uses the same "distributed" key as QUEGCAssetRefDTO, but holds the value on the program.
     */
    @SerializedName("distributed")
    private boolean isDistributed;

    @SerializedName("watermark")
    private boolean isWatermarked;

    private String layoutId;

    private String copyright;

    private String language;

    /**
     * Unannotated, unlike the flags around it, so its key depends on Gson's field naming.
     */
    private boolean flagging;

    /**
     * The three question flags are independent; nothing here makes the anonymous flag depend on
     * the other two.
     */
    @SerializedName("questionsAllowedBeforeBroadcast")
    private boolean canAskQuestionBeforeBroadcast;

    @SerializedName("questionsAllowedDuringBroadcast")
    private boolean canAskQuestionDuringBroadcast;

    @SerializedName("anonymousQuestionsAllowed")
    private boolean canAskQuestionsAnonymously;

    /**
     * Defaults to false, so the field stays false unless the payload carries "commentsEnabled":
     * true.
     */
    @SerializedName("commentsEnabled")
    private boolean isCommentsEnabled;

    @SerializedName("suspendUntilDistributionComplete")
    private boolean suspendUntilDistributionComplete;

    /**
     * Each player control is a separate boolean that reads false when its key is missing.
     */
    @SerializedName("playerCaptioningEnabled")
    private boolean isPlayerCaptioningEnabled;

    @SerializedName("playerFullScreenEnabled")
    private boolean isPlayerFullScreenEnabled;

    @SerializedName("playerLayoutControlEnabled")
    private boolean isPlayerLayoutControlEnabled;

    @SerializedName("shareEnabled")
    private boolean isShareEnabled;

    @SerializedName("likeEnabled")
    private boolean isLikeEnabled;

    /**
     * Read from "external"; like the other flags, it can never be null.
     */
    @SerializedName("external")
    private boolean isExternal;

    public QUThumbnailDTO getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(QUThumbnailDTO thumbnail) {
        this.thumbnail = thumbnail;
    }
    public QUChannelInfoDTO getChannelInfo() {
        return channelInfo;
    }
    public void setChannelInfo(QUChannelInfoDTO channelInfo) {
        this.channelInfo = channelInfo;
    }
    /**
     * Returns the stored array, not a copy.
     */
    public QUEGCTagDTO[] getTags() {
        return tags;
    }

    /**
     * Stores the given array as is, so a later change to it by the caller changes this DTO.
     */
    public void setTags(QUEGCTagDTO[] tagDTO) {
        this.tags = tagDTO;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public boolean isLoginRequired() {
        return isLoginRequired;
    }

    public void setLoginRequired(boolean isLoginRequired) {
        this.isLoginRequired = isLoginRequired;
    }

    public int getLeadIn() {
        return leadIn;
    }

    public void setLeadIn(int leadIn) {
        this.leadIn = leadIn;
    }

    public int getOverrun() {
        return overrun;
    }

    public void setOverrun(int overrun) {
        this.overrun = overrun;
    }

    public boolean isDistributed() {
        return isDistributed;
    }

    public void setDistributed(boolean isDistributed) {
        this.isDistributed = isDistributed;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isCanAskQuestionBeforeBroadcast() {
        return canAskQuestionBeforeBroadcast;
    }

    public void setCanAskQuestionBeforeBroadcast(
            boolean canAskQuestionBeforeBroadcast) {
        this.canAskQuestionBeforeBroadcast = canAskQuestionBeforeBroadcast;
    }

    public boolean isCanAskQuestionDuringBroadcast() {
        return canAskQuestionDuringBroadcast;
    }

    public void setCanAskQuestionDuringBroadcast(
            boolean canAskQuestionDuringBroadcast) {
        this.canAskQuestionDuringBroadcast = canAskQuestionDuringBroadcast;
    }

    public boolean isCanAskQuestionsAnonymously() {
        return canAskQuestionsAnonymously;
    }

    public void setCanAskQuestionsAnonymously(boolean canAskQuestionsAnonymously) {
        this.canAskQuestionsAnonymously = canAskQuestionsAnonymously;
    }

    public boolean isCommentsEnabled() {
        return isCommentsEnabled;
    }

    public void setCommentsEnabled(boolean isCommentsEnabled) {
        this.isCommentsEnabled = isCommentsEnabled;
    }

    public boolean isSuspendUntilDistributionComplete() {
        return suspendUntilDistributionComplete;
    }

    public void setSuspendUntilDistributionComplete(
            boolean suspendUntilDistributionComplete) {
        this.suspendUntilDistributionComplete = suspendUntilDistributionComplete;
    }

    /**
     * Returns the protected array itself, so an edit by a subclass or caller changes this DTO.
     */
    public QUProgramCustomAttributeDTO[] getProgramCustomAttributes() {
        return programCustomAttributes;
    }

    public void setProgramCustomAttributes(
            QUProgramCustomAttributeDTO[] programCustomAttributes) {
        this.programCustomAttributes = programCustomAttributes;
    }

    public boolean isPlayerCaptioningEnabled() {
        return isPlayerCaptioningEnabled;
    }

    public void setPlayerCaptioningEnabled(boolean isPlayerCaptioningEnabled) {
        this.isPlayerCaptioningEnabled = isPlayerCaptioningEnabled;
    }

    public boolean isPlayerFullScreenEnabled() {
        return isPlayerFullScreenEnabled;
    }

    public void setPlayerFullScreenEnabled(boolean isPlayerFullScreenEnabled) {
        this.isPlayerFullScreenEnabled = isPlayerFullScreenEnabled;
    }

    public boolean isPlayerLayoutControlEnabled() {
        return isPlayerLayoutControlEnabled;
    }

    public void setPlayerLayoutControlEnabled(
            boolean isPlayerLayoutControlEnabled) {
        this.isPlayerLayoutControlEnabled = isPlayerLayoutControlEnabled;
    }

    public boolean isShareEnabled() {
        return isShareEnabled;
    }

    public void setShareEnabled(boolean isShareEnabled) {
        this.isShareEnabled = isShareEnabled;
    }

    public boolean isLikeEnabled() {
        return isLikeEnabled;
    }

    public void setLikeEnabled(boolean isLikeEnabled) {
        this.isLikeEnabled = isLikeEnabled;
    }

    public boolean isRegistrationRequired() {
        return isRegistrationRequired;
    }

    public void setRegistrationRequired(boolean isRegistrationRequired) {
        this.isRegistrationRequired = isRegistrationRequired;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean isExternal) {
        this.isExternal = isExternal;
    }

    public boolean isWatermarked() {
        return isWatermarked;
    }

    public void setWatermarked(boolean isWatermarked) {
        this.isWatermarked = isWatermarked;
    }
    public boolean isFlagging() {
        return flagging;
    }
    public void setFlagging(boolean flagging) {
        this.flagging = flagging;
    }
    /**
     * Null unless a caller sets it or the payload provides it.
     */
    public QUThumbnailUse getThumbnailUse() {
        return thumbnailUse;
    }
    public void setThumbnailUse(QUThumbnailUse thumbnailUse) {
        this.thumbnailUse = thumbnailUse;
    }
}
