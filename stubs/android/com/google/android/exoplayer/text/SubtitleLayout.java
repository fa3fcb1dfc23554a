/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the view that shows caption cues. The stand-in's
 * cues carry nothing to draw, so it keeps the list it is given and draws nothing.
 */
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Shows caption cues over the video.
 */
public final class SubtitleLayout extends View {

	private List<Cue> cues;

	public SubtitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCues(List<Cue> cues) {
		if (this.cues == cues) {
			return;
		}
		this.cues = cues;
		invalidate();
	}
}
