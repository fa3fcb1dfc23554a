/*
 * Lists the three kinds of media link a stream can carry.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.player;

public enum QUMediaLinkType {
    PLAYLIST, DIRECT, EXTERNAL
}
