package com.ixnovik.mobile.viewer.rest.config.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QUEulaDTO implements Serializable {

    /**
     * Keep this value fixed so earlier serialized instances still deserialize.
     */
    private static final long serialVersionUID = -2640398475350926159L;

    @SerializedName("eulaAcceptanceRequired")
    private boolean isEULAAcceptanceRequired;

    /**
     * Uses the same eulaAccepted key as QUEulaAcceptanceDTO.
     */
    @SerializedName("eulaAccepted")
    private boolean isEulaAccepted;

    @SerializedName("text")
    private String eulaText;

    @SerializedName("declineText")
    private String eulaDeclineText;

    /**
     * The version stays a plain String; unlike buildID it is never parsed into a BuildVersion.
     */
    @SerializedName("version")
    private String eulaVersion;

    /**
     * @return the isEULAAcceptanceRequired
     */
    public boolean isEULAAcceptanceRequired() {
        return isEULAAcceptanceRequired;
    }

    /**
     * @param isEULAAcceptanceRequired the isEULAAcceptanceRequired to set
     */
    public void setEULAAcceptanceRequired(boolean isEULAAcceptanceRequired) {
        this.isEULAAcceptanceRequired = isEULAAcceptanceRequired;
    }

    /**
     * @return the isEulaAccepted
     */
    public boolean isEulaAccepted() {
        return isEulaAccepted;
    }

    /**
     * @param isEulaAccepted the isEulaAccepted to set
     */
    public void setEulaAccepted(boolean isEulaAccepted) {
        this.isEulaAccepted = isEulaAccepted;
    }

    /**
     * @return the eulaText
     */
    public String getEulaText() {
        return eulaText;
    }

    /**
     * @param eulaText the eulaText to set
     */
    public void setEulaText(final String eulaText) {
        this.eulaText = eulaText;
    }

    /**
     * @return the eulaDeclineText
     */
    public String getEulaDeclineText() {
        return eulaDeclineText;
    }

    /**
     * @param eulaDeclineText the eulaDeclineText to set
     */
    public void setEulaDeclineText(final String eulaDeclineText) {
        this.eulaDeclineText = eulaDeclineText;
    }

    /**
     * @return the eulaVersion
     */
    public String getEulaVersion() {
        return eulaVersion;
    }

    /**
     * @param eulaVersion the eulaVersion to set
     */
    public void setEulaVersion(final String eulaVersion) {
        this.eulaVersion = eulaVersion;
    }

}
