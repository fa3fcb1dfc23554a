/*
 * Stands in for ExoPlayer r1 (renderer stand-in): the frame that keeps the video at its aspect
 * ratio, shrinking one side of the space it is given.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that resizes itself to a given width-to-height ratio.
 */
public final class AspectRatioFrameLayout extends FrameLayout {

	/**
	 * Differences in ratio below this share are left alone, to avoid resizing for rounding.
	 */
	private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

	private float videoAspectRatio;

	public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the width-to-height ratio; 0 leaves the layout at the size it is given.
	 */
	public void setAspectRatio(float widthHeightRatio) {
		if (videoAspectRatio != widthHeightRatio) {
			videoAspectRatio = widthHeightRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (videoAspectRatio == 0) {
			return;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (width == 0 || height == 0) {
			return;
		}
		float viewAspectRatio = (float) width / height;
		float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
		if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
			return;
		}
		// The side that is too long for the ratio is shortened.
		if (aspectDeformation > 0) {
			height = (int) (width / videoAspectRatio);
		} else {
			width = (int) (height * videoAspectRatio);
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
