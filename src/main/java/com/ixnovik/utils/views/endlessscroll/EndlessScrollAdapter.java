/*
 * List adapter that shows loaded items followed by one loading row while more may come, and
 * fetches another page when scrolling nears the end. loadData sets the loading flag and passes a
 * callback to the subclass's loadMoreDataInBackground. onSuccess appends the filtered records and
 * decides whether more exist, while onError or an IOException stops further loading. The loading
 * and moreItems flags gate both reload and onScroll, so only one load runs at a time.
 */
package com.ixnovik.utils.views.endlessscroll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixnovik.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract  class EndlessScrollAdapter<T> extends BaseAdapter implements
		AbsListView.OnScrollListener {
	
	
	
	/**
	 * While true, getCount adds one extra position at the end for the loading row.
	 */
	private boolean moreItems = true;
	private List<T> items = new ArrayList<T>();
	private boolean loading = false;

	private int loadedItemCount = 0;
	protected final Context context;
	
	
	public EndlessScrollAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Does nothing while a load is in flight; otherwise clears the items and counters, shows only
	 * the loading row, then starts the first load.
	 */
	public void reload() {
		if (!loading) {
			items.clear();
			loadedItemCount = 0;
			moreItems = true;
			notifyDataSetChanged();
			loadData();
		}
	}
	
	public boolean isLoading() {
		return loading;
	}
	
	@Override
	public int getCount() {
		// With 3 items and more expected this returns 4, and position 3 is the loading row.
		return moreItems ? items.size() + 1 : items.size();
	}

	@Override
	public T getItem(int position) {
		// The loading row's position yields null.
		return position >= items.size() ? null : items.get(position);
	}

	public List<T> getAll() {
		return items;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	public void remove(T selecteditem) {
		this.items.remove(selecteditem);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return position == items.size() ? createLoadingView(convertView, parent)
				: createContentView(position, convertView, parent);
	}

	protected abstract View createContentView(int position, View convertView,
			ViewGroup parent);

	protected abstract void loadMoreDataInBackground(LoadResponseHandler<T> handler) throws IOException;

	/**
	 * Counts every fetched record, including any that filterItems drops.
	 */
	protected int getFetchItemCount() {
		return loadedItemCount;
	}

	protected View createLoadingView(View convertView, ViewGroup parent) {
		// A recycled view is reused only when its id matches the loading layout id; otherwise a
		// fresh loading row is inflated.
		if (convertView == null
				|| convertView.getId() != R.layout.loading_scroll) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.loading_scroll, parent, false);
		}

		return convertView;
	}

	protected void loadData() {
		loading = true;
		try {
			loadMoreDataInBackground(new LoadResponseHandler<T>() {
				@Override
				public void onError(LoadResponse<?> error) {
					loading = false;
					moreItems = false;
					notifyDataSetChanged();
				}

				@Override
				public void onSuccess(LoadResponse<?> response) {
					loading = false;

					ResponseOrError result = new ResponseOrError(response);
					int preLoadedCount = 0;
					loadedItemCount += result.response.fetchedRecords.size();

					items.addAll(filterItems(result.response.fetchedRecords));
					// An empty page ends loading even if hasMoreRecords is true, so onScroll stops
					// requesting.
					moreItems = result.response.hasMoreRecords && !result.response.fetchedRecords.isEmpty();
					notifyDataSetChanged();

					if (preLoadedCount == 0) {
						updateSize();
					}
				}
			});
		} catch (IOException e) {
			
			loading = false;
			moreItems = false;
			notifyDataSetChanged();
		}
	}


	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the loading row and 1 a content row, matching the two types reported above.
		return (position == items.size()) ? 0 : 1;
	}
	
	protected List<T> filterItems(List<T> items) {
		return items;
	}
	
	protected void updateSize() {
		
	}
	
	protected class LoadResponse<T>   {
		
		public final List<T> fetchedRecords;
		public final boolean hasMoreRecords;
		public LoadResponse(List<T> items, boolean moreItems)
		{
			this.fetchedRecords = items;
			this.hasMoreRecords = moreItems;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads when the visible range reaches within five positions of the end; e.g. first 10,
		// visible 8, total 20 gives 18 > 15.
		if (((firstVisibleItem + visibleItemCount) > (totalItemCount - 5))
				&& moreItems && !loading) {
			loadData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private class ResponseOrError {
		public final boolean isError;
		public final Throwable error;
		public final LoadResponse response;

		public ResponseOrError(Throwable t) {
			this.error = t;
			isError = true;
			response = null;
		
		}

		public ResponseOrError(LoadResponse t) {
			this.error = null;
			this.isError = false;
			response = t;
		}
	}
}
