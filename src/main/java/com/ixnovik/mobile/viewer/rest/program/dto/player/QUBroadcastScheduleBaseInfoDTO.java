/*
 * Holds the base data of one scheduled broadcast, read by Gson from the 'identifier', 'duration',
 * 'scheduledStartTime' and 'status' keys. An end time and a start-time string have no annotation,
 * and this class never derives them from the other fields.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.player;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * {@link QUBroadcastScheduleBaseInfoDTO}
 * The dto object to hold a broadcast's base information.
 */
public class QUBroadcastScheduleBaseInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Not computed from start time plus duration: with a start of 1000 and a duration of 500 it
     * stays 0 until setEndTimeMillis(1500) is called.
     */
    private long endTimeMillis;
    @SerializedName("identifier")
    private String broadcastScheduleIdentifier;
    /**
     * Stored exactly as the 'duration' value arrives; the Millis suffix is only a name, and no
     * unit conversion happens here.
     */
    @SerializedName("duration")
    private long durationMillis;
    @SerializedName("scheduledStartTime")
    private long startTimeMillis;
    /**
     * Null when no 'status' key arrives, so check it before switching on it.
     */
    @SerializedName("status")
    private QULiveStatus broadcastStatus;
    private String startTimeString;

    public String getBroadcastScheduleIdentifier() {
        return broadcastScheduleIdentifier;
    }

    public void setBroadcastScheduleIdentifier(String broadcastScheduleIdentifier) {
        this.broadcastScheduleIdentifier = broadcastScheduleIdentifier;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public QULiveStatus getBroadcastStatus() {
        return broadcastStatus;
    }

    public void setBroadcastStatus(QULiveStatus broadcastStatus) {
        this.broadcastStatus = broadcastStatus;
    }

    public long getEndTimeMillis() {
        return endTimeMillis;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

}
