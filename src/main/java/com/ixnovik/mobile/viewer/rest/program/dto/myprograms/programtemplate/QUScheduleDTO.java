package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Schedules DTO
 */
public class QUScheduleDTO implements Serializable {
    private static final long serialVersionUID = 5799167075819900981L;
    
    /**
     * Program identifier.
     */
    private String identifier;

    /**
     * A descriptive or display name for the schedule for this program.
     */
    private String name;

    /**
     * ID of the event for this broadcast. This attribute will be empty when void.
     */
    // VOD broadcast schedule attribute
    private String broadcastId;

    /**
     * A broadcast's phase, indicating the broadcast's progress through its production workflow.
    
       Possible values:
       <ul>
           <li>UPCOMING - The broadcast is scheduled but has either not started ingesting or has not finished ingesting.</li>
           <li>CURRENT  - The broadcast has begun ingesting and is currently available for viewing.</li>
           <li>PAST     - The broadcast has concluded.</li>
       </ul>
     */
    // VOD broadcast schedule attribute
    private String broadcastPhase;

    /**
     * Kind. This type of schedule
     */
    private String kind;

    /**
     * An ISODuration describing the broadcast scheduled for a program. For example, A single broadcast scheduled on September 9th at the start of 2013 would be expressed as: PT20130909T00H00M00S//PT20130909T00H00M00S. Two broadcasts for the same program, one on May 1, 2017 and another on June 1, 2017 would be expressed as: PT20170501T00H00M00S//PT20170601T00H00M00S.
     */
    private String occurrence;

    /**
     * The unique identifier of the occurrence of this broadcast. This value can be used to assign an identifier for an external event.
     */
    private String occurrenceId;

    /**
     * Automated - Indicates whether or not the broadcast occurrence will be automated. The default is false.
     */
    @SerializedName("automated")
    private boolean isAutomated;

    /**
     * Active - Indicates whether or not the broadcast is active and is eligible to be started early.
     */
    @SerializedName("active")
    private boolean isActive;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String channelName) {
        this.name = channelName;
    }

    /**
     * Null when the JSON has no broadcastId key, so check for null as well as empty.
     */
    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    /**
     * Returned as the raw string. Nothing here restricts it to UPCOMING, CURRENT or PAST, so
     * compare by string and handle other values and null.
     */
    public String getBroadcastPhase() {
        return broadcastPhase;
    }

    public void setBroadcastPhase(String broadcastPhase) {
        this.broadcastPhase = broadcastPhase;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Returned unparsed; callers that need dates must parse the text themselves.
     */
    public String getOccurrence() {
        return occurrence;
    }

    public void setOccurrence(String occurrence) {
        this.occurrence = occurrence;
    }

    public String getOccurrenceId() {
        return occurrenceId;
    }

    public void setOccurrenceId(String occurrenceId) {
        this.occurrenceId = occurrenceId;
    }

    public boolean isAutomated() {
        return isAutomated;
    }

    public void setAutomated(boolean isAutomated) {
        this.isAutomated = isAutomated;
    }

    /**
     * False both when the server sends false and when the key is absent.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

}
