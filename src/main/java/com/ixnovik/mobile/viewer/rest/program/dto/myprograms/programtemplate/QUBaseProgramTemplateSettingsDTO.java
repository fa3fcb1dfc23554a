package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUArchivingMode;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUThumbnailDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUEGCPublisherDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain settings data for a program template, with no validation anywhere. Field names serve as
 * the Gson JSON keys, except isPrivate. Most settings have a companion ...Locked flag stored as a
 * separate field, and no method here ties a value to its lock.
 */
public class QUBaseProgramTemplateSettingsDTO implements Serializable{

    /**
     * Keep this constant while the fields stay compatible. Changing it makes instances serialized
     * earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8766538193795339065L;
    private String accessCode;
    /**
     * Primitive flags read false when the JSON key is absent, so a missing setting looks the same
     * as an explicit false.
     */
    private boolean accessCodeLocked;
    private boolean allowDownloadables;
    private boolean allowSecureDownload;
    private boolean allowSurvey;
    /**
     * Lists start empty, so a new instance or JSON without the key gives an empty list rather than
     * null. The setters can still store null.
     */
    private List<QUAudienceDTO> audiences = new ArrayList<QUAudienceDTO>();
    private String copyright;
    private boolean copyrightLocked;
    private boolean downloadable;
    private boolean downloadableLocked;
    /**
     * Kept as the raw string. No date format is parsed or checked in this class.
     */
    private String expirationDate;
    private boolean expirationDateLocked;
    private String forbiddenFileExtension;
    private String keywords;
    private boolean keywordsLocked;
    private boolean listed;
    private boolean listedLocked;
    private boolean loginRequired;
    private boolean loginRequiredLocked;
    private boolean longDescriptionLocked;
    private boolean playerCaptioningEnabled;
    private boolean playerCaptioningEnabledLocked;
    private boolean playerLayoutControlEnabled;
    private boolean playerLayoutControlEnabledLocked;
    private boolean playerFullScreenEnabled;
    private boolean playerFullScreenEnabledLocked;
    private boolean privateLocked;

    /**
     * "private" is a Java keyword, so the field is named isPrivate and this annotation maps it to
     * the JSON key "private". Without it the key would become "isPrivate".
     */
    @SerializedName("private")
    private boolean isPrivate;
    private String programTypeName;
    private boolean programTypeNameLocked;
    /**
     * The single publisher and the publishers list are independent fields. Setting one never
     * updates the other.
     */
    private QUEGCPublisherDTO publisher;
    private boolean publisherLocked;
    private List<QUEGCPublisherDTO> publishers = new ArrayList<QUEGCPublisherDTO>();
    private boolean publishersLocked;
    private boolean shortDescriptionLocked;
    private List<QUEGCTagDTO> tags = new ArrayList<QUEGCTagDTO>();
    private boolean tagsLocked;
    private QUThumbnailDTO thumbnail;
    private QUThumbnailUse thumbnailUse;
    private List<QUViewerDTO> viewers = new ArrayList<QUViewerDTO>();
    private boolean viewersLocked;

    private String channel;
    private String storageOption;
    private boolean allowPolls;
    private boolean allowSlides;
    private boolean anonymousQuestionsAllowed;
    private boolean anonymousQuestionsAllowedLocked;
    private String archiveProgramTemplate;
    private String archiveStorageOption;
    private QUArchivingMode archivingMode;
    private boolean archivingModeLocked;
    /**
     * This field has no access modifier, so classes in this package can read or replace the list
     * directly without going through setBios.
     */
    List<QUBiosDTO> bios = new ArrayList<QUBiosDTO>();
    private boolean biosLocked;
    private String encoderPool;
    /**
     * This field has no access modifier, so classes in this package can replace it without calling
     * setEncoders.
     */
    List<QUEncoderDTO> encoders = new ArrayList<QUEncoderDTO>();
    /**
     * The int settings have no range check, and an absent key leaves 0, which looks the same as an
     * explicit 0. Units are not defined in this class.
     */
    private int leadIn;
    private boolean leadInLocked;
    private int maximumDuration;
    private int overrun;
    private boolean overrunLocked;
    private boolean questionsAllowedBeforeBroadcast;
    private boolean questionsAllowedBeforeBroadcastLocked;
    private boolean questionsAllowedDuringBroadcast;
    private boolean questionsAllowedDuringBroadcastLocked;
    private int slideConversionWidth;
    private boolean suspendUntilDistributionComplete;
    private boolean watermark;
    private boolean watermarkLocked;
    private boolean commentsEnabled;
    private boolean commentsEnabledLocked;
    private boolean shareEnabled;
    private boolean shareEnabledLocked;
    private boolean likeEnabled;
    private boolean likeEnabledLocked;

    /**
     * @return the accessCode
     */
    public String getAccessCode() {
        return accessCode;
    }

    /**
     * @param accessCode the accessCode to set
     */
    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    /**
     * @return the accessCodeLocked
     */
    public boolean isAccessCodeLocked() {
        return accessCodeLocked;
    }

    /**
     * @param accessCodeLocked the accessCodeLocked to set
     */
    public void setAccessCodeLocked(boolean accessCodeLocked) {
        // Only the flag is stored; setAccessCode still accepts new values while it is true.
        this.accessCodeLocked = accessCodeLocked;
    }

    /**
     * @return the allowDownloadables
     */
    public boolean isAllowDownloadables() {
        return allowDownloadables;
    }

    /**
     * @param allowDownloadables the allowDownloadables to set
     */
    public void setAllowDownloadables(boolean allowDownloadables) {
        this.allowDownloadables = allowDownloadables;
    }

    /**
     * @return the allowSecureDownload
     */
    public boolean isAllowSecureDownload() {
        return allowSecureDownload;
    }

    /**
     * @param allowSecureDownload the allowSecureDownload to set
     */
    public void setAllowSecureDownload(boolean allowSecureDownload) {
        this.allowSecureDownload = allowSecureDownload;
    }

    /**
     * @return the allowSurvey
     */
    public boolean isAllowSurvey() {
        return allowSurvey;
    }

    /**
     * @param allowSurvey the allowSurvey to set
     */
    public void setAllowSurvey(boolean allowSurvey) {
        this.allowSurvey = allowSurvey;
    }

    /**
     * @return the audiences
     */
    public List<QUAudienceDTO> getAudiences() {
        // Returns the stored list itself, not a copy, so changes made through it alter this
        // object.
        return audiences;
    }

    /**
     * @param audiences the audiences to set
     */
    public void setAudiences(List<QUAudienceDTO> audiences) {
        // Keeps the caller's reference, null included. Java serialization of this object then
        // needs that list and its elements to be Serializable.
        this.audiences = audiences;
    }

    /**
     * @return the copyright
     */
    public String getCopyright() {
        return copyright;
    }

    /**
     * @param copyright the copyright to set
     */
    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * @return the copyrightLocked
     */
    public boolean isCopyrightLocked() {
        return copyrightLocked;
    }

    /**
     * @param copyrightLocked the copyrightLocked to set
     */
    public void setCopyrightLocked(boolean copyrightLocked) {
        // Only the flag is stored; setCopyright is not blocked while it is true.
        this.copyrightLocked = copyrightLocked;
    }

    /**
     * @return the downloadable
     */
    public boolean isDownloadable() {
        return downloadable;
    }

    /**
     * @param downloadable the downloadable to set
     */
    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    /**
     * @return the downloadableLocked
     */
    public boolean isDownloadableLocked() {
        return downloadableLocked;
    }

    /**
     * @param downloadableLocked the downloadableLocked to set
     */
    public void setDownloadableLocked(boolean downloadableLocked) {
        // Stored independently of downloadable; neither setter checks the other field.
        this.downloadableLocked = downloadableLocked;
    }

    /**
     * @return the expirationDate
     */
    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * @param expirationDate the expirationDate to set
     */
    public void setExpirationDate(String expirationDate) {
        // Any string, including null, is stored without parsing.
        this.expirationDate = expirationDate;
    }

    /**
     * @return the expirationDateLocked
     */
    public boolean isExpirationDateLocked() {
        return expirationDateLocked;
    }

    /**
     * @param expirationDateLocked the expirationDateLocked to set
     */
    public void setExpirationDateLocked(boolean expirationDateLocked) {
        this.expirationDateLocked = expirationDateLocked;
    }

    /**
     * @return the forbiddenFileExtension
     */
    public String getForbiddenFileExtension() {
        return forbiddenFileExtension;
    }

    /**
     * @param forbiddenFileExtension the forbiddenFileExtension to set
     */
    public void setForbiddenFileExtension(String forbiddenFileExtension) {
        // Held as a single string; it is neither split nor checked against file names here.
        this.forbiddenFileExtension = forbiddenFileExtension;
    }

    /**
     * @return the keywords
     */
    public String getKeywords() {
        return keywords;
    }

    /**
     * @param keywords the keywords to set
     */
    public void setKeywords(String keywords) {
        // Held as one string and never split into separate keywords here.
        this.keywords = keywords;
    }

    /**
     * @return the keywordsLocked
     */
    public boolean isKeywordsLocked() {
        return keywordsLocked;
    }

    /**
     * @param keywordsLocked the keywordsLocked to set
     */
    public void setKeywordsLocked(boolean keywordsLocked) {
        // Only the flag is stored; keywords can still be changed while it is true.
        this.keywordsLocked = keywordsLocked;
    }

    /**
     * @return the listed
     */
    public boolean isListed() {
        return listed;
    }

    /**
     * @param listed the listed to set
     */
    public void setListed(boolean listed) {
        this.listed = listed;
    }

    /**
     * @return the listedLocked
     */
    public boolean isListedLocked() {
        return listedLocked;
    }

    /**
     * @param listedLocked the listedLocked to set
     */
    public void setListedLocked(boolean listedLocked) {
        this.listedLocked = listedLocked;
    }

    /**
     * @return the loginRequired
     */
    public boolean isLoginRequired() {
        return loginRequired;
    }

    /**
     * @param loginRequired the loginRequired to set
     */
    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    /**
     * @return the loginRequiredLocked
     */
    public boolean isLoginRequiredLocked() {
        return loginRequiredLocked;
    }

    /**
     * @param loginRequiredLocked the loginRequiredLocked to set
     */
    public void setLoginRequiredLocked(boolean loginRequiredLocked) {
        this.loginRequiredLocked = loginRequiredLocked;
    }

    /**
     * @return the longDescriptionLocked
     */
    public boolean isLongDescriptionLocked() {
        return longDescriptionLocked;
    }

    /**
     * @param longDescriptionLocked the longDescriptionLocked to set
     */
    public void setLongDescriptionLocked(boolean longDescriptionLocked) {
        // This class has no long description field. The flag is carried on its own.
        this.longDescriptionLocked = longDescriptionLocked;
    }

    /**
     * @return the playerCaptioningEnabled
     */
    public boolean isPlayerCaptioningEnabled() {
        return playerCaptioningEnabled;
    }

    /**
     * @param playerCaptioningEnabled the playerCaptioningEnabled to set
     */
    public void setPlayerCaptioningEnabled(boolean playerCaptioningEnabled) {
        this.playerCaptioningEnabled = playerCaptioningEnabled;
    }

    /**
     * @return the playerCaptioningEnabledLocked
     */
    public boolean isPlayerCaptioningEnabledLocked() {
        return playerCaptioningEnabledLocked;
    }

    /**
     * @param playerCaptioningEnabledLocked the playerCaptioningEnabledLocked to
     *                                      set
     */
    public void setPlayerCaptioningEnabledLocked(
            boolean playerCaptioningEnabledLocked) {
        // Only the flag is stored; setPlayerCaptioningEnabled is not blocked by it.
        this.playerCaptioningEnabledLocked = playerCaptioningEnabledLocked;
    }

    /**
     * @return the playerLayoutControlEnabled
     */
    public boolean isPlayerLayoutControlEnabled() {
        return playerLayoutControlEnabled;
    }

    /**
     * @param playerLayoutControlEnabled the playerLayoutControlEnabled to set
     */
    public void setPlayerLayoutControlEnabled(boolean playerLayoutControlEnabled) {
        this.playerLayoutControlEnabled = playerLayoutControlEnabled;
    }

    /**
     * @return the playerLayoutControlEnabledLocked
     */
    public boolean isPlayerLayoutControlEnabledLocked() {
        return playerLayoutControlEnabledLocked;
    }

    /**
     * @param playerLayoutControlEnabledLocked the
     *                                         playerLayoutControlEnabledLocked to set
     */
    public void setPlayerLayoutControlEnabledLocked(
            boolean playerLayoutControlEnabledLocked) {
        this.playerLayoutControlEnabledLocked = playerLayoutControlEnabledLocked;
    }

    /**
     * @return the playerFullScreenEnabled
     */
    public boolean isPlayerFullScreenEnabled() {
        return this.playerFullScreenEnabled;
    }

    /**
     * @param playerFullScreenEnabled the playerFullScreenEnabled to set
     */
    public void setPlayerFullScreenEnabled(boolean playerFullScreenEnabled) {
        this.playerFullScreenEnabled = playerFullScreenEnabled;
    }

    /**
     * @return the playerFullScreenEnabledLocked
     */
    public boolean isPlayerFullScreenEnabledLocked() {
        return this.playerFullScreenEnabledLocked;
    }

    /**
     * @param playerFullScreenEnabledLocked the playerFullScreenEnabledLocked to set
     */
    public void setPlayerFullScreenEnabledLocked(boolean playerFullScreenEnabledLocked) {
        // Only the flag is stored; it does not guard playerFullScreenEnabled.
        this.playerFullScreenEnabledLocked = playerFullScreenEnabledLocked;
    }

    /**
     * @return the privateLocked
     */
    public boolean isPrivateLocked() {
        return privateLocked;
    }

    /**
     * @param privateLocked the privateLocked to set
     */
    public void setPrivateLocked(boolean privateLocked) {
        this.privateLocked = privateLocked;
    }

    /**
     * @return the isPrivate
     */
    public boolean isPrivate() {
        // Reads the field that is serialized under the JSON key "private".
        return isPrivate;
    }

    /**
     * @param isPrivate the isPrivate to set
     */
    public void setPrivate(boolean isPrivate) {
        // Writes the field serialized as "private". The ...Locked flag for it is stored separately
        // in privateLocked.
        this.isPrivate = isPrivate;
    }

    /**
     * @return the programTypeName
     */
    public String getProgramTypeName() {
        return programTypeName;
    }

    /**
     * @param programTypeName the programTypeName to set
     */
    public void setProgramTypeName(String programTypeName) {
        this.programTypeName = programTypeName;
    }

    /**
     * @return the programTypeNameLocked
     */
    public boolean isProgramTypeNameLocked() {
        return programTypeNameLocked;
    }

    /**
     * @param programTypeNameLocked the programTypeNameLocked to set
     */
    public void setProgramTypeNameLocked(boolean programTypeNameLocked) {
        this.programTypeNameLocked = programTypeNameLocked;
    }

    /**
     * @return the publisher
     */
    public QUEGCPublisherDTO getPublisher() {
        return publisher;
    }

    /**
     * @param publisher the publisher to set
     */
    public void setPublisher(QUEGCPublisherDTO publisher) {
        // Does not touch the publishers list. Callers that need both updated must set each one.
        this.publisher = publisher;
    }

    /**
     * @return the publisherLocked
     */
    public boolean isPublisherLocked() {
        return publisherLocked;
    }

    /**
     * @param publisherLocked the publisherLocked to set
     */
    public void setPublisherLocked(boolean publisherLocked) {
        this.publisherLocked = publisherLocked;
    }

    /**
     * @return the publishers
     */
    public List<QUEGCPublisherDTO> getPublishers() {
        // Returns the live list, so edits through it change this object.
        return publishers;
    }

    /**
     * @param publishers the publishers to set
     */
    public void setPublishers(List<QUEGCPublisherDTO> publishers) {
        // Stores the given reference as is; later changes by the caller show up here, and null is
        // accepted.
        this.publishers = publishers;
    }

    /**
     * @return the publishersLocked
     */
    public boolean isPublishersLocked() {
        return publishersLocked;
    }

    /**
     * @param publishersLocked the publishersLocked to set
     */
    public void setPublishersLocked(boolean publishersLocked) {
        this.publishersLocked = publishersLocked;
    }

    /**
     * @return the shortDescriptionLocked
     */
    public boolean isShortDescriptionLocked() {
        return shortDescriptionLocked;
    }

    /**
     * @param shortDescriptionLocked the shortDescriptionLocked to set
     */
    public void setShortDescriptionLocked(boolean shortDescriptionLocked) {
        // This class has no short description field. The flag is carried on its own.
        this.shortDescriptionLocked = shortDescriptionLocked;
    }

    /**
     * @return the tags
     */
    public List<QUEGCTagDTO> getTags() {
        // Returns the live list; adding or removing tags through it changes this object.
        return tags;
    }

    /**
     * @param tags the tags to set
     */
    public void setTags(List<QUEGCTagDTO> tags) {
        // Stores the caller's list itself. Null is accepted and replaces the empty default.
        this.tags = tags;
    }

    /**
     * @return the tagsLocked
     */
    public boolean isTagsLocked() {
        return tagsLocked;
    }

    /**
     * @param tagsLocked the tagsLocked to set
     */
    public void setTagsLocked(boolean tagsLocked) {
        this.tagsLocked = tagsLocked;
    }

    /**
     * @return the thumbnail
     */
    public QUThumbnailDTO getThumbnail() {
        return thumbnail;
    }

    /**
     * @param thumbnail the thumbnail to set
     */
    public void setThumbnail(QUThumbnailDTO thumbnail) {
        // Independent of thumbnailUse; setting one does not change the other.
        this.thumbnail = thumbnail;
    }

    /**
     * @return the viewers
     */
    public List<QUViewerDTO> getViewers() {
        // Returns the live list, not a copy.
        return viewers;
    }

    /**
     * @param viewers the viewers to set
     */
    public void setViewers(List<QUViewerDTO> viewers) {
        // Keeps the caller's reference, null included.
        this.viewers = viewers;
    }

    /**
     * @return the viewersLocked
     */
    public boolean isViewersLocked() {
        return viewersLocked;
    }

    /**
     * @param viewersLocked the viewersLocked to set
     */
    public void setViewersLocked(boolean viewersLocked) {
        // Only the flag is stored; setViewers still replaces the list while it is true.
        this.viewersLocked = viewersLocked;
    }

    /**
     * @return the suspendUntilDistributionComplete
     */
    public boolean isSuspendUntilDistributionComplete() {
        return suspendUntilDistributionComplete;
    }

    /**
     * @param suspendUntilDistributionComplete the suspendUntilDistributionComplete to set
     */
    public void setSuspendUntilDistributionComplete(boolean suspendUntilDistributionComplete) {
        // Unlike most settings here, this one has no ...Locked companion.
        this.suspendUntilDistributionComplete = suspendUntilDistributionComplete;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public boolean isCommentsEnabledLocked() {
        return commentsEnabledLocked;
    }

    public void setCommentsEnabledLocked(boolean commentsEnabledLocked) {
        // Only the flag is stored; setCommentsEnabled is not blocked while it is true.
        this.commentsEnabledLocked = commentsEnabledLocked;
    }

    public boolean isLikeEnabled() {
        return likeEnabled;
    }

    public void setLikeEnabled(boolean likeEnabled) {
        this.likeEnabled = likeEnabled;
    }

    public boolean isLikeEnabledLocked() {
        return likeEnabledLocked;
    }

    public void setLikeEnabledLocked(boolean likeEnabledLocked) {
        this.likeEnabledLocked = likeEnabledLocked;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public boolean isShareEnabledLocked() {
        return shareEnabledLocked;
    }

    public void setShareEnabledLocked(boolean shareEnabledLocked) {
        this.shareEnabledLocked = shareEnabledLocked;
    }

    /**
     * @return the channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * @param channel the channel to set
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * @return the thumbnailUse
     */
    public QUThumbnailUse getThumbnailUse() {
        return thumbnailUse;
    }

    /**
     * @param thumbnailUse the thumbnailUse to set
     */
    public void setThumbnailUse(QUThumbnailUse thumbnailUse) {
        // Independent of thumbnail; nothing here checks that the two agree.
        this.thumbnailUse = thumbnailUse;
    }

    /**
     * @return the storageOption
     */
    public String getStorageOption() {
        return storageOption;
    }

    /**
     * @param storageOption the storageOption to set
     */
    public void setStorageOption(String storageOption) {
        this.storageOption = storageOption;
    }

    /**
     * @return the allowPolls
     */
    public boolean isAllowPolls() {
        return allowPolls;
    }

    /**
     * @param allowPolls the allowPolls to set
     */
    public void setAllowPolls(boolean allowPolls) {
        this.allowPolls = allowPolls;
    }

    /**
     * @return the allowSlides
     */
    public boolean isAllowSlides() {
        return allowSlides;
    }

    /**
     * @param allowSlides the allowSlides to set
     */
    public void setAllowSlides(boolean allowSlides) {
        this.allowSlides = allowSlides;
    }

    /**
     * @return the anonymousQuestionsAllowed
     */
    public boolean isAnonymousQuestionsAllowed() {
        return anonymousQuestionsAllowed;
    }

    /**
     * @param anonymousQuestionsAllowed the anonymousQuestionsAllowed to set
     */
    public void setAnonymousQuestionsAllowed(boolean anonymousQuestionsAllowed) {
        this.anonymousQuestionsAllowed = anonymousQuestionsAllowed;
    }

    /**
     * @return the anonymousQuestionsAllowedLocked
     */
    public boolean isAnonymousQuestionsAllowedLocked() {
        return anonymousQuestionsAllowedLocked;
    }

    /**
     * @param anonymousQuestionsAllowedLocked the
     *                                        anonymousQuestionsAllowedLocked to set
     */
    public void setAnonymousQuestionsAllowedLocked(
            boolean anonymousQuestionsAllowedLocked) {
        // Only the flag is stored; setAnonymousQuestionsAllowed is not guarded by it.
        this.anonymousQuestionsAllowedLocked = anonymousQuestionsAllowedLocked;
    }

    /**
     * @return the archiveProgramTemplate
     */
    public String getArchiveProgramTemplate() {
        return archiveProgramTemplate;
    }

    /**
     * @param archiveProgramTemplate the archiveProgramTemplate to set
     */
    public void setArchiveProgramTemplate(String archiveProgramTemplate) {
        this.archiveProgramTemplate = archiveProgramTemplate;
    }

    /**
     * @return the archiveStorageOption
     */
    public String getArchiveStorageOption() {
        return archiveStorageOption;
    }

    /**
     * @param archiveStorageOption the archiveStorageOption to set
     */
    public void setArchiveStorageOption(String archiveStorageOption) {
        this.archiveStorageOption = archiveStorageOption;
    }

    /**
     * @return the archivingMode
     */
    public QUArchivingMode getArchivingMode() {
        return archivingMode;
    }

    /**
     * @param archivingMode the archivingMode to set
     */
    public void setArchivingMode(QUArchivingMode archivingMode) {
        // Null is accepted and stored as given, the same as when the JSON key is absent.
        this.archivingMode = archivingMode;
    }

    /**
     * @return the archivingModeLocked
     */
    public boolean isArchivingModeLocked() {
        return archivingModeLocked;
    }

    /**
     * @param archivingModeLocked the archivingModeLocked to set
     */
    public void setArchivingModeLocked(boolean archivingModeLocked) {
        this.archivingModeLocked = archivingModeLocked;
    }

    /**
     * @return the bios
     */
    public List<QUBiosDTO> getBios() {
        // Returns the live list; callers in this package can also reach the field directly.
        return bios;
    }

    /**
     * @param bios the bios to set
     */
    public void setBios(List<QUBiosDTO> bios) {
        // Keeps the caller's reference, null included.
        this.bios = bios;
    }

    /**
     * @return the biosLocked
     */
    public boolean isBiosLocked() {
        return biosLocked;
    }

    /**
     * @param biosLocked the biosLocked to set
     */
    public void setBiosLocked(boolean biosLocked) {
        this.biosLocked = biosLocked;
    }

    /**
     * @return the encoderPool
     */
    public String getEncoderPool() {
        return encoderPool;
    }

    /**
     * @param encoderPool the encoderPool to set
     */
    public void setEncoderPool(String encoderPool) {
        this.encoderPool = encoderPool;
    }

    /**
     * @return the encoders
     */
    public List<QUEncoderDTO> getEncoders() {
        // Returns the live list, not a copy.
        return encoders;
    }

    /**
     * @param encoders the encoders to set
     */
    public void setEncoders(List<QUEncoderDTO> encoders) {
        // Keeps the caller's reference, null included. Elements must be Serializable for Java
        // serialization of this object.
        this.encoders = encoders;
    }

    /**
     * @return the leadIn
     */
    public int getLeadIn() {
        return leadIn;
    }

    /**
     * @param leadIn the leadIn to set
     */
    public void setLeadIn(int leadIn) {
        // Any int is stored, including zero and negatives.
        this.leadIn = leadIn;
    }

    /**
     * @return the maximumDuration
     */
    public int getMaximumDuration() {
        // Unlike leadIn and overrun, this setting has no ...Locked companion.
        return maximumDuration;
    }

    /**
     * @param maximumDuration the maximumDuration to set
     */
    public void setMaximumDuration(int maximumDuration) {
        // Any int is stored, including zero and negatives. Nothing here checks it against leadIn
        // or overrun.
        this.maximumDuration = maximumDuration;
    }

    /**
     * @return the leadInLocked
     */
    public boolean isLeadInLocked() {
        return leadInLocked;
    }

    /**
     * @param leadInLocked the leadInLocked to set
     */
    public void setLeadInLocked(boolean leadInLocked) {
        // Only the flag is stored; setLeadIn is not blocked by it.
        this.leadInLocked = leadInLocked;
    }

    /**
     * @return the overrun
     */
    public int getOverrun() {
        return overrun;
    }

    /**
     * @param overrun the overrun to set
     */
    public void setOverrun(int overrun) {
        // Any int is stored, including zero and negatives.
        this.overrun = overrun;
    }

    /**
     * @return the overrunLocked
     */
    public boolean isOverrunLocked() {
        return overrunLocked;
    }

    /**
     * @param overrunLocked the overrunLocked to set
     */
    public void setOverrunLocked(boolean overrunLocked) {
        this.overrunLocked = overrunLocked;
    }

    /**
     * @return the questionsAllowedBeforeBroadcast
     */
    public boolean isQuestionsAllowedBeforeBroadcast() {
        return questionsAllowedBeforeBroadcast;
    }

    /**
     * @param questionsAllowedBeforeBroadcast the questionsAllowedBeforeBroadcast
     *                                        to set
     */
    public void setQuestionsAllowedBeforeBroadcast(
            boolean questionsAllowedBeforeBroadcast) {
        this.questionsAllowedBeforeBroadcast = questionsAllowedBeforeBroadcast;
    }

    /**
     * @return the questionsAllowedBeforeBroadcastLocked
     */
    public boolean isQuestionsAllowedBeforeBroadcastLocked() {
        return questionsAllowedBeforeBroadcastLocked;
    }

    /**
     * @param questionsAllowedBeforeBroadcastLocked the
     *                                              questionsAllowedBeforeBroadcastLocked to set
     */
    public void setQuestionsAllowedBeforeBroadcastLocked(
            boolean questionsAllowedBeforeBroadcastLocked) {
        // Only the flag is stored; it does not stop setQuestionsAllowedBeforeBroadcast.
        this.questionsAllowedBeforeBroadcastLocked = questionsAllowedBeforeBroadcastLocked;
    }

    /**
     * @return the questionsAllowedDuringBroadcast
     */
    public boolean isQuestionsAllowedDuringBroadcast() {
        return questionsAllowedDuringBroadcast;
    }

    /**
     * @param questionsAllowedDuringBroadcast the questionsAllowedDuringBroadcast
     *                                        to set
     */
    public void setQuestionsAllowedDuringBroadcast(
            boolean questionsAllowedDuringBroadcast) {
        this.questionsAllowedDuringBroadcast = questionsAllowedDuringBroadcast;
    }

    /**
     * @return the questionsAllowedDuringBroadcastLocked
     */
    public boolean isQuestionsAllowedDuringBroadcastLocked() {
        return questionsAllowedDuringBroadcastLocked;
    }

    /**
     * @param questionsAllowedDuringBroadcastLocked the
     *                                              questionsAllowedDuringBroadcastLocked to set
     */
    public void setQuestionsAllowedDuringBroadcastLocked(
            boolean questionsAllowedDuringBroadcastLocked) {
        // Only the flag is stored; it does not stop setQuestionsAllowedDuringBroadcast.
        this.questionsAllowedDuringBroadcastLocked = questionsAllowedDuringBroadcastLocked;
    }

    /**
     * @return the slideConversionWidth
     */
    public int getSlideConversionWidth() {
        return slideConversionWidth;
    }

    /**
     * @param slideConversionWidth the slideConversionWidth to set
     */
    public void setSlideConversionWidth(int slideConversionWidth) {
        // Any int is stored, including zero and negatives. This setting has no ...Locked
        // companion.
        this.slideConversionWidth = slideConversionWidth;
    }

    /**
     * @return the watermark
     */
    public boolean isWatermark() {
        return watermark;
    }

    /**
     * @param watermark the watermark to set
     */
    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    /**
     * @return the watermarkLocked
     */
    public boolean isWatermarkLocked() {
        return watermarkLocked;
    }

    /**
     * @param watermarkLocked the watermarkLocked to set
     */
    public void setWatermarkLocked(boolean watermarkLocked) {
        // Only the flag is stored; setWatermark still takes effect while it is true.
        this.watermarkLocked = watermarkLocked;
    }

}
