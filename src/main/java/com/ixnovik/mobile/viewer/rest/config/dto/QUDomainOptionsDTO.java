package com.ixnovik.mobile.viewer.rest.config.dto;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.dto.BuildVersion;

import java.io.Serializable;

public class QUDomainOptionsDTO implements Serializable {

    /**
     * Keep this value fixed; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -4817243618576345111L;

    @SerializedName("displayName")
    private String vccVersionName;

    private BuildVersion versionNumber;

    /**
     * Without an annotation, Gson reads this from a key named exactly buildID, so renaming the
     * field changes the expected key. The same holds for versionNumber.
     */
    private String buildID;

    @SerializedName("loginRequired")
    private boolean isLoginRequired;

    @SerializedName("phoneticSearchByDefault")
    private boolean isSpeechSearchDefault;

    @SerializedName("phoneticSearchEnabled")
    private boolean isSpeechSearchEnabled;

    /**
     * Stays 0 when the key is missing, which cannot be told apart from a threshold of 0 sent by
     * the server.
     */
    @SerializedName("phoneticSearchThreshold")
    private float speechThreshold;

    @SerializedName("tagCreationEnabled")
    private boolean isTagsEnabled;

    @SerializedName("programCreationEnabled")
    private boolean isEGCEnabled;

    @SerializedName("programApprovalRequired")
    private boolean isEGCApprovalRequired;

    @SerializedName("categoriesEnabled")
    private boolean isCategoriesEnabled;

    @SerializedName("channelsEnabled")
    private boolean isChannelsEnabled;

    @SerializedName("favoritesEnabled")
    private boolean isFavoritesEnabled;

    @SerializedName("liveEnabled")
    private boolean isLiveEnabled;

    @SerializedName("commentsEnabled")
    private boolean isCommentsEnabled;

    @SerializedName("likesEnabled")
    private boolean isLikesEnabled;

    @SerializedName("flagging")
    private boolean isFlaggingEnabled;

    @SerializedName("domainEulaAcceptanceRequired")
    private boolean isDomainEulaAcceptanceRequired;

    /**
     * Gson calls this no-argument constructor, so initial values set here become the defaults for
     * missing keys.
     */
    public QUDomainOptionsDTO() {

    }

    /**
     * @return the vccVersionName
     */
    public String getVccVersionName() {
        return vccVersionName;
    }

    /**
     * @param vccVersionName the vccVersionName to set
     */
    public void setVccVersionName(final String vccVersionName) {
        this.vccVersionName = vccVersionName;
    }

    /**
     * @return the versionNumber
     */
    public BuildVersion getVersionNumber() {
        // Derived from buildID on first access, so this never returns null. The result is then
        // kept: a later setBuildID does not change it unless setVersionNumber runs again.
        if (versionNumber == null) {
            setVersionNumber(null);
        }
        return versionNumber;
    }

    /**
     * @param versionNumber the versionNumber to set
     */
    public void setVersionNumber(final BuildVersion versionNumber) {

        // The version is always rebuilt from buildID, whatever is passed in, so call setBuildID
        // first.
        final BuildVersion version = new BuildVersion();

        // With no build ID the version falls back to 999.99.99.
        if (buildID == null) {
            version.setMajor(999);
            version.setMinor(99);
            version.setRevision(99);
        } else {
            // A build ID of "unofficial", or one with no dot such as "12", also gives 999.99.99.
            if (buildID.equals("unofficial") || (!buildID.contains("."))) {
                version.setMajor(999);
                version.setMinor(99);
                version.setRevision(99);
            } else {

                try {
                    // split takes a regular expression, so the dot must be escaped; "4.2.1" gives
                    // major 4, minor 2, revision 1.
                    String[] versionSegments = buildID.split("\\.");

                    version.setMajor(Integer.parseInt(versionSegments[0]));
                    version.setMinor(Integer.parseInt(versionSegments[1]));

                    if (versionSegments.length == 2) {

                        // default the revision to zero
                        version.setRevision(0);
                    } else if (versionSegments.length == 3) {

                        // add on the revision component if present
                        version.setRevision(Integer.parseInt(versionSegments[2]));
                    }

                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // Any non-numeric segment, as in "4.x", resets all three parts, so a partly
                    // parsed major never survives.
                    version.setMajor(999);
                    version.setMinor(99);
                    version.setRevision(99);
                }
            }
        }

        this.versionNumber = version;
    }

    /**
     * @return the buildID
     */
    public String getBuildID() {
        return buildID;
    }

    /**
     * @param buildID the buildID to set
     */
    public void setBuildID(final String buildID) {
        this.buildID = buildID;
    }

    /**
     * @return the isLoginRequired
     */
    public boolean isLoginRequired() {
        return isLoginRequired;
    }

    /**
     * @param isLoginRequired the isLoginRequired to set
     */
    public void setLoginRequired(boolean isLoginRequired) {
        this.isLoginRequired = isLoginRequired;
    }

    /**
     * @return the isSpeechSearchDefault
     */
    public boolean isSpeechSearchDefault() {
        return isSpeechSearchDefault;
    }

    /**
     * @param isSpeechSearchDefault the isSpeechSearchDefault to set
     */
    public void setSpeechSearchDefault(boolean isSpeechSearchDefault) {
        this.isSpeechSearchDefault = isSpeechSearchDefault;
    }

    /**
     * @return the isSpeechSearchEnabled
     */
    public boolean isSpeechSearchEnabled() {
        return isSpeechSearchEnabled;
    }

    /**
     * @param isSpeechSearchEnabled the isSpeechSearchEnabled to set
     */
    public void setSpeechSearchEnabled(boolean isSpeechSearchEnabled) {
        this.isSpeechSearchEnabled = isSpeechSearchEnabled;
    }

    /**
     * @return the speechThreshold
     */
    public float getSpeechThreshold() {
        return speechThreshold;
    }

    /**
     * @param speechThreshold the speechThreshold to set
     */
    public void setSpeechThreshold(float speechThreshold) {
        this.speechThreshold = speechThreshold;
    }

    /**
     * @return the isTagsEnabled
     */
    public boolean isTagsEnabled() {
        return isTagsEnabled;
    }

    /**
     * @param isTagsEnabled the isTagsEnabled to set
     */
    public void setTagsEnabled(boolean isTagsEnabled) {
        this.isTagsEnabled = isTagsEnabled;
    }

    /**
     * @return the isEGCEnabled
     */
    public boolean isEGCEnabled() {
        return isEGCEnabled;
    }

    /**
     * @param isEGCEnabled the isEGCEnabled to set
     */
    public void setEGCEnabled(boolean isEGCEnabled) {
        this.isEGCEnabled = isEGCEnabled;
    }

    /**
     * @return the isEGCApprovalRequired
     */
    public boolean isEGCApprovalRequired() {
        return isEGCApprovalRequired;
    }

    /**
     * @param isEGCApprovalRequired the isEGCApprovalRequired to set
     */
    public void setEGCApprovalRequired(boolean isEGCApprovalRequired) {
        this.isEGCApprovalRequired = isEGCApprovalRequired;
    }

    /**
     * @return the isCategoriesEnabled
     */
    public boolean isCategoriesEnabled() {
        return isCategoriesEnabled;
    }

    /**
     * @param isCategoriesEnabled the isCategoriesEnabled to set
     */
    public void setCategoriesEnabled(boolean isCategoriesEnabled) {
        this.isCategoriesEnabled = isCategoriesEnabled;
    }

    /**
     * @return the isChannelsEnabled
     */
    public boolean isChannelsEnabled() {
        return isChannelsEnabled;
    }

    /**
     * @param isChannelsEnabled the isChannelsEnabled to set
     */
    public void setChannelsEnabled(boolean isChannelsEnabled) {
        this.isChannelsEnabled = isChannelsEnabled;
    }

    /**
     * @return the isFavoritesEnabled
     */
    public boolean isFavoritesEnabled() {
        return isFavoritesEnabled;
    }

    /**
     * @param isFavoritesEnabled the isFavoritesEnabled to set
     */
    public void setFavoritesEnabled(boolean isFavoritesEnabled) {
        this.isFavoritesEnabled = isFavoritesEnabled;
    }

    /**
     * @return the isLiveEnabled
     */
    public boolean isLiveEnabled() {
        return isLiveEnabled;
    }

    /**
     * @param isLiveEnabled the isLiveEnabled to set
     */
    public void setLiveEnabled(boolean isLiveEnabled) {
        this.isLiveEnabled = isLiveEnabled;
    }

    /**
     * @return the isCommentsEnabled
     */
    public boolean isCommentsEnabled() {
        return isCommentsEnabled;
    }

    /**
     * @param isCommentsEnabled the isCommentsEnabled to set
     */
    public void setCommentsEnabled(boolean isCommentsEnabled) {
        this.isCommentsEnabled = isCommentsEnabled;
    }

    /**
     * @return the isLikesEnabled
     */
    public boolean isLikesEnabled() {
        return isLikesEnabled;
    }

    /**
     * @param isLikesEnabled the isLikesEnabled to set
     */
    public void setLikesEnabled(boolean isLikesEnabled) {
        this.isLikesEnabled = isLikesEnabled;
    }

    /**
     * @return the isFlaggingEnabled
     */
    public boolean isFlaggingEnabled() {
        return isFlaggingEnabled;
    }

    /**
     * @param isFlaggingEnabled the isFlaggingEnabled to set
     */
    public void setFlaggingEnabled(boolean isFlaggingEnabled) {
        this.isFlaggingEnabled = isFlaggingEnabled;
    }

    /**
     * @return the isDomainEulaAcceptanceRequired
     */
    public boolean isDomainEulaAcceptanceRequired() {
        return isDomainEulaAcceptanceRequired;
    }

    /**
     * @param isDomainEulaAcceptanceRequired the isDomainEulaAcceptanceRequired to set
     */
    public void setDomainEulaAcceptanceRequired(boolean isDomainEulaAcceptanceRequired) {
        this.isDomainEulaAcceptanceRequired = isDomainEulaAcceptanceRequired;
    }

}
