/*
 * Holds a program detail's name for sending as JSON, and exposes only a setter for it.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The program detail sent with an EGC program.
 */
public class QUDetailDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson writes and reads this field under the key "name".
     */
    @SerializedName("name")
    private String detailName;

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }
}
