/*
 * Adapts a list of OptionsItem entries to rows, each inflated from comment_options_alert and
 * showing the entry's text and image resources.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.utils.OptionsItem;

import java.util.ArrayList;
import java.util.List;

public class CommentOptionSelector extends BaseAdapter {

	/**
	 * The empty list from the initializer is replaced by the constructor argument. That list is
	 * kept by reference, so later changes to the caller's list appear after notifyDataSetChanged.
	 */
	List<OptionsItem> optionsList = new ArrayList<OptionsItem>();

	Context context;

	public CommentOptionSelector(Context context, List<OptionsItem> optionsList) {
		this.optionsList = optionsList;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Inflates only when no recycled row is given. Both views are set on every call, so a
		// reused row shows the current entry.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.comment_options_alert, parent, false);
		}
		OptionsItem item = getItem(position);

		TextView text = (TextView) row.findViewById(R.id.commentoption_text);
		// getTextResId is passed as a string resource id, not as literal text.
		text.setText(item.getTextResId());

		ImageView image = (ImageView) row.findViewById(R.id.commentoption_image);
		image.setImageResource(item.getImgResId());
		return row;
	}

	@Override
	public int getCount() {
		return optionsList.size();
	}

	@Override
	public OptionsItem getItem(int position) {
		return optionsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when entries are inserted or removed.
		return position;
	}
}
