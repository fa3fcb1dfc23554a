/*
 * Holds at most one listener, replaced by each set call, and on every scroll change runs the
 * framework's own handling before passing the view and its new offsets on.
 */
package com.ixnovik.utils.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scroll changes to a listener.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Receives the new scroll position.
	 */
	public interface OnScrollChangedListener {
		void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y);
	}

	/**
	 * Null until a listener is set; setting null stops the reports.
	 */
	private OnScrollChangedListener onScrollChangedListener;

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		onScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (onScrollChangedListener != null) {
			// The old offsets are not passed, so a listener that needs the distance moved must
			// keep the last x and y itself.
			onScrollChangedListener.onScrollChanged(this, x, y);
		}
	}
}
