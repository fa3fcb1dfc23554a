/*
 * Holds an identifier, a display name and a URL for a referenced entity, as a mutable serializable
 * bean that Gson can fill from JSON.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reference to another entity by identifier, name and URL.
 */
public class QUInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;
    private String name;
    /**
     * Read from the JSON key "url".
     */
    @SerializedName("url")
    private String URL;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value Gson read from the lowercase "url" key, because the field's own name
     * differs from that key in case.
     */
    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
