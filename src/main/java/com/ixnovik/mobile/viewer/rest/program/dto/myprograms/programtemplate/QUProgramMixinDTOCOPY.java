/*
 * Holds the properties of one program as a Serializable set of fields that Gson fills from JSON
 * and that callers read and change through getter and setter pairs. Fields carrying
 * @SerializedName use that key, which for most isX booleans is the name without the prefix. The
 * other fields use the field name as the key by default. Every getter returns the stored value or
 * reference and every setter overwrites it, with no validation, copying or derived values, so
 * returned lists and the array are shared with the caller. Object and list fields start null
 * except viewers, which starts as an empty list, and primitive fields start at false or zero.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.InactiveReason;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUApprovalState;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUArchivingMode;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUChannelInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCStorageDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUProgramCustomAttributeDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUThumbnailDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUEGCPublisherDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Mixin DTO that aggregate program propeties for individual program calls 
 */
public class QUProgramMixinDTOCOPY implements Serializable {

    /**
     * Java serialization checks this value when reading, so changing it makes previously
     * serialized instances fail to load. Serializing also walks every non-null field, so each
     * referenced object must itself be serializable at that time.
     */
    private static final long serialVersionUID = -7806275454515273902L;

    private String name = null;

    private String identifier = null;
    
    /**
     * Holds the nested object as a whole; nothing here copies or checks it, so the same instance
     * is shared with whoever passed it in or reads it out.
     */
    private QUDetailDTO programDetail = null;

    /**
     * Primitive flags such as this one default to false, so a payload missing the key and one
     * sending false produce the same object; code that must tell them apart cannot rely on this
     * class.
     */
    private boolean allowSecureDownload;

    private boolean anonymousQuestionsAllowed;

    /**
     * Kept separately from approvalState; neither setter touches the other field, so the two can
     * disagree, for example true here with a null state.
     */
    private boolean approvalRequired;

    private QUApprovalState approvalState = null;
    
    /**
     * archiveOf, archiveProgramTemplate and creatingTemplate all hold the same reference type,
     * QUInfoDTO; which field a value lands in depends only on the JSON key it arrived under.
     */
    private QUInfoDTO archiveOf = null;

    private QUInfoDTO archiveProgramTemplate = null;

    private QUEGCStorageDTO archiveStorageOption = null;

    private QUArchivingMode archivingMode = null;

    /**
     * List fields start null rather than empty, so a payload without this key leaves getAudiences
     * returning null; iterate only after a null check.
     */
    private List < QUAudienceDTO > audiences = null;
    
    private String author = null;

    /**
     * Gson reads and writes this field under the key "availableDate", while the Java field carries
     * a Millis suffix; the accessors follow the key's name, not the field's.
     */
    @SerializedName("availableDate")
    private long availableDateMillis;

    /**
     * Counters like this are plain ints copied from the payload; nothing here increments or bounds
     * them, and a JSON number outside the int range makes Gson's deserialization fail.
     */
    private int commentCount;

    /**
     * contents and downloadableContents are independent lists of QUInfoDTO; nothing checks that
     * one is contained in the other.
     */
    private List < QUInfoDTO > contents = null;

    private String copyright = null;

    private QUInfoDTO creatingTemplate = null;

    /**
     * Bound to key "downloadable"; it is separate from allowSecureDownload and
     * downloadableContents, and no code here derives any of them from the others.
     */
    @SerializedName("downloadable")
    private boolean isDownloadable;

    private List < QUInfoDTO > downloadableContents = null;

    /**
     * A bare long with no unit applied here; the value is stored and returned exactly as received.
     */
    private long duration;

    private List<QUEncoderDTO> encoderProfiles = null;

    /**
     * Bound to key "expirationDate". Unlike availableDate, its accessors keep the Millis suffix,
     * so the two date fields are reached through differently shaped names: getAvailableDate versus
     * getExpirationDateMillis.
     */
    @SerializedName("expirationDate")
    private long expirationDateMillis;

    /**
     * A count of the number of times that this entity has been flagged
     */
    private int flagCount;

    /**
     * Independent of the poll field; true here does not ensure that poll is non-null.
     */
    private boolean hasPollInstances;

    /**
     * The only array-typed field. Gson fills it from a JSON array, and getInactiveReasons returns
     * this same array, so writing into it changes this object.
     */
    private InactiveReason[] inactiveReasons = null;

    private String keywords = null;

    /**
     * Protected, like isLive, longDescription, isPrivate, isRegistrationRequired and
     * suspendUntilDistributionComplete, so subclasses and classes in this package can change it
     * without the setter. The explicit zero matches the int default.
     */
    protected int likeCount = 0;

    /**
     * Boolean fields named isX are annotated so the JSON key drops the prefix, here "likeEnabled";
     * without the annotation Gson's default policy would expect "isLikeEnabled".
     */
    @SerializedName("likeEnabled")
    private boolean isLikeEnabled;

    @SerializedName("listed")
    private boolean isListed;

    /**
     * Bound to key "live"; protected, so subclasses can read or set it without isLive and setLive.
     */
    @SerializedName("live")
    protected boolean isLive;

    protected String longDescription = null;

    private List < QUInfoDTO > moderators = null;

    private List < QUInfoDTO > panelists = null;

    private QUBiosDTO poll = null;

    /**
     * The annotation is required because the JSON key "private" is a Java keyword and cannot be
     * used as a field name.
     */
    @SerializedName("private")
    protected boolean isPrivate;

    private String programTypeName = null;

    /**
     * publisher holds one object and publishers a list of the same type; the setters do not keep
     * them consistent, so the single publisher need not appear in the list.
     */
    private QUEGCPublisherDTO publisher = null;

    private List < QUEGCPublisherDTO > publishers = null;

    /**
     * Stored as the raw string from the payload, unlike the long-typed date fields; no parsing or
     * format check happens here.
     */
    private String recordedDate = null;

    /**
     * Bound to key "registrationRequired"; protected, so subclasses may read or change it
     * directly.
     */
    @SerializedName("registrationRequired")
    protected boolean isRegistrationRequired;

    /**
     * Gson deserializes each QUScheduleDTO entry through that class's own field bindings, for
     * example its isActive flag from the key "active".
     */
    private List < QUScheduleDTO > schedules = null;

    private String shortDescription = null;

    private QUInfoDTO slides = null;

    private List < QUInfoDTO > studios = null;
    
    private QUInfoDTO survey = null;

    /**
     * Protected and unannotated, so its key is "suspendUntilDistributionComplete" and subclasses
     * may set it directly.
     */
    protected boolean suspendUntilDistributionComplete;

    /**
     * tags and xtags are distinct lists with different element types, each bound to its own key
     * and set independently.
     */
    private List <  QUEGCTagDTO > tags = null;

    /**
     *  A count of the number of times that the program has been viewed VOD+live
     */
    private int viewCount;

    /**
     * The only collection initialized to an empty list, so getViewers returns an empty list when
     * the key is absent. An explicit JSON null or a call to setViewers(null) still leaves it null.
     */
    private List < QUViewerDTO > viewers = new ArrayList< QUViewerDTO >();

    /**
     * The annotation repeats the field name, so the key is "thumbnail" and stays fixed even if the
     * Gson instance is configured with a naming policy.
     */
    @SerializedName("thumbnail")
    private QUThumbnailDTO thumbnail;

    /**
     * Bound to key "watermark", not "watermarked", although the accessors are named isWatermarked
     * and setWatermarked.
     */
    @SerializedName("watermark")
    private boolean isWatermarked;


    private List < QUProgramXTagDTO > xtags = null;

    /**
     * Used to define programs visibility when they are intended for a select audience. 
     * A program with this property assigned can only be seen by the user if they specify 
     * the access code in their URL.
     */
    private String accessCode = null;

    @SerializedName("commentsEnabled")
    private boolean isCommentsEnabled;

    private List < QUProgramCustomAttributeDTO > customAttributes = null;

    /**
     * Bound to key "distributed"; it is not linked to suspendUntilDistributionComplete, which is a
     * separate flag set on its own.
     */
    @SerializedName("distributed")
    private boolean isDistributed;

    /**
     * Channel that availability is enable for
     */
    private QUChannelInfoDTO channel = null;

    /**
     * External. Indicates if this is an external program.
     */
    @SerializedName("external")
    private boolean isExternal;

    /**
     * Flagging. Indicates if an end user may "flag" (report inappropriate material) this entity.
     */
    private boolean flagging;

    /**
     * Language. The translation language that this entity correspond to, using ISO 639-1 alpha code.
     */
    private String language = null;
    
    /**
     * LayoutId. The identifier assigned to the player layout that is being used.
     */
    private String layoutId = null;
    
    /**
     * Leadin. The amount of time defined before the start time of the program where the program 
     * availability starts.
     */
    private int leadIn;

    /**
     * Login Required. If set to true, this entity may only be seen by logged in users who 
     * fall within the audience of the entity.
     */
    @SerializedName("loginRequired")
    private boolean isLoginRequired;

    /**
     *  Overrun. The length of time beng added to the end of a broadcast after it has ended.
     */
    private int overrun;

    /**
     * PlayerCaptioningEnabled. If set to true, the player will show the video captioning options. 
     */
    @SerializedName("playerCaptioningEnabled")
    private boolean isPlayerCaptioningEnabled;

    /**
     * PlayerFullScreenEnabled. If set to true, the player will show the video Full Screen options.
     */
    @SerializedName("playerFullScreenEnabled")
    private boolean isPlayerFullScreenEnabled;

    /**
     * PlayerLayoutControlEnabled. If set to true, the player will show the layout options.
     */
    @SerializedName("playerLayoutControlEnabled")
    private boolean isPlayerLayoutControlEnabled;

    /**
     * QuestionsAllowedBeforeBroadcast. If set to true, the end user will be allowed to submit questions 
     * to be answered during a live broadcast.
     */
    @SerializedName("questionsAllowedBeforeBroadcast")
    private boolean canAskQuestionBeforeBroadcast;

    /**
     * QuestionsAllowedDuringBroadcast. If set to true, the end user will be allowed to submit questions 
     * to be answered during a structured Q&A.
     */
    @SerializedName("questionsAllowedDuringBroadcast")
    private boolean canAskQuestionDuringBroadcast;

    /**
     * shareEnabled. If set to true, the share option should be displayed for that program
     */
    @SerializedName("shareEnabled")
    private boolean isShareEnabled;

    /**
     * The accessor pairs below do no checks or conversion: each getter returns the field as
     * stored, and each setter overwrites it, accepting null for object fields.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public QUDetailDTO getProgramDetail() {
        return programDetail;
    }

    public void setProgramDetail(QUDetailDTO programDetail) {
        this.programDetail = programDetail;
    }

    public boolean isAllowSecureDownload() {
        return allowSecureDownload;
    }

    public void setAllowSecureDownload(boolean allowSecureDownload) {
        this.allowSecureDownload = allowSecureDownload;
    }

    public boolean isAnonymousQuestionsAllowed() {
        return anonymousQuestionsAllowed;
    }

    public void setAnonymousQuestionsAllowed(boolean anonymousQuestionsAllowed) {
        this.anonymousQuestionsAllowed = anonymousQuestionsAllowed;
    }

    public boolean isApprovalRequired() {
        return approvalRequired;
    }

    public void setApprovalRequired(boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
    }

    public QUApprovalState getApprovalState() {
        return approvalState;
    }

    public void setApprovalState(QUApprovalState approvalState) {
        this.approvalState = approvalState;
    }

    public QUInfoDTO getArchiveOf() {
        return archiveOf;
    }

    public void setArchiveOf(QUInfoDTO archiveOf) {
        this.archiveOf = archiveOf;
    }

    public QUInfoDTO getArchiveProgramTemplate() {
        return archiveProgramTemplate;
    }

    public void setArchiveProgramTemplate(QUInfoDTO archiveProgramTemplate) {
        this.archiveProgramTemplate = archiveProgramTemplate;
    }

    public QUEGCStorageDTO getArchiveStorageOption() {
        return archiveStorageOption;
    }

    public void setArchiveStorageOption(QUEGCStorageDTO archiveStorageOption) {
        this.archiveStorageOption = archiveStorageOption;
    }

    public QUArchivingMode getArchivingMode() {
        return archivingMode;
    }

    public void setArchivingMode(QUArchivingMode archivingMode) {
        this.archivingMode = archivingMode;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this object; it is null
     * when never set.
     */
    public List<QUAudienceDTO> getAudiences() {
        return audiences;
    }

    public void setAudiences(List<QUAudienceDTO> audiences) {
        this.audiences = audiences;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns availableDateMillis; the getter and setter names omit the Millis suffix that the
     * field has.
     */
    public long getAvailableDate() {
        return availableDateMillis;
    }

    /**
     * Writes availableDateMillis directly; the parameter is not validated, so negative or zero
     * values are kept as given.
     */
    public void setAvailableDate(long availableDate) {
        availableDateMillis = availableDate;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<QUInfoDTO> getContents() {
        return contents;
    }

    public void setContents(List<QUInfoDTO> contents) {
        this.contents = contents;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public QUInfoDTO getCreatingTemplate() {
        return creatingTemplate;
    }

    public void setCreatingTemplate(QUInfoDTO creatingTemplate) {
        this.creatingTemplate = creatingTemplate;
    }

    public boolean isDownloadable() {
        return isDownloadable;
    }

    public void setDownloadable(boolean isDownloadable) {
        this.isDownloadable = isDownloadable;
    }

    public List<QUInfoDTO> getDownloadableContents() {
        return downloadableContents;
    }

    public void setDownloadableContents(List<QUInfoDTO> downloadableContents) {
        this.downloadableContents = downloadableContents;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public List<QUEncoderDTO> getEncoderProfiles() {
        return encoderProfiles;
    }

    public void setEncoderProfiles(List<QUEncoderDTO> encoderProfiles) {
        this.encoderProfiles = encoderProfiles;
    }

    public long getExpirationDateMillis() {
        return expirationDateMillis;
    }

    public void setExpirationDateMillis(long expirationDateMillis) {
        this.expirationDateMillis = expirationDateMillis;
    }

    public int getFlagCount() {
        return flagCount;
    }

    public void setFlagCount(int flagCount) {
        this.flagCount = flagCount;
    }

    public boolean isHasPollInstances() {
        return hasPollInstances;
    }

    public void setHasPollInstances(boolean hasPollInstances) {
        this.hasPollInstances = hasPollInstances;
    }

    /**
     * Returns the array reference held here; any callers sharing it see each other's writes.
     */
    public InactiveReason[] getInactiveReasons() {
        return inactiveReasons;
    }

    public void setInactiveReasons(InactiveReason[] inactiveReasons) {
        this.inactiveReasons = inactiveReasons;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Returns likeCount, which subclasses can also change directly because the field is protected.
     */
    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLikeEnabled() {
        return isLikeEnabled;
    }

    public void setLikeEnabled(boolean isLikeEnabled) {
        this.isLikeEnabled = isLikeEnabled;
    }

    public boolean isListed() {
        return isListed;
    }

    public void setListed(boolean isListed) {
        this.isListed = isListed;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public List<QUInfoDTO> getModerators() {
        return moderators;
    }

    public void setModerators(List<QUInfoDTO> moderators) {
        this.moderators = moderators;
    }

    public List<QUInfoDTO> getPanelists() {
        return panelists;
    }

    public void setPanelists(List<QUInfoDTO> panelists) {
        this.panelists = panelists;
    }

    public QUBiosDTO getPoll() {
        return poll;
    }

    public void setPoll(QUBiosDTO poll) {
        this.poll = poll;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getProgramTypeName() {
        return programTypeName;
    }

    public void setProgramTypeName(String programTypeName) {
        this.programTypeName = programTypeName;
    }

    public QUEGCPublisherDTO getPublisher() {
        return publisher;
    }

    public void setPublisher(QUEGCPublisherDTO publisher) {
        this.publisher = publisher;
    }

    public List<QUEGCPublisherDTO> getPublishers() {
        return publishers;
    }

    public void setPublishers(List<QUEGCPublisherDTO> publishers) {
        this.publishers = publishers;
    }

    public String getRecordedDate() {
        return recordedDate;
    }

    public void setRecordedDate(String recordedDate) {
        this.recordedDate = recordedDate;
    }

    public boolean isRegistrationRequired() {
        return isRegistrationRequired;
    }

    public void setRegistrationRequired(boolean isRegistrationRequired) {
        this.isRegistrationRequired = isRegistrationRequired;
    }

    public List<QUScheduleDTO> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<QUScheduleDTO> schedules) {
        this.schedules = schedules;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public QUInfoDTO getSlides() {
        return slides;
    }

    public void setSlides(QUInfoDTO slides) {
        this.slides = slides;
    }

    public List<QUInfoDTO> getStudios() {
        return studios;
    }

    public void setStudios(List<QUInfoDTO> studios) {
        this.studios = studios;
    }

    public QUInfoDTO getSurvey() {
        return survey;
    }

    public void setSurvey(QUInfoDTO survey) {
        this.survey = survey;
    }

    public boolean isSuspendUntilDistributionComplete() {
        return suspendUntilDistributionComplete;
    }

    public void setSuspendUntilDistributionComplete(boolean suspendUntilDistributionComplete) {
        this.suspendUntilDistributionComplete = suspendUntilDistributionComplete;
    }

    public List<QUEGCTagDTO> getTags() {
        return tags;
    }

    public void setTags(List<QUEGCTagDTO> tags) {
        this.tags = tags;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Starts as the empty list created at construction, so this returns non-null until null is
     * stored.
     */
    public List<QUViewerDTO> getViewers() {
        return viewers;
    }

    /**
     * Replaces the list reference; a previous list still held by callers is no longer linked to
     * this object.
     */
    public void setViewers(List<QUViewerDTO> viewers) {
        this.viewers = viewers;
    }

    public boolean isWatermarked() {
        return isWatermarked;
    }

    public void setWatermarked(boolean isWatermarked) {
        this.isWatermarked = isWatermarked;
    }

    public List<QUProgramXTagDTO> getXtags() {
        return xtags;
    }

    public void setXtags(List<QUProgramXTagDTO> xtags) {
        this.xtags = xtags;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public boolean isCommentsEnabled() {
        return isCommentsEnabled;
    }

    public void setCommentsEnabled(boolean isCommentsEnabled) {
        this.isCommentsEnabled = isCommentsEnabled;
    }

    public List<QUProgramCustomAttributeDTO> getCustomAttributes() {
        return customAttributes;
    }

    public void setCustomAttributes(List<QUProgramCustomAttributeDTO> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public boolean isDistributed() {
        return isDistributed;
    }

    public void setDistributed(boolean isDistributed) {
        this.isDistributed = isDistributed;
    }

    public QUChannelInfoDTO getChannel() {
        return channel;
    }

    public void setChannel(QUChannelInfoDTO channel) {
        this.channel = channel;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean isExternal) {
        this.isExternal = isExternal;
    }

    public boolean isFlagging() {
        return flagging;
    }

    public void setFlagging(boolean flagging) {
        this.flagging = flagging;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public int getLeadIn() {
        return leadIn;
    }

    public void setLeadIn(int leadIn) {
        this.leadIn = leadIn;
    }

    public boolean isLoginRequired() {
        return isLoginRequired;
    }

    public void setLoginRequired(boolean isLoginRequired) {
        this.isLoginRequired = isLoginRequired;
    }

    public int getOverrun() {
        return overrun;
    }

    public void setOverrun(int overrun) {
        this.overrun = overrun;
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

    public void setPlayerLayoutControlEnabled(boolean isPlayerLayoutControlEnabled) {
        this.isPlayerLayoutControlEnabled = isPlayerLayoutControlEnabled;
    }

    /**
     * Reads the field bound to JSON key "questionsAllowedBeforeBroadcast"; the Java name and the
     * JSON key share no words, so a search for one will not find the other.
     */
    public boolean isCanAskQuestionBeforeBroadcast() {
        return canAskQuestionBeforeBroadcast;
    }

    public void setCanAskQuestionBeforeBroadcast(boolean canAskQuestionBeforeBroadcast) {
        this.canAskQuestionBeforeBroadcast = canAskQuestionBeforeBroadcast;
    }

    /**
     * Reads the field bound to JSON key "questionsAllowedDuringBroadcast"; it is set independently
     * of the before-broadcast flag.
     */
    public boolean isCanAskQuestionDuringBroadcast() {
        return canAskQuestionDuringBroadcast;
    }

    public void setCanAskQuestionDuringBroadcast(boolean canAskQuestionDuringBroadcast) {
        this.canAskQuestionDuringBroadcast = canAskQuestionDuringBroadcast;
    }

    public boolean isShareEnabled() {
        return isShareEnabled;
    }

    public void setShareEnabled(boolean isShareEnabled) {
        this.isShareEnabled = isShareEnabled;
    }

    /**
     * Returns the object read from key "thumbnail"; it is null when the payload has none, since
     * the field has no initializer.
     */
    public QUThumbnailDTO getThumbnail() {
        return thumbnail;
    }

    /**
     * Stores the reference as given, including null, replacing any thumbnail read from JSON.
     */
    public void setThumbnail(QUThumbnailDTO thumbnail) {
        this.thumbnail = thumbnail;
    }

}
