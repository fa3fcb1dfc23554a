/*
 * Three bitrate levels whose labels equal their constant names, with a lenient parser that maps
 * text back to a level.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

public enum QUBitrateClass {
    LOW("LOW"),
    MEDIUM("MEDIUM"),
    HIGH("HIGH");

    private String bitrateType;

    private QUBitrateClass(String bitrateType) {
        this.bitrateType = bitrateType;
    }

    @Override
    public String toString() {
        // The label equals name(), so fromString(b.toString()) returns b.
        return this.bitrateType;
    }

    /**
     * Case-insensitive lookup; falls back to MEDIUM for null or unknown values.
     */
    public static QUBitrateClass fromString(String bitRate) {
        if (bitRate != null) {
            for (QUBitrateClass b : QUBitrateClass.values()) {
                // Case is ignored, so "high" returns HIGH.
                if (bitRate.equalsIgnoreCase(b.bitrateType)) {
                    return b;
                }
            }
        }
        return MEDIUM;
    }
}
