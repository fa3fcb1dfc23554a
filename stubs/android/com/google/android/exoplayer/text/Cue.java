/*
 * Stands in for ExoPlayer r1 (renderer stand-in): one caption cue. The stand-in decodes no text
 * track, so cue lists are always empty and the cue has no members.
 */
package com.google.android.exoplayer.text;

/**
 * A caption cue.
 */
public class Cue {
}
