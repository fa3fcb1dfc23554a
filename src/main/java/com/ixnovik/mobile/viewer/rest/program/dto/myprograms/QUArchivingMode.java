/*
 * Archiving modes with their wire text: toString returns that text and fromString matches it
 * ignoring case, so "content" gives ARCHIVING_MODE_CONTENT while null or unknown text gives
 * ARCHIVING_MODE_NONE.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

public enum QUArchivingMode {
    ARCHIVING_MODE_CONTENT("CONTENT"),
    ARCHIVING_MODE_PROGRAM("PROGRAM"),
    ARCHIVING_MODE_NONE("NONE");

    private String archivingModeValue;

    private QUArchivingMode (String archivingModeValue) {
        this.archivingModeValue = archivingModeValue;
    }

    public String toString() {
        return archivingModeValue;
    }

    public static QUArchivingMode fromString (String val) {
        if (val != null) {
            for (QUArchivingMode aMode : values()) {
                if (val.equalsIgnoreCase(aMode.archivingModeValue)) {
                    return aMode;
                }
            }
        }

        return ARCHIVING_MODE_NONE;
    }
}
