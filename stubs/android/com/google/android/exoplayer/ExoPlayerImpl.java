/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the player behind ExoPlayer.Factory. Nothing is
 * decoded. prepare() prepares the renderers on a background thread (their sample sources open the
 * stream and learn its duration), then the player is ready. While ready and playing, the position
 * advances with SystemClock.elapsedRealtime(), so Robolectric's clock drives it; it ends at the
 * duration when one is known.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayer {

	private final Handler eventHandler;
	private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<Listener>();
	private TrackRenderer[] renderers;
	private volatile int playbackState = STATE_IDLE;
	private volatile boolean playWhenReady;
	private long durationMs = UNKNOWN_TIME;
	/** Position at clockBaseMs. */
	private long positionMs;
	private long clockBaseMs;
	/** Bumped by prepare, stop and release, so a late prepare result is dropped. */
	private int generation;
	private boolean released;

	private final Runnable endCheck = new Runnable() {
		@Override
		public void run() {
			if (isPlaying() && durationMs != UNKNOWN_TIME && getCurrentPosition() >= durationMs) {
				synchronized (ExoPlayerImpl.this) {
					positionMs = durationMs;
					clockBaseMs = SystemClock.elapsedRealtime();
				}
				setState(STATE_ENDED);
			} else {
				scheduleEndCheck();
			}
		}
	};

	ExoPlayerImpl() {
		// Events go to the thread that created the player, as in ExoPlayer.
		Looper looper = Looper.myLooper();
		eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	@Override
	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	@Override
	public int getPlaybackState() {
		return playbackState;
	}

	@Override
	public void prepare(final TrackRenderer... renderers) {
		if (released) {
			return;
		}
		final int preparing = ++generation;
		this.renderers = renderers;
		setState(STATE_PREPARING);
		final long startPositionUs = getCurrentPosition() * 1000;
		new Thread("ExoPlayerImpl:Prepare") {
			@Override
			public void run() {
				long durationUs = TrackRenderer.MATCH_LONGEST_US;
				ExoPlaybackException error = null;
				try {
					for (TrackRenderer renderer : renderers) {
						renderer.doPrepare(startPositionUs);
						long rendererDurationUs = renderer.getDurationUs();
						// One renderer of unknown duration makes the whole duration unknown.
						if (rendererDurationUs == TrackRenderer.UNKNOWN_TIME_US
								|| durationUs == TrackRenderer.UNKNOWN_TIME_US) {
							durationUs = TrackRenderer.UNKNOWN_TIME_US;
						} else {
							durationUs = Math.max(durationUs, rendererDurationUs);
						}
					}
				} catch (ExoPlaybackException e) {
					error = e;
				} catch (RuntimeException e) {
					error = new ExoPlaybackException(e);
				}
				final long preparedDurationUs = durationUs;
				final ExoPlaybackException prepareError = error;
				eventHandler.post(new Runnable() {
					@Override
					public void run() {
						onPrepared(preparing, preparedDurationUs, prepareError);
					}
				});
			}
		}.start();
	}

	private void onPrepared(int preparing, long durationUs, ExoPlaybackException error) {
		if (preparing != generation || released) {
			return;
		}
		if (error != null) {
			renderers = null;
			for (Listener listener : listeners) {
				listener.onPlayerError(error);
			}
			setState(STATE_IDLE);
			return;
		}
		synchronized (this) {
			durationMs = durationUs < 0 ? UNKNOWN_TIME : durationUs / 1000;
			if (durationMs != UNKNOWN_TIME) {
				positionMs = Math.min(positionMs, durationMs);
			}
			clockBaseMs = SystemClock.elapsedRealtime();
		}
		setState(STATE_READY);
		scheduleEndCheck();
	}

	@Override
	public void setPlayWhenReady(boolean playWhenReady) {
		if (this.playWhenReady == playWhenReady) {
			return;
		}
		synchronized (this) {
			positionMs = getCurrentPosition();
			clockBaseMs = SystemClock.elapsedRealtime();
			this.playWhenReady = playWhenReady;
		}
		for (Listener listener : listeners) {
			listener.onPlayerStateChanged(playWhenReady, playbackState);
		}
		scheduleEndCheck();
	}

	@Override
	public boolean getPlayWhenReady() {
		return playWhenReady;
	}

	@Override
	public void seekTo(long positionMs) {
		synchronized (this) {
			long target = Math.max(0, positionMs);
			this.positionMs = durationMs == UNKNOWN_TIME ? target : Math.min(target, durationMs);
			clockBaseMs = SystemClock.elapsedRealtime();
		}
		if (renderers != null && playbackState != STATE_PREPARING) {
			try {
				for (TrackRenderer renderer : renderers) {
					renderer.seekTo(this.positionMs * 1000);
				}
			} catch (ExoPlaybackException e) {
				for (Listener listener : listeners) {
					listener.onPlayerError(e);
				}
			}
		}
		if (playbackState == STATE_ENDED) {
			setState(STATE_READY);
		}
		scheduleEndCheck();
	}

	@Override
	public void stop() {
		generation++;
		eventHandler.removeCallbacks(endCheck);
		synchronized (this) {
			positionMs = getCurrentPosition();
			clockBaseMs = SystemClock.elapsedRealtime();
			durationMs = UNKNOWN_TIME;
		}
		renderers = null;
		setState(STATE_IDLE);
	}

	@Override
	public void release() {
		generation++;
		released = true;
		renderers = null;
		eventHandler.removeCallbacksAndMessages(null);
		listeners.clear();
	}

	/**
	 * The stand-in has no playback thread, so a message reaches its target at once on the calling
	 * thread; an error from the target is reported like a playback error.
	 */
	@Override
	public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
		try {
			target.handleMessage(messageType, message);
		} catch (ExoPlaybackException e) {
			for (Listener listener : listeners) {
				listener.onPlayerError(e);
			}
		}
	}

	@Override
	public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
		sendMessage(target, messageType, message);
	}

	@Override
	public long getDuration() {
		return durationMs;
	}

	@Override
	public synchronized long getCurrentPosition() {
		if (!isPlaying()) {
			return positionMs;
		}
		long position = positionMs + (SystemClock.elapsedRealtime() - clockBaseMs);
		return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
	}

	/**
	 * Nothing is buffered ahead of the position, so the buffered share is the played share.
	 */
	@Override
	public int getBufferedPercentage() {
		long duration = durationMs;
		return duration <= 0 ? 0 : (int) (getCurrentPosition() * 100 / duration);
	}

	private boolean isPlaying() {
		return playbackState == STATE_READY && playWhenReady;
	}

	private void setState(int state) {
		if (playbackState == state) {
			return;
		}
		playbackState = state;
		for (Listener listener : listeners) {
			listener.onPlayerStateChanged(playWhenReady, state);
		}
	}

	private void scheduleEndCheck() {
		eventHandler.removeCallbacks(endCheck);
		if (!released && isPlaying() && durationMs != UNKNOWN_TIME) {
			eventHandler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
		}
	}
}
