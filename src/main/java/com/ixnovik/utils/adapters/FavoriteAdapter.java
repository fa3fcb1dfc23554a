package com.ixnovik.utils.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.adapters.holders.FavoriteAdapterHolder;
import com.ixnovik.utils.lazyload.ImageLoader;

import java.util.List;

/**
 * Lists the user's favorite programs, for both the favorites list and the favorites grid, with a
 * multi-selection keyed by position for the delete action mode.
 */
public class FavoriteAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	private List<QUProgramSummaryDTO> favoriteList;
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	public FavoriteAdapter(Context context, List<QUProgramSummaryDTO> favoriteList) {
		this.context = context;
		imageLoader = new ImageLoader(context);
		// The caller's list is kept by reference; the list fragment removes deleted items from it
		// and then calls notifyDataSetChanged.
		this.favoriteList = favoriteList;
	}

	@Override
	public int getCount() {
		return favoriteList.size();
	}

	@Override
	public QUProgramSummaryDTO getItem(int position) {
		return favoriteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.favorite_item, parent, false);
		}
		QUProgramSummaryDTO favoriteDTO = getItem(position);
		new FavoriteAdapterHolder(context, convertView, imageLoader, favoriteDTO);

		ImageView favoriteCheckIcon = (ImageView) convertView.findViewById(R.id.favorite_checked);
		// Both branches run so a recycled row drops the selection look of its previous item.
		if (mSelectedItemsIds.get(position)) {
			convertView.setBackgroundResource(R.drawable.bg_listitem_selected);
			favoriteCheckIcon.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundResource(R.drawable.bg_listitem);
			favoriteCheckIcon.setVisibility(View.GONE);
		}
		// The holder tags the row with itself; the fragments read the DTO from the tag, so it is
		// set after the holder.
		convertView.setTag(favoriteDTO);
		return convertView;
	}

	/**
	 * Toggle the selection state of an item.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Clears the selection.
	 */
	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	private void selectView(int position, boolean value) {
		// Only true values are stored, so size() is the selected count.
		if (value) {
			mSelectedItemsIds.put(position, value);
		} else {
			mSelectedItemsIds.delete(position);
		}
		notifyDataSetChanged();
	}

	/**
	 * Return all selected positions.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}
}
