/*
 * Declares the callbacks a media player owner receives for completion, errors, preparation and
 * buffering changes.
 */
package com.ixnovik.utils.mediaplayer;

import android.media.MediaPlayer;

/**
 * Default player callback interface
 */
public interface IPlayerCallbackInterface {
	public void onCompletion(MediaPlayer mp);
	public boolean onError(MediaPlayer mp, int what, int extra);
	public void onPrepared(MediaPlayer mp);
	public void onBufferingListener(MediaPlayer mp, boolean isBuffering);
}
