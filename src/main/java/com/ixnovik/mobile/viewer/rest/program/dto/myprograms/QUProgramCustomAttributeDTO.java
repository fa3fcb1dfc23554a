/*
 * Pairs a custom attribute's value with the definition of that attribute, as a serializable bean
 * whose fields Gson maps from JSON.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Value of one custom attribute of an EGC program, with the attribute it belongs to.
 */
public class QUProgramCustomAttributeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;
    /**
     * Gson reads and writes the JSON key "definition" for this field, so renaming the field does
     * not change the key.
     */
    @SerializedName("definition")
    private QUDefinitionAttributeDTO definitionAttributeDTO;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public QUDefinitionAttributeDTO getDefinitionAttributeDTO() {
        return definitionAttributeDTO;
    }

    public void setDefinitionAttributeDTO(QUDefinitionAttributeDTO definitionAttributeDTO) {
        this.definitionAttributeDTO = definitionAttributeDTO;
    }
}
