package com.ixnovik.utils.navdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.utils.CodeConstants;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer: the item's title, with its icon when it has one (an icon of -1
 * means none).
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		// The caller's list is held by reference, so the rows follow later changes to it.
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public NavDrawerItem getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the row of the given fragment type, or -1 when the drawer does not list it.
	 */
	public int getPositionByType(CodeConstants.FragmentType fragmentType) {
		for (int position = 0; position < navDrawerItems.size(); position++) {
			if (navDrawerItems.get(position).getFragmentType() == fragmentType) {
				return position;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.nav_drawer_list_item, parent, false);
		}
		NavDrawerItem item = getItem(position);

		TextView title = (TextView) convertView.findViewById(R.id.nav_drawer_title);
		title.setText(item.getTitle());

		// Rows are recycled, so the icon is set or hidden on every call.
		ImageView icon = (ImageView) convertView.findViewById(R.id.nav_drawer_icon);
		if (item.getIcon() > 0) {
			icon.setImageResource(item.getIcon());
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setImageDrawable(null);
			icon.setVisibility(View.GONE);
		}
		return convertView;
	}
}
