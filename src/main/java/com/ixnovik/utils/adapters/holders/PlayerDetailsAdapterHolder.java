/*
 * Binds one program's detail record onto an already inflated details view. It looks up each child
 * widget; writes title, counts, author, duration, publish date and description; then fills two
 * optional sections, tags and custom attributes. A section's layout is hidden when it has nothing
 * to show. All of this runs once, from the constructor, inside a single try block, so an exception
 * stops the fill part way and is only logged. Tapping a tag builds a list request and opens the
 * program list screen from the hosting player activity.
 */
package com.ixnovik.utils.adapters.holders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.dto.CustomAttributeValueDTO;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.dto.TagDTO;
import com.ixnovik.mobile.viewer.dto.speech.SearchOptions;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.activity.PlayerActivity;
import com.ixnovik.utils.activity.ProgramActivity;
import com.ixnovik.utils.adapters.TagHorizontalListAdapter;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.ixnovik.utils.views.list.AdapterView;
import com.ixnovik.utils.views.list.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class will display the program details.
 */

public class PlayerDetailsAdapterHolder {

	// description section
	private TextView details_description;
	private TextView details_title;
	private TextView details_authorname;
	private TextView details_duration;
	private TextView details_published_date;
	// stats section
	private TextView details_views_count;
	private TextView details_like_count;
	private RatingBar details_rating;
	private TextView details_comment_count;
	private HorizontalListView details_tags;
	/**
	 * Kept so the tag click listener, which runs long after construction, can reach resources and
	 * the hosting activity; it is assigned only when the details record is non-null.
	 */
	private Context mContext;
	// custom attributes section
	private LinearLayout custom_attribute_list;
	// separator layout
	private LinearLayout details_tagLayout;
	/**
	 * This layout and details_tagLayout wrap the custom attribute and tag sections; each is set to
	 * GONE when its section ends up empty.
	 */
	private LinearLayout details_customAttrLayout;

	/**
	 * With a null record nothing is bound, every widget field stays null and the view's tag is
	 * left unchanged.
	 */
	public PlayerDetailsAdapterHolder(Context context, View view, QUProgramDetailsDTO quProgramDetailsDTO) {
		filldata(context, view, quProgramDetailsDTO);
	}

	private void filldata(Context context, final View view, QUProgramDetailsDTO quProgramDetailsDTO) {
		// Any exception from a lookup or setter below is caught at the end, so views already set
		// keep their new values and view.setTag is skipped.
		try {
			if (quProgramDetailsDTO != null) {
				mContext = context;
				/*
				 * description section
				 */
				details_authorname = (TextView) view.findViewById(R.id.details_authorname);
				details_published_date = (TextView) view.findViewById(R.id.details_published_date);
				details_duration = (TextView) view.findViewById(R.id.details_duration);
				details_description = (TextView) view.findViewById(R.id.details_description);
				details_tags = (HorizontalListView) view.findViewById(R.id.details_tags);
				details_tagLayout = (LinearLayout) view.findViewById(R.id.details_tagLayout);
				details_customAttrLayout = (LinearLayout) view.findViewById(R.id.details_customAttrLayout);
				/*
				 * stats section
				 */
				details_title = (TextView) view.findViewById(R.id.details_title);
				details_views_count = (TextView) view.findViewById(R.id.details_views_count);
				details_like_count = (TextView) view.findViewById(R.id.details_like_count);
				details_rating = (RatingBar) view.findViewById(R.id.details_rating);
				details_comment_count = (TextView) view.findViewById(R.id.details_comment_count);
				/*
				 * set values
				 */
				details_title.setText(quProgramDetailsDTO.getProgramTitle());
				// Appending an empty string turns the count into text, so setText shows the number
				// instead of looking it up as a string resource id.
				details_views_count.setText(quProgramDetailsDTO.getProgramViewCount() + "");
				details_like_count.setText(quProgramDetailsDTO.getProgramLikeCount() + "");
				details_comment_count.setText(quProgramDetailsDTO.getProgramCommentCount() + "");
				details_authorname.setText(quProgramDetailsDTO.getProgramAuthor());
				details_duration.setText(Utils.getDuration(quProgramDetailsDTO.getProgramDurationMillis()));
				details_published_date.setText(Utils.getFormattedDate(
						quProgramDetailsDTO.getAvailableDateMillis(), CodeConstants.DateFormatType.STYLE_3,
						quProgramDetailsDTO.getAvailableDateString()));
				// The auto-link mask is set before the text because links are detected when the
				// text is assigned.
				details_description.setAutoLinkMask(Linkify.ALL);
				details_description.setLinksClickable(true);
				// The long description wins unless it is null or empty; otherwise the short one is
				// shown, even if that is null too.
				details_description
						.setText(quProgramDetailsDTO.getProgramLongDescription() != null
								&& !quProgramDetailsDTO.getProgramLongDescription().isEmpty() ? quProgramDetailsDTO
								.getProgramLongDescription()
								: quProgramDetailsDTO.getProgramShortDescription());

				// A null or zero-length tag array hides the whole tag section instead of showing
				// an empty strip.
				if ((quProgramDetailsDTO.getTagDTO() != null) && (quProgramDetailsDTO.getTagDTO().length > 0)) {
					details_tags.setAdapter(new TagHorizontalListAdapter(mContext, Arrays.asList(quProgramDetailsDTO
							.getTagDTO())));
					details_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
							// The cast requires the holder to have been built with a
							// PlayerActivity as its context; this listener runs outside the try
							// block, so any other context throws on tap.
							PlayerActivity playerActivity = (PlayerActivity) mContext;
							// Each tag item view is expected to carry its TagDTO as its view tag.
							TagDTO tagDTO = (TagDTO) itemView.getTag();
							Bundle bundle = new Bundle();
							ListDisplayData listDisplayData = new ListDisplayData();
							// The screen title is the localised result_tag text followed directly
							// by the tag name.
							listDisplayData.setScreenTitle(mContext.getResources().getString(R.string.result_tag)
									+ tagDTO.getName());
							// based on the VCC version tag click behavior is
							// handled here
							if (Utils.getVCCVersion() != QUVCCVersion.VCC_BASE) {
								listDisplayData.setSearchQuery("tags: " + '"' + tagDTO.getName() + '"');
								listDisplayData.setWidgetTypeId(DataSetName.FACET_SEARCH);
								Sort sort = new Sort();
								sort.setKey("default");
								sort.setDirection(Sort.ORDER_DESC);
								SortParams sortParams = new SortParams();
								sortParams.setSorts(new Sort[] { sort });
								listDisplayData.setSortParams(sortParams);
								SearchOptions searchOptions = new SearchOptions();
								searchOptions.phoneticThreshold = -1.0F;
								searchOptions.clientHighlightCSSClass = "searchHighlight";
								listDisplayData.setSearchOptions(searchOptions);
							} else {
								listDisplayData.setWidgetTypeId(DataSetName.ALL_TAGS);
								listDisplayData.setUniqueIdentifier(tagDTO.getIdentifier());
							}
							bundle.putSerializable(mContext.getResources().getString(R.string.extra_listDisplayData),
									listDisplayData);
							Intent intent = new Intent(playerActivity, ProgramActivity.class);
							// CLEAR_TOP brings an existing program list activity in the task
							// forward and closes everything above it, rather than stacking another
							// copy.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtras(bundle);
							playerActivity.startActivity(intent);
						}
					});
				} else {
					details_tagLayout.setVisibility(View.GONE);
				}
				/*
				 * custom attributes
				 */
				custom_attribute_list = (LinearLayout) view.findViewById(R.id.custom_attribute_list);

				// Attributes whose display value is null or empty are dropped here, so the section
				// is hidden unless at least one row remains.
				ArrayList<CustomAttributeValueDTO> custDTOList = new ArrayList<CustomAttributeValueDTO>();

				if (quProgramDetailsDTO != null && quProgramDetailsDTO.getCustomAttributeValues() != null
						&& quProgramDetailsDTO.getCustomAttributeValues().length > 0) {
					for (CustomAttributeValueDTO custDTO : quProgramDetailsDTO.getCustomAttributeValues()) {
						if (custDTO.getDisplayValue() != null && !custDTO.getDisplayValue().equalsIgnoreCase("")) {
							custDTOList.add(custDTO);
						}
					}
				}

				/*
				 * This section iterates the custom attributes list got from the
				 * domain dto and adds to the custom attribute linear layout.
				 */
				if (custDTOList.size() > 0) {
					for (CustomAttributeValueDTO custDTO : custDTOList) {
						if (custDTO.getDisplayValue() != null && !custDTO.getDisplayValue().equalsIgnoreCase("")) {
							// Inflated with no parent, so the row root's layout attributes are not
							// applied and addView supplies default LinearLayout params.
							View custAttributeView = LayoutInflater.from(context).inflate(
									R.layout.custom_attribute_item, null, false);
							TextView attributeKey = (TextView) custAttributeView
									.findViewById(R.id.custom_attribute_key);
							attributeKey.setText(custDTO.getDisplayName());
							TextView attributeValue = (TextView) custAttributeView
									.findViewById(R.id.custom_attribute_value);
							attributeValue
									.setText(custDTO.getDisplayValue() != null && !custDTO.getDisplayValue().isEmpty() ? custDTO
											.getDisplayValue() : "");
							custom_attribute_list.addView(custAttributeView);
						}
					}
				} else {
					details_customAttrLayout.setVisibility(View.GONE);
				}

				// Runs last, so only a fully filled view carries the holder as its tag.
				view.setTag(this);
			}
		} catch (Exception e) {
			// Only the exception message is logged, at info level; the stack trace is not kept.
			QumuCommonsLogger.infoLog("QUMU - Log", e.getMessage());
		}
	}
}
