/*
 * Fills one row of a program list from a program summary record. It writes title, counts, date,
 * duration, author and a linkified description, and wires a tap-to-toggle expander below the
 * description. Like count visibility depends on the server version. handleDomainOptions then hides
 * likes, rating or comments the domain turns off, so it must run after the version-based choice.
 * The lock icon marks private programs while online, the thumbnail goes through the image loader,
 * and the holder becomes the view's tag once everything succeeds.
 */
package com.ixnovik.utils.adapters.holders;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.logging.QumuCommonsLogger;

/**
 * ProgramAdapterHolder.java
 * 
 * This used to manage the adapter holder for program object
 */

public class ProgramAdapterHolder {
	/**
	 * The public widget fields are set in filldata and stay null when the summary record is null.
	 */
	public LinearLayout rootLinearLayout;
	public ImageView program_thumbnail;
	public TextView program_title;
	public TextView program_author;
	public TextView program_views_count;
	public TextView program_like_count;
	public RatingBar program_rating;
	public TextView program_creation_date;
	public ImageView program_lockbtn;
	/**
	 * Its tag holds the currently shown arrow drawable id as a String, which the click listener
	 * parses to decide which way to toggle.
	 */
	private ImageView program_expander;
	private RelativeLayout program_expanderCellLayout;
	private TextView program_duration;
	private Context mContext;
	private ImageLoader mImageLoader;
	private TextView program_desc;
	private TextView program_comment_count;

	public ProgramAdapterHolder(Context context, View view, ImageLoader mImageLoader,
			QUProgramSummaryDTO quProgramSummaryDTO) {
		filldata(context, view, mImageLoader, quProgramSummaryDTO);
	}

	private void filldata(Context context, final View view, ImageLoader imageLoader,
			QUProgramSummaryDTO quProgramSummaryDTO) {

		try {

			boolean isPrivate = false;
			QUVCCVersion versionType = Utils.getVCCVersion();

			if (quProgramSummaryDTO != null) {
				mContext = context;
				mImageLoader = imageLoader;
				rootLinearLayout = (LinearLayout) view.findViewById(R.id.qumu_item_root_layout);
				program_thumbnail = (ImageView) view.findViewById(R.id.program_thumbnail);
				program_title = (TextView) view.findViewById(R.id.program_title);
				program_author = (TextView) view.findViewById(R.id.program_author);
				program_views_count = (TextView) view.findViewById(R.id.program_views_count);
				program_like_count = (TextView) view.findViewById(R.id.program_like_count);
				program_rating = (RatingBar) view.findViewById(R.id.program_rating);
				program_creation_date = (TextView) view.findViewById(R.id.program_creation_date);
				program_duration = (TextView) view.findViewById(R.id.program_duration);
				program_comment_count = (TextView) view.findViewById(R.id.program_comment_count);

				program_title.setText(quProgramSummaryDTO.getProgramTitle());
				// Formatting with %d turns the count into text so setText does not treat it as a
				// resource id.
				program_views_count.setText(String.format("%d", quProgramSummaryDTO.getProgramViewCount()));
				// The rating bar is display only; disabling it stops taps from changing it.
				program_rating.setEnabled(false);
				program_creation_date.setText(Utils.getFormattedDate(quProgramSummaryDTO.getAvailableDateMillis(),
						quProgramSummaryDTO.getAvailableDateString()));
				program_duration.setText(Utils.getDuration(quProgramSummaryDTO.getProgramDurationMillis()));
				program_comment_count.setText(quProgramSummaryDTO.getProgramCommentCount() + "");
				program_lockbtn = (ImageView) view.findViewById(R.id.program_lockbtn);
				// The base version hides the like count; other versions show it, though
				// handleDomainOptions below can still hide it.
				if (versionType == QUVCCVersion.VCC_BASE) {
					program_like_count.setVisibility(View.GONE);
				} else {
					program_like_count.setVisibility(View.VISIBLE);
					program_like_count.setText(String.format("%d", quProgramSummaryDTO.getProgramLikeCount()));
				}
				/*
				 * program description is linkified
				 */
				program_desc = (TextView) view.findViewById(R.id.program_desc);
				boolean shouldShowExpander = true;
				program_desc.setVisibility(View.VISIBLE);
				program_desc.setAutoLinkMask(Linkify.ALL);
				program_desc.setLinksClickable(true);
				// Short description is preferred and long is the fallback; with neither, the
				// description and the expander are both hidden.
				if (quProgramSummaryDTO.getProgramShortDescription() != null
						&& !quProgramSummaryDTO.getProgramShortDescription().isEmpty()) {
					program_desc.setText(quProgramSummaryDTO.getProgramShortDescription());
				} else if (quProgramSummaryDTO.getProgramLongDescription() != null
						&& !quProgramSummaryDTO.getProgramLongDescription().isEmpty()) {
					program_desc.setText(quProgramSummaryDTO.getProgramLongDescription());
				} else {
					program_desc.setVisibility(View.GONE);
					shouldShowExpander = false;
				}

				/*
				 * program expander onclick listener
				 */
				program_expanderCellLayout = (RelativeLayout) view
						.findViewById(R.id.program_expanderCellLayout);
				program_expander = (ImageView) view.findViewById(R.id.program_expander);

				if (shouldShowExpander) {
					// Either expander view may be missing from the row layout; the toggle is wired
					// only when both are found.
					if (program_expander != null && program_expanderCellLayout != null) {
						// The row starts collapsed, with the expanded cell hidden and the tag
						// recording the expand arrow.
						program_expanderCellLayout.setVisibility(View.GONE);
						program_expander.setVisibility(View.VISIBLE);
						program_expander.setTag(R.drawable.ic_listexpandarrow + "");
						program_expander.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// If the tag says expand arrow, the row is collapsed, so the cell
								// is shown and the tag switches to the collapse arrow; otherwise
								// the reverse happens.
								if (Integer.valueOf((String) program_expander.getTag()) == R.drawable.ic_listexpandarrow) {
									program_expander.setImageResource(R.drawable.ic_listcollapsearrow);
									program_expander.setTag(R.drawable.ic_listcollapsearrow + "");
									program_expanderCellLayout.setVisibility(View.VISIBLE);
								} else {
									program_expander.setImageResource(R.drawable.ic_listexpandarrow);
									program_expander.setTag(R.drawable.ic_listexpandarrow + "");
									program_expanderCellLayout.setVisibility(View.GONE);
								}
							}
						});
					}
				} else {
					if (program_expander != null && program_expanderCellLayout != null) {
						program_expanderCellLayout.setVisibility(View.GONE);
						program_expander.setVisibility(View.GONE);
					}
				}

				program_author.setText(quProgramSummaryDTO.getProgramAuthor());
				// set program lock icon
				boolean isOnline = Utils.isConnectedToNetwork(mContext);
				if (quProgramSummaryDTO.isPrivate() && quProgramSummaryDTO.isPrivate() && isOnline) {
					isPrivate = true;
				}

				if (isPrivate) {
					program_lockbtn.setVisibility(View.VISIBLE);
				} else {
					program_lockbtn.setVisibility(View.INVISIBLE);
				}

				// Must follow the version-based like visibility so the domain settings can
				// override it.
				handleDomainOptions();

				// Any exception while building the thumbnail URL or loading it is caught below and
				// leaves the view untagged.
				mImageLoader.DisplayImage(
						Utils.buildImageURL(QumuApplication.getQumuApplication(), quProgramSummaryDTO
								.getProgramThumbnailUrls().getDefaultThumbNail()), program_thumbnail);

				view.setTag(this);
			}

		} catch (Exception e) {
			QumuCommonsLogger.infoLog("QUMU - Log", e.getMessage());
		}
	}

	/**
	 * Reads the shared domain options on ClientFactory; when they are null nothing changes, and
	 * this method only ever hides views.
	 */
	private void handleDomainOptions() {
		if (ClientFactory.domainOptions != null) {
			if (!ClientFactory.domainOptions.isLikesEnabled()) {
				program_like_count.setVisibility(View.GONE);
				program_rating.setVisibility(View.GONE);
			}
			if (!ClientFactory.domainOptions.isCommentsEnabled()) {
				program_comment_count.setVisibility(View.GONE);
			}
		}

	}
}
