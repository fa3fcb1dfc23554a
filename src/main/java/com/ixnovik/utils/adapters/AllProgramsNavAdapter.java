/*
 * Shows a fixed list of programs as grid cells, with per-position selection used in download mode.
 * The list passed in is used directly. getView binds each cell through ProgramAdapterHolder and
 * marks the selected positions. In download mode, isEnabled lets only on-demand, downloadable
 * programs that are not yet downloaded be picked. Selection lives in mSelectedItemsIds, and each
 * change redraws the grid.
 */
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
import com.ixnovik.utils.adapters.holders.ProgramAdapterHolder;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.lazyload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllProgramsNavAdapter extends BaseAdapter {
	List<QUProgramSummaryDTO> navItemList = new ArrayList<QUProgramSummaryDTO>();
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
	private boolean isDownloadMode = false;
	private Context context;
	private ImageLoader imageLoader;

	public AllProgramsNavAdapter(Context context, List<QUProgramSummaryDTO> navItemList) {
		this.context = context;
		imageLoader = new ImageLoader(context);
		// The caller's list is kept by reference, so changes made to it show only after
		// notifyDataSetChanged.
		this.navItemList = navItemList;
	}

	@Override
	public int getCount() {
		return navItemList.size();
	}

	@Override
	public QUProgramSummaryDTO getItem(int position) {
		return navItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final QUProgramSummaryDTO navItem = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.qumu_grid_item, parent, false);
		}

		new ProgramAdapterHolder(context, convertView, imageLoader, navItem);
		ImageView programCheckIcon = (ImageView) convertView.findViewById(R.id.program_checked);
		// Unselected cells get a transparent background rather than a row drawable; both branches
		// reset the check icon because cells are recycled.
		if (mSelectedItemsIds.get(position)) {
			convertView.setBackgroundResource(R.drawable.bg_listitem_selected);
			programCheckIcon.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			programCheckIcon.setVisibility(View.GONE);
		}
		convertView.setTag(navItem);
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		if (isDownloadMode) {
			// Only on-demand, downloadable programs not yet downloaded can be picked
			final QUProgramSummaryDTO navItem = getItem(position);
			// The download state is asked for by program id at each check, so a finished download
			// disables the cell the next time it is checked.
			return !navItem.isLive() && navItem.isDownloadable() && !SignalProxy.get().isContentDownloaded(navItem.getProgramId());
		} else {
			return true;
		}
	}

	/**
	 * Toggle the selection state of an item.
	 * 
	 * @param position
	 *            Position of the item to toggle the selection state
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Remove selected selections
	 */
	public void removeSelection() {
		// A new array replaces the old one, so an array taken earlier from getSelectedIds keeps
		// the old selection.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	/**
	 * Put or delete selected position into SparseBooleanArray
	 */
	public void selectView(int position, boolean value) {
		if (value) {
			mSelectedItemsIds.put(position, value);
		} else {
			mSelectedItemsIds.delete(position);
		}
		notifyDataSetChanged();
	}

	/**
	 * Get total selected count
	 */
	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	/**
	 * Return all selected ids
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	public void setMode(boolean isDownloadMode) {
		// Changes which cells isEnabled allows; the grid is not redrawn here.
		this.isDownloadMode = isDownloadMode;
	}
}
