/*
 * Holds one content association as a mutable, serializable bean: identifying strings, several link
 * strings, a nested content summary, clip timing, player settings, script events, an optional
 * slide deck, and id/name pairs for audience, client and network location. Every field is reached
 * only through its own getter and setter. These store and return values as given, with no checks
 * or conversions, so any rule between fields is left to the code that fills the object. Unset
 * fields keep Java defaults: null references, zero numbers and false flags. The script event array
 * is the one exception.
 */
package com.ixnovik.mobile.viewer.dto;

import java.io.Serializable;

/**
 * DTO class to represent a content association.
 */
public class ContentAssociationDTO implements Serializable {
	/**
	 * Serialization ID.
	 */
	private static final long serialVersionUID = 1L;
	private String identifier;
	private String role;
	private String link;
	private ContentSummaryDTO content;
	/**
	 * Clip start and duration are stored as raw longs with no unit conversion, no check that the
	 * duration is positive and no check that start plus duration stays in range; both read 0 until
	 * set.
	 */
	private long clipTimeIn;
	private long clipDuration;
	private String bookmarkLink;
	private String embedLink;
	private boolean externalLink;
	private String downloadLink;
	private String playerTypeId;
	private boolean unstoppable;
	private long playerDelay;
	/**
	 * Starts as an empty array rather than null, so a fresh object lets callers loop over
	 * getScriptEvents without a null check; passing null to the setter removes that guarantee.
	 */
	private ScriptEventDTO[] scriptEvents = new ScriptEventDTO[0];
	/**
	 * The hasSlides flag and the slideDeck reference are set independently, so a true flag with a
	 * null deck, or a deck with a false flag, is possible.
	 */
	private boolean hasSlides;
	private SlideDeckDTO slideDeck;
	private int idx;
	private String watermark;
	private String audioIndexId;
	/**
	 * Each id in this group is paired with a name field set by its own setter; nothing keeps an id
	 * and its name consistent with each other.
	 */
	private String audienceId;
	private String audienceName;
	private String clientId;
	private String clientName;
	private String networkLocationId;
	private String networkLocationName;

	
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public ContentSummaryDTO getContent() {
		return content;
	}
	public void setContent(ContentSummaryDTO content) {
		this.content = content;
	}
	public long getClipTimeIn() {
		return clipTimeIn;
	}
	public void setClipTimeIn(long clipTimeIn) {
		this.clipTimeIn = clipTimeIn;
	}
	public long getClipDuration() {
		return clipDuration;
	}
	public void setClipDuration(long clipDuration) {
		this.clipDuration = clipDuration;
	}
	public String getBookmarkLink() {
		return bookmarkLink;
	}
	public void setBookmarkLink(String bookmarkLink) {
		this.bookmarkLink = bookmarkLink;
	}
	public String getEmbedLink() {
		return embedLink;
	}
	public void setEmbedLink(String embedLink) {
		this.embedLink = embedLink;
	}
	public boolean isExternalLink() {
		return externalLink;
	}
	public void setExternalLink(boolean externalLink) {
		this.externalLink = externalLink;
	}
	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}
	public String getDownloadLink() {
		return downloadLink;
	}
	public String getPlayerTypeId() {
		return playerTypeId;
	}
	public void setPlayerTypeId(String playerTypeId) {
		this.playerTypeId = playerTypeId;
	}
	public boolean isUnstoppable() {
		return unstoppable;
	}
	public void setUnstoppable(boolean unstoppable) {
		this.unstoppable = unstoppable;
	}
	public long getPlayerDelay() {
		return playerDelay;
	}
	public void setPlayerDelay(long playerDelay) {
		this.playerDelay = playerDelay;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to its elements show up in this
	 * object.
	 */
	public ScriptEventDTO[] getScriptEvents() {
		return scriptEvents;
	}
	public void setScriptEvents(ScriptEventDTO[] scriptEvents) {
		this.scriptEvents = scriptEvents;
	}
	public boolean isHasSlides() {
		return hasSlides;
	}
	public void setHasSlides(boolean hasSlides) {
		this.hasSlides = hasSlides;
	}
	public SlideDeckDTO getSlideDeck() {
		return slideDeck;
	}
	public void setSlideDeck(SlideDeckDTO slideDeck) {
		this.slideDeck = slideDeck;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}
	public String getWatermark() {
		return watermark;
	}

	public void setWatermark(String watermark) {
		this.watermark = watermark;
	}

	public String getAudioIndexId() {
		return audioIndexId;
	}

	public void setAudioIndexId(String audioIndexId) {
		this.audioIndexId = audioIndexId;
	}

	public String getAudienceId() {
		return audienceId;
	}

	public void setAudienceId(String audienceId) {
		this.audienceId = audienceId;
	}

	public String getAudienceName() {
		return audienceName;
	}

	public void setAudienceName(String audienceName) {
		this.audienceName = audienceName;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getNetworkLocationId() {
		return networkLocationId;
	}

	public void setNetworkLocationId(String networkLocationId) {
		this.networkLocationId = networkLocationId;
	}

	public String getNetworkLocationName() {
		return networkLocationName;
	}

	public void setNetworkLocationName(String networkLocationName) {
		this.networkLocationName = networkLocationName;
	}

}
