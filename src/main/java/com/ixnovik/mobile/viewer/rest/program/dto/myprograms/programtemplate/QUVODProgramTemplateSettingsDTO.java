package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import java.io.Serializable;

/**
 * Represents a VOD settings object for Program Templates, everything is optional and defaulted to false.
 */
public class QUVODProgramTemplateSettingsDTO extends QUBaseProgramTemplateSettingsDTO implements Serializable {

    /**
     * Changing this value breaks reading objects serialized with the old one.
     */
    private static final long serialVersionUID = 4716019091673954445L;


    /**
     * Channel. The logical name of the channel on which to publish the content for this program.
     */
    private String channel;

    private boolean commentsEnabled;
    private boolean commentsEnabledLocked;

    /**
     * Storage Option. This is the name of one of the storage options this server supports. If not specified, a default storage option will be used. The storage options are defined in the server configuration for this application. If secure download should be done for the content of this program, a storage option enabled for <code>secureDownload</code> must be specified.
     **/
    private String storageOption;

    private boolean likeEnabled;
    private boolean likeEnabledLocked;
    private boolean shareEnabled;
    private boolean shareEnabledLocked;
    private boolean suspendUntilDistributionComplete;

    /**
     * A reference, so an absent key leaves null here, not THUMBNAIL_USE_DEFAULT; only fromString
     * supplies that fallback.
     */
    private QUThumbnailUse thumbnailUse;

}
