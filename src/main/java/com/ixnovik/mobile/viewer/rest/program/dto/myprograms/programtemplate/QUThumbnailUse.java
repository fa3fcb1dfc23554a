package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

/**
 * The ways to use Thumbnails
 */
public enum QUThumbnailUse {

    THUMBNAIL_USE_DEFAULT("DEFAULT"), THUMBNAIL_USE_ASSIGNED("ASSIGNED"), THUMBNAIL_USE_EXTRACTED("EXTRACTED");


    private String thumbnailUseValue;

    /**
     * Private constructor
     * @param thumbnailUseValue The String representation of the thumbnail use.
     */
    private QUThumbnailUse(String thumbnailUseValue) {
        this.thumbnailUseValue = thumbnailUseValue;
    }

    /**
     * Looks up a QUThumbnailUse from a String, falling back to THUMBNAIL_USE_DEFAULT.
     * @param thumbnailUseValue The String representation of the thumbnail use.
     */
    public static QUThumbnailUse fromString(String thumbnailUseValue) {
        // Matching ignores case. Null and unknown strings both yield THUMBNAIL_USE_DEFAULT, so
        // they cannot be told apart from an explicit DEFAULT.
        if (thumbnailUseValue != null) {
            for (QUThumbnailUse use : QUThumbnailUse.values()) {
                if (thumbnailUseValue.equalsIgnoreCase(use.thumbnailUseValue)) {
                    return use;
                }
            }
        }

        return THUMBNAIL_USE_DEFAULT;
    }

    @Override
    public String toString() {
        // Returns the short string, not the constant name, so valueOf(toString()) throws; map back
        // with fromString.
        return this.thumbnailUseValue;
    }
}
