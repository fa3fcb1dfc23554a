/*
 * Binds a channel's details to a view as soon as the holder is constructed: the title, the
 * description, a thumbnail loaded through the image loader, and the holder itself as the view tag.
 * Nothing is bound for a null DTO. Exceptions are logged and swallowed, which leaves any views set
 * before the failure as they are.
 */
package com.ixnovik.utils.adapters.holders;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelDetailsDTO;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.logging.QumuCommonsLogger;

public class ChannelDetailsAdapterHolder {
	private ImageLoader mImageLoader;
	private TextView channelDetails_title;
	private TextView channelDetails_desc;
	private ImageView channelDetails_thumbnail;
	
	public ChannelDetailsAdapterHolder(Context context,View rootView,
			   ImageLoader imageLoader, QUChannelDetailsDTO channelDetailsDTO){
		filldata(context,rootView,imageLoader,channelDetailsDTO);
	 }
	
	
	private void filldata(Context context,View rootView,
			   ImageLoader imageLoader, QUChannelDetailsDTO channelDetailsDTO){
		try{
			if(channelDetailsDTO != null){
				mImageLoader = imageLoader;
				channelDetails_thumbnail=(ImageView)rootView.findViewById(R.id.channel_details_thumbnail_image); 
				channelDetails_title=(TextView)rootView.findViewById(R.id.channel_details_title); 
				channelDetails_desc=(TextView)rootView.findViewById(R.id.channel_details_desc); 
				// Concatenating with an empty string turns a null title into the text "null"
				// instead of throwing.
				channelDetails_title.setText(""+channelDetailsDTO.getTitle());
				channelDetails_desc.setAutoLinkMask(Linkify.ALL);
				channelDetails_desc.setLinksClickable(true);
				// The long description is used whenever it is non-null, even if it is empty;
				// otherwise the short one is used. A null short description shows as the text
				// "null".
				channelDetails_desc.setText(""+ ((channelDetailsDTO.getLongDescription() != null)
						?channelDetailsDTO.getLongDescription():channelDetailsDTO.getShortDescription()));
				mImageLoader.DisplayImage(Utils.buildImageURL(QumuApplication.getQumuApplication(),
						channelDetailsDTO.getThumbnailUrls().getDefaultThumbNail()), channelDetails_thumbnail);
				// This line is reached only if building and displaying the thumbnail did not
				// throw.
				rootView.setTag(this);
			}

		}catch(Exception e){
			QumuCommonsLogger.infoLog("QUMU - Log", e.getMessage());
		}
	}
}
