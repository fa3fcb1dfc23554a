/*
 * Feeds table-of-contents markers to a list view, keeping only markers whose type bits fall within
 * a display mask and appending one blank marker at the end. Each row shows the marker title and an
 * icon that is visible only on the row matching the index passed to setSelectedIndex, so the
 * caller must set the index and then refresh the list for the change to show. Touch down and touch
 * up on a row title are forwarded, with the row position, to the panel callback.
 */
package com.ixnovik.utils.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.utils.mediaplayer.MarkerContent;
import com.ixnovik.utils.paneldata.ITOCPanelCallBack;

import java.util.ArrayList;
import java.util.List;

public class TOCPanelAdapter extends BaseAdapter {
	
	private Context context;
	List<MarkerContent> markerList = new ArrayList<MarkerContent>();
	private TextView tocTitle;
	/**
	 * -1 means no row is selected, and while it holds, row 0 shows an empty title instead of its
	 * marker title.
	 */
	private int selectedIndex = -1;
	private ITOCPanelCallBack callBack;

	public TOCPanelAdapter(Context c, List<MarkerContent> markerList,
			int markerDisplayType, ITOCPanelCallBack iTOCPanelCallBack) {
		this.context = c;
		this.markerList = filterListByDisplayType(markerList, markerDisplayType);
		this.callBack = iTOCPanelCallBack;
	}

	/**
	 * Keeps a marker only when every one of its type bits is also set in the mask. For example,
	 * type 2 with mask 3 passes because 2 & 3 == 2, type 4 with mask 3 fails because 4 & 3 == 0,
	 * and type 0 always passes. The method also replaces the field, not just the returned list.
	 */
	private List<MarkerContent> filterListByDisplayType(
			List<MarkerContent> markerList, int markerDisplayType) {
			this.markerList = new ArrayList<MarkerContent>();
			for(MarkerContent item: markerList){
				if((item.getMarkerType() & markerDisplayType) == item.getMarkerType()){
					this.markerList.add(item);
				}
			}
			//add an extra empty marker at the end
			this.markerList.add(new MarkerContent(markerDisplayType,0L,"",context));
			return this.markerList;
	}

	@Override
	public int getCount() {
		return markerList.size();
	}

	@Override
	public MarkerContent getItem(int position) {
		return markerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.player_controls_datastrip_toc_item, parent, false);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		convertView.setLayoutParams(layoutParams);
		
		MarkerContent item = getItem(position);
		tocTitle = (TextView) convertView
				.findViewById(R.id.datastrip_toc_item_title);
		if ((position == 0) && (selectedIndex == -1)) {
			
			tocTitle.setText("");	
		} else {
			tocTitle.setText(item.getMarkerTitle());
		}
		
		ImageView tocIcon = (ImageView) convertView
				.findViewById(R.id.datastrip_toc_item_icon);
		tocIcon.setVisibility((selectedIndex == position) ? View.VISIBLE
				: View.INVISIBLE);
		
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the position it was first built for.
		tocTitle.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				boolean isConsumed = true;
				// Only down and up are consumed and forwarded; returning false for moves and other
				// actions lets those events continue to other handlers.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP){
					if(callBack != null){
						callBack.onTOCSwipe(event,position);
					}
				} else {
					isConsumed = false;
				}
				return isConsumed;
			}
		});
		convertView.setTag(item);
		return convertView;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;		
	}

}
