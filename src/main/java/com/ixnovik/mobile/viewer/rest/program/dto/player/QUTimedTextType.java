/*
 * Names six kinds of timed player events and maps full event-type strings onto them.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.player;

public enum QUTimedTextType {
    CAPTION, CHAPTER, MARKER, SLIDE, URL, POLL;

    public static final String PLAYER_TIMED_EVENT_TYPE_BASE = "cnt.strm.scriptevent.";

    public static final String PLAYER_TIMED_EVENT_TYPE_MARKER = "cnt.strm.scriptevent.marker";
    public static final String PLAYER_TIMED_EVENT_TYPE_CHAPTER = "cnt.strm.scriptevent.chapter";
    public static final String PLAYER_TIMED_EVENT_TYPE_CAPTION = "cnt.strm.scriptevent.caption";
    public static final String PLAYER_TIMED_EVENT_TYPE_SLIDE = "cnt.strm.scriptevent.slideurl";
    public static final String PLAYER_TIMED_EVENT_TYPE_URL = "cnt.strm.scriptevent.url";
    public static final String PLAYER_TIMED_EVENT_TYPE_POLL = "cnt.strm.scriptevent.pollurl";


    /**
     * Compares the input, ignoring case, against five full type strings in order and returns
     * MARKER for anything else, null included, since equalsIgnoreCase(null) is false.
     * "CNT.STRM.SCRIPTEVENT.CHAPTER" gives CHAPTER, but "cnt.strm.scriptevent.slide" gives MARKER,
     * because the slide string ends in "slideurl".
     */
    public static QUTimedTextType fromTimedTextType(String timedTextType) {
        return PLAYER_TIMED_EVENT_TYPE_CAPTION.equalsIgnoreCase(timedTextType) ? CAPTION : 
               PLAYER_TIMED_EVENT_TYPE_CHAPTER.equalsIgnoreCase(timedTextType) ? CHAPTER : 
               PLAYER_TIMED_EVENT_TYPE_SLIDE.equalsIgnoreCase(timedTextType) ? SLIDE : 
               PLAYER_TIMED_EVENT_TYPE_URL.equalsIgnoreCase(timedTextType) ? URL : 
               PLAYER_TIMED_EVENT_TYPE_POLL.equalsIgnoreCase(timedTextType) ? POLL : MARKER;
    }
}
