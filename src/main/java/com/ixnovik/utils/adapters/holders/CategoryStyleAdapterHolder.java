/*
 * Binds one category summary to a row view as soon as the holder is constructed: the title, a
 * description, a thumbnail loaded through the image loader, and the holder itself as the row's
 * view tag. A null summary leaves every view field null and the tag unset. Any exception during
 * binding is logged and swallowed, so a failure part way through leaves the earlier views filled
 * and the tag unset.
 */
package com.ixnovik.utils.adapters.holders;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.logging.QumuCommonsLogger;

public class CategoryStyleAdapterHolder {
	private ImageLoader mImageLoader;
	public  TextView category_title;
	private TextView category_desc;
	public ImageView category_thumbnail;
	public CategoryStyleAdapterHolder(Context context,View rootView,
			   ImageLoader imageLoader, QUCategorySummaryDTO quCatSummaryDTO){
		filldata(context,rootView,imageLoader,quCatSummaryDTO);
	 }
	
	private void filldata(Context context,View rootView,
			   ImageLoader imageLoader, QUCategorySummaryDTO quCatSummaryDTO){
		try{
			if(quCatSummaryDTO != null){
				mImageLoader = imageLoader;
				
				category_thumbnail=(ImageView)rootView.findViewById(R.id.category_thumbnail); 
				category_title=(TextView)rootView.findViewById(R.id.category_title); 
				category_desc=(TextView)rootView.findViewById(R.id.category_desc); 
				category_title.setText(quCatSummaryDTO.getTitle());
				category_desc.setAutoLinkMask(Linkify.ALL);
				category_desc.setLinksClickable(true);
				// Uses the short description first and falls back to the long one when the short
				// one is null or empty. It clears the text when both are missing, so a recycled
				// row never keeps a stale description.
				if( quCatSummaryDTO.getShortDescription() != null &&  !quCatSummaryDTO.getShortDescription().isEmpty())
				{
					category_desc.setText(quCatSummaryDTO.getShortDescription());
				}else if(quCatSummaryDTO.getLongDescription() != null &&  !quCatSummaryDTO.getLongDescription().isEmpty()){
					category_desc.setText(quCatSummaryDTO.getLongDescription());
				}else{
					category_desc.setText("");
				}
				mImageLoader.DisplayImage(Utils.buildImageURL(QumuApplication.getQumuApplication(),
						quCatSummaryDTO.getThumbnailUrls().getDefaultThumbNail()), category_thumbnail);
				// This is set last, so the tag names this holder only after every view, including
				// the thumbnail request, has been bound.
				rootView.setTag(this);
			}
			
		}catch(Exception e){
			QumuCommonsLogger.infoLog("QUMU - Log", e.getMessage());
		}
	}
}
