package com.ixnovik.utils.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedEventDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedTextType;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.adapters.holders.SlidesAdapterHolder;
import com.ixnovik.utils.lazyload.ImageLoader;

import java.util.List;

/**
 * Adapter for the slides / chapters list of the TOC tab. Slide rows show a thumbnail of their
 * slide from the deck; chapter rows, and every row of the chapters list, show none. The selected
 * row (the current marker) is highlighted; -1 selects none.
 */
public class SlidesListAdapter extends BaseAdapter {

	private Context context;
	private List<QUTimedEventDTO> eventList;
	private int itemType;
	private String[] slideUrls;
	private int displayOffsetTime;
	private int selectedIndex = -1;

	/**
	 * One loader for every list of the application, so the lists rebuilt on each refresh do not
	 * each start loading threads.
	 */
	private static ImageLoader imageLoader;
	private static Context imageLoaderContext;

	/**
	 * @param itemType a CodeConstants.TocDeckItem value: 0 all, 1 chapters, 2 slides
	 * @param slideUrls the slide deck's URLs, indexed by the slide events, or null
	 * @param displayOffsetTime subtracted from each event's time for display
	 */
	public SlidesListAdapter(Context context, List<QUTimedEventDTO> eventList, int itemType,
			String[] slideUrls, int displayOffsetTime) {
		this.context = context;
		this.eventList = eventList;
		this.itemType = itemType;
		this.slideUrls = slideUrls;
		this.displayOffsetTime = displayOffsetTime;
		synchronized (SlidesListAdapter.class) {
			if (imageLoader == null || imageLoaderContext != context.getApplicationContext()) {
				if (imageLoader != null) {
					imageLoader.stopExecuter();
				}
				imageLoaderContext = context.getApplicationContext();
				imageLoader = new ImageLoader(context, CodeConstants.ImageLoaderType.IMAGE_LOADER_SLIDE_ITEM);
			}
		}
	}

	@Override
	public int getCount() {
		return eventList.size();
	}

	@Override
	public QUTimedEventDTO getItem(int position) {
		return eventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.slide_item, parent, false);
		}
		QUTimedEventDTO event = getItem(position);
		String slideUrl = getSlideUrl(event);
		if (slideUrl != null) {
			new SlidesAdapterHolder(context, convertView, event, imageLoader, slideUrl, displayOffsetTime);
		} else {
			new SlidesAdapterHolder(context, convertView, event, displayOffsetTime);
		}
		View thumbnail = convertView.findViewById(R.id.slide_thumbnail);
		if (thumbnail != null) {
			thumbnail.setVisibility(slideUrl != null ? View.VISIBLE : View.GONE);
		}
		convertView.setBackgroundColor(position == selectedIndex ? context.getResources().getColor(
				android.R.color.holo_blue_light) : Color.TRANSPARENT);
		return convertView;
	}

	/**
	 * A slide event's data ends with the slide's index in the deck after an eight-character prefix,
	 * as PlayerFragment.displayVODSlides reads it. Returns null for chapters or an index outside the
	 * deck.
	 */
	private String getSlideUrl(QUTimedEventDTO event) {
		if (itemType == CodeConstants.TocDeckItem.CHAPTERS.getToCDeckItem() || slideUrls == null
				|| event.getTimedTextType() != QUTimedTextType.SLIDE || event.getData() == null) {
			return null;
		}
		try {
			return slideUrls[Integer.parseInt(event.getData().substring(8))];
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Takes effect when the list is next redrawn, after notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
