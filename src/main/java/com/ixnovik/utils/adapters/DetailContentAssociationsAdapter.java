/*
 * Binds a mixed list of attachment and content-stream objects to rows of one shared layout for a
 * details screen. getView reuses a recycled row when it is given one, looks up four child views,
 * and fills them according to the runtime type of the item at that position. Attachments get a
 * title, an icon picked from the name and a visible open arrow. Streams get a video icon and a
 * formatted duration. Each bound row is tagged with its item, which can be read back from the row
 * later.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUAttachmentDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;
import com.ixnovik.utils.Utils;

import java.util.List;

public class DetailContentAssociationsAdapter extends BaseAdapter{

	// Declare Variables
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds both attachment and stream objects, hence the Object element type; the constructor
	 * keeps the caller's list reference, so later changes to it show up on the next getView.
	 */
	private List<Object> mContentAssociationList;


	/** Initialize ContentAssociationsAdapter */
	public DetailContentAssociationsAdapter(Context context,
			List<Object> contentAssociationList) {
		this.mContext = context;
		this.mContentAssociationList = contentAssociationList;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** Return Content Association Array Count */
	@Override
	public int getCount() {
		return mContentAssociationList.size();
	}

	/** Return Content Association Array Item */
	@Override
	public Object getItem(int position) {
		return mContentAssociationList.get(position);
	}

	/** Return Content Association Array Item Id */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only matches its item while the list order is
		// unchanged.
		return position;
	}

	/** Create Content Association Array View */
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		View attachementRootView = convertView;
		if (convertView == null) {			
			// Inflate Attachment View
			attachementRootView = mLayoutInflater.inflate(
					R.layout.player_details_associatedcontent_item, viewGroup,
					false);
		}

		TextView details_associatedcontent_title = (TextView) attachementRootView
				.findViewById(R.id.details_associatedcontent_title);
		ImageView attachmentIcon = (ImageView) attachementRootView
				.findViewById(R.id.details_associatedcontent_type);
		TextView details_associatedcontent_duration = (TextView) attachementRootView
				.findViewById(R.id.details_associatedcontent_duration);
		ImageView attachmentOpenRight = (ImageView) attachementRootView
				.findViewById(R.id.details_associatedcontent_attachment);
	
		// Items of any other type match neither branch, so a recycled row keeps whatever it showed
		// before.
		if (mContentAssociationList.get(position) instanceof QUAttachmentDataDTO) {
			
			final QUAttachmentDataDTO contentAssociationDTO = (QUAttachmentDataDTO) mContentAssociationList.get(position);
			attachementRootView.setTag(contentAssociationDTO);
			
			// Capture position and set to the TextViews
			details_associatedcontent_title.setText(contentAssociationDTO.getAttachmentName() + "");
			// Each branch sets the visibility of the duration and arrow views, because a recycled
			// row may come from the other item type.
			details_associatedcontent_duration.setVisibility(View.GONE);
			// split takes a regular expression, so the dot is escaped; for "files/report.pdf" the
			// last element is "pdf", and a link with no dot gives a one-element array holding the
			// whole link.
			String[] fileNameArray = contentAssociationDTO.
					getAttachmentDownloadLink().
					split("\\.");

			String fileType = fileNameArray[fileNameArray.length - 1];
			setAttachmentsImage(attachmentIcon,contentAssociationDTO.getAttachmentName());						
			attachmentOpenRight.setVisibility(View.VISIBLE);
		
		} else if (mContentAssociationList.get(position) instanceof QUContentStreamDataDTO) {
			
			final QUContentStreamDataDTO contentAssociationDTO = (QUContentStreamDataDTO) mContentAssociationList.get(position);
			attachementRootView.setTag(contentAssociationDTO);
			// Capture position and set to the TextViews
			details_associatedcontent_title.setText(contentAssociationDTO.getStreamName() + "");
			attachmentIcon.setImageResource(R.drawable.ic_videofile);
			details_associatedcontent_duration.setVisibility(View.VISIBLE);
			details_associatedcontent_duration.setText(Utils.getDuration(contentAssociationDTO.getDurationMillis()));
			attachmentOpenRight.setVisibility(View.GONE);

		}
		return attachementRootView;
	}
	
	/**
	 * Checks the name for extension substrings in order and uses the first match; matching is
	 * case-sensitive and the substring may appear anywhere in the name, so "Song.MP3" matches
	 * nothing and gets the video icon from the final else, which is also the result for any
	 * unlisted type.
	 */
	private void setAttachmentsImage(ImageView attachmentIcon, String url) {
		if(url.toString().contains(".3gp") || url.toString().contains(".mpg"))
				attachmentIcon.setImageResource(R.drawable.ic_videofile);
		else if(url.toString().contains(".mpeg") || url.toString().contains(".mpe"))
			attachmentIcon.setImageResource(R.drawable.ic_videofile);
		else if(url.toString().contains(".mp4") || url.toString().contains(".avi"))
			attachmentIcon.setImageResource(R.drawable.ic_videofile);
		else if(url.toString().contains(".wav") || url.toString().contains(".mp3"))
			attachmentIcon.setImageResource(R.drawable.ic_audiofile);
		else if(url.toString().contains(".gif"))
			attachmentIcon.setImageResource(R.drawable.ic_imagefile);
		else if(url.toString().contains(".jpg") || url.toString().contains(".jpeg"))
			attachmentIcon.setImageResource(R.drawable.ic_imagefile);
		else if(url.toString().contains(".png"))
			attachmentIcon.setImageResource(R.drawable.ic_imagefile);
		else
			attachmentIcon.setImageResource(R.drawable.ic_videofile);
	}
	
}
