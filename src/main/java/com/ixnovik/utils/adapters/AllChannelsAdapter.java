/*
 * Shows channels in a paged list, each row with a title, a thumbnail and an expandable
 * description. loadMoreDataInBackground requests each page sorted by name in ascending order and
 * limited by the search query and filter path held here. Its handler wraps the reply in a
 * LoadResponse for the endless-scroll base. setQuery and setFilterPath each store their value and
 * reload, so the next request uses it. createContentView picks the short or the long description,
 * cuts it to CodeConstants.CHANNEL_DESC_LENGTH_MAX and lets an arrow switch between the cut text
 * and the full text.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.builders.FilterInterface;
import com.ixnovik.utils.builders.request.NavItemListRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.NavServiceBuilder;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.views.endlessscroll.EndlessScrollAdapter;
import com.ixnovik.utils.views.endlessscroll.LoadResponseHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

public class AllChannelsAdapter extends EndlessScrollAdapter<QUChannelSummaryDTO> implements FilterInterface, IRefreshAdapter {
	/**
	 * Kept exactly as given by setQuery; null means no search.
	 */
	private SearchQuery searchQuery = null;
	/**
	 * When set, its first element is also sent as the tag identifier, so a non-null path needs at
	 * least one element.
	 */
	private String[] filterPath = null;
	private Context context;
	private ImageLoader imageLoader;

	public AllChannelsAdapter(Context context) {
		super(context);
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	protected View createContentView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled, and a view is inflated only when none is offered for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.allchannels_list_item, parent, false);
		}

		final QUChannelSummaryDTO navProgram = getItem(position);

		final String channelDesc;

		((TextView) convertView.findViewById(R.id.allchannels_item_title)).setText(trim(navProgram.getTitle()));
		final TextView channelDescTextView = (TextView) convertView.findViewById(R.id.allchannels_item_desc);

		// The short description wins when it is non-empty; otherwise the long one is used; with
		// neither, the text is empty and no arrow shows.
		if ((navProgram.getShortDescription() != null) && !navProgram.getShortDescription().isEmpty()) {
			channelDesc = trim(navProgram.getShortDescription());
		} else if ((navProgram.getLongDescription() != null) && !navProgram.getLongDescription().isEmpty()) {
			channelDesc = trim(navProgram.getLongDescription());
			channelDescTextView.setText(trim(navProgram.getLongDescription().substring(0, (navProgram.getLongDescription().length() > CodeConstants.CHANNEL_DESC_LENGTH_MAX) ? CodeConstants.CHANNEL_DESC_LENGTH_MAX : navProgram.getLongDescription().length())));
		} else {
			channelDesc = "";
		}
		// The arrow appears only when the chosen text is longer than the limit. With a limit of N,
		// a text of N+50 characters shows its first N characters followed by "...", while a text
		// of exactly N characters shows whole.
		boolean displayExpander = (channelDesc.length() > CodeConstants.CHANNEL_DESC_LENGTH_MAX);
		// Web addresses, email addresses, phone numbers and map addresses in the description
		// become tappable links.
		channelDescTextView.setAutoLinkMask(Linkify.ALL);
		channelDescTextView.setLinksClickable(true);
		String text = displayExpander ? channelDesc.substring(0, CodeConstants.CHANNEL_DESC_LENGTH_MAX) + "..." : channelDesc;
		channelDescTextView.setText(text);

		final ImageView expanderImageView = (ImageView) convertView.findViewById(R.id.allchannels_expander);
		// The tag and click listener are set on every bind, so a recycled row gets a listener
		// holding this channel's text and not the text of the row it showed before.
		if (displayExpander) {
			expanderImageView.setVisibility(View.VISIBLE);
			expanderImageView.setImageResource(R.drawable.ic_listexpandarrow);
			// The tag holds the resource id of the arrow currently shown
			expanderImageView.setTag(String.valueOf(R.drawable.ic_listexpandarrow));
			final String fullDescription = channelDesc;
			expanderImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					// The tag is parsed back to an int and compared with the expand arrow id. If
					// they match, the row expands to the full text; otherwise it collapses to the
					// first limit characters, shown here without the ellipsis.
					if (Integer.valueOf((String) expanderImageView.getTag()) == R.drawable.ic_listexpandarrow) {
						expanderImageView.setImageResource(R.drawable.ic_listcollapsearrow);
						expanderImageView.setTag(String.valueOf(R.drawable.ic_listcollapsearrow));
						channelDescTextView.setText(fullDescription);
					} else {
						expanderImageView.setImageResource(R.drawable.ic_listexpandarrow);
						expanderImageView.setTag(String.valueOf(R.drawable.ic_listexpandarrow));
						channelDescTextView.setText(fullDescription.substring(0, (fullDescription.length() > CodeConstants.CHANNEL_DESC_LENGTH_MAX) ? CodeConstants.CHANNEL_DESC_LENGTH_MAX : fullDescription.length()));
					}
				}
			});
		} else {
			// GONE, so the hidden arrow takes no space in the row.
			expanderImageView.setVisibility(View.GONE);
		}
		// The default thumbnail path is turned into a full URL by Utils.buildImageURL and loaded
		// by imageLoader into the row's image view.
		imageLoader.DisplayImage(Utils.buildImageURL(context, navProgram.getThumbnailUrls().getDefaultThumbNail()), (ImageView) convertView.findViewById(R.id.allchannels_thumbnail_image));
		convertView.setTag(navProgram);
		return convertView;
	}

	private String trim(String title) {
		// Null becomes an empty string, so callers can use length and substring without checks.
		return title == null ? "" : title.trim();
	}

	@Override
	protected void loadMoreDataInBackground(final LoadResponseHandler<QUChannelSummaryDTO> responseHandler) throws IOException {
		NavItemListRequest<QUChannelSummaryDTO[]> navItemListRequest = new NavItemListRequest<QUChannelSummaryDTO[]>();
		navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchAllChannels);
		if (filterPath != null) {
			// Only the first path element is sent as the tag identifier; the whole array also goes
			// out as paths below.
			navItemListRequest.tagIdentifier = this.filterPath[0];
		}
		// Channels are always sorted by name in ascending order; no caller-set sort reaches this
		// request.
		Sort sorts = new Sort();
		sorts.setKey("name");
		sorts.setDirection(Sort.ORDER_ASC);
		QUPaginationParams paginationParams = new QUPaginationParams();
		SortParams sortParams = new SortParams(new Sort[] { sorts });
		paginationParams.setSortParams(sortParams);
		// Paging starts at the number of items already fetched and asks for CHANNELS_PAGE_SIZE
		// more.
		paginationParams.setPagingParams(new PagingParams(getFetchItemCount(), CodeConstants.CHANNELS_PAGE_SIZE));
		navItemListRequest.paginationParams = paginationParams;

		navItemListRequest.searchQuery = searchQuery;

		navItemListRequest.paths = this.filterPath;

		navItemListRequest.setResponseHandler(new QUSDKResponseHandler<QUChannelSummaryDTO[]>() {
			@Override
			public void onSuccess(QUResponse<?> response) {
				int knownRecords = response.getResponseParams().getParams().getTotalRecords();
				int fetchItemCount = getFetchItemCount();
				// More pages are reported whenever the fetched count plus this page differs from
				// the server total. For example, a total of 40 with 30 fetched and 10 returned
				// gives 40, so loading stops; a total of 45 keeps it going.
				boolean hasMoreRecords = ((knownRecords != fetchItemCount + ((QUChannelSummaryDTO[]) response.getData()).length));
				responseHandler.onSuccess(new LoadResponse<QUChannelSummaryDTO>(Arrays.asList(((QUChannelSummaryDTO[]) response.getData())), hasMoreRecords));
			}

			@Override
			public void onError(QUResponse<?> response) {
				// A failure is passed on as an empty page with no further records.
				responseHandler.onError(new LoadResponse<QUChannelSummaryDTO>(Collections.<QUChannelSummaryDTO> emptyList(), false));
			}
		});

		SDKRequestBuilder requestBuilder = new NavServiceBuilder();
		requestBuilder.execute(navItemListRequest);
	}

	@Override
	public void setQuery(SearchQuery query) {
		this.searchQuery = query;
		// Reloads at once so the list is fetched again under the new query.
		reload();
	}

	@Override
	public void setFilterPath(String[] path) {
		this.filterPath = path;
		// Reloads at once so the list is fetched again under the new path.
		reload();
	}

}
