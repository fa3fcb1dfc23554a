/*
 * Shows the download queue as rows, each bound from a program summary, with its download state
 * looked up by id through SignalProxy. getView fills the text, lock and thumbnail views and calls
 * setdownloadStatusIcons. That method picks the button icon, progress bar or waiting bar from the
 * status string and routes button clicks to the owning DownloadQueueFragment. The list passed in
 * is used directly, so onDrop and both remove methods reorder or shrink the caller's list and then
 * refresh the view.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.fragments.DownloadQueueFragment;
import com.ixnovik.utils.lazyload.ImageLoader;

import java.util.List;

/**
 * This is the adapter class used by Download queue screen for
 * showing programs from Download Queue.
 */
public class DownloadQueueAdapter extends BaseAdapter {
	private Context context = null;
	private ImageLoader imageLoader = null;
	private List<QUProgramSummaryDTO> downloadQueueList;
	private DownloadQueueFragment fragment;


	/**
	 * Public Constructor
	 */
	public DownloadQueueAdapter(DownloadQueueFragment fragment,
			List<QUProgramSummaryDTO> downloadQueueList, ImageLoader imageLoader) {
		this.fragment = fragment;
		// The context is read once from the fragment, so the adapter must be built while the
		// fragment is attached to an activity.
		this.context = fragment.getActivity();
		this.imageLoader = imageLoader;
		this.downloadQueueList = downloadQueueList;

	}

	/**	Trims down the string */
	private String trim(String text) {
		if (text == null) {
			return "";
		}

		return text.trim();
	}

	@Override
	public int getCount() {
		return downloadQueueList.size();
	}

	@Override
	public QUProgramSummaryDTO getItem(int position) {
		return downloadQueueList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(
					R.layout.download_queueitem, parent, false);
		}

		// Gets the record from data list.
		final QUProgramSummaryDTO navItem = getItem(position);
		TextView libraryItemTitle = (TextView) rootView.findViewById(R.id.library_item_title);
		libraryItemTitle.setText(trim(navItem.getProgramTitle()));

		TextView libraryItemDate = (TextView) rootView.findViewById(R.id.library_item_creation_date);
		libraryItemDate.setText(trim(Utils.toDuration(context, navItem
				.getAvailableDateMillis())));

		TextView libraryItemAuthor = (TextView) rootView.findViewById(R.id.library_item_author);
		libraryItemAuthor.setText(trim(navItem.getProgramAuthor()));

		TextView libraryItemDuration = (TextView) rootView.findViewById(R.id.library_item_duration);
		libraryItemDuration.setText(Utils.getDuration(navItem
				.getProgramDurationMillis()));

		setDescription(navItem, rootView);
		
		setdownloadStatusIcons(navItem, rootView);

		ImageView library_item_lockbtn = (ImageView) rootView
				.findViewById(R.id.library_item_lockbtn);
		boolean isPrivate = false;

		if (navItem != null
				&& QUConfigManager.getInstance(context).getVCCVersion() == QUVCCVersion.VCC_ONYX) {
			isPrivate = navItem.isPrivate();
		} else {
			isPrivate = navItem.isPrivate()
					&& navItem.isRequiresPrivateCodeEntry();
		}

		library_item_lockbtn
				.setVisibility(isPrivate ? View.VISIBLE : View.GONE);

		ImageView thumbnail = (ImageView) rootView
				.findViewById(R.id.library_item_thumbnail);
		imageLoader.DisplayImage(Utils.buildImageURL(context, navItem.getProgramThumbnailUrls().getDefaultThumbNail()), thumbnail);
		// Tags the row with the program id rather than the summary object.
		rootView.setTag(navItem.getProgramId());

		return rootView;
	}

	
	private void setdownloadStatusIcons(final QUProgramSummaryDTO navItem, View libraryItem) {
		ImageView library_item_downloadbtn = (ImageView) libraryItem.findViewById(R.id.library_item_downloadbtn);
		ProgressBar library_item_download_progress_bar = (ProgressBar) libraryItem.findViewById(
				R.id.library_item_download_progress_bar);
		ProgressBar waitBar = (ProgressBar) libraryItem.findViewById(R.id.library_item_waiting_bar);
		
		// Resets all three indicators to their defaults first, since a recycled row may still show
		// another item's status.
		library_item_downloadbtn.setVisibility(View.VISIBLE);
		library_item_download_progress_bar.setVisibility(View.GONE);
		waitBar.setVisibility(View.GONE);
		
		String downloadStatus = SignalProxy.get().getDownloadStatusByIdentifier(navItem.getProgramId());
		
		// Status strings are compared ignoring case. Downloading and Queued both show the pause
		// icon, but only Downloading shows the progress bar, set to the percentage cut to an int,
		// so 42.9 becomes 42.
		if(downloadStatus.equalsIgnoreCase("Downloading") || downloadStatus.equalsIgnoreCase("Queued")) {
			library_item_downloadbtn.setImageResource(R.drawable.ic_overlay_pause);
			if(downloadStatus.equalsIgnoreCase("Downloading")) {
				library_item_download_progress_bar.setProgress((int)navItem.getDownloadPercentage());
				library_item_download_progress_bar.setVisibility(View.VISIBLE);
			}			
		}
		else if(downloadStatus.equalsIgnoreCase("Download Failed")) {
			library_item_downloadbtn.setImageResource(R.drawable.ic_overlay_redownload);
			library_item_download_progress_bar.setVisibility(View.GONE);
		}
		else if(downloadStatus.equalsIgnoreCase("Paused")) {
			library_item_downloadbtn.setImageResource(R.drawable.ic_overlay_downloadavailable);
			library_item_download_progress_bar.setVisibility(View.GONE);
		}
		else if(downloadStatus.equalsIgnoreCase("Download AccessRequired")) {
			library_item_downloadbtn.setImageResource(R.drawable.ic_overlay_lock);
			library_item_download_progress_bar.setVisibility(View.GONE);
		}
		else if(downloadStatus.equalsIgnoreCase("Processing")) {
			// Processing swaps the button for the waiting bar; any status not listed above hides
			// both the button and the progress bar.
			library_item_downloadbtn.setVisibility(View.GONE);
			waitBar.setVisibility(View.VISIBLE);
		}
		else {
			library_item_downloadbtn.setVisibility(View.GONE);
			library_item_download_progress_bar.setVisibility(View.GONE);
		}
		
		// A new listener is set on every bind, so a recycled button reports the item it now shows,
		// not the one it was first bound to.
		library_item_downloadbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragment.onDownloadButtonClicked(navItem);
			}
		});
	}

	
	
	
	private void setDescription(QUProgramSummaryDTO navItem, View libraryItem) {
		TextView programDesc = (TextView) libraryItem
				.findViewById(R.id.library_item_desc);
		if (programDesc != null) {
			// Made visible first so a recycled row hidden earlier can show text again; the short
			// description wins, then the long one, and with neither the view is hidden.
			programDesc.setVisibility(View.VISIBLE);
			programDesc.setAutoLinkMask(Linkify.ALL);
			programDesc.setLinksClickable(true);
			if (navItem.getProgramShortDescription() != null
					&& !navItem.getProgramShortDescription().isEmpty())
				programDesc.setText(trim(navItem.getProgramShortDescription()));
			else if (navItem.getProgramLongDescription() != null
					&& !navItem.getProgramLongDescription().isEmpty())
				programDesc.setText(trim(navItem.getProgramLongDescription()));
			else
				programDesc.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves the item at position from to position to.
	 */
	public void onDrop(int from, int to) {
		// List.get throws for a position outside the list, so the null check only guards null
		// entries. Removal shifts later items first, so to indexes the shortened list: [A, B, C]
		// with onDrop(0, 2) becomes [B, C], then [B, C, A].
		QUProgramSummaryDTO item = getItem(from);
		if (item != null) {
			downloadQueueList.remove(item);
			downloadQueueList.add(to, item);
			notifyDataSetChanged();
		}
	}

	public void remove(int position) {
		// Looks the item up by position, then removes it by equality and refreshes only when it is
		// non-null.
		QUProgramSummaryDTO item = getItem(position);
		if (item != null) {
			downloadQueueList.remove(item);
			notifyDataSetChanged();
		}
	}
	
	public void remove(QUProgramSummaryDTO programDTO) {
		// Removes the first element equal to programDTO; if none matches, the list is unchanged
		// but the view still refreshes.
		downloadQueueList.remove(programDTO);
		notifyDataSetChanged();
	}

}
