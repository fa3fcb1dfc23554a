package com.velvetix.signal.contentviewer;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that the user can zoom with a pinch, from the fitted image (zoom 1) up to the maximum
 * zoom set with setMaxZoom, around the point between the fingers. Back at zoom 1 the image is
 * fitted again.
 */
public class ZoomImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private float maxZoom = 1f;
	private float zoom = 1f;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	/**
	 * Sets the largest zoom, as a multiple of the fitted image size.
	 */
	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float newZoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), maxZoom));
			float factor = newZoom / zoom;
			zoom = newZoom;
			if (zoom == 1f) {
				// Fitted again: the view computes the fit itself.
				setScaleType(ScaleType.FIT_CENTER);
				return true;
			}
			if (getScaleType() != ScaleType.MATRIX) {
				// Zooming starts from the fitted image's matrix.
				matrix.set(getImageMatrix());
				setScaleType(ScaleType.MATRIX);
			}
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			setImageMatrix(matrix);
			return true;
		}
	}
}
