package com.ixnovik.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUAnswerDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDisplayType;

import java.util.List;

/**
 * Adapter for the answer options of a poll or survey question. RADIO questions show radio rows
 * and MULTISELECT questions check-box rows in a list; SELECT questions show the options in a
 * spinner. The selected option is shown checked.
 */
public class PollsSurveyAdapter extends BaseAdapter {

	private Context context;
	private List<QUAnswerDTO> answerList;
	private QUQuestionDisplayType questionType;
	private int selectedIndex = -1;

	public PollsSurveyAdapter(Context context, List<QUAnswerDTO> answerList,
			QUQuestionDisplayType questionType) {
		this.context = context;
		this.answerList = answerList;
		this.questionType = questionType;
	}

	@Override
	public int getCount() {
		return answerList.size();
	}

	@Override
	public QUAnswerDTO getItem(int position) {
		return answerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layout;
		switch (questionType) {
			case SELECT:
				layout = android.R.layout.simple_spinner_item;
				break;
			case MULTISELECT:
				layout = android.R.layout.simple_list_item_multiple_choice;
				break;
			default:
				layout = android.R.layout.simple_list_item_single_choice;
				break;
		}
		return bindView(position, convertView, parent, layout);
	}

	/**
	 * The open list of a SELECT question's spinner.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bindView(int position, View convertView, ViewGroup parent, int layout) {
		// A recycled view is reused only when it came from the same layout.
		if (convertView == null || !Integer.valueOf(layout).equals(convertView.getTag())) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			convertView.setTag(layout);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position)
				.getDisplayName());
		if (convertView instanceof Checkable) {
			((Checkable) convertView).setChecked(position == selectedIndex);
		}
		return convertView;
	}

	/**
	 * Takes effect when the list is next redrawn, after notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
