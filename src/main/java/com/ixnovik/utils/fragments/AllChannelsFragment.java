/*
 * A fragment that lists channels, with a spinner that filters them by category. onCreateView
 * inflates the layout and onViewCreated looks up the views. onActivityCreated seeds the spinner
 * with an "all categories" placeholder, attaches the adapters and calls refreshData, which loads
 * only while the fragment is visible. loadAdapter reads ClientFactory.domainOptions. When
 * categories are enabled it starts FetchCategoriesTask, whose success handler rebuilds the
 * spinner, attaches the selection listener and preselects a category, and that listener then sets
 * the channel adapter's filter path. When categories are off it reloads the adapter unfiltered;
 * tapping a channel opens its pods fragment.
 */
package com.ixnovik.utils.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUCategorySummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.activity.BaseActivity;
import com.ixnovik.utils.adapters.AllChannelsAdapter;
import com.ixnovik.utils.adapters.CategoriesAdapter;
import com.ixnovik.utils.builders.request.NavItemListRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.NavServiceBuilder;
import com.ixnovik.utils.builders.service.PodServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.ixnovik.utils.views.CustomToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The lint suppression covers the constructor that takes a Bundle. The no-argument constructor is
 * kept for the framework to recreate the fragment.
 */
@SuppressLint("ValidFragment")
public class AllChannelsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private AllChannelsAdapter allChannelsAdapter;
    private Spinner categoriesSpinner;
    private CategoriesAdapter categoryAdapter;
    private View mView = null;
    private ListView channelsListView = null;
    /**
     * Holds a category primary id, or the all-categories title, taken from the arguments. The
     * first successful category fetch uses it once and then sets it to null, so later refreshes
     * keep the user's current choice.
     */
    private String selectedCategory = null;
    /**
     * Index 0 is always the placeholder that carries only the all-categories title, because both
     * places that fill this list add it first. Spinner position 0 therefore means "no filter".
     */
    ArrayList<QUCategorySummaryDTO> categoryList = new ArrayList<QUCategorySummaryDTO>();

    public AllChannelsFragment() {
    }

    public AllChannelsFragment(Bundle args) {
        // Stores a new Bundle built from args rather than the caller's own Bundle object.
        this.setArguments(new Bundle(args));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category to preselect is read before the views exist, so it is ready when the first
        // category fetch returns.
        getExtras(getArguments());
    }

    private void getExtras(Bundle bundle) {
        selectedCategory = bundle.getString((getResources().getString(R.string.extra_categoryIdentifier)));
    }

    /**
     * Lets the host change the category to preselect. The change takes effect on the next
     * successful category fetch.
     */
    public void setSelectedCategory(Bundle bundle) {
        selectedCategory = bundle.getString((getResources().getString(R.string.extra_categoryIdentifier)));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
    }

    @Override
    public void setTitle() {
        getActivity().setTitle(CodeConstants.FragmentType.FRAGMENT_TAG_CHANNELS.getFragmentType(getActivity()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clearing first keeps the placeholder from being added twice when the activity is
        // recreated.
        categoryList.clear();
        QUCategorySummaryDTO sum = new QUCategorySummaryDTO();
        sum.setTitle(getActivity().getString(R.string.all_categories));
        categoryList.add(0, sum);
        categoryAdapter = new CategoriesAdapter(getActivity(), categoryList);
        // Until the fetch succeeds, the spinner shows only the placeholder.
        categoriesSpinner.setAdapter(categoryAdapter);

        allChannelsAdapter = new AllChannelsAdapter(getActivity());
        channelsListView.setAdapter(allChannelsAdapter);

        channelsListView.setOnItemClickListener(this);
        // The empty view is found in mView, which onViewCreated has already set by this point.
        channelsListView.setEmptyView(mView.findViewById(R.id.channelsEmpty));

        // Whether anything loads here still depends on the visibility check in refreshData.
        refreshData();
    }

    @TargetApi(13)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mView must be assigned before setIdToViews runs. onActivityCreated, which runs later,
        // relies on the views found here.
        mView = view;
        setIdToViews();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.allchannels_list, container,
                false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setIdToViews() {
        categoriesSpinner = (Spinner) mView.findViewById(R.id.allchannels_categorySpinner);
        channelsListView = (ListView) mView.findViewById(R.id.allchannels_list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh menu item calls loadAdapter directly, so it reloads without the visibility
        // check that refreshData applies.
        if (item.getItemId() == R.id.menu_refresh) {
            loadAdapter();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadAdapter() {
        // When offline, only a toast is shown and the views keep their current state.
        if (!Utils.isConnectedToNetwork(getActivity())) {
            new CustomToast(getActivity(), getString(R.string.no_internet_connection));
            //show toast no internet connection
        } else {

            // This stays true unless channels are enabled. In that case the spinner and the list
            // are both hidden.
            boolean updateEmptyToast = true;

            // Both views are shown again first, because an earlier call may have hidden them.
            categoriesSpinner.setVisibility(View.VISIBLE);
            channelsListView.setVisibility(View.VISIBLE);

            if (ClientFactory.domainOptions != null && ClientFactory.domainOptions.isChannelsEnabled()) {

                updateEmptyToast = false;
                if (ClientFactory.domainOptions.isCategoriesEnabled()) {
                    // The constructor sends the request itself. The channel list is then driven by
                    // the selection listener that the success handler attaches.
                    new FetchCategoriesTask();
                } else {
                    categoriesSpinner.setVisibility(View.GONE);
                    // Without categories, the adapter becomes the list's scroll listener and
                    // reloads with no filter.
                    channelsListView.setOnScrollListener(allChannelsAdapter);
                    allChannelsAdapter.reload();
                }
            }

            if (updateEmptyToast) {
                categoriesSpinner.setVisibility(View.GONE);
                channelsListView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * on refresh data.
     */
    @Override
    public void refreshData() {

        // Calls made while the fragment is not visible are skipped, and a later call does the
        // load.
        if (isVisible()) {
            QumuCommonsLogger.infoLog("Channels===>", "===refreshData=====");
            loadAdapter();
        }
    }

	
	/*
     * api calls
	 */

    /**
     * Fetches all categories and fills the category spinner with them.
     */

    public class FetchCategoriesTask {
        /**
         * The spinner stays disabled while the request is in flight. It is re-enabled on success
         * or error, but only if the fragment is still visible then.
         */
        public FetchCategoriesTask() {
            categoriesSpinner.setEnabled(false);

            final NavItemListRequest<QUCategorySummaryDTO[]> navItemListRequest = new NavItemListRequest<QUCategorySummaryDTO[]>();

            navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchAllCategories);

            QUPaginationParams paginationParams = new QUPaginationParams();
            // One page is requested, bounded by CodeConstants.MAX_LOAD_ITEMS, with no sort, search
            // query or paths.
            paginationParams.setPagingParams(new PagingParams(0, CodeConstants.MAX_LOAD_ITEMS));
            paginationParams.setSortParams(null);
            navItemListRequest.paginationParams = paginationParams;
            navItemListRequest.searchQuery = null;
            navItemListRequest.paths = null;


            navItemListRequest.setResponseHandler(new QUSDKResponseHandler<QUCategorySummaryDTO[]>() {
                @Override
                public void onSuccess(QUResponse<?> retrofitSuccess) {
                    // Responses that arrive after the fragment stops being visible are dropped,
                    // and the spinner keeps its earlier state.
                    if (isVisible()) {
                        categoriesSpinner.setEnabled(true);

                        // The list is rebuilt with the placeholder first and the server categories
                        // after it. So spinner position N holds server category N − 1 for every N
                        // ≥ 1.
                        categoryList.clear();

                        QUCategorySummaryDTO sum = new QUCategorySummaryDTO();
                        sum.setTitle(getActivity().getString(R.string.all_categories));
                        categoryList.add(0, sum);
                        if (((QUCategorySummaryDTO[]) retrofitSuccess.getData()).length > 0) {
                            categoryList.addAll(Arrays.asList(((QUCategorySummaryDTO[]) retrofitSuccess.getData())));
                        }
                        categoryAdapter = new CategoriesAdapter(getActivity(), categoryList);
                        categoriesSpinner.setAdapter(categoryAdapter);

                        // The listener is attached on the first successful fetch, and later
                        // fetches keep it.
                        if (categoriesSpinner.getOnItemSelectedListener() == null) {
                            categoriesSpinner.setOnItemSelectedListener(itemSelectedListener);
                        }

                        // The match is by primary id and ignores case. For example, a
                        // selectedCategory of "abc" that matches the item at position 3 calls
                        // setSelection(3). If nothing matches, the selection is left unchanged. A
                        // null value or the all-categories title selects position 0.
                        if (selectedCategory != null) {
                            if (!selectedCategory.equalsIgnoreCase(getActivity().getString(R.string.all_categories))) {
                                for (int position = 0; position < categoryList.size(); position++) {
                                    if (selectedCategory.equalsIgnoreCase(categoryList.get(position).getPrimaryId())) {
                                        categoriesSpinner.setSelection(position);
                                        break;
                                    }
                                }
                            } else {
                                categoriesSpinner.setSelection(0);
                            }
                        } else {
                            categoriesSpinner.setSelection(0);
                        }
                        selectedCategory = null;
                    }
                }

                @Override
                public void onError(QUResponse<?> retrofitError) {
                    if (isVisible()) {
                        categoriesSpinner.setEnabled(true);
                    }
                }
            });

            SDKRequestBuilder sdkRequestBuilder = new NavServiceBuilder();
            sdkRequestBuilder.execute(navItemListRequest);
        }
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Only the category spinner is handled by this listener.
            if (parent == categoriesSpinner) {
                // Position 0 is the placeholder, so a null filter path shows all channels. Any
                // other position filters by the primary id of the QUCategorySummaryDTO tagged on
                // the selected row view.
                if (pos == 0) {
                    allChannelsAdapter.setFilterPath(null);
                } else {
                    allChannelsAdapter.setFilterPath(new String[]{((QUCategorySummaryDTO) view.getTag()).getPrimaryId()});
                }
                // The adapter is registered as the scroll listener after its filter is set.
                channelsListView.setOnScrollListener(allChannelsAdapter);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // A row whose id equals R.layout.loading_scroll is ignored. Any other row is expected to
        // carry a QUChannelSummaryDTO as its tag, and rows with no tag do nothing.
        if (view.getId() != R.layout.loading_scroll) {
            QUChannelSummaryDTO channel = (QUChannelSummaryDTO) view.getTag();
            if (channel != null) {
                // The bundle holds the channel pod service method, the channel id and the title,
                // and addFragment receives it for FRAGMENT_TAG_CHANNEL_PODS.
                Bundle bundle = new Bundle();
                bundle.putSerializable(getResources().getString(R.string.extra_podType), PodServiceBuilder.PodServiceMethods.getChannelPodData);
                bundle.putString(getResources().getString(R.string.extra_channelIdentifier), channel.getPrimaryId());
                bundle.putString(getResources().getString(R.string.extra_title), channel.getTitle());
                ((BaseActivity) getActivity()).addFragment(CodeConstants.FragmentType.FRAGMENT_TAG_CHANNEL_PODS, bundle, false);
            }
        }
    }
}
