/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the player interface, its factory and its listener,
 * with only the members the app calls. The instance the factory returns decodes nothing: prepare
 * leads to the ready state, and the position runs on the system clock while playing.
 */
package com.google.android.exoplayer;

/**
 * A media player driven by an array of {@link TrackRenderer}s.
 */
public interface ExoPlayer {

	/**
	 * Builds players.
	 */
	final class Factory {

		private Factory() {
		}

		/**
		 * The stand-in keeps no buffers and takes its renderers from prepare, so the counts are
		 * accepted and not used.
		 */
		public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
			return new ExoPlayerImpl();
		}
	}

	/**
	 * A renderer or other part of the player that takes messages through {@link #sendMessage}.
	 */
	interface ExoPlayerComponent {
		void handleMessage(int messageType, Object message) throws ExoPlaybackException;
	}

	/**
	 * Receives state changes and errors, on the thread that created the player.
	 */
	interface Listener {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		/**
		 * The stand-in commits a playWhenReady change at once and sends none of these.
		 */
		void onPlayWhenReadyCommitted();

		void onPlayerError(ExoPlaybackException error);
	}

	int STATE_IDLE = 1;
	int STATE_PREPARING = 2;
	int STATE_BUFFERING = 3;
	int STATE_READY = 4;
	int STATE_ENDED = 5;

	/**
	 * A duration or position that is not known, such as the duration of a live stream.
	 */
	long UNKNOWN_TIME = -1;

	void addListener(Listener listener);

	int getPlaybackState();

	void prepare(TrackRenderer... renderers);

	void setPlayWhenReady(boolean playWhenReady);

	boolean getPlayWhenReady();

	void seekTo(long positionMs);

	void stop();

	void release();

	void sendMessage(ExoPlayerComponent target, int messageType, Object message);

	void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

	long getDuration();

	long getCurrentPosition();

	int getBufferedPercentage();
}
