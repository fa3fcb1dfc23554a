/*
 * Adds a broadcast's live media streams, read from the 'liveMediaStreams' key, to the base
 * schedule data.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.player;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * {@link QUBroadcastScheduleInfoDTO}
 * The dto object to hold a broadcast information.
 */
public class QUBroadcastScheduleInfoDTO extends QUBroadcastScheduleBaseInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No default is assigned, so the array is null, not empty, when that key is absent.
     */
    @SerializedName("liveMediaStreams")
    private QUContentStreamDataDTO[] contentStreamData;

    public QUContentStreamDataDTO[] getContentStreamData() {
        return contentStreamData;
    }

    public void setContentStreamData(QUContentStreamDataDTO[] contentStreamData) {
        this.contentStreamData = contentStreamData;
    }
}
