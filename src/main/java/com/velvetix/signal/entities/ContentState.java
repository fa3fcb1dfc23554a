/*
 * Marker interface with no members.
 */
package com.velvetix.signal.entities;

public interface ContentState {
}
