/*
 * Shows a list of pending programs, one row per entry, with the program's title, its formatted
 * availability date and an icon for its approval state.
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
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PendingProgramsAdapter extends BaseAdapter {
    private Context context;
    private List<QUEGCProgramSummaryDTO> pendingProgramList = new ArrayList<QUEGCProgramSummaryDTO>();

    /**
     * The list reference is stored as given, not copied. A null list makes getCount throw.
     */
    public PendingProgramsAdapter(Context context,
            ArrayList<QUEGCProgramSummaryDTO> pendingProgramList) {
        this.context = context;
        this.pendingProgramList = pendingProgramList;
    }

    @Override
    public int getCount() {
        return pendingProgramList.size();
    }

    @Override
    public QUEGCProgramSummaryDTO getItem(int position) {
        return pendingProgramList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused when one is passed in. A new row is inflated against the parent
        // without being attached, so it gets the parent's layout params.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.pending_item, parent, false);
        }
        QUEGCProgramSummaryDTO navItem = getItem(position);

        TextView textView = (TextView) view.findViewById(R.id.pending_item_title);
        textView.setText(navItem.getProgramTitle());

        String formattedDate = Utils.getFormattedDate(navItem.getAvailableDateMillis(), CodeConstants.DateFormatType.STYLE_3,
                        navItem.getAvailableDateString());
        TextView dateTextView = (TextView) view.findViewById(R.id.pending_item_date);
        dateTextView.setText(formattedDate);

        ImageView imageView = (ImageView) view.findViewById(R.id.pending_status_icon);
        // Active programs get a transparent image, which also clears any icon left over from a
        // recycled row. Inactive ones show the rejected icon, the pending icon or, for any other
        // state, the suspend icon.
        if (navItem.isActive()) {
            imageView.setImageResource(android.R.color.transparent);
        } else {
            switch (getItem(position).getApprovalState()) {
                case MYPROGRAM_APPROVAL_STATE_REJECTED:
                    imageView.setImageResource(R.drawable.ic_myprograms_rejected);
                    break;

                case MYPROGRAM_APPROVAL_STATE_PENDING:
                    imageView.setImageResource(R.drawable.ic_myprograms_pending);
                    break;

                default:
                    imageView.setImageResource(R.drawable.ic_myprograms_suspend);
                    break;
            }
        }

        // The row's tag holds its program summary.
        view.setTag(navItem);

        return view;
    }
}
