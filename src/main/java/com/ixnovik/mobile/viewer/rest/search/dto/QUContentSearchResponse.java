/*
 * Holds the result of a speech search within one stream as mapped from JSON by Gson: the stream's
 * id, name and duration, a completion flag, the phonetic hits to show and server messages. The
 * search manager overwrites parsedTerms with the terms from the first-stage response once the
 * search completes.
 */
package com.ixnovik.mobile.viewer.rest.search.dto;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.dto.speech.VccPhoneticSearchHit;

import java.io.Serializable;

public class QUContentSearchResponse implements Serializable {

    private static final long serialVersionUID = -5051446731422349599L;

    private String streamId;
    private String streamName;

    /**
     * Stays false when the JSON omits it, which makes the search manager request the result again.
     */
    private boolean searchComplete = false;

    private String[] parsedTerms;

    private String messages[];

    private VccPhoneticSearchHit[] displayedResults;

    /**
     * Filled from the JSON key streamDuration; only the Java name carries the Millis suffix.
     */
    @SerializedName("streamDuration")
    private long streamDurationMillis;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public long getStreamDurationMillis() {
        return streamDurationMillis;
    }

    public void setStreamDurationMillis(long streamDurationMillis) {
        this.streamDurationMillis = streamDurationMillis;
    }

    public VccPhoneticSearchHit[] getDisplayedResults() {
        return displayedResults;
    }

    public void setDisplayedResults(VccPhoneticSearchHit[] displayedResults) {
        this.displayedResults = displayedResults;
    }

    public String[] getParsedTerms() {
        return parsedTerms;
    }

    public void setParsedTerms(String[] parsedTerms) {
        this.parsedTerms = parsedTerms;
    }

    public boolean isSearchComplete() {
        return searchComplete;
    }

    public void setSearchComplete(boolean searchComplete) {
        this.searchComplete = searchComplete;
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

}
