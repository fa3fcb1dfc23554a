package com.ixnovik.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.adapters.holders.ProgramAdapterHolder;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.views.DimensionCalculator;

import java.util.List;

/**
 * Program cards of a fixed list of program summaries, shown in a horizontal strip: a home-page
 * program pod, or the related programs in the player.
 */
public class AllProgramsShortDetAdapter extends BaseAdapter {
	private Context context;
	private List<QUProgramSummaryDTO> programList;
	private ImageLoader imageLoader;

	public AllProgramsShortDetAdapter(Context context, List<QUProgramSummaryDTO> programList) {
		this.context = context;
		// The caller's list is kept by reference.
		this.programList = programList;
		imageLoader = new ImageLoader(context, CodeConstants.ImageLoaderType.IMAGE_LOADER_GRID);
	}

	@Override
	public int getCount() {
		return programList.size();
	}

	@Override
	public QUProgramSummaryDTO getItem(int position) {
		return programList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.qumu_grid_item, parent, false);
			// Tiles in the strip share one width rather than each growing with its text.
			convertView.getLayoutParams().width = DimensionCalculator.getInstance(context).getTileMaxWidth();
		}
		QUProgramSummaryDTO programDTO = getItem(position);
		new ProgramAdapterHolder(context, convertView, imageLoader, programDTO);
		// The strip has no selection, so the selection tick stays hidden.
		ImageView programCheckIcon = (ImageView) convertView.findViewById(R.id.program_checked);
		if (programCheckIcon != null) {
			programCheckIcon.setVisibility(View.GONE);
		}
		// The holder tags the row with itself; a tap reads the program from the tag, so it is set
		// after the holder.
		convertView.setTag(programDTO);
		return convertView;
	}
}
