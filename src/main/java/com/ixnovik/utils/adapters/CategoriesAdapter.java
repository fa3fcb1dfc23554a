package com.ixnovik.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;

import java.util.ArrayList;

/**
 * Spinner adapter for the channel category filter. Each row shows the category title; the first
 * entry is the "all categories" placeholder the caller puts in the list.
 */
public class CategoriesAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<QUCategorySummaryDTO> categoryList;

	public CategoriesAdapter(Context context, ArrayList<QUCategorySummaryDTO> categoryList) {
		this.context = context;
		// The caller's list is kept by reference.
		this.categoryList = categoryList;
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public QUCategorySummaryDTO getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * The row is tagged with its category, which the fragment's selection listener reads for the
	 * category id.
	 */
	private View bindView(int position, View convertView, ViewGroup parent, int layoutId) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		QUCategorySummaryDTO categoryDTO = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(categoryDTO.getTitle());
		view.setTag(categoryDTO);
		return view;
	}
}
