/*
 * Maps the integer approval codes declared on QUCommentDTO onto comment approval states.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.comments;

public enum QUApprovalState {
    PENDING, APPROVED, FLAGGED;

    public static QUApprovalState fromInt (int val) {
        switch (val) {
        case QUCommentDTO.PENDING_STATE:
            return PENDING;
        case QUCommentDTO.APPROVED_STATE:
            return APPROVED;
        case QUCommentDTO.FLAGGED_STATE:
            return FLAGGED;
        default:
            // Any other code, including ALL_STATE (0), falls back to PENDING, so fromInt never
            // returns null.
            return PENDING;
        }
    }
}
