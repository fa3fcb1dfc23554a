package com.ixnovik.utils.views.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip that shows every item of its adapter side by side, left to right, and scrolls
 * horizontally when they do not fit. All item views are built at once (the strips hold few
 * items); on a data change each position is rebuilt, handing the adapter the view it had before
 * at that position when the view type is the same.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final HorizontalScrollView mScrollView;
	private final LinearLayout mItemContainer;
	private final List<View> mItemViews = new ArrayList<View>();
	private int[] mItemViewTypes = new int[0];
	private boolean mObserverRegistered = false;
	private boolean mAttached = false;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
			updateEmptyStatus();
		}

		@Override
		public void onInvalidated() {
			populate();
			updateEmptyStatus();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The strips sit inside list rows. A focusable descendant would keep the row from taking
		// its own taps, so nothing in the strip takes focus; items still take taps.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		mScrollView = new HorizontalScrollView(context);
		mScrollView.setFocusable(false);
		mScrollView.setFillViewport(false);
		mItemContainer = new LinearLayout(context);
		mItemContainer.setOrientation(LinearLayout.HORIZONTAL);
		mScrollView.addView(mItemContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Replaces the adapter, builds its item views and scrolls back to the first item.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		unregisterObserver();
		mAdapter = adapter;
		// A different adapter shares nothing with the views of the old one.
		mItemContainer.removeAllViews();
		mItemViews.clear();
		mItemViewTypes = new int[0];
		if (mAttached) {
			registerObserver();
		}
		mScrollView.scrollTo(0, 0);
		populate();
		updateEmptyStatus();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		if (mAdapter != null && !mObserverRegistered) {
			registerObserver();
			// Changes made while detached were not observed.
			populate();
			updateEmptyStatus();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		unregisterObserver();
		super.onDetachedFromWindow();
	}

	private void registerObserver() {
		if (mAdapter != null && !mObserverRegistered) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
			mObserverRegistered = true;
		}
	}

	private void unregisterObserver() {
		if (mAdapter != null && mObserverRegistered) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mObserverRegistered = false;
	}

	/**
	 * Rebuilds one item view per adapter position, in order.
	 */
	private void populate() {
		List<View> oldViews = new ArrayList<View>(mItemViews);
		int[] oldTypes = mItemViewTypes;
		mItemContainer.removeAllViews();
		mItemViews.clear();
		if (mAdapter == null) {
			mItemViewTypes = new int[0];
			return;
		}
		int count = mAdapter.getCount();
		mItemViewTypes = new int[count];
		for (int position = 0; position < count; position++) {
			int viewType = mAdapter.getItemViewType(position);
			mItemViewTypes[position] = viewType;
			View convertView = null;
			if (position < oldViews.size() && viewType != Adapter.IGNORE_ITEM_VIEW_TYPE
					&& oldTypes[position] == viewType) {
				convertView = oldViews.get(position);
			}
			View itemView = mAdapter.getView(position, convertView, mItemContainer);
			if (itemView.getLayoutParams() == null) {
				itemView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			itemView.setOnClickListener(new ItemClickListener(position));
			mItemContainer.addView(itemView);
			mItemViews.add(itemView);
		}
	}

	/**
	 * Passes a tap on the item view at its position to the item click listener, unless the
	 * adapter has that position disabled.
	 */
	private class ItemClickListener implements View.OnClickListener {
		private final int mPosition;

		ItemClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			if (mAdapter != null && mPosition < mAdapter.getCount() && mAdapter.isEnabled(mPosition)) {
				performItemClick(view, mPosition, mAdapter.getItemId(mPosition));
			}
		}
	}
}
