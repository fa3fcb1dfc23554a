/*
 * Describes one media stream of a program: identifiers, links, a slide deck, timed cues, a
 * speech-search index id, audience, client and network-location data, a name, a duration and a
 * link type, mostly filled by Gson from the annotated keys. Apart from isExternalLink, each method
 * only gets or sets one field, so the fields stay independent and none is validated.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.player;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.dto.SlideDeckDTO;

import java.io.Serializable;

/**
 * {@link QUContentStreamDataDTO}
 * The dto object to hold a media for any type of program content.
 */
public class QUContentStreamDataDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The three identifier fields come from the 'identifier', 'contentIdentifier' and
     * 'assetIdentifier' keys, the same keys QUAttachmentDataDTO uses.
     */
    @SerializedName("identifier")
    private String streamDataIdentifier;
    @SerializedName("contentIdentifier")
    private String streamDataContentIdentifier;
    @SerializedName("assetIdentifier")
    private String streamDataAssetIdentifier;
    @SerializedName("bookmarkLink")
    private String streamDataBookmarkLink;
    /**
     * Raw link string from 'mediaLink', not parsed here; whether the link is external is decided
     * only from mediaLinkType.
     */
    @SerializedName("mediaLink")
    private String streamDataMediaLink;
    /**
     * hasSlides and slideDeck are set separately, so hasSlides can be true while slideDeck is
     * still null; nothing here keeps them in step.
     */
    private boolean hasSlides;
    private SlideDeckDTO slideDeck;
    /**
     * Starts as an empty array, so a stream without a 'cues' key gives zero cues instead of null,
     * since Gson keeps initializer values for absent keys.
     */
    @SerializedName("cues")
    private QUTimedEventDTO[] timedEvents = new QUTimedEventDTO[0];

    /**
     * Read from the 'audioIndexId' key, whose name differs from the field's.
     */
    @SerializedName("audioIndexId")
    private String speechSearchIndexId;
    /**
     * The six audience, client and network-location fields carry no annotation, so Gson matches
     * them by field name.
     */
    private String audienceId;
    private String audienceName;
    private String clientId;
    private String clientName;
    private String networkLocationId;
    private String networkLocationName;

    /**
     * Defaults to "P", unlike the "D" default in QUAttachmentDataDTO; the default remains unless
     * deserialization or setRole replaces it.
     */
    private String role = "P";

    @SerializedName("name")
    private String streamName;
    @SerializedName("duration")
    private long durationMillis;

    /**
     * Null when the response has no 'mediaLinkType' key, and isExternalLink then reports false.
     */
    @SerializedName("mediaLinkType")
    private QUMediaLinkType mediaLinkType;
    /**
     * Read from the 'cueMode' key and kept as a free-form string, not an enum.
     */
    @SerializedName("cueMode")
    private String scriptMode;

    public String getStreamDataIdentifier() {
        return streamDataIdentifier;
    }

    public void setStreamDataIdentifier(String streamDataIdentifier) {
        this.streamDataIdentifier = streamDataIdentifier;
    }

    public String getStreamDataContentIdentifier() {
        return streamDataContentIdentifier;
    }

    public void setStreamDataContentIdentifier(String streamDataContentIdentifier) {
        this.streamDataContentIdentifier = streamDataContentIdentifier;
    }

    public String getStreamDataAssetIdentifier() {
        return streamDataAssetIdentifier;
    }

    public void setStreamDataAssetIdentifier(String streamDataAssetIdentifier) {
        this.streamDataAssetIdentifier = streamDataAssetIdentifier;
    }

    public String getStreamDataBookmarkLink() {
        return streamDataBookmarkLink;
    }

    public void setStreamDataBookmarkLink(String streamDataBookmarkLink) {
        this.streamDataBookmarkLink = streamDataBookmarkLink;
    }

    public SlideDeckDTO getSlideDeck() {
        return slideDeck;
    }

    public void setSlideDeck(SlideDeckDTO slideDeck) {
        this.slideDeck = slideDeck;
    }

    /**
     * Returns the stored array itself, so writes into it change this object.
     */
    public QUTimedEventDTO[] getTimedEvents() {
        return timedEvents;
    }

    public void setTimedEvents(QUTimedEventDTO[] timedEvents) {
        this.timedEvents = timedEvents;
    }

    public String getSpeechSearchIndexId() {
        return speechSearchIndexId;
    }

    public void setSpeechSearchIndexId(String speechSearchIndexId) {
        this.speechSearchIndexId = speechSearchIndexId;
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

    public QUMediaLinkType getMediaLinkType() {
        return mediaLinkType;
    }

    public void setMediaLinkType(QUMediaLinkType mediaLinkType) {
        this.mediaLinkType = mediaLinkType;
    }

    public String getStreamDataMediaLink() {
        return streamDataMediaLink;
    }

    public void setStreamDataMediaLink(String streamDataMediaLink) {
        this.streamDataMediaLink = streamDataMediaLink;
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

    public boolean isHasSlides() {
        return hasSlides;
    }

    public void setHasSlides(boolean hasSlides) {
        this.hasSlides = hasSlides;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    /**
     * True only for EXTERNAL. The null check makes a missing type return false instead of throwing
     * a NullPointerException, so PLAYLIST, DIRECT and null all give false.
     */
    public boolean isExternalLink() {
        return ((mediaLinkType != null) && mediaLinkType.equals(QUMediaLinkType.EXTERNAL));
    }

    public String getScriptMode() {
        return scriptMode;
    }

    public void setScriptMode(String scriptMode) {
        this.scriptMode = scriptMode;
    }
}
