package com.ixnovik.utils.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixnovik.android.R;
import com.ixnovik.utils.paneldata.ISwitchPanelCallBack;
import com.ixnovik.utils.paneldata.SwitchPanelData;

import java.util.List;

/**
 * Adapter for the full-screen switch panel: one icon per supplemental panel. A tap on a row tells
 * the callback which panel was chosen; the selected row (the current panel) is highlighted.
 */
public class SwitchPanelAdapter extends BaseAdapter {

	private Context context;
	private List<SwitchPanelData> panelList;
	private ISwitchPanelCallBack callBack;
	private int selectedIndex = -1;

	public SwitchPanelAdapter(Context context, List<SwitchPanelData> panelList,
			ISwitchPanelCallBack callBack) {
		this.context = context;
		this.panelList = panelList;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return panelList.size();
	}

	@Override
	public SwitchPanelData getItem(int position) {
		return panelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.player_switchpanel_item,
					parent, false);
		}
		final SwitchPanelData item = getItem(position);
		((ImageView) convertView.findViewById(R.id.switchpanel_item_icon)).setImageResource(item
				.getIconResId());
		convertView.setBackgroundColor(position == selectedIndex ? context.getResources().getColor(
				android.R.color.holo_blue_light) : Color.TRANSPARENT);
		// Set on every bind, so a recycled row reports its current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onPanelSwitched(item);
				}
			}
		});
		return convertView;
	}

	/**
	 * Takes effect when the list is next redrawn, after notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
