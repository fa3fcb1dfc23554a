/*
 * Shows a list of custom attributes, one row each, with the display name as key and the display
 * value as value. Row views are recycled through convertView. The list passed in is kept by
 * reference, and its size and items are read directly for the count and for getItem.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.dto.CustomAttributeValueDTO;

import java.util.ArrayList;

public class CustomAttributeAdapter extends BaseAdapter {
    private Context context;
    ArrayList<CustomAttributeValueDTO> custDTOList = null;

    public CustomAttributeAdapter(Context context, ArrayList<CustomAttributeValueDTO> custDTOList) {
        this.context = context;
        this.custDTOList = custDTOList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (convertView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.custom_attribute_item, parent, false);
        }

        TextView key = (TextView)rootView.findViewById(R.id.custom_attribute_key);
        key.setText(custDTOList.get(position).getDisplayName());
        TextView value = (TextView)rootView.findViewById(R.id.custom_attribute_value);
        // A null or empty display value is shown as an empty string.
        value.setText(custDTOList.get(position).getDisplayValue() == null ||
                custDTOList.get(position).getDisplayValue().isEmpty() ? "": custDTOList.get(position).getDisplayValue());
        return rootView;
    }

    @Override
    public int getCount() {
        return custDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        return custDTOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }
}
