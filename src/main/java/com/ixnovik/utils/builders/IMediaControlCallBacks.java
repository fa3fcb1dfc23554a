package com.ixnovik.utils.builders;

import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.mediaplayer.RangeSeekBar;
import com.ixnovik.utils.paneldata.SwitchPanelData;

/**
 * Class consisting of all the callback to deal with the mediacontroller.
 */
public interface IMediaControlCallBacks {

	/**
	 * Called when full screen button is pressed
	 */
	void goFullScreen();

	/**
	 * Shrink video to portrait mode
	 */
	void shrinkToPotraitMode();

	/**
	 * Adjusts the captions
	 */
	void adjustCaptions();

	/**
	 * On share button pressed
	 */
	void onSharePressed();
	
	/**
	 * On Program liked
	 * param value of liked or unliked
	 */
	void onProgramLiked(boolean like);

	/**
	 * On Favorite button Checked
	 * param true
	 * param false
	 */
	void onFavoriteChecked(boolean isChecked);

	/**
	 * On Captions Checked
	 * param true
	 * param false
	 */
	void onCaptionsChecked(boolean isChecked);

	/**
	 * On Play/Pause Button
	 */
	void onPlayPause(int state);

	/**
	 * On Changed screen mode
	 * @param	isFullscreen  boolean value to inform if full screen mode has been selected
	 */
	void onScreenModeChanged(boolean isFullscreen);
	
	/**
	 * Called when done scrolling between ranges.
	 * Apply the across ranges 
	 */
	void onShareValuesChanged(RangeSeekBar<Integer> bar, Integer minValue, Integer maxValue, RangeSeekBar.Thumb index);

	/**
	 * called before player seek to make sure the player controller is paused while seeking
	 */
	void beforePlayerSeek(long seconds);

	/**
	 * called when signal back key is trigggered and being sent to media controller
	 */
	void onBackKeyEventTriggered();

	
	/**
	 * called when the replay button is clicked in hosted mode
	 */
	void onReplay(int seconds);

	/**
	 * called when the trim end position is reached
	 */
	void onTrimEndPositionTriggered();
	
	/**
	 * A poll option is pressed on the poll area
	 * @param optionPressed the option pressed
	 */
	void onPollPressed(int optionPressed);

	/**
	 * Called when the slide deck type changes
	 * @param slideDeckType the new slide deck type
	 */
	void onSlideTypeChanged(CodeConstants.SlideDeckType slideDeckType);

	/**
	 * Carries no data, so the implementer reads the current selection itself.
	 */
	void onSlideItemSelected();

	/**
	 * Receives the switcher panel entry that is now chosen.
	 */
	void onSwitcherItemChanged(SwitchPanelData value);

	/**
	 * The speech callbacks below pass no values; implementers read the threshold, search text or
	 * selected match index from their own state.
	 */
	void onSpeechThresholdValueChanged();

	void onSpeechTextSearched();

	void onSpeechMatchSelectedIndexChanged();

}
