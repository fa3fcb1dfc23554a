/*
 * Lists the reasons a program can be inactive; QUEGCProgramBaseDTO holds an array of them.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

public enum InactiveReason {
    NOT_DISTRIBUTED,
    NOT_APPROVED,
    INVALID,
    USER_REQUEST,
    CONTENT_INGESTING,
    CONTENT_INGEST_FAILED,
    NO_STREAMING_MEDIA,
    NO_AUDIENCE,
    INVALID_ENCODER_CONFIG;
}
