/*
 * Binds one timed slide event into a list item: title, optional description, a timestamp shifted
 * by a display offset and, when a slide URL is given, a thumbnail from the image loader. The
 * timestamp text comes from stringForTime, which reuses one buffer-backed Formatter per holder.
 */
package com.ixnovik.utils.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedEventDTO;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.logging.QumuCommonsLogger;

import java.util.Formatter;

/**
 * SlidesAdapterHolder.java This used to manage the adapter holder for slides
 * page
 */

public class SlidesAdapterHolder {

	public ImageView slide_thumbnail;
	public TextView slide_title;
	public TextView slide_desc;
	/**
	 * Built in fillData over formatBuffer; it appends into that buffer, so stringForTime clears it
	 * before each use.
	 */
	private Formatter timeFormatter;
	private StringBuilder formatBuffer;
	public TextView slide_timestamp;
	private ImageLoader mImageLoader;

	/**
	 * With a null slide URL the thumbnail branch is skipped, so the null image loader is never
	 * touched.
	 */
	public SlidesAdapterHolder(Context context, View view, QUTimedEventDTO quTimedEventDTO, int displayOffsetTime) {
		// The buffer must exist before fillData, which wraps it in the Formatter.
		formatBuffer = new StringBuilder();
		fillData(context, view, quTimedEventDTO, null, null, displayOffsetTime);
	}

	public SlidesAdapterHolder(Context context, View view, QUTimedEventDTO quTimedEventDTO, ImageLoader imageLoader,
			String mSlideUrl, int displayOffsetTime) {
		formatBuffer = new StringBuilder();
		fillData(context, view, quTimedEventDTO, imageLoader, mSlideUrl, displayOffsetTime);
	}

	private void fillData(Context context, final View view, QUTimedEventDTO quTimedEventDTO,
			ImageLoader imageLoader, String mSlideUrl, int displayOffsetTime) {
		try {
			if (quTimedEventDTO != null) {
				mImageLoader = imageLoader;
				timeFormatter = new Formatter(formatBuffer);
				slide_title = (TextView) view.findViewById(R.id.slide_title);
				slide_title.setText(quTimedEventDTO.getTitle());
				slide_desc = (TextView) view.findViewById(R.id.slide_desc);
				// The description view is optional in the item layout and is filled only when
				// found.
				if (slide_desc != null) {
					slide_desc.setText(quTimedEventDTO.getData());
				}
				slide_timestamp = (TextView) view.findViewById(R.id.slide_item_timestamp);
				// The offset is subtracted before formatting, for example a timestamp of 65000
				// with offset 5000 gives 60000 and shows "1m 00s".
				slide_timestamp.setText(stringForTime((int) (quTimedEventDTO.getTimeStamp() - displayOffsetTime)));
				slide_thumbnail = (ImageView) view.findViewById(R.id.slide_thumbnail);
				if (slide_thumbnail != null && mSlideUrl != null) {
					mImageLoader.DisplayImage(
							Utils.buildImageURL(QumuApplication.getQumuApplication(), mSlideUrl), slide_thumbnail);
				}

				view.setTag(this);
			}
		} catch (Exception e) {
			QumuCommonsLogger.infoLog("QUMU - Log", e.getMessage());
		}
	}

	/**
	 * Method used to get time text appended in slide details screen
	 * 
	 * @param timeMs time in milliseconds
	 * @return the time formatted as hours, minutes and seconds
	 */
	private String stringForTime(int timeMs) {
		// Integer division drops leftover milliseconds: 3725000 gives 3725 seconds, so 1 hour, 2
		// minutes, 5 seconds and "1h 02m 05s"; 9000 gives "9s".
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// Required because the Formatter appends; without clearing, each call would also return
		// every earlier time.
		formatBuffer.setLength(0);
		return hours > 0 ? timeFormatter.format("%dh %02dm %02ds", hours, minutes, seconds).toString() : minutes > 0 ? timeFormatter
				.format("%dm %02ds", minutes, seconds).toString() : timeFormatter.format("%ds", seconds).toString();
	}
}
