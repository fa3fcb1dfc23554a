/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the ID3 frame parser. The stand-in decodes no
 * stream, so there are no frames to parse and the parser has no members.
 */
package com.google.android.exoplayer.metadata;

/**
 * Parses ID3 frames.
 */
public final class Id3Parser {
}
