/*
 * Fills a showcase item from a full program details record. It binds title, author, counts, date,
 * duration and a linkified description, then picks the rating bar or the like count by server
 * version. handleDomainOptions runs afterwards and can hide likes, rating or comments that the
 * domain disables. The lock icon follows a privacy rule that differs by the version the config
 * manager reports. The thumbnail is loaded through the supplied image loader before the holder is
 * stored as the view's tag.
 */
package com.ixnovik.utils.adapters.holders;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.logging.QumuCommonsLogger;

/**
 * ShowCaseAdapterHolder.java
 * 
 * This used to manage the adapter holder for showcase page
 */

public class ShowCaseAdapterHolder {

	public ImageView showcase_thumbnail;
	public TextView showcase_title;
	public TextView showcase_author;
	private Context mContext;
	public TextView showcase_views_count;
	public TextView showcase_like_count;
	public RatingBar showcase_rating;
	public TextView showcase_creation_date;
	private TextView showcase_duration;
	public ImageView showcase_lockbtn;
	private ImageLoader mImageLoader;
	private TextView showcase_desc;
	private TextView showcase_comment_count;

	public ShowCaseAdapterHolder(Context context, View view, ImageLoader imageLoader,
			QUProgramDetailsDTO quProgramDetailsDTO) {
		filldata(context, view, imageLoader, quProgramDetailsDTO);
	}

	private void filldata(Context context, final View view, ImageLoader imageLoader,
			QUProgramDetailsDTO quProgramDetailsDTO) {

		try {
			QUVCCVersion versionType = Utils.getVCCVersion();
			boolean isPrivate = false;
			if (quProgramDetailsDTO != null) {
				mContext = context;
				mImageLoader = imageLoader;
				showcase_thumbnail = (ImageView) view.findViewById(R.id.showcase_thumbnail);
				showcase_title = (TextView) view.findViewById(R.id.showcase_title);
				showcase_author = (TextView) view.findViewById(R.id.showcase_author);
				showcase_views_count = (TextView) view.findViewById(R.id.showcase_views_count);
				showcase_like_count = (TextView) view.findViewById(R.id.showcase_like_count);
				showcase_rating = (RatingBar) view.findViewById(R.id.showcase_rating);
				showcase_creation_date = (TextView) view.findViewById(R.id.showcase_creation_date);
				showcase_duration = (TextView) view.findViewById(R.id.showcase_duration);
				showcase_comment_count = (TextView) view.findViewById(R.id.showcase_comment_count);
				showcase_title.setText(quProgramDetailsDTO.getProgramTitle());
				showcase_views_count.setText(String.format("%d", quProgramDetailsDTO.getProgramViewCount()));
				showcase_rating.setEnabled(false);
				showcase_creation_date.setText(Utils.getFormattedDate(quProgramDetailsDTO.getAvailableDateMillis(),
						quProgramDetailsDTO.getAvailableDateString()));
				showcase_duration.setText(Utils.getDuration(quProgramDetailsDTO.getProgramDurationMillis()));
				showcase_comment_count.setText(quProgramDetailsDTO.getProgramCommentCount() + "");
				showcase_author.setText(quProgramDetailsDTO.getProgramAuthor());
				showcase_lockbtn = (ImageView) view.findViewById(R.id.showcase_lockbtn);
				// The base version shows the rating bar; other versions show the like count
				// instead. Either may still be hidden by handleDomainOptions.
				if (versionType == QUVCCVersion.VCC_BASE) {
					showcase_rating.setVisibility(View.VISIBLE);
					showcase_like_count.setVisibility(View.GONE);
				} else {
					showcase_rating.setVisibility(View.GONE);
					showcase_like_count.setVisibility(View.VISIBLE);
					showcase_like_count.setText(String.format("%d", quProgramDetailsDTO.getProgramLikeCount()));
				}
				/*
				 * program description is linkified
				 */
				showcase_desc = (TextView) view.findViewById(R.id.showcase_description);
				// The link color and LinkMovementMethod make detected links draw in the theme
				// color and respond to taps inside the TextView.
				showcase_desc.setAutoLinkMask(Linkify.ALL);
				showcase_desc.setLinksClickable(true);
				showcase_desc.setLinkTextColor(context.getResources().getColor(R.color.app_theme_color));
				showcase_desc.setMovementMethod(LinkMovementMethod.getInstance());
				// Short description first, then long, then an empty string, so a null short with a
				// null long still sets "".
				showcase_desc
						.setText(quProgramDetailsDTO.getProgramShortDescription() != null
								&& !quProgramDetailsDTO.getProgramShortDescription().isEmpty() ? quProgramDetailsDTO
								.getProgramShortDescription()
								: quProgramDetailsDTO.getProgramLongDescription() != null ? quProgramDetailsDTO
										.getProgramLongDescription() : "");

				// set program lock icon
				boolean isOnline = Utils.isConnectedToNetwork(mContext);

				// Privacy uses the version from the config manager, not the Utils value read
				// above.
				com.ixnovik.mobile.viewer.rest.config.IQUConfigManager configMgr = QUConfigManager.getInstance(context);

				// On VCC_ONYX the private flag alone locks the program; on any other version it
				// must also require entry of a private code.
				if (quProgramDetailsDTO != null && configMgr.getVCCVersion() == QUVCCVersion.VCC_ONYX) {
					if (quProgramDetailsDTO.isPrivate()) {
						isPrivate = true;
					}
				} else {
					if (quProgramDetailsDTO.isPrivate() && quProgramDetailsDTO.isRequiresPrivateCodeEntry()) {
						isPrivate = true;
					}
				}

				// The lock shows only when the program counts as private and the device is online;
				// INVISIBLE keeps the icon's space.
				if (isPrivate && isOnline) {
					showcase_lockbtn.setVisibility(View.VISIBLE);
				} else {
					showcase_lockbtn.setVisibility(View.INVISIBLE);
				}

				handleDomainOptions();

				mImageLoader.DisplayImage(
						Utils.buildImageURL(QumuApplication.getQumuApplication(), quProgramDetailsDTO
								.getProgramThumbnailUrls().getDefaultThumbNail()), showcase_thumbnail);

				view.setTag(this);
			}

		} catch (Exception e) {
			QumuCommonsLogger.infoLog("QUMU - Log", e.getMessage());
		}

	}

	/**
	 * Null domain options leave every view as set, and this method only ever hides views.
	 */
	private void handleDomainOptions() {
		if (ClientFactory.domainOptions != null) {
			if (!ClientFactory.domainOptions.isLikesEnabled()) {
				showcase_like_count.setVisibility(View.GONE);
				showcase_rating.setVisibility(View.GONE);
			}
			if (!ClientFactory.domainOptions.isCommentsEnabled()) {
				showcase_comment_count.setVisibility(View.GONE);
			}
		}

	}

}
