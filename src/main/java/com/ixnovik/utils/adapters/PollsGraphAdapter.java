package com.ixnovik.utils.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUAnswerResponseSummaryDTO;

import java.util.List;

/**
 * Adapter for the results graph of a poll question: one bar per answer, its length the answer's
 * share of all respondents, with the share as a percentage. Example: 3 of 12 respondents gives a
 * quarter-length bar and "25%".
 */
public class PollsGraphAdapter extends BaseAdapter {

	private Context context;
	private List<QUAnswerResponseSummaryDTO> summaryList;
	private long totalRespondents;

	public PollsGraphAdapter(Context context, List<QUAnswerResponseSummaryDTO> summaryList) {
		this.context = context;
		this.summaryList = summaryList;
		for (QUAnswerResponseSummaryDTO summary : summaryList) {
			totalRespondents += summary.getRespondentCount();
		}
	}

	@Override
	public int getCount() {
		return summaryList.size();
	}

	@Override
	public QUAnswerResponseSummaryDTO getItem(int position) {
		return summaryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pollsurvey_graph_item, parent,
					false);
		}
		QUAnswerResponseSummaryDTO summary = getItem(position);
		// With no respondents at all, every bar is empty.
		int percent = totalRespondents == 0 ? 0
				: (int) Math.round(summary.getRespondentCount() * 100.0 / totalRespondents);
		((TextView) convertView.findViewById(R.id.pollgraph_item_answer)).setText(summary
				.getDisplayValue());
		ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.pollgraph_item_bar);
		bar.setMax(100);
		bar.setProgress(percent);
		((TextView) convertView.findViewById(R.id.pollgraph_item_percent)).setText(percent + "%");
		return convertView;
	}
}
