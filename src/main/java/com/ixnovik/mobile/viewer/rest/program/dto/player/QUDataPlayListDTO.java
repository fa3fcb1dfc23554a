/*
 * Wraps a stream playlist that the response nests under a 'data' key, so Gson can unwrap it into a
 * StreamPlaylistDTO.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.player;

import com.google.gson.annotations.SerializedName;
import com.ixnovik.mobile.viewer.dto.StreamPlaylistDTO;

import java.io.Serializable;

/**
 * {@link QUDataPlayListDTO}
 * The dto object to hold a player's play list information
 */
public class QUDataPlayListDTO implements Serializable {

    private static final long serialVersionUID = 5145393404053589429L;
    /**
     * Null when the response carries no 'data' key.
     */
    @SerializedName("data")
    private StreamPlaylistDTO streamPlaylist;

    public StreamPlaylistDTO getStreamPlaylist() {
        return streamPlaylist;
    }

    public void setStreamPlaylist(StreamPlaylistDTO streamPlaylist) {
        this.streamPlaylist = streamPlaylist;
    }

}
