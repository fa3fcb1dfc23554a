/*
 * Binds one facet search result to a row: title, author, view and comment counts, availability
 * date, duration, highlighted description and thumbnail, with the rating bar reset to zero and
 * disabled. Like-count visibility follows two rules applied in order. First, the count is hidden
 * on the base VCC version. Then domain options may hide likes, the rating and the comment count on
 * any version. Several view fields are public so the owning adapter can adjust them after binding.
 * A null result binds nothing, and any exception is logged and swallowed, leaving earlier views
 * filled.
 */
package com.ixnovik.utils.adapters.holders;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchDTO;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.logging.QumuCommonsLogger;

/**
 * View holder for a facet search result item.
 */
public class FacetSearchAdapterHolder {
	private ImageLoader mImageLoader;
	private TextView search_desc;
	private TextView search_comment_count;
	private TextView search_duration;
	public TextView search_title;
	public TextView search_creation_date;
	public TextView search_author;
	public ImageView search_lockbtn;
	public ImageView search_thumbnail;
	public TextView search_views_count;
	public RatingBar search_rating;
	public TextView search_like_count;
	public LinearLayout rootLinearLayout;
	private Context mContext;

	/**
	 * Binds the given search result to the views found in rootView.
	 */
	public FacetSearchAdapterHolder(Context context,View rootView,
			   ImageLoader imageLoader, QUFacetSearchDTO facetSearchDTO){
		filldata(context,rootView,imageLoader,facetSearchDTO);
	 }
	
	private void filldata(Context context,View rootView,
			   ImageLoader imageLoader, QUFacetSearchDTO facetSearchDTO){
		try{
			// The version is read before the null check, so this runs even when there is nothing
			// to bind.
			QUVCCVersion vccversion = Utils.getVCCVersion();
			if(facetSearchDTO != null){
				mContext = context;
				mImageLoader = imageLoader;
				rootLinearLayout = (LinearLayout)rootView.findViewById(R.id.search_root_layout); 
				search_thumbnail=(ImageView)rootView.findViewById(R.id.search_thumbnail); 
				search_title=(TextView)rootView.findViewById(R.id.search_title);
				search_author=(TextView)rootView.findViewById(R.id.search_author);
				search_views_count=(TextView)rootView.findViewById(R.id.search_views_count);
				search_like_count=(TextView)rootView.findViewById(R.id.search_like_count);
				search_rating=(RatingBar)rootView.findViewById(R.id.search_rating);
				search_creation_date=(TextView)rootView.findViewById(R.id.search_creation_date);
				search_duration=(TextView)rootView.findViewById(R.id.search_duration);
				search_comment_count=(TextView)rootView.findViewById(R.id.search_comment_count);
				search_title.setText(""+facetSearchDTO.getProgramTitle());
				// Formatting with %d gives plain digits with no grouping separators.
				search_views_count.setText(""+String.format("%d", facetSearchDTO.getProgramViewCount()));
				search_rating.setRating(0.0f);
				search_rating.setEnabled(false);
				search_creation_date.setText(Utils.getFormattedDate(facetSearchDTO.getAvailableDateMillis(),""));
				search_duration.setText(""+Utils.getDuration(facetSearchDTO.getProgramDurationMillis()));
				search_comment_count.setText(""+facetSearchDTO.getProgramCommentCount());
				search_lockbtn=(ImageView)rootView.findViewById(R.id.search_lockbtn);
				
				// Only VCC_BASE hides the like count. Every other version shows it and sets its
				// value, so a recycled row never keeps the previous result's count.
				if(vccversion == QUVCCVersion.VCC_BASE){
					search_like_count.setVisibility(View.GONE);
				}else{
					search_like_count.setVisibility(View.VISIBLE);
					search_like_count.setText(String.format("%d", facetSearchDTO.getProgramLikeCount()));
				}
				search_desc=(TextView)rootView.findViewById(R.id.search_desc);
				// The description is made visible first because a recycled row may have been
				// hidden by the else branch for an earlier result.
				search_desc.setVisibility(View.VISIBLE);
				search_desc.setAutoLinkMask(Linkify.ALL);
				search_desc.setLinksClickable(true);
				if(facetSearchDTO.getHighlightedShortDescription() != null && !facetSearchDTO.getHighlightedShortDescription().isEmpty()){
					search_desc.setText(facetSearchDTO.getHighlightedShortDescription());
				}else{
					search_desc.setVisibility(View.GONE);
				}
				search_author.setText(""+facetSearchDTO.getProgramAuthor());
				// INVISIBLE, rather than GONE, keeps the lock icon's space, so the row layout does
				// not shift.
				search_lockbtn.setVisibility(View.INVISIBLE);
				// This runs after the version check, so a domain that disables likes hides the
				// like count even on versions that showed it.
				handleDomainOptions();
				mImageLoader.DisplayImage(Utils.buildImageURL(QumuApplication.getQumuApplication(),
						facetSearchDTO.getProgramThumbnailUrls().getDefaultThumbNail()), search_thumbnail);
			}

		}catch(Exception e){
			QumuCommonsLogger.infoLog("QUMU - Log", e.getMessage());
		}
	}

	/**
	 * Does nothing when no domain options are loaded, leaving the version-based visibility as it
	 * is. When options exist, it only hides views and never makes any visible.
	 */
	private void handleDomainOptions() {
		
		if(ClientFactory.domainOptions != null){
			
			if(!ClientFactory.domainOptions.isLikesEnabled()){
				//Hide the Likes
				search_like_count.setVisibility(View.GONE);
				search_rating.setVisibility(View.GONE);
			}
			
			if(!ClientFactory.domainOptions.isCommentsEnabled()){
				//Hide the comments
				search_comment_count.setVisibility(View.GONE);
			}
		}
	}
}
