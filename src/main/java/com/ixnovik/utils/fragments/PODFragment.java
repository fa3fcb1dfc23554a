/*
 * Shows the POD pages for the home or channel screen as a list whose groups stay expanded, and
 * keeps it in step with the server. The arguments supply the service method, the channel
 * identifier and the title. Creating the view posts a delayed handler message, and handling it
 * starts FetchPodsDataTask, which shows a progress dialog, waits, then asks the POD service for
 * page data. Results, or an empty array when none arrive, go through postExecute, which stores
 * them after a short delay and rebuilds the adapter while the fragment is visible; the stored
 * array is reused on configuration changes. Errors may open the login view, an intercept dialog
 * that schedules a new fetch when it finishes, or a one-page all-programs fallback fetched through
 * the nav service.
 */
package com.ixnovik.utils.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ixnovik.android.R;
import com.ixnovik.commons.helper.LoginHelper;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailAndRelated;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.MobileLinkData;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.adapters.MobilePODExpandableAdapter;
import com.ixnovik.utils.adapters.PODExpandableAdapter;
import com.ixnovik.utils.builders.request.NavItemListRequest;
import com.ixnovik.utils.builders.request.PODDataRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.NavServiceBuilder;
import com.ixnovik.utils.builders.service.PodServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.dialog.InterceptDestinyCallBack;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.logging.QumuCommonsLogger;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * This fragment is responsible for showing POD's in home page and channel page.
 */
@SuppressLint("ValidFragment")
public class PODFragment extends BaseFragment
{
    private View mView = null;
    /**
     * Used until onCreate reads the method from the arguments; only getChannelPodData makes the
     * fetch send the channel identifier.
     */
    PodServiceBuilder.PodServiceMethods methodType = PodServiceBuilder.PodServiceMethods.getHomePodData;
    private ExpandableListView mExpandableList =  null;
    private ProgressDialog progressDialog =  null;
    /**
     * Null until the first postExecute runs; after that it is never null, because a null result is
     * stored as an empty array.
     */
    private QUPageDTO[] pageDTOArray =  null;
    /**
     * Null on the home screen; when set, the error fallbacks fetch this channel's programs instead
     * of all programs.
     */
    private String channelIdentifier =  null;
    /**
     * Shown as the activity title on resume and used as the page title of the channel fallback.
     */
    private String title =  "";
    /**
     * UI link of the last intercept whose dialog finished; if the same link fails again, the
     * all-programs fallback loads instead of reopening the dialog. A refresh clears it.
     */
    private String mobileData;
    /**
     * Every message starts a new fetch whatever its code, and callers remove pending 1001 messages
     * before posting, so a burst of requests collapses into one fetch.
     */
    private Handler mHandler =  new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            new FetchPodsDataTask().executeOnExecutor(Utility.getAsyncExecutor());
        }
    };

    public PODFragment()
    {
    }

    /**
     * Keeps the bundle as the arguments that onCreate reads, so arguments must be set before
     * onCreate however the fragment is built.
     */
    public PODFragment(Bundle bundle)
    {
        setArguments(bundle);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The keys are string resources, so whoever fills the bundle must use the same resource
        // strings; a missing podType key yields null.
        methodType = (PodServiceBuilder.PodServiceMethods)getArguments().getSerializable(getActivity().getResources().getString(R.string.extra_podType));
        channelIdentifier = getArguments().getString(getActivity().getResources().getString(R.string.extra_channelIdentifier));
        title = getArguments().getString(getActivity().getResources().getString(R.string.extra_title));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Rebuilds the adapter so the phone or tablet adapter matches the new configuration;
        // skipped until the first data has been stored.
        if (pageDTOArray != null)
        {
            setExpandableListProperties(pageDTOArray);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        //Saving fragment state is disabled.
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reapplies the title from the arguments on every resume, so the activity title follows
        // this fragment whenever it returns to the front.
        setTitle();
    }

    @Override
    public void setTitle()
    {
        getActivity().setTitle(title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        mView = view;
        setIdToViews();
        // Drops any queued fetch and schedules one 100 ms later, so recreating the view in quick
        // succession starts only one fetch.
        mHandler.removeMessages(1001);
        mHandler.sendEmptyMessageDelayed(1001,100);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    private void setIdToViews()
    {
        mExpandableList = (ExpandableListView) mView.findViewById(R.id.expandablelist);
        // The empty view shows while the adapter has no groups, for example after an error stores
        // an empty array.
        mExpandableList.setEmptyView(mView.findViewById(R.id.empty_list_view));

    }

    @Override
    public void refreshData()
    {
        // Only a visible fragment refreshes; a hidden one keeps its pages until its view is
        // created again.
        if(isVisible())
        {
            // Forgets the handled intercept link, so a failing link opens the dialog again rather
            // than going straight to the fallback.
            mobileData = null;
            // Clears the list at once: postExecute(null) stores an empty array, so the old pages
            // vanish while the new fetch runs.
            postExecute(null);
            QumuCommonsLogger.infoLog("Home PODS===>", "===refreshData=====");
            mHandler.removeMessages(1001);
            // Replaces any queued message with one due in 300 ms, so repeated refresh calls end in
            // one fetch.
            mHandler.sendEmptyMessageDelayed(1001, 300);
        }
    }

    /**
     * Builds the dialog without showing it; callers keep it in progressDialog so
     * dismissProgressDialog can close it later.
     */
    protected ProgressDialog getProgressDialog(int customMsg)
    {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getText(customMsg));
        return progressDialog;
    }

    public void dismissProgressDialog()
    {
        // The dialog is dismissed and the reference cleared only while the fragment is visible and
        // the dialog is showing; otherwise the reference stays.
        if (isVisible() && progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private void postExecute(final QUPageDTO[] pageDTOArray)
    {
        // Posts to the calling thread's looper with a 300 ms delay; the stored array is updated
        // even if the fragment is no longer visible, but the list is rebuilt only while it is.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(pageDTOArray == null)
                {
                    // A null result becomes an empty array, so later rebuilds and
                    // onConfigurationChanged never receive null.
                    PODFragment.this.pageDTOArray = new QUPageDTO[0];
                }
                else
                {
                    PODFragment.this.pageDTOArray = pageDTOArray;
                }
                if(isVisible())
                {
                    setExpandableListProperties(PODFragment.this.pageDTOArray);
                }
            }
        }, 300);
    }

    private void setExpandableListProperties(final QUPageDTO[] pageDTO)
    {
        if(isVisible())
        {

            // Phones get the mobile adapter and all other device types the other one; both receive
            // this fragment, the pages and the channel identifier.
            if(Utils.getDeviceType(getActivity()) ==  CodeConstants.DeviceType.DEVICE_TYPE_PHONE)
            {
                mExpandableList.setAdapter(new MobilePODExpandableAdapter(PODFragment.this, pageDTO, channelIdentifier));
            }
            else
            {
                mExpandableList.setAdapter(new PODExpandableAdapter(PODFragment.this, pageDTO, channelIdentifier));
            }

            // Right after setAdapter every group is collapsed, so the row count equals the group
            // count and each group gets expanded.
            int groupCount = mExpandableList.getCount();
            for (int i = 0; i < groupCount; i++)
            {
                mExpandableList.expandGroup(i);
            }
            // Consuming every group click keeps the groups expanded, since the default handling
            // would collapse them.
            mExpandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }
    }

    /**
     * Channel fallback: requests the first page of the channel's programs, newest availableDate
     * first, and wraps them as one POD page titled with the fragment title.
     */
    private void fetchDefaultChannelPOD(final String widgetTypeId)
    {
        final NavItemListRequest<QUProgramSummaryDTO[]> navItemListRequest = new NavItemListRequest<QUProgramSummaryDTO[]>();
        navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchProgramsByChannelId);

        final Sort sorts = new Sort();
        sorts.setKey("availableDate");
        sorts.setDirection(Sort.ORDER_DESC);
        final SortParams sortParams = new SortParams();
        sortParams.setSorts(new Sort[]{sorts});


        final QUPaginationParams paginationParams = new QUPaginationParams();
        paginationParams.setSortParams(sortParams);

        // Page index 0 with the configured page size, so only the first page is ever requested.
        final PagingParams pagingParams = new PagingParams(0, CodeConstants.PROGRAMS_PAGE_SIZE);
        paginationParams.setPagingParams(pagingParams);
        navItemListRequest.paginationParams = paginationParams;
        navItemListRequest.searchQuery = null;
        // Only called when channelIdentifier is set, so the single path is the channel.
        navItemListRequest.paths = new String[]{channelIdentifier};
        navItemListRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramSummaryDTO[]>()
        {
            @Override
            public void onSuccess(QUResponse<?> response)
            {
                // One-page result whose type id comes from the caller, for example
                // "channel.allprograms".
                QUPageDTO [] pageDTOArray = new QUPageDTO [1];

                QUPageDTO pageDTO = new QUPageDTO();
                pageDTO.setPageTypeId(widgetTypeId);

                QUPaginationParams paginationParams =  new QUPaginationParams();
                paginationParams.setSortParams(sortParams);
                // The total is copied only when the response carries paging metadata; otherwise it
                // is left unset.
                if (response.getResponseParams() != null && response.getResponseParams().getParams() != null)
                {
                    paginationParams.setTotalRecords(response.getResponseParams().getParams().getTotalRecords());
                }
                pageDTO.setPagingParams(paginationParams);


                HashMap<String, Object>  params =  new  HashMap<String, Object>();
                params.put("showTitle", true);
                params.put("title", title);
                pageDTO.setPagePodParams(params);

                // With no data the page is still posted, carrying only its type, paging and title.
                if(response.getData() != null)
                {
                    pageDTO.setPageData((QUProgramSummaryDTO[]) response.getData());
                }
                pageDTOArray[0] = pageDTO;
                postExecute(pageDTOArray);
            }

            @Override
            public void onError(QUResponse<?> response)
            {
                // A failed fallback leaves the list on its empty view.
                postExecute(null);
            }
        });
        SDKRequestBuilder navRequestBuilder = new NavServiceBuilder();
        navRequestBuilder.execute(navItemListRequest);
    }

    /**
     * Home fallback: the same request as the channel one, but through fetchAllPrograms with no
     * path and titled with the all_programs string read here while the activity is at hand.
     */
    private void fetchDefaultHomePOD(final String widgetTypeId)
    {
        final NavItemListRequest<QUProgramSummaryDTO[]> navItemListRequest =
                new NavItemListRequest<QUProgramSummaryDTO[]>();
        navItemListRequest.setRequestService(NavServiceBuilder.NavServiceMethods.fetchAllPrograms);
        final String allProgramsTitle = getActivity().getResources().getString(R.string.all_programs);

        final Sort sorts = new Sort();
        sorts.setKey("availableDate");
        sorts.setDirection(Sort.ORDER_DESC);
        final SortParams sortParams = new SortParams();
        sortParams.setSorts(new Sort[]{sorts});


        final QUPaginationParams paginationParams = new QUPaginationParams();
        paginationParams.setSortParams(sortParams);

        final PagingParams pagingParams = new PagingParams(0, CodeConstants.PROGRAMS_PAGE_SIZE);
        paginationParams.setPagingParams(pagingParams);
        navItemListRequest.paginationParams = paginationParams;
        navItemListRequest.searchQuery = null;
        // No path, so the request is not limited to a channel.
        navItemListRequest.paths = null;
        navItemListRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramSummaryDTO[]>()
        {
            @Override
            public void onSuccess(QUResponse<?> response)
            {
                QUPageDTO [] pageDTOArray = new QUPageDTO [1];

                QUPageDTO pageDTO = new QUPageDTO();
                pageDTO.setPageTypeId(widgetTypeId);

                QUPaginationParams paginationParams =  new QUPaginationParams();
                paginationParams.setSortParams(sortParams);
                if (response.getResponseParams() != null && response.getResponseParams().getParams() != null)
                {
                    paginationParams.setTotalRecords(response.getResponseParams().getParams().getTotalRecords());
                }
                pageDTO.setPagingParams(paginationParams);


                HashMap<String, Object>  params =  new  HashMap<String, Object>();
                params.put("showTitle", true);
                params.put("title", allProgramsTitle);
                pageDTO.setPagePodParams(params);

                if(response.getData() != null)
                {
                    pageDTO.setPageData((QUProgramSummaryDTO[]) response.getData());
                }
                pageDTOArray[0] = pageDTO;

                postExecute(pageDTOArray);
            }

            @Override
            public void onError(QUResponse<?> response)
            {
                postExecute(null);
            }
        });
        SDKRequestBuilder navRequestBuilder = new NavServiceBuilder();
        navRequestBuilder.execute(navItemListRequest);
    }

    /**
     * Loads the POD data. On an unauthorized error the login view is shown; on EULA or private code
     * errors the intercept dialog is shown, or the default all programs POD is loaded when the same
     * link was already handled.
     */
    public class FetchPodsDataTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The loading dialog appears only when the fragment is attached and visible; any
            // earlier dialog is dismissed first, so only one is tracked.
            if(!isDetached() && isVisible())
            {
                dismissProgressDialog();
                progressDialog = getProgressDialog(R.string.splash_loading_message);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // Waits 1.3 s on the worker thread before every request; an interrupt is only
                // logged and the request still goes out.
                Thread.sleep(1300);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }


            final PODDataRequest<QUPageDTO[]> podRequest = new PODDataRequest<QUPageDTO[]>();
            podRequest.setRequestService(methodType);
            // The channel identifier is sent only for getChannelPodData; home requests never carry
            // it.
            if((methodType ==  PodServiceBuilder.PodServiceMethods.getChannelPodData) &&  channelIdentifier != null)
            {
                podRequest.channelIdentifier = channelIdentifier;
            }

            podRequest.setResponseHandler(new QUSDKResponseHandler<QUPageDTO[]>()
            {
                @Override
                public void onSuccess(final QUResponse<?> response)
                {
                    // A result that arrives after the fragment is hidden is dropped and the dialog
                    // is left as it is; null data is shown as an empty list.
                    if(isVisible())
                    {
                        postExecute((QUPageDTO[]) response.getData());
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onError(final QUResponse<?> response)
                {
                    if(isVisible()) {
                        // The error handling runs on the UI thread because it can open dialogs and
                        // change views.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unauthorized: the login view is offered only when domain options
                                // exist, then the list is filled with whatever data the error
                                // carries, where null shows the empty view.
                                if (getActivity() != null && response.getError() != null && response.getError().getStatusCode() ==  QUErrorCodes.QU_ERROR_UNAUTHORIZED)
                                {
                                    if(ClientFactory.domainOptions != null)
                                    {
                                        final LoginHelper dialog = new LoginHelper(getActivity());
                                        dialog.displayLoginView(CodeConstants.LOGIN_FLAG_TRIGGERED_BY_REFRESH);
                                    }
                                    postExecute((QUPageDTO[]) response.getData());
                                }
                                else if (getActivity() != null && response.getError() != null && response.getError().getStatusCode() !=  QUErrorCodes.QU_ERROR_CLIENT_NOT_CREATED && response.getError().getStatusCode() ==  QUErrorCodes.QU_ERROR_UNAUTHORIZED)
                                {
                                    if(channelIdentifier != null)
                                    {
                                        fetchDefaultChannelPOD("channel.allprograms");
                                    }
                                    else
                                    {
                                        fetchDefaultHomePOD("home.allprograms");
                                    }
                                }
                                else if (getActivity() != null && response.getError() != null && (response.getError().getStatusCode() ==  QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED || response.getError().getStatusCode() == QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED))
                                {
                                    // A link that fails to parse leaves mobileLinkData null, and
                                    // then the only action left is dismissing the dialog.
                                    MobileLinkData mobileLinkData = null;
                                    try
                                    {
                                        mobileLinkData = new MobileLinkData(response.getError().getUiLink());
                                    }
                                    catch (UnsupportedEncodingException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    catch (URISyntaxException e)
                                    {
                                        e.printStackTrace();
                                    }

                                    if(mobileLinkData != null)
                                    {
                                        // Same link as the intercept that already finished: load
                                        // the all-programs fallback rather than loop through the
                                        // dialog again. Example: a EULA is accepted, the refetch
                                        // fails with the same link, so the fallback loads.
                                        if(mobileData != null && mobileData.equals(response.getError().getUiLink()))
                                        {
                                            if(channelIdentifier != null)
                                            {
                                                fetchDefaultChannelPOD("channel.allprograms");
                                            }
                                            else
                                            {
                                                fetchDefaultHomePOD("home.allprograms");
                                            }
                                        }
                                        else
                                        {
                                            // Both callbacks record the link and schedule a
                                            // refetch 300 ms later, replacing any queued one, so a
                                            // second failure with this link takes the fallback.
                                            InterceptsDialog intercepts = new InterceptsDialog(getActivity(), new InterceptDestinyCallBack() {
                                                @Override
                                                public void onDomainEULAResult(int statusCode) {
                                                    mobileData = response.getError().getUiLink();
                                                    mHandler.removeMessages(1001);
                                                    mHandler.sendEmptyMessageDelayed(1001, 300);
                                                }

                                                @Override
                                                public void onDetailsResult(int statusCode, QUProgramDetailAndRelated quProgramDetailAndRelated) {
                                                    mobileData = response.getError().getUiLink();
                                                    mHandler.removeMessages(1001);
                                                    mHandler.sendEmptyMessageDelayed(1001, 300);
                                                }
                                            }, mobileLinkData.getProgramIdentifier());
                                            // The dialog opens on the program named by the
                                            // identifier parsed from the link.
                                            intercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_DETAILS);
                                        }
                                    }
                                }
                                // Runs after every error branch, including those that did nothing
                                // else.
                                dismissProgressDialog();
                            }
                        });
                    }
                }
            });
            // All results arrive through the handler callbacks above; the task itself returns
            // nothing for onPostExecute.
            SDKRequestBuilder requestBuilder =  new PodServiceBuilder();
            requestBuilder.execute(podRequest);
            return null;
        }
    }
}
