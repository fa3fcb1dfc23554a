package com.ixnovik.utils.views.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Base of the app's own adapter-backed views (see HorizontalListView). It keeps the item click
 * listener and the empty view; subclasses own the adapter and build the item views.
 *
 * @param <T> the adapter type the view takes
 */
public abstract class AdapterView<T extends Adapter> extends FrameLayout {

	/**
	 * Called when an item view of an AdapterView is tapped.
	 */
	public interface OnItemClickListener {

		/**
		 * @param parent the AdapterView the tap happened in
		 * @param view the item view the adapter supplied for that position
		 * @param position the item's position in the adapter
		 * @param id the adapter's id for the item
		 */
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;
	private View mEmptyView;

	public AdapterView(Context context) {
		super(context);
	}

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	/**
	 * Hands a tap on an item view to the listener.
	 *
	 * @return true if a listener was there to receive it
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			if (view != null) {
				view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
			}
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	/**
	 * While the adapter is missing or empty the empty view is shown in place of this view; once
	 * it has items this view is shown and the empty view hidden.
	 */
	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		updateEmptyStatus();
	}

	public View getEmptyView() {
		return mEmptyView;
	}

	/**
	 * Swaps this view and the empty view by the adapter's state. Without an empty view the
	 * visibility is left as the caller set it.
	 */
	protected void updateEmptyStatus() {
		if (mEmptyView != null) {
			T adapter = getAdapter();
			if (adapter == null || adapter.isEmpty()) {
				mEmptyView.setVisibility(View.VISIBLE);
				setVisibility(View.GONE);
			} else {
				mEmptyView.setVisibility(View.GONE);
				setVisibility(View.VISIBLE);
			}
		}
	}
}
