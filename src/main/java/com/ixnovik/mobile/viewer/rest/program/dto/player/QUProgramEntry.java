/*
 * Holds a program entry's live state: its identifier, broadcast id, status read from the 'status'
 * key, poll state, slide hash and slide index.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.player;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * {@link QUProgramEntry}
 * The dto object to hold a program entry's live state.
 */
public class QUProgramEntry implements Serializable {

    /**
     * Has no setter, so only deserialization sets it, and getEventId falls back to it.
     */
    private String identifier;
    private String broadcastId;
    @SerializedName("status")
    private QULiveStatus liveStatus;
    private String pollState;
    private String slideHash;
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int slideIndex;

    // Falls back to the identifier when no broadcast id is set.
    public String getEventId() {
        return (broadcastId != null) ? broadcastId : identifier;
    }

    /**
     * Writes broadcastId only. After setEventId("b"), getEventId returns "b"; after
     * setEventId(null), it returns identifier again.
     */
    public void setEventId(String eventId) {
        this.broadcastId = eventId;
    }

    public QULiveStatus getStatus() {
        return liveStatus;
    }

    public void setStatus(QULiveStatus status) {
        this.liveStatus = status;
    }

    public String getPollState() {
        return pollState;
    }

    public void setPollState(String pollState) {
        this.pollState = pollState;
    }

    public String getSlideHash() {
        return slideHash;
    }

    public void setSlideHash(String slideHash) {
        this.slideHash = slideHash;
    }

    public int getSlideIndex() {
        return slideIndex;
    }

    public void setSlideIndex(int slideIndex) {
        this.slideIndex = slideIndex;
    }

}
