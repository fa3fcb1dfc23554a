package com.ixnovik.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.adapters.holders.CategoryStyleAdapterHolder;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.views.DimensionCalculator;

import java.util.List;

/**
 * Categories of a home-page categories pod, one tile per category in the pod's horizontal strip.
 */
public class CategoriesShortDetAdapter extends BaseAdapter {
	private Context context;
	private List<QUCategorySummaryDTO> categoryList;
	private ImageLoader imageLoader;

	public CategoriesShortDetAdapter(Context context, List<QUCategorySummaryDTO> categoryList) {
		this.context = context;
		this.categoryList = categoryList;
		imageLoader = new ImageLoader(context, CodeConstants.ImageLoaderType.IMAGE_LOADER_GRID);
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	/**
	 * The strip's click listener opens the category from this item.
	 */
	@Override
	public QUCategorySummaryDTO getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
			// Tiles in the strip share one width rather than each growing with its text.
			convertView.getLayoutParams().width = DimensionCalculator.getInstance(context).getTileMaxWidth();
		}
		new CategoryStyleAdapterHolder(context, convertView, imageLoader, getItem(position));
		return convertView;
	}
}
