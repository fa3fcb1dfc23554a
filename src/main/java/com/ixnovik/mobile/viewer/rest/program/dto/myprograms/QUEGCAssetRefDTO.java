/*
 * Reference to one media asset as described in JSON, covering identity, location, format,
 * dimensions, bitrate and distribution flags, each read by Gson from the key in its annotation.
 * Numbers and flags are primitives, so a key missing from the payload leaves 0 or false, and
 * callers cannot tell an absent value from a real zero. Only the strings, the nested format and
 * the bitrate class enum can be null.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUBitrateClass;

import java.io.Serializable;

public class QUEGCAssetRefDTO implements Serializable {
    private static final long serialVersionUID = -2734002540527597558L;

    @SerializedName("identifier")
    private String egcAssetIdentifier;

    @SerializedName("name")
    private String egcAssetName;

    @SerializedName("url")
    private String url;

    /**
     * A nested object that is null when the "format" key is absent or null.
     */
    @SerializedName("format")
    private QUEGCFormatDTO formatDTO;

    /**
     * An int, so a value above 2147483647 in the JSON makes parsing fail rather than wrap.
     */
    @SerializedName("size")
    private int size;

    @SerializedName("sizeX")
    private int sizeX;

    @SerializedName("sizeY")
    private int sizeY;

    @SerializedName("bitrate")
    private int bitrate;

    /**
     * Gson maps this enum from its constant name or annotated name; an unrecognised string leaves
     * the field null.
     */
    @SerializedName("bitrateClass")
    private QUBitrateClass bitrateClass;

    /**
     * Kept as free text rather than an enum, so any status string from the server is stored
     * unchanged.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("distributed")
    private boolean distributed;

    @SerializedName("original")
    private boolean original;

    public String getEgcAssetIdentifier() {
        return egcAssetIdentifier;
    }

    public void setEgcAssetIdentifier(String egcAssetIdentifier) {
        this.egcAssetIdentifier = egcAssetIdentifier;
    }

    public String getEgcAssetName() {
        return egcAssetName;
    }

    public void setEgcAssetName(String egcAssetName) {
        this.egcAssetName = egcAssetName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public QUEGCFormatDTO getFormatDTO() {
        return formatDTO;
    }

    public void setFormatDTO(QUEGCFormatDTO formatDTO) {
        this.formatDTO = formatDTO;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSizeX() {
        return sizeX;
    }

    public void setSizeX(int sizeX) {
        this.sizeX = sizeX;
    }

    public int getSizeY() {
        return sizeY;
    }

    public void setSizeY(int sizeY) {
        this.sizeY = sizeY;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public QUBitrateClass getBitrateClass() {
        return bitrateClass;
    }

    public void setBitrateClass(QUBitrateClass bitrateClass) {
        this.bitrateClass = bitrateClass;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isDistributed() {
        return distributed;
    }

    public void setDistributed(boolean distributed) {
        this.distributed = distributed;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }


}
