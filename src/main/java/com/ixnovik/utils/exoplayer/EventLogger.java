/*
 * Turns each callback of the player's three listener interfaces into one log line through
 * QumuCommonsLogger. Most lines carry the seconds elapsed since sessionStartTimeMs, which only
 * startSession sets. Before startSession that field stays 0, so those lines show the time since
 * device boot instead.
 */
package com.ixnovik.utils.exoplayer;

import android.os.SystemClock;

import com.google.android.exoplayer.ExoPlayer;
import com.ixnovik.utils.exoplayer.util.QUCustomPlayer;
import com.ixnovik.utils.logging.QumuCommonsLogger;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Logs the events of one playback session, each stamped with the seconds since startSession.
 */
public class EventLogger implements QUCustomPlayer.Listener, QUCustomPlayer.InfoListener,
		QUCustomPlayer.InternalErrorListener {

	private static final String TAG = "EventLogger";
	/**
	 * Shared by all instances; the US locale fixes the dot as decimal separator and the comma as
	 * grouping separator.
	 */
	private static final NumberFormat TIME_FORMAT;
	static {
		TIME_FORMAT = NumberFormat.getInstance(Locale.US);
		TIME_FORMAT.setMinimumFractionDigits(2);
		// Minimum and maximum are both 2, so every stamp has exactly two decimals.
		TIME_FORMAT.setMaximumFractionDigits(2);
	}

	private long sessionStartTimeMs;

	public void startSession() {
		// elapsedRealtime is monotonic and counts deep sleep, so changes to the wall clock do not
		// distort the stamps.
		sessionStartTimeMs = SystemClock.elapsedRealtime();
		QumuCommonsLogger.infoLog(TAG, "start [0]");
	}

	public void endSession() {
		QumuCommonsLogger.infoLog(TAG, "end [" + getSessionTimeString() + "]");
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int state) {
		QumuCommonsLogger.infoLog(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", "
				+ getStateString(state) + "]");
	}

	@Override
	public void onError(Exception e) {
		QumuCommonsLogger.errorLog(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
	}

	/**
	 * The only callback logged without a session time.
	 */
	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
			float pixelWidthHeightRatio) {
		QumuCommonsLogger.infoLog(TAG, "videoSizeChanged [" + width + ", " + height + ", "
				+ unappliedRotationDegrees + ", " + pixelWidthHeightRatio + "]");
	}

	@Override
	public void onRendererInitializationError(Exception e) {
		QumuCommonsLogger.errorLog(TAG, "internalError [" + getSessionTimeString()
				+ ", rendererInitError]", e);
	}

	/**
	 * One-letter codes keep the state lines short; a state value not listed logs as "?".
	 */
	private String getStateString(int state) {
		switch (state) {
			case ExoPlayer.STATE_IDLE:
				return "I";
			case ExoPlayer.STATE_PREPARING:
				return "P";
			case ExoPlayer.STATE_BUFFERING:
				return "B";
			case ExoPlayer.STATE_READY:
				return "R";
			case ExoPlayer.STATE_ENDED:
				return "E";
			default:
				return "?";
		}
	}

	private String getSessionTimeString() {
		return getTimeString(SystemClock.elapsedRealtime() - sessionStartTimeMs);
	}

	private String getTimeString(long timeMs) {
		// Milliseconds become float seconds, so 1234 ms logs as 1.23 and 3600000 ms logs as
		// 3,600.00.
		return TIME_FORMAT.format(timeMs / 1000f);
	}
}
