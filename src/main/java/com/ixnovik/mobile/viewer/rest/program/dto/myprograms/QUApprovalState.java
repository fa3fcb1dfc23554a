/*
 * Approval states for the user's programs, each carrying the text form used on the wire. toString
 * returns that text rather than the constant name, and fromString matches it ignoring case, so the
 * two round-trip. fromInt maps integer codes instead and has a different fallback.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

public enum QUApprovalState {
    MYPROGRAM_APPROVAL_STATE_APPROVED("APPROVED"),
    MYPROGRAM_APPROVAL_STATE_REJECTED("REJECTED"),
    MYPROGRAM_APPROVAL_STATE_FLAGGED("FLAGGED"),
    MYPROGRAM_APPROVAL_STATE_PENDING("PENDING"),
    MYPROGRAM_APPROVAL_STATE_REQUESTED("REQUESTED"),
    MYPROGRAM_APPROVAL_STATE_NONE("none");

    /**
     * Codes run 1 to 5 and NONE has no code; the REJECTED and PENDING codes are private, so
     * outside code can name only the approved, flagged and requested codes.
     */
    private static final int MYPROGRAM_APPROVAL_STATE_REJECTED_INT = 1;
    public static final int MYPROGRAM_APPROVAL_STATE_APPROVED_INT = 2;
    public static final int MYPROGRAM_APPROVAL_STATE_FLAGGED_INT = 3;
    public static final int MYPROGRAM_APPROVAL_STATE_REQUESTED_INT = 4;
    private static final int MYPROGRAM_APPROVAL_STATE_PENDING_INT = 5;

    private String approvalStateValue;

    private QUApprovalState (String val) {
        approvalStateValue = val;
    }

    public String toString() {
        return approvalStateValue;
    }

    public static QUApprovalState fromString (String val) {
        if (val != null) {
            for (QUApprovalState appState : values()) {
                // For example "approved" and "Approved" both match APPROVED; null and unmatched
                // text reach the NONE fallback below.
                if (val.equalsIgnoreCase(appState.approvalStateValue)) {
                    return appState;
                }
            }
        }

        return MYPROGRAM_APPROVAL_STATE_NONE;
    }

    public static QUApprovalState fromInt (int approvalState) {
        switch (approvalState) {
        case MYPROGRAM_APPROVAL_STATE_REJECTED_INT:
            return MYPROGRAM_APPROVAL_STATE_REJECTED;
        case MYPROGRAM_APPROVAL_STATE_FLAGGED_INT:
            return MYPROGRAM_APPROVAL_STATE_FLAGGED;
        case MYPROGRAM_APPROVAL_STATE_REQUESTED_INT:
            return MYPROGRAM_APPROVAL_STATE_REQUESTED;
        case MYPROGRAM_APPROVAL_STATE_PENDING_INT:
            return MYPROGRAM_APPROVAL_STATE_PENDING;
        case MYPROGRAM_APPROVAL_STATE_APPROVED_INT:
        // Code 2 and every unlisted value, such as 0 or 6, give APPROVED, so fromInt never returns
        // NONE or null.
        default:
            return MYPROGRAM_APPROVAL_STATE_APPROVED;
        }
    }
}
