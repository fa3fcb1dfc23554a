/*
 * Turns numeric live-status codes into one of four states.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.player;

public enum QULiveStatus {
    STOPPED, STARTED, PENDING, UNKNOWN;

    private static final int STATUS_STOPPED = 0;
    private static final int STATUS_STARTED = 1;
    private static final int STATUS_NOT_STARTED = 2;
    private static final int STATUS_UNKNOWN = 3;
    private static final int STATUS_TEST_STARTED = 4;



    /**
     * Codes 0, 1 and 2 give STOPPED, STARTED and PENDING. Code 3, code 4 and any other value, such
     * as -1 or 7, give UNKNOWN, so code 4 does not count as started.
     */
    public static QULiveStatus fromLiveValue(int liveValue) {
        QULiveStatus status;
        switch (liveValue) {
            case STATUS_STOPPED:
                status = STOPPED;
                break;
            case STATUS_STARTED:
                status = STARTED;
                break;
            case STATUS_NOT_STARTED:
                status = PENDING;
                break;
            case STATUS_UNKNOWN:
            case STATUS_TEST_STARTED:
            default:
                status = UNKNOWN;
                break;
        }
        return status;
    }

}
