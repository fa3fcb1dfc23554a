package com.ixnovik.utils.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.utils.SpeechMatchesData;

import java.util.List;

/**
 * Adapter for the speech matches in the player's data strip: one item per search term with its
 * hit count. Every item's root has the id datastrip_speech_item, which CustomMediaController's
 * item click checks. The selected item is highlighted.
 */
public class SpeechMatchesDataStripAdapter extends BaseAdapter {

	private Context context;
	private List<SpeechMatchesData> matchesList;
	private int selectedIndex = -1;

	public SpeechMatchesDataStripAdapter(Context context, List<SpeechMatchesData> matchesList) {
		this.context = context;
		this.matchesList = matchesList;
	}

	@Override
	public int getCount() {
		return matchesList.size();
	}

	@Override
	public SpeechMatchesData getItem(int position) {
		return matchesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.player_controls_datastrip_speech_item, parent, false);
		}
		SpeechMatchesData item = getItem(position);
		((TextView) convertView.findViewById(R.id.datastrip_speech_item_text)).setText(item
				.getSearchId() + " (" + item.getSearchCount() + ")");
		convertView.setBackgroundColor(position == selectedIndex ? context.getResources().getColor(
				android.R.color.holo_blue_light) : Color.TRANSPARENT);
		return convertView;
	}

	/**
	 * Takes effect when the list is next redrawn, after notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
