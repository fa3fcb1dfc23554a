/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the base of all renderers. A stand-in renderer
 * decodes nothing; the player only prepares it, asks its duration and tells it of seeks.
 */
package com.google.android.exoplayer;

/**
 * Renders one kind of media for an {@link ExoPlayer}.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

	/** The duration is not known, as for a live stream. */
	public static final long UNKNOWN_TIME_US = -1;
	/** The renderer takes the duration of the others. */
	public static final long MATCH_LONGEST_US = -2;

	/**
	 * Prepares the renderer. Called on the player's prepare thread, so it may block on the network.
	 */
	protected abstract void doPrepare(long positionUs) throws ExoPlaybackException;

	/**
	 * The duration found by {@link #doPrepare}, in microseconds.
	 */
	protected abstract long getDurationUs();

	/**
	 * Called when the player seeks to a new position.
	 */
	protected void seekTo(long positionUs) throws ExoPlaybackException {
	}

	/**
	 * Takes no messages unless a subclass does.
	 */
	@Override
	public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
	}
}
