/*
 * Feeds a list of tag items into a horizontal list, inflating the tag item layout only when no
 * recycled row is given. Each row shows the item's name fully underlined and carries the item
 * itself as its view tag.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.dto.TagListItemDTO;

import java.util.List;

/**
 * This is an Adapter class for populating the category or publishpoints horizontal listview tag  items.
 *
 */
public class HomeTagListAdapter extends BaseAdapter {


	private LayoutInflater mLayoutInflater = null;
    private Context mContext;
    /**
     * tagList variable contains category or publishpoint data object.
     * which is used to populate category or publishpoints horizontal listview
     */
    private List<TagListItemDTO> mTagList;

    public HomeTagListAdapter(Context context, List<TagListItemDTO> tagList) {
        mContext = context;
        mTagList = tagList;
        // The inflater is looked up once here and reused by every getView call.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
	public int getCount() {
    	// The caller's list is held as given, not copied, so later changes to it show once the
    	// adapter is notified.
    	return mTagList.size();
	}

	@Override
	public TagListItemDTO getItem(int position) {
		return mTagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tagView = convertView;
        if(tagView == null) {
        	tagView = mLayoutInflater.inflate(R.layout.tag_hlist_item, parent, false);
        }
        TextView mTagTxtView = (TextView)tagView.findViewById(R.id.tagTitle);
        
        TagListItemDTO mTag = mTagList.get(position);
        
        mTagTxtView.setText(getSpannableString(mTag.getName()));
        // Tagging the row with its DTO lets a click handler read the item straight from the
        // clicked view.
        tagView.setTag(mTag);

        return tagView;
    }
	
	private SpannableString getSpannableString(String tName){
		SpannableString spannableString = new SpannableString(tName);
		UnderlineSpan underLineSpan = new UnderlineSpan();

		// The underline covers the whole name, so "News" gets a span from 0 to 4, and the
		// inclusive flags extend it to text inserted at either end.
		spannableString.setSpan(underLineSpan, 0, tName.length(),
				(Spanned.SPAN_INCLUSIVE_INCLUSIVE));
		return spannableString;
	}
}
