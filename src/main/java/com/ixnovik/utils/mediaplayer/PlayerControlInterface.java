package com.ixnovik.utils.mediaplayer;

import android.content.Context;
import android.widget.MediaController;

/**
 * The Interface is designed to encapsulate all the control methods
 * that needs to be presented to outside classes.
 */
public interface PlayerControlInterface extends MediaController.MediaPlayerControl {

	/**
	 *  Set the volume for player
	 */
	public void setVolume(float aLeftVolume, float aRightVolume);
	
	public void setFullscreen(boolean fullscreen, Context context);
}
