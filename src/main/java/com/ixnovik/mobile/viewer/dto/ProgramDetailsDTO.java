/*
 * Holds the full detail record for one program as plain fields with getters and setters, and it
 * can be stored or sent through Java serialization. Most accessors store and return values
 * unchanged, but a few work out their result: getTitle falls back to name,
 * isRequiresPrivateCodeEntry combines two flags, and two find methods scan contentAssociations for
 * entries whose role is "p". Setters check nothing and keep whatever they are given, including
 * null arrays. The derived getters and find methods read whatever state the setters last left.
 */
package com.ixnovik.mobile.viewer.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgramDetailsDTO implements IPrivateCodeAndEULAAccessControlledDTO,
									   ITitledItem,
									   Serializable {

	/**
	 * Kept fixed so that adding or removing fields does not change the serialized class identity;
	 * a field absent from an older stream comes back as its Java default (0, false or null).
	 */
	private static final long serialVersionUID = 1L;

	
	private String identifier;
	private String author;
	private String authorBlurb;
	/**
	 * The text form and availableDateMillis are set separately and nothing here converts one into
	 * the other, so a caller that changes one must also change the other to keep them consistent.
	 */
	private String availableDate;
	private long availableDateMillis;
	/**
	 * Separate from suitablityScheme below; each has its own accessors and neither reads the
	 * other.
	 */
	private String setSuitabilityScheme;
	private float averageRating;
	private String copyright;
	private String department;
	/**
	 * Independent of durationFormatted: setting the millis does not update the formatted text.
	 */
	private long durationMillis;
	private int episodeNumber;
	private String expirationDate;
	private String genre;
	private String intendedViewers;
	private String keywords;
	private String language;
	private String longDescription;
	/**
	 * Also serves as the fallback for getTitle whenever title is null.
	 */
	private String name;
	private String orgDescr;
	private String orgName;
	/**
	 * A single archive record, kept apart from the archives array; the two are set and read
	 * independently.
	 */
	private ArchiveInfoDTO archiveOf;
	private ArchiveInfoDTO[] archives;
	private String productId;
	private String programTypeName;
	private String publisher;
	private int questionMode;
	private int season;
	private String seriesId;
	private double seriesPosition;
	private String shortDescription;
	private String subtitle;
	private String suitabilityRating;
	private String suitablityScheme;
	private String titleAbbrev;
	private String usageContext;
	private int viewCount;
	private boolean archive;
	private boolean explicit;
	private boolean live;
	/**
	 * Besides mapping the JSON key, this flag gates isRequiresPrivateCodeEntry: while it is false,
	 * that getter returns false whatever requiresPrivateCodeEntry holds.
	 */
	@SerializedName("private")
	private boolean isPrivate; // "private" is a Java keyword, so the JSON key is mapped explicitly
	
	private boolean useEmbeddedPlayer;
	
	private boolean canShare;
	private boolean canEmbed;
	private boolean canRate;
	private boolean canCaption;
	private boolean canFullscreen;
	private boolean canLayout;
	private PlayerMode playerMode;
	private ScriptMode scriptMode;
	
	private boolean hasSlides;
	private String thumbnailUrl;
	/**
	 * Starts as an empty array, so a caller that reads it before anything is set gets zero
	 * elements instead of null; setCustomAttributeValues can still replace it with null.
	 */
	private CustomAttributeValueDTO[] customAttributeValues = new CustomAttributeValueDTO[0];
	private SlideDeckDTO slideDeck;
	private ScheduledOccurrenceDTO[] scheduledOccurrences;
	/**
	 * Null until set; both find methods check for null before they loop, so a missing array gives
	 * an empty result rather than an error.
	 */
	private ContentAssociationDTO[] contentAssociations;
	private String selectedOccurrenceId;
	private boolean downloadAllowed;
	private boolean downloadSecured;
	private int userRating;
	private TagDTO[] tags;
	private String selectedContentAssociation;
	private String surveyId;
	private boolean questionsBefore;
	private boolean questionsDuring;
	private boolean questionsAfter;
	private boolean questionsAnonymous;
	/**
	 * Raw flag only; its getter combines it with isPrivate, so read it through the getter.
	 */
	private boolean requiresPrivateCodeEntry;
	private boolean preview;
	private boolean requiresEULAAcceptance;
	private boolean registrationRequired;
	
	
	private String durationFormatted;
	private int likeCount;
	private boolean external;
	private boolean active;
	private String parentID;
	private int approved;
	private String skin;
	
	private LikeEnum userLike;
	private String smallThumbnailUrl;
	private String mediumThumbnailUrl;
	private String largeThumbnailUrl;
	/**
	 * Null means "no title of its own"; getTitle then returns name.
	 */
	private String title;
	
	private String viewingSessionId;
	private int commentCount;
	
	private boolean favorite;
	private ChannelSummaryDTO channelSummary;
	

	@Override
	public String getIdentifier() {
		return identifier;
	}
	@Override
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthorBlurb() {
		return authorBlurb;
	}
	public void setAuthorBlurb(String authorBlurb) {
		this.authorBlurb = authorBlurb;
	}
	public String getAvailableDate() {
		return availableDate;
	}
	public void setAvailableDate(String availableDate) {
		this.availableDate = availableDate;
	}
	public float getAverageRating() {
		return averageRating;
	}
	public void setAverageRating(float averageRating) {
		this.averageRating = averageRating;
	}
	public String getCopyright() {
		return copyright;
	}
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public long getDurationMillis() {
		return durationMillis;
	}
	public void setDurationMillis(long durationMillis) {
		this.durationMillis = durationMillis;
	}
	public int getEpisodeNumber() {
		return episodeNumber;
	}
	public void setEpisodeNumber(int episodeNumber) {
		this.episodeNumber = episodeNumber;
	}
	public String getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}
	public String getGenre() {
		return genre;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public String getIntendedViewers() {
		return intendedViewers;
	}
	public void setIntendedViewers(String intendedViewers) {
		this.intendedViewers = intendedViewers;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getLongDescription() {
		return longDescription;
	}
	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrgDescr() {
		return orgDescr;
	}
	public void setOrgDescr(String orgDescr) {
		this.orgDescr = orgDescr;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	
	public ArchiveInfoDTO getArchiveOf() {
		return archiveOf;
	}
	
	public void setArchiveOf(ArchiveInfoDTO archiveOf) {
		this.archiveOf = archiveOf;
	}
	
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProgramTypeName() {
		return programTypeName;
	}
	public void setProgramTypeName(String programTypeName) {
		this.programTypeName = programTypeName;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public int getQuestionMode() {
		return questionMode;
	}
	public void setQuestionMode(int questionMode) {
		this.questionMode = questionMode;
	}
	public int getSeason() {
		return season;
	}
	public void setSeason(int season) {
		this.season = season;
	}
	public String getSeriesId() {
		return seriesId;
	}
	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}
	public double getSeriesPosition() {
		return seriesPosition;
	}
	public void setSeriesPosition(double seriesPosition) {
		this.seriesPosition = seriesPosition;
	}
	public String getShortDescription() {
		return shortDescription;
	}
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getSuitabilityRating() {
		return suitabilityRating;
	}
	public void setSuitabilityRating(String suitabilityRating) {
		this.suitabilityRating = suitabilityRating;
	}
	public String getSuitablityScheme() {
		return suitablityScheme;
	}
	public void setSuitablityScheme(String suitablityScheme) {
		this.suitablityScheme = suitablityScheme;
	}
	/**
	 * Only null triggers the fallback, so an empty title "" is returned as is rather than replaced
	 * by name.
	 */
	@Override
	public String getTitle() {
		// if no title is set use the name field instead
		return title == null ? name : title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitleAbbrev() {
		return titleAbbrev;
	}
	public void setTitleAbbrev(String titleAbbrev) {
		this.titleAbbrev = titleAbbrev;
	}
	public String getUsageContext() {
		return usageContext;
	}
	public void setUsageContext(String usageContext) {
		this.usageContext = usageContext;
	}
	public int getViewCount() {
		return viewCount;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public boolean isArchive() {
		return archive;
	}
	public void setArchive(boolean archive) {
		this.archive = archive;
	}
	public boolean isExplicit() {
		return explicit;
	}
	public void setExplicit(boolean explicit) {
		this.explicit = explicit;
	}
	public boolean isLive() {
		return live;
	}
	public void setLive(boolean live) {
		this.live = live;
	}
	@Override
	public boolean isPrivate() {
		return isPrivate;
	}
	@Override
	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
	
	/**
	 * Example: requiresPrivateCodeEntry true and isPrivate false gives false, and true with true
	 * gives true.
	 */
	@Override
	public boolean isRequiresPrivateCodeEntry() {
		return requiresPrivateCodeEntry && isPrivate;
	}
	/**
	 * Stores the raw value, so a true set here takes effect once setPrivate(true) is also called,
	 * in either order.
	 */
	@Override
	public void setRequiresPrivateCodeEntry(boolean requiresPrivateCodeEntry) {
		this.requiresPrivateCodeEntry = requiresPrivateCodeEntry;
	}
	public boolean isUseEmbeddedPlayer() {
		return useEmbeddedPlayer;
	}
	public void setUseEmbeddedPlayer(boolean useEmbeddedPlayer) {
		this.useEmbeddedPlayer = useEmbeddedPlayer;
	}
	public boolean isCanShare() {
		return canShare;
	}
	public void setCanShare(boolean canShare) {
		this.canShare = canShare;
	}
	public boolean isCanEmbed() {
		return canEmbed;
	}
	public void setCanEmbed(boolean canEmbed) {
		this.canEmbed = canEmbed;
	}
	public boolean isCanRate() {
		return canRate;
	}
	public void setCanRate(boolean canRate) {
		this.canRate = canRate;
	}
	public boolean isCanCaption() {
		return canCaption;
	}
	public void setCanCaption(boolean canCaption) {
		this.canCaption = canCaption;
	}
	public boolean isCanFullscreen() {
		return canFullscreen;
	}
	public void setCanFullscreen(boolean canFullscreen) {
		this.canFullscreen = canFullscreen;
	}
	public boolean isCanLayout() {
		return canLayout;
	}
	public void setCanLayout(boolean canLayout) {
		this.canLayout = canLayout;
	}
	
	public PlayerMode getPlayerMode() {
		return playerMode;
	}
	
	public void setPlayerMode(PlayerMode playerMode) {
		this.playerMode = playerMode;
	}
	
	public ScriptMode getScriptMode() {
		return scriptMode;
	}
	
	public void setScriptMode(ScriptMode scriptMode) {
		this.scriptMode = scriptMode;
	}
	
	/**
	 * Stored apart from slideDeck, so this flag and a null or non-null deck are not kept in step.
	 */
	public void setHasSlides(boolean hasSlides) {
		this.hasSlides = hasSlides;
	}
	public boolean isHasSlides() {
		return hasSlides;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	/**
	 * Returns the array held by this object, so writing to its elements changes this DTO.
	 */
	public CustomAttributeValueDTO[] getCustomAttributeValues() {
		return customAttributeValues;
	}
	public void setCustomAttributeValues(
			CustomAttributeValueDTO[] customAttributeValues) {
		this.customAttributeValues = customAttributeValues;
	}
	public SlideDeckDTO getSlideDeck() {
		return slideDeck;
	}
	public void setSlideDeck(SlideDeckDTO slideDeck) {
		this.slideDeck = slideDeck;
	}
	public ScheduledOccurrenceDTO[] getScheduledOccurrences() {
		return scheduledOccurrences;
	}
	public void setScheduledOccurrences(
			ScheduledOccurrenceDTO[] scheduledOccurrences) {
		this.scheduledOccurrences = scheduledOccurrences;
	}
	public ContentAssociationDTO[] getContentAssociations() {
		return contentAssociations;
	}
	public void setContentAssociations(
			ContentAssociationDTO[] contentAssociations) {
		this.contentAssociations = contentAssociations;
	}
	public String getSelectedOccurrenceId() {
		return selectedOccurrenceId;
	}
	public void setSelectedOccurrenceId(String selectedOccurrenceId) {
		this.selectedOccurrenceId = selectedOccurrenceId;
	}
	public boolean isDownloadAllowed() {
		return downloadAllowed;
	}
	public void setDownloadAllowed(boolean downloadAllowed) {
		this.downloadAllowed = downloadAllowed;
	}
	/**
	 * Held independently of downloadAllowed; no accessor combines the two.
	 */
	public boolean isDownloadSecured() {
		return downloadSecured;
	}
	public void setDownloadSecured(boolean downloadSecured) {
		this.downloadSecured = downloadSecured;
	}
	public int getUserRating() {
		return userRating;
	}
	public void setUserRating(int userRating) {
		this.userRating = userRating;
	}
	/**
	 * Like the other array getters, returns the stored array itself and may return null if none
	 * was set.
	 */
	public TagDTO[] getTags() {
		return tags;
	}
	public void setTags(TagDTO[] tags) {
		this.tags = tags;
	}
	public String getSelectedContentAssociation() {
		return selectedContentAssociation;
	}
	public void setSelectedContentAssociation(String selectedContentAssociation) {
		this.selectedContentAssociation = selectedContentAssociation;
	}
	public ArchiveInfoDTO[] getArchives() {
		return archives;
	}
	public void setArchives(ArchiveInfoDTO[] archives) {
		this.archives = archives;
	}
	public String getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
	public boolean isQuestionsBefore() {
		return questionsBefore;
	}
	public void setQuestionsBefore(boolean questionsBefore) {
		this.questionsBefore = questionsBefore;
	}
	public boolean isQuestionsDuring() {
		return questionsDuring;
	}
	public void setQuestionsDuring(boolean questionsDuring) {
		this.questionsDuring = questionsDuring;
	}
	public boolean isQuestionsAfter() {
		return questionsAfter;
	}
	public void setQuestionsAfter(boolean questionsAfter) {
		this.questionsAfter = questionsAfter;
	}
	public boolean isQuestionsAnonymous() {
		return questionsAnonymous;
	}
	public void setQuestionsAnonymous(boolean questionsAnonymous) {
		this.questionsAnonymous = questionsAnonymous;
	}
	
	/**
	 * The parameter isPreview is stored in the preview field.
	 */
	public void setPreview(boolean isPreview) {
		this.preview = isPreview;
	}
	public boolean isPreview() {
		return preview;
	}
	
	@Override
	public boolean isRequiresEULAAcceptance() {
		return requiresEULAAcceptance;
	}
	@Override
	public void setRequiresEULAAcceptance(boolean requiresEULAAcceptance) {
		this.requiresEULAAcceptance = requiresEULAAcceptance;
	}
	
	public boolean isRegistrationRequired() {
		return registrationRequired;
	}
	public void setRegistrationRequired(boolean registrationRequired) {
		this.registrationRequired = registrationRequired;
	}
	
	
	public String getDurationFormatted() {
		return durationFormatted;
	}
	public void setDurationFormatted(String durationFormatted) {
		this.durationFormatted = durationFormatted;
	}
	
	/**
	 * Returns the content identifier of the first association whose role is "p". Later matches are
	 * ignored: with roles ["s", "p", "p"], the first "p" entry's identifier is returned.
	 */
	public String findPrimaryContentAssociationId() {
		
		if(contentAssociations != null) {
			for(ContentAssociationDTO dto : contentAssociations) {
				// Case is ignored, so both "p" and "P" mark a primary association.
				if(dto.getRole().equalsIgnoreCase("p")) {
					return dto.getContent().getContentIdentifier();
				}
			}
		}
		
		// Returns an empty string rather than null when the array is null or holds no match, so
		// callers can compare the result without a null check.
		return "";
	}
	
	
	
	/**
	 * Collects numeric ids from every primary ("p") association whose content identifier contains
	 * "esc_content". Unlike the single-id method above, it keeps all matches in array order,
	 * including duplicates.
	 */
	public List<Long> findPrimaryContentAssociationList() {
		
		// A new list is made on each call and is empty when nothing matches, so the result is
		// never null.
		List<Long> contentAssociationList = new ArrayList<Long>();
		if(contentAssociations != null) {
			long id = 0;
			for(ContentAssociationDTO dto : contentAssociations) {
				if(dto.getRole().equalsIgnoreCase("p")) {
					String associationId = dto.getContent().getContentIdentifier();
					// Identifiers that are empty or lack "esc_content" are skipped and add nothing
					// to the list.
					if(!associationId.equalsIgnoreCase("") && associationId.contains("esc_content")) {
						// Takes the text after the first colon and parses it as a long; for
						// example, "esc_content:42" splits into ["esc_content", "42"] and adds 42.
						id = Long.valueOf(associationId.split(":")[1]);
						contentAssociationList.add(id);	
					}
				}
				
				
			}
		} 
		// The list follows the order of contentAssociations.
		return contentAssociationList;
	}
	
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public boolean isExternal() {
		return external;
	}
	public void setExternal(boolean external) {
		this.external = external;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public String getParentID() {
		return parentID;
	}
	public void setParentID(String parentID) {
		this.parentID = parentID;
	}
	public int getApproved() {
		return approved;
	}
	public void setApproved(int approved) {
		this.approved = approved;
	}
	public String getSkin() {
		return skin;
	}
	public void setSkin(String skin) {
		this.skin = skin;
	}

	public LikeEnum getUserLike() {
		return userLike;
	}
	
	public void setUserLike(LikeEnum userLike) {
		this.userLike = userLike;
	}
	
	public String getSmallThumbnailUrl() {
		return smallThumbnailUrl;
	}
	
	public void setSmallThumbnailUrl(String smallThumbnailUrl) {
		this.smallThumbnailUrl = smallThumbnailUrl;
	}
	
	public String getMediumThumbnailUrl() {
		return mediumThumbnailUrl;
	}
	
	public void setMediumThumbnailUrl(String mediumThumbnailUrl) {
		this.mediumThumbnailUrl = mediumThumbnailUrl;
	}
	
	public String getLargeThumbnailUrl() {
		return largeThumbnailUrl;
	}
	
	public void setLargeThumbnailUrl(String largeThumbnailUrl) {
		this.largeThumbnailUrl = largeThumbnailUrl;
	}
	
	public long getAvailableDateMillis() {
		return this.availableDateMillis;
	}
	
	public void setAvailableDateMillis(long availableDateMillis) {
		this.availableDateMillis = availableDateMillis;
	}
	
	/**
	 * Reads the setSuitabilityScheme field, not suitablityScheme; the doubled "Set" in
	 * setSetSuitabilityScheme comes from the field's name.
	 */
	public String getSetSuitabilityScheme() {
		return setSuitabilityScheme;
	}
	
	public void setSetSuitabilityScheme(String setSuitabilityScheme) {
		this.setSuitabilityScheme = setSuitabilityScheme;
	}
	
	public String getViewingSessionId() {
		return viewingSessionId;
	}
	
	public void setViewingSessionId(String viewingSessionId) {
		this.viewingSessionId = viewingSessionId;
	}
	
	public ChannelSummaryDTO getChannelSummary() {
		return channelSummary;
	}
	
	public void setChannelSummary(ChannelSummaryDTO channelSummary) {
		this.channelSummary = channelSummary;
	}
	
	
	public int getCommentCount() {
		return commentCount;
	}
	
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	public boolean isFavorite() {
		return favorite;
	}
	
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
