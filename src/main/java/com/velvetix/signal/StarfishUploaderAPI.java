/*
 * Defines integer codes for upload state, upload status and upload result, plus display labels for
 * the state codes.
 */
package com.velvetix.signal;

public interface StarfishUploaderAPI {

    int UPLOADING = 0;
    int PAUSED = 1;
    int COMPLETE = 2;
    int CANCELLED = 3;
    int ERROR = 4;


    int STATUS_UPLOAD_COMPLETE = 1;
    int STATUS_PENDING_UPLOAD = 2;
    int STATUS_UPLOADING = 3;
    int STATUS_PENDING_RETRY = 4;
    int STATUS_RETRY = 5;
    int STATUS_CONNECTION_LOST = 6;
    int STATUS_PENDING_RESUME = 7;
    int STATUS_RESUME = 8;

    /**
     * Indexed by the state codes 0 to 4: STATUSES[COMPLETE] is STATUSES[2], "Complete". The
     * STATUS_ codes start at 1 and do not line up with it.
     */
    String[] STATUSES = {"Uploading", "Paused", "Complete", "Cancelled", "Error"};

    int RESULT_SUCCESS = 0;
    int RESULT_UNKNOWN_ERROR = 1;
    int RESULT_MISSING_EXE = 2;
    int RESULT_MISSING_SOURCE_FILE = 3;
    int RESULT_MISSING_OUTPUT_FILE = 4;
    int RESULT_POST_FAILED = 5;
    int RESULT_MISSING_CONTENT_ID = 6;
    int RESULT_FTE_UPLOAD_ERROR = 7;

}
