package com.ixnovik.utils.cinnamon.util;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows and hides the system UI (status bar, and navigation bar where the flags ask for it) of an
 * activity through the system UI visibility of one anchor view, and reports each change to a
 * listener. Flag 2 hides the status bar and the action bar; 6 also hides the navigation bar.
 */
public class SystemUiHider {

	private static final int FLAG_FULLSCREEN = 0x2;
	private static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

	private final Activity mActivity;
	private final View mAnchorView;
	private final int mFlags;

	private final int mShowFlags;
	private final int mHideFlags;
	/**
	 * A visibility value with any of these bits set means the system UI is hidden.
	 */
	private final int mTestFlags;

	private boolean mVisible = true;

	private OnVisibilityChangeListener mOnVisibilityChangeListener = null;

	/**
	 * Receives true when the system UI becomes visible and false when it is hidden.
	 */
	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}

	public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
		return new SystemUiHider(activity, anchorView, flags);
	}

	private SystemUiHider(Activity activity, View anchorView, int flags) {
		mActivity = activity;
		mAnchorView = anchorView;
		mFlags = flags;

		int showFlags = View.SYSTEM_UI_FLAG_VISIBLE;
		int hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		int testFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		if ((mFlags & FLAG_FULLSCREEN) != 0) {
			showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if ((mFlags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
			showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			testFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		mShowFlags = showFlags;
		mHideFlags = hideFlags;
		mTestFlags = testFlags;
	}

	/**
	 * Starts following the anchor view's system UI visibility, so bars the system shows again
	 * (for example after a touch) are reported too.
	 */
	public void setup() {
		mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				setVisible((visibility & mTestFlags) == 0);
			}
		});
	}

	public void hide() {
		mAnchorView.setSystemUiVisibility(mHideFlags);
		setVisible(false);
	}

	public void show() {
		mAnchorView.setSystemUiVisibility(mShowFlags);
		setVisible(true);
	}

	public void toggle() {
		if (mVisible) {
			hide();
		} else {
			show();
		}
	}

	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		mOnVisibilityChangeListener = listener;
	}

	/**
	 * Applies the window and action bar part of the change and tells the listener, only when the
	 * state really changes.
	 */
	private void setVisible(boolean visible) {
		if (visible == mVisible) {
			return;
		}
		mVisible = visible;
		if ((mFlags & FLAG_FULLSCREEN) != 0) {
			ActionBar actionBar = mActivity.getActionBar();
			if (visible) {
				mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (actionBar != null) {
					actionBar.show();
				}
			} else {
				mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (actionBar != null) {
					actionBar.hide();
				}
			}
		}
		if (mOnVisibilityChangeListener != null) {
			mOnVisibilityChangeListener.onVisibilityChange(visible);
		}
	}
}
