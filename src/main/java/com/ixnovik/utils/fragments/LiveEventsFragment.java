/*
 * Shows a month calendar with a list of live events, fetching started and pending events up to two
 * months at a time as the user pages through months. GetLiveEventsTask sends the request, and its
 * postExecute passes the results to addEvents and then to createAdapter. addEvents groups the
 * events by local start day in eventDateList and marks those days on the calendar. createAdapter
 * lists the selected day's events. loadedMonthStarts and nextMonth decide whether a month needs
 * fetching, while isLoadingData, pendingMonth and pendingYear keep one request in flight and queue
 * the latest month change.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QULiveStatus;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.adapters.LiveEventsAdapter;
import com.ixnovik.utils.builders.request.LiveShortDetailsRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.LiveServiceBuilder;
import com.ixnovik.utils.dialog.InterceptsDialog;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.ixnovik.utils.views.calendar.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.CalendarHelper;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * This fragment holds the calendar view and its data 
 * using nested fragments.
 *
 */
public class LiveEventsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Each GetLiveEventsTask sets these to the month and year it was created with, so they are 0
     * for the current-month load started by refreshData.
     */
    public  Integer month;
    public  Integer year;

    // end of the date range that has already been loaded
    public  long nextMonth;
    private LiveEventsAdapter liveEventsAdapter;
    private ListView live_list;
    private CaldroidFragment caldroidFragment;
    private TextView live_event_date;
    private View mView;
    /**
     * Every event received since the last refreshData, appended by postExecute; the calendar marks
     * and the list are built from eventDateList instead.
     */
    private List<QUProgramSummaryDTO> liveEventsList = new ArrayList<QUProgramSummaryDTO>();
    private LinearLayout live_item_root_layout;
    private RelativeLayout live_eventslist;
    private FrameLayout live_calendarView;

    /**
     * Factory method to get the fragment instance of LiveEventsFragment
     * @return the instance of LiveEventsFragment
     */
    public static LiveEventsFragment newInstance() {
        LiveEventsFragment frag = new LiveEventsFragment();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, but the view is still rebuilt.
        // onViewCreated then calls refreshData, which clears the cached events and reloads the
        // current month.
        setRetainInstance(true);
    }

    // Setting Orientation change for this fragment
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Re-lays out the panes before the superclass handles the change, which relies on
        // setIdsToViews having already bound the views.
        onOrientationChanged(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Splits the root layout 60/40 between calendar and event list by weight, with a size of 0
     * along the layout's axis. The panes sit side by side in landscape and are stacked in
     * portrait.
     */
    private void onOrientationChanged(int orientation) {

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            live_item_root_layout.setOrientation(LinearLayout.HORIZONTAL);
            live_calendarView.setLayoutParams(new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.6f));
            live_eventslist.setLayoutParams(new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0.4f));
        } else {
            live_item_root_layout.setOrientation(LinearLayout.VERTICAL);
            live_calendarView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.6f));
            live_eventslist.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.4f));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it comes back when this fragment returns to the
        // front.
        setTitle();
    }

    @Override
    public void setTitle() {
        getActivity().setTitle(CodeConstants.FragmentType.FRAGMENT_TAG_LIVE_EVENTS.getFragmentType(getActivity()));
    }

    @TargetApi(13)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mView = view;
        // Views must be bound before refreshData, because the load it starts ends in createAdapter
        // and filterItemsByDate, which write to live_list and live_event_date.
        setIdsToViews();
        refreshData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.live_events, container, false);
    }

    // initialize the views
    private void setIdsToViews() {
        live_item_root_layout = (LinearLayout) mView.findViewById(R.id.live_item_root_layout);
        live_calendarView = (FrameLayout) mView.findViewById(R.id.live_calendarView);
        live_eventslist = (RelativeLayout) mView.findViewById(R.id.live_eventslist);
        live_event_date = (TextView) mView.findViewById(R.id.live_event_date);
        live_list = (ListView) mView.findViewById(R.id.live_list);
    }

    /**
     * Refresh data for the current fragment.
     */
    @Override
    public void refreshData() {
        // Replaces the calendar with a fresh one on the current month before the caches are
        // cleared and that month is reloaded.
        setCalender();
        liveEventsList.clear(); // clearing the previous data
        eventDateList.clear();
        loadedMonthStarts.clear();
        // With nextMonth at 0 and loadedMonthStarts emptied, the cache check in GetLiveEventsTask
        // fails, so the next month asked for is fetched.
        nextMonth = 0;
        if (!isLoadingData) {
            // Month and year 0 stand for the current month.
            new GetLiveEventsTask(0, 0);
        }
    }

    /**
     * initialize the Calendar View fragment
     */
    public void setCalender() {

        caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, while this month argument counts from 1, so January is
        // passed as 1.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putBoolean("sixWeeksInCalendar", true);

        caldroidFragment.setArguments(args);
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.live_calendarView, caldroidFragment);
        // commitAllowingStateLoss lets the swap go through even after the host state was saved,
        // where commit would throw.
        t.commitAllowingStateLoss();
        // This listener turns date taps and month paging into list updates and loads.
        caldroidFragment.setCaldroidListener(listener);
    }

    /**
     * Filter the items based on the selected date.
     * @param dateObj selected date from Calendar View.
     * @return List of Events
     */
    private List<QUProgramSummaryDTO> filterItemsByDate(Date dateObj) {
        // The key has English weekday, two-digit day, full month name and four-digit year, so
        // events starting at different hours of the same local day share one entry. The header
        // text is set from the same date.
        String date = formatter.format(dateObj);
        live_event_date.setText(Utils.getFormattedDate(dateObj.getTime(), CodeConstants.DateFormatType.STYLE_6, date));
        // A day without events gives an empty list, so the list shows its empty view.
        return (eventDateList.get(date) != null) ? eventDateList.get(date) : Collections.<QUProgramSummaryDTO> emptyList();
    }

    /**
     * Set event for the Calendar View dates.
     * @param eventsList
     */
    private void addEvents(List<QUProgramSummaryDTO> eventsList) {

        // Maps each day with events to the drawable that marks it. It is final so the UI-thread
        // Runnable below can read it.
        final HashMap<Date, Integer> caldroidEvent = new HashMap<Date, Integer>();

        for (QUProgramSummaryDTO eventCalendarData : eventsList) {
            // Events are bucketed by broadcast start time in the default time zone and appended to
            // the day's list if one already exists.
            String date = formatter.format(new Date(eventCalendarData.getBroadcastScheduleInfo().getStartTimeMillis()));
            if (eventDateList.get(date) != null) {
                eventDateList.get(date).add(eventCalendarData);
            } else {
                List<QUProgramSummaryDTO> dateEventList = new ArrayList<QUProgramSummaryDTO>();
                dateEventList.add(eventCalendarData);
                eventDateList.put(date, dateEventList);
            }
        }

        // Every day in eventDateList is marked, not only this batch's days, so the map handed to
        // the calendar covers all days loaded since the last refresh.
        for (Map.Entry<String, List<QUProgramSummaryDTO>> eventDate : eventDateList.entrySet()) {
            if (caldroidFragment != null) {
                try {
                    // The key is parsed back with the same pattern it was formatted with; a key
                    // that fails to parse is logged, and that day is left unmarked.
                    caldroidEvent.put(CalendarHelper.getDateFromString(eventDate.getKey(), formatPattern), R.drawable.calendar_upcoming);
                } catch (ParseException e) {
                    QumuCommonsLogger.errorLog("QUMU - Log", "Exception : ", e);
                }
            }
        }
        // While the fragment is hidden the calendar is not updated. The events stay in
        // eventDateList, and the next addEvents call marks them, since it walks every key.
        if (isVisible()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (caldroidFragment != null) {
                        caldroidFragment.setBackgroundResourceForDates(caldroidEvent);
                        caldroidFragment.refreshView();
                    }
                }
            });
        }
    }

    /**
     * The pattern is shared by formatter, the eventDateList keys and the parsing in addEvents.
     * Changing it changes both how days are keyed and how keys parse back.
     */
    private final String formatPattern = "EEEE, dd MMMM yyyy";
    /**
     * Locale.ENGLISH fixes the weekday and month names in the keys whatever the device language.
     */
    final SimpleDateFormat formatter = new SimpleDateFormat(formatPattern, Locale.ENGLISH);
    /**
     * Events keyed by formatted local start day; the lists grow across loads until refreshData
     * clears them.
     */
    private HashMap<String, List<QUProgramSummaryDTO>> eventDateList = new HashMap<String, List<QUProgramSummaryDTO>>();
    // start (01:00 on day 1) of every month that has already been requested
    private final Set<Long> loadedMonthStarts = new HashSet<Long>();
    /**
     * Allows only one request at a time. A refresh made while it is true is dropped; the last month
     * changed to is loaded when the request ends.
     */
    private boolean isLoadingData;
    // month and year changed to while a request ran; year 0 when there is none
    private int pendingMonth, pendingYear;

    /**
     * Fetches the started and pending live events for the given month and the month after it,
     * unless that range has already been loaded.
     */
    public class GetLiveEventsTask {

        /**
         * Requests events from 00:00 on day 1 of the given month to 00:00 on day 1 of the month
         * after next, or only to the next month when that one is already loaded. For month 12, day
         * 1 plus 31 days gives 1 January of the next year, and another 31 gives 1 February, so
         * December and January are fetched.
         */
        public GetLiveEventsTask(int month, int year) {

            LiveEventsFragment.this.month = month;
            LiveEventsFragment.this.year = year;

            // The requested month is keyed by 01:00 on day 1, the same time stored in
            // loadedMonthStarts for each requested month.
            long currentMonthTimeStamp = 0;
            if (year != 0) {
                DateTime currentDate = new DateTime(year, month, 1, 1, 0, 0, 0);
                currentMonthTimeStamp = currentDate.getMilliseconds(TimeZone.getDefault());
            }

            // Only a month whose start is in loadedMonthStarts counts as loaded.
            // With year 0 the timestamp is 0, which is never stored, so the current month is
            // fetched.
            if (nextMonth != 0 && loadedMonthStarts.contains(currentMonthTimeStamp)) {
                // A cached month needs no request: isLoadingData stays false, no dialog appears,
                // and the calendar just redraws with the marks it already has.
                if (caldroidFragment != null) {
                    caldroidFragment.refreshView();
                }
                return;
            }

            // Set before the request so onChangeMonth queues further month changes instead of
            // starting parallel requests; postExecute clears it.
            isLoadingData = true;
            progressDialog = getProgressDialog(R.string.splash_loading_message);
            progressDialog.show();

            SDKRequestBuilder requestBuilder = new LiveServiceBuilder();
            LiveShortDetailsRequest<QUProgramSummaryDTO[]> liveRequest = new LiveShortDetailsRequest<QUProgramSummaryDTO[]>();
            liveRequest.setRequestService(LiveServiceBuilder.LiveServiceMethods.getEventsForDateRangeInMillis);
            Calendar cal = Calendar.getInstance();
            // Only the local month and year are filled in for building the range; the fragment's
            // month and year fields keep 0.
            if (year == 0) {
                month = cal.get(Calendar.MONTH) + 1;
                year = cal.get(Calendar.YEAR);
            }
            DateTime firstDateOfMonth = new DateTime(year, month, 1, 0, 0, 0, 0);
            // getNumDaysInMonth on day 1 moves exactly one month ahead, so adding it twice reaches
            // day 1 of the month after next. For example, January of a non-leap year gives 1
            // February and then 1 March.
            DateTime firstDateOfNextMonth = firstDateOfMonth.plusDays(firstDateOfMonth.getNumDaysInMonth());
            DateTime lastDateOfMonth = firstDateOfNextMonth.plusDays(firstDateOfNextMonth.getNumDaysInMonth());
            // The next month is keyed at 01:00 on day 1, like every other entry in
            // loadedMonthStarts.
            long nextMonthStart = new DateTime(firstDateOfNextMonth.getYear(), firstDateOfNextMonth.getMonth(), 1, 1, 0, 0, 0).getMilliseconds(TimeZone.getDefault());
            // A next month already loaded is not requested again, so its events are not added twice.
            if (loadedMonthStarts.contains(nextMonthStart)) {
                // Trimmed to one month. Paging back from a loaded February to January, for
                // example, requests only January.
                lastDateOfMonth = firstDateOfNextMonth;
            }
            // Within this class nextMonth is only compared with 0. Its value is the end of the
            // last requested range, not the furthest loaded date.
            nextMonth = lastDateOfMonth.getMilliseconds(TimeZone.getDefault());
            // Both months are recorded when the request is sent, so later tasks for either month,
            // including one queued while this request runs, take the cached path.
            loadedMonthStarts.add(new DateTime(year, month, 1, 1, 0, 0, 0).getMilliseconds(TimeZone.getDefault()));
            loadedMonthStarts.add(nextMonthStart);

            liveRequest.startDateMillis = firstDateOfMonth.getMilliseconds(TimeZone.getDefault());
            liveRequest.endDateMillis = lastDateOfMonth.getMilliseconds(TimeZone.getDefault());

            liveRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramSummaryDTO[]>() {
                @Override
                public void onSuccess(QUResponse<?> response) {
                    List<QUProgramSummaryDTO> eventsRunningList = new ArrayList<QUProgramSummaryDTO>();
                    // A null or empty payload still reaches postExecute with an empty list, so the
                    // loading flag and dialog are cleared.
                    if ((QUProgramSummaryDTO[]) response.getData() != null && ((QUProgramSummaryDTO[]) response.getData()).length > 0) {
                        QUProgramSummaryDTO[] eventsList = (QUProgramSummaryDTO[]) response.getData();
                        List<QUProgramSummaryDTO> listArray = Arrays.asList(eventsList);

                        for (QUProgramSummaryDTO programSummaryDTO : listArray) {
                            // Only started or pending broadcasts are kept; events in any other
                            // status are dropped before grouping.
                            if (programSummaryDTO.getBroadcastScheduleInfo().getBroadcastStatus() == QULiveStatus.STARTED || programSummaryDTO.getBroadcastScheduleInfo().getBroadcastStatus() == QULiveStatus.PENDING) {
                                eventsRunningList.add(programSummaryDTO);
                            }
                        }
                    }
                    postExecute(eventsRunningList);
                }

                @Override
                public void onError(QUResponse<?> response) {
                    // A failure is handled as an empty result so the loading state ends and a
                    // queued month can still load.
                    postExecute(new ArrayList<QUProgramSummaryDTO>());
                }
            });

            requestBuilder.execute(liveRequest);
        }

        private ProgressDialog progressDialog;

        /**
         * Creates a progress dialog, dismissing any one already shown.
         * @param customMsg string resource id of the message
         * @return the new progress dialog
         */
        protected ProgressDialog getProgressDialog(int customMsg) {

            dismissProgressDialog();
            // The new dialog is not shown here. The caller assigns it to progressDialog and shows
            // it, which lets dismissProgressDialog close it later.
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getActivity().getText(customMsg));
            return progressDialog;
        }

        private void dismissProgressDialog() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Nulling the field makes a second dismiss call do nothing.
                progressDialog = null;
            }
        }

        protected void postExecute(final List<QUProgramSummaryDTO> eventsRunningList) {
            // The flag and dialog are cleared before the visibility check, so a hidden fragment is
            // not left stuck in the loading state.
            isLoadingData = false;
            dismissProgressDialog();
            // While the fragment is hidden the results are dropped. A queued month stays in
            // pendingMonth and pendingYear until a later request ends while the fragment is
            // visible.
            if (isVisible()) {
                liveEventsList.addAll(eventsRunningList);
                if (isVisible()) {
                    addEvents(eventsRunningList);
                    if (caldroidFragment != null) {
                        // Rebuilds the list for the date selected on the calendar, so newly
                        // arrived events for that day appear.
                        createAdapter(new Date(caldroidFragment.getSelectedDate().getMilliseconds(TimeZone.getDefault())));
                    }
                }
                if (pendingYear != 0) {
                    // The queued month is copied and cleared before the new task starts, so it
                    // loads once, and a month change during that load can queue again.
                    int monthToLoad = pendingMonth, yearToLoad = pendingYear;
                    pendingYear = 0;
                    new GetLiveEventsTask(monthToLoad, yearToLoad);
                }
            }
        }
    }

    /**
     * Shows the events of the date selected on the Calendar View and loads events when the month changes.
     */
    final CaldroidListener listener = new CaldroidListener() {

        @Override
        public void onSelectDate(Date date, View view) {
            // Rebuilds the list for the tapped date from events already loaded; no request is
            // made.
            createAdapter(date);
        }

        @Override
        public void onChangeMonth(int month, int year) {
            super.onChangeMonth(month, year);
            // A month change made while a load is running is loaded when that load ends.
            if (!isLoadingData) {
                new GetLiveEventsTask(month, year);
            } else {
                // Only the latest queued month is kept; earlier changes during the same load are
                // overwritten.
                pendingMonth = month;
                pendingYear = year;
            }
        }
    };

    /**
     * Create an adapter for ListView
     */
    private void createAdapter(Date dateObj) {
        // filterItemsByDate also updates the date header as a side effect.
        List<QUProgramSummaryDTO> filteredItemsList = filterItemsByDate(dateObj);
        // A new adapter is built on each call rather than the old one being updated. Its data is
        // the day's list, or an empty list when the day has no events.
        liveEventsAdapter = new LiveEventsAdapter(getActivity(), filteredItemsList);
        live_list.setAdapter(liveEventsAdapter);
        live_list.setEmptyView(mView.findViewById(R.id.live_noevents));
        live_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // Each row carries its event in the view tag. Rows without a tag, or events neither
        // started nor pending, are ignored.
        QUProgramSummaryDTO eventCalendarData = (QUProgramSummaryDTO) view.getTag();
        if (eventCalendarData != null
                && (eventCalendarData.getBroadcastScheduleInfo().getBroadcastStatus() == QULiveStatus.STARTED || eventCalendarData.getBroadcastScheduleInfo().getBroadcastStatus() == QULiveStatus.PENDING)) {
            InterceptsDialog handleIntercepts = new InterceptsDialog(getActivity(), null, eventCalendarData);
            handleIntercepts.handleProgramDetails(CodeConstants.InterceptDestinyType.INTERCEPT_DESTINY_PROGRAM_PLAY);
        }
    }
}
