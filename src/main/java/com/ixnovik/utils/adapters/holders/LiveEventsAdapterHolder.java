/*
 * Binds one live event to a list row: its title, its formatted start time and an icon chosen by
 * broadcast status; it then stores itself as the row view's tag. The two constructors differ only
 * in displayDate, which picks the date format; the shorter constructor leaves it false. Exceptions
 * during binding are caught and logged.
 */
package com.ixnovik.utils.adapters.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QULiveStatus;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.logging.QumuCommonsLogger;

public class LiveEventsAdapterHolder {

    private Context mContext;

    public TextView live_event_title, live_event_date;
    private ImageView live_event_icon;
    /**
     * False selects date style STYLE_4 and true selects STYLE_3 when the start time is formatted.
     */
    private boolean displayDate = false;

    public LiveEventsAdapterHolder(Context context,
                                   View rootView, ImageLoader imageLoader, QUProgramSummaryDTO mQunowCenterDataDTO) {
        fillCalendarEventdata(context, rootView, imageLoader,
                mQunowCenterDataDTO);
    }

    public LiveEventsAdapterHolder(Context context,
                                   View rootView, ImageLoader imageLoader,
                                   QUProgramSummaryDTO mQunowCenterDataDTO, boolean displayDate) {
        // This must be assigned before fillCalendarEventdata, because that call reads it to choose
        // the format.
        this.displayDate = displayDate;

        fillCalendarEventdata(context, rootView, imageLoader,
                mQunowCenterDataDTO);
    }

    private void fillCalendarEventdata(Context context, View rootView,
                                       ImageLoader imageLoader,
                                       QUProgramSummaryDTO eventCalendarData) {
        try {
            if (eventCalendarData != null) {
                mContext = context;
                live_event_title = (TextView) rootView.findViewById(R.id.live_event_title);
                live_event_date = (TextView) rootView.findViewById(R.id.live_event_time);
                live_event_icon = (ImageView) rootView.findViewById(R.id.live_event_icon);
                live_event_title.setText(eventCalendarData.getProgramTitle());
                // Both the start time in millis and the start time string go to the formatter. If
                // the schedule info is null, the exception is logged and the row tag stays unset.
                live_event_date.setText(Utils.getFormattedDate(
                        eventCalendarData.getBroadcastScheduleInfo()
                                .getStartTimeMillis(),
                        displayDate ? CodeConstants.DateFormatType.STYLE_3
                                : CodeConstants.DateFormatType.STYLE_4,
                        eventCalendarData.getBroadcastScheduleInfo()
                                .getStartTimeString()));
                // Only the STARTED status gets the broadcasting icon; any other status, null
                // included, gets the scheduled icon.
                live_event_icon
                        .setImageResource(eventCalendarData.getBroadcastScheduleInfo().getBroadcastStatus() == QULiveStatus.STARTED ?
                                R.drawable.ic_broadcasting
                                : R.drawable.ic_scheduledevent);
                rootView.setTag(this);
            }
        } catch (Exception e) {
            QumuCommonsLogger.infoLog("QUMU - Log", e.getMessage());
        }
    }

}
