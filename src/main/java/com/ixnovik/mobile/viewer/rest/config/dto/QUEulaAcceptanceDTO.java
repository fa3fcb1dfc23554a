/*
 * Holds one boolean recording whether the EULA was accepted, as a Serializable object mapped by
 * Gson.
 */
package com.ixnovik.mobile.viewer.rest.config.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QUEulaAcceptanceDTO implements Serializable {

    private static final long serialVersionUID = 1676295227168487638L;

    /**
     * Gson maps this field to the JSON key "eulaAccepted"; if the key is absent the field stays
     * false.
     */
    @SerializedName("eulaAccepted")
    private boolean isEULAccepted;

    /**
     * @return the isEULAccepted
     */
    public boolean isEULAccepted() {
        return isEULAccepted;
    }

    /**
     * @param isEULAccepted the isEULAccepted to set
     */
    public void setEULAccepted(final boolean isEULAccepted) {
        this.isEULAccepted = isEULAccepted;
    }

}
