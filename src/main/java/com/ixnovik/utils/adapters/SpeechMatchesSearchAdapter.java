package com.ixnovik.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.utils.SpeechMatchesData;

import java.util.List;

/**
 * Speech-search terms of one stream in a search result, one chip per term with its hit count.
 * The selected chip is the term whose markers the stream's range bar shows; the first term is
 * selected until another is tapped.
 */
public class SpeechMatchesSearchAdapter extends BaseAdapter {
	private Context context;
	private List<SpeechMatchesData> speechMatchesList;
	private int selectedIndex = 0;

	public SpeechMatchesSearchAdapter(Context context, List<SpeechMatchesData> speechMatchesList) {
		this.context = context;
		this.speechMatchesList = speechMatchesList;
	}

	@Override
	public int getCount() {
		return speechMatchesList.size();
	}

	@Override
	public SpeechMatchesData getItem(int position) {
		return speechMatchesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The caller redraws with notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public SpeechMatchesData getSelectedItem() {
		return getItem(selectedIndex);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.facet_search_speech_match, parent, false);
		}
		SpeechMatchesData speechMatchesData = getItem(position);
		TextView termText = (TextView) convertView.findViewById(R.id.facet_search_speech_match_text);
		termText.setText(speechMatchesData.getSearchId() + " (" + speechMatchesData.getSearchCount() + ")");
		convertView.setBackgroundResource(position == selectedIndex ? R.drawable.bg_listitem_selected
				: R.drawable.bg_listitem);
		convertView.setTag(speechMatchesData);
		return convertView;
	}
}
