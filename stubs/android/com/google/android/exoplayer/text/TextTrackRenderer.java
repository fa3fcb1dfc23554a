/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the caption renderer. It decodes no text track, so
 * it never has cues to show; as in ExoPlayer, a seek clears the cues on screen, which it reports as
 * an empty list on the renderer's looper.
 */
package com.google.android.exoplayer.text;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.SampleSourceTrackRenderer;

import java.util.Collections;

/**
 * Renders caption cues to a {@link TextRenderer}.
 */
public final class TextTrackRenderer extends SampleSourceTrackRenderer {

	private final TextRenderer textRenderer;
	private final Handler textRendererHandler;

	public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
		super(source);
		this.textRenderer = textRenderer;
		this.textRendererHandler = new Handler(textRendererLooper);
	}

	@Override
	protected void seekTo(long positionUs) {
		textRendererHandler.post(new Runnable() {
			@Override
			public void run() {
				textRenderer.onCues(Collections.<Cue>emptyList());
			}
		});
	}
}
