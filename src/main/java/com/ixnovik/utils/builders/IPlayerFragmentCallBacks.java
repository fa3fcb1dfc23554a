/*
 * Player fragment callbacks for a slide change at a start time and for switching slides on or off.
 */
package com.ixnovik.utils.builders;

public interface IPlayerFragmentCallBacks
{
	public void onSlideChanged(long start);
	
	public void onEnableSlides(boolean value);
}
