/*
 * Describes one program attachment: its identifier, content and asset identifiers, display name
 * and download link, each read by Gson from the JSON key named in its annotation, plus a role
 * string that defaults to "D". Every accessor only reads or writes its own field, so nothing here
 * checks the values or ties them together.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.player;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * {@link QUAttachmentDataDTO}
 * The dto object to hold a program attachment.
 */
public class QUAttachmentDataDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("identifier")
    private String attachmentIdentifier;
    @SerializedName("contentIdentifier")
    private String attachmentContentIdentifier;
    @SerializedName("assetIdentifier")
    private String attachmentAssetIdentifier;
    @SerializedName("name")
    private String attachmentName;
    /**
     * Kept as the raw string from 'downloadLink'; it is neither parsed nor checked here.
     */
    @SerializedName("downloadLink")
    private String attachmentDownloadLink;
    private String role = "D";

    public String getAttachmentIdentifier() {
        return attachmentIdentifier;
    }

    public void setAttachmentIdentifier(String attachmentIdentifier) {
        this.attachmentIdentifier = attachmentIdentifier;
    }

    public String getAttachmentContentIdentifier() {
        return attachmentContentIdentifier;
    }

    public void setAttachmentContentIdentifier(String attachmentContentIdentifier) {
        this.attachmentContentIdentifier = attachmentContentIdentifier;
    }

    public String getAttachmentAssetIdentifier() {
        return attachmentAssetIdentifier;
    }

    public void setAttachmentAssetIdentifier(String attachmentAssetIdentifier) {
        this.attachmentAssetIdentifier = attachmentAssetIdentifier;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentDownloadLink() {
        return attachmentDownloadLink;
    }

    public void setAttachmentDownloadLink(String attachmentDownloadLink) {
        this.attachmentDownloadLink = attachmentDownloadLink;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

}
