/*
 * Identifier and name of a definition attribute, bound by Gson from the JSON keys "identifier" and
 * "name".
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QUDefinitionAttributeDTO implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable between builds as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -651586402965868771L;

    @SerializedName("identifier")
    private String defAttributeIdentifier;

    @SerializedName("name")
    private String defAttributeName;

    public String getDefAttributeIdentifier() {
        return defAttributeIdentifier;
    }
    public void setDefAttributeIdentifier(String defAttributeIdentifier) {
        this.defAttributeIdentifier = defAttributeIdentifier;
    }
    public String getDefAttributeName() {
        return defAttributeName;
    }
    public void setDefAttributeName(String defAttributeName) {
        this.defAttributeName = defAttributeName;
    }
}
