package com.ixnovik.mobile.viewer.rest.program.dto.player;

import java.io.Serializable;

/**
 * A timed event (cue) of a stream: caption, chapter, marker, slide, URL or poll, at a time in
 * milliseconds.
 */
public class QUTimedEventDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long timeStamp;
    private String title;
    /**
     * The event's URL or text.
     */
    private String data;
    private QUTimedTextType timedTextType;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public QUTimedTextType getTimedTextType() {
        return timedTextType;
    }

    public void setTimedTextType(QUTimedTextType timedTextType) {
        this.timedTextType = timedTextType;
    }
}
