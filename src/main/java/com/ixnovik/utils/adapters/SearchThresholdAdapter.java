/*
 * Supplies a spinner with a fixed table of four threshold entries. The closed spinner and its
 * drop-down rows both go through bindView, which differs between the two only in the platform
 * layout it inflates. Every bound view carries its entry, so the selection can be read from the
 * view as well as from getItem.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;

/**
 * Spinner of the speech-search accuracy thresholds. Each row view is tagged with its
 * ThresholdAccuracy, which the search screen reads on selection. Index 1, the moderate 0.5
 * threshold, is the default the search screen selects.
 */
public class SearchThresholdAdapter extends BaseAdapter {

	/**
	 * One spinner entry: its label and the phonetic threshold it stands for.
	 */
	public static class ThresholdAccuracy {
		/**
		 * String resource id for the row text, passed straight to TextView.setText.
		 */
		public final int labelResId;
		public final float value;

		/**
		 * Package-private, so entries can be built only inside this package; the static table
		 * below holds the only ones the adapter shows.
		 */
		ThresholdAccuracy(int labelResId, float value) {
			this.labelResId = labelResId;
			this.value = value;
		}
	}

	/**
	 * Array order is spinner order, so reordering changes which threshold sits at index 1, the
	 * search screen's default.
	 */
	private static final ThresholdAccuracy[] THRESHOLDS = new ThresholdAccuracy[] {
			new ThresholdAccuracy(R.string.search_threshold_any, SearchOptions.PhoneticThreshold_AnySearch),
			new ThresholdAccuracy(R.string.search_threshold_moderate, SearchOptions.PhoneticThreshold_ModerateSearch),
			new ThresholdAccuracy(R.string.search_threshold_default, SearchOptions.PhoneticThreshold_DefaultDataSearch),
			new ThresholdAccuracy(R.string.search_threshold_strong, SearchOptions.PhoneticThreshold_StrongSearch) };

	/**
	 * Used only to get a LayoutInflater in bindView.
	 */
	private Context context;

	public SearchThresholdAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return THRESHOLDS.length;
	}

	@Override
	public ThresholdAccuracy getItem(int position) {
		// A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return THRESHOLDS[position];
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids; they stay stable because the table is static and never changes.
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

	private View bindView(int position, View convertView, ViewGroup parent, int layoutId) {
		// A recycled view is reused as is, because the text and tag are reset below on every bind.
		View view = convertView;
		if (view == null) {
			// attachToRoot is false because the spinner adds the row itself.
			view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		ThresholdAccuracy thresholdAccuracy = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(thresholdAccuracy.labelResId);
		// Set on every bind, so a recycled view never carries the entry of its previous position.
		view.setTag(thresholdAccuracy);
		return view;
	}
}
