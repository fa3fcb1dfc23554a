package com.ixnovik.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.adapters.holders.LiveEventsAdapterHolder;
import com.ixnovik.utils.lazyload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Live Events Adapter is used to bind data with live events item ui controls.
 *
 */
public class LiveEventsAdapter extends BaseAdapter {

    private Context context;
    
    /**
     * liveEventsList contains Published program basic information
     * which is used to populate on the UI.
     */
    List<QUProgramSummaryDTO> liveEventsList = new ArrayList<QUProgramSummaryDTO>();
    
    /**
     * ListItem Image is loaded using this imageLoader
     */
    private ImageLoader imageLoader = null;
    /**
     * Passed unchanged to LiveEventsAdapterHolder for every row.
     */
    private boolean displayDate = false;
    /**
     * Constructor
     */
    public LiveEventsAdapter(Context context, List<QUProgramSummaryDTO> eventList) {
        this.context = context;
        this.liveEventsList  =  eventList;
    }
    
    public LiveEventsAdapter(Context context, List<QUProgramSummaryDTO> eventList, boolean displayDate) {
        this.context = context;
        this.liveEventsList  =  eventList;
        this.displayDate = displayDate;
    }
    
    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return liveEventsList.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public QUProgramSummaryDTO getItem(int pos) {
        return liveEventsList.get(pos);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int pos) {
        // Ids are positions, so they are not stable when the list changes.
        return pos;
    }


    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup root) {
        if(view == null) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.live_item, root, false);
        }

        final QUProgramSummaryDTO liveItem = (QUProgramSummaryDTO)getItem(position);

        @SuppressWarnings("unused")
		LiveEventsAdapterHolder holder = new LiveEventsAdapterHolder(context, view, imageLoader, liveItem, displayDate);

        // The row is tagged with its program so click handlers can read it from the view.
        view.setTag(liveItem);

        return view;
    }
    
}
