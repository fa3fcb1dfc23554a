/*
 * Stands in for ExoPlayer r1 (renderer stand-in): an ExoPlayer seen as a MediaPlayerControl. As in
 * ExoPlayer, a player of unknown duration (live) reports 0 for duration and position, and seeks to
 * 0.
 */
package com.google.android.exoplayer.util;

import android.widget.MediaController.MediaPlayerControl;

import com.google.android.exoplayer.ExoPlayer;

/**
 * Controls an {@link ExoPlayer} through the {@link MediaPlayerControl} interface.
 */
public class PlayerControl implements MediaPlayerControl {

	private final ExoPlayer exoPlayer;

	public PlayerControl(ExoPlayer exoPlayer) {
		this.exoPlayer = exoPlayer;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	/**
	 * The stand-in plays no audio, so there is no session.
	 */
	@Override
	public int getAudioSessionId() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getBufferPercentage() {
		return exoPlayer.getBufferedPercentage();
	}

	@Override
	public int getCurrentPosition() {
		return exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0
				: (int) exoPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0
				: (int) exoPlayer.getDuration();
	}

	/**
	 * Playing means set to play, even while the player is still preparing.
	 */
	@Override
	public boolean isPlaying() {
		return exoPlayer.getPlayWhenReady();
	}

	@Override
	public void start() {
		exoPlayer.setPlayWhenReady(true);
	}

	@Override
	public void pause() {
		exoPlayer.setPlayWhenReady(false);
	}

	@Override
	public void seekTo(int timeMillis) {
		long seekPosition = exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0
				: Math.min(Math.max(0, timeMillis), getDuration());
		exoPlayer.seekTo(seekPosition);
	}
}
