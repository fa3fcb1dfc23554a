/*
 * Shows a list of tags as rows whose text is the tag name, underlined across its full length, and
 * inflates a new row only when no recycled view is offered. Each row view carries its tag object
 * as the view tag, so click handlers can read the tag from the view without looking up the
 * position.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.dto.TagDTO;

import java.util.List;

public class TagHorizontalListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<TagDTO> mTagList;
	private LayoutInflater mLayoutInflater = null;
	
	public TagHorizontalListAdapter(Context c,
			List<TagDTO> tagList) {
		mContext = c;
		mTagList = tagList;
		mLayoutInflater = (LayoutInflater) mContext
				 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mTagList.size();
	}

	@Override
	public TagDTO getItem(int position) {
		return mTagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			view = mLayoutInflater.inflate(R.layout.tag_hlist_item, parent, false);
		}
		
		TextView tagsTxt = (TextView)view.findViewById(R.id.tagTitle);
		tagsTxt.setText(getSpannableString(mTagList.get(position).getName()));
		//set the tag value to the recycled view
		view.setTag(mTagList.get(position)); 
	    return view;
	}
	
	/**
	 * The span runs from 0 to the string length, so the whole name is underlined. The inclusive
	 * flags make text inserted at either end underlined too.
	 */
	private SpannableString getSpannableString(String baseString){
	   SpannableString contentString = new SpannableString(baseString);
	   UnderlineSpan underLineSpan = new UnderlineSpan();
	   contentString.setSpan(underLineSpan, 0, baseString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	   return contentString;
	}
	
}
