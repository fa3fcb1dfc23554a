/*
 * Shows a non-cancelable dialog with a poll question's title and a list of per-answer summaries
 * drawn by PollsGraphAdapter. The constructor takes the question summary from
 * PollSurveyDialogData, and onCreate inflates the layout and binds the views. Pressing OK reports
 * back through that data's listener with the poll type and the OK code.
 */
package com.ixnovik.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionResponseSummaryDTO;
import com.ixnovik.utils.adapters.PollsGraphAdapter;
import com.ixnovik.utils.pollsurveydata.PollSurveyDialogData;

import java.util.Arrays;

/**
 * Custom Dialog class to display polls
 */

public class PollsGraphDialog extends AlertDialog implements View.OnClickListener
{

    private TextView pollTitle;
    private Button okButton;
    /**
     * Result code passed to selectedAnswersList when the OK button is pressed.
     */
    public final static int OK = 1003;
    private ListView graphListView;
    private Context context;
    private PollSurveyDialogData pollSurveyDialogData = null;
    private QUQuestionResponseSummaryDTO summaryDTO;

    public PollsGraphDialog(Context context, PollSurveyDialogData pollSurveyDialogData)
    {
        super(context, 0);
        this.context = context;
        this.pollSurveyDialogData = pollSurveyDialogData;
        // The summary is fetched at construction, so pollSurveyDialogData must not be null here.
        summaryDTO = pollSurveyDialogData.getQuestionSummaryDTO();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pollsurvey_graph_progress);
        getWindow().getAttributes().windowAnimations = R.style.PollSurveyDialogAnimation;
        initializeGraphViews();
    }

    private void initializeGraphViews()
    {
        // Not cancelable, so the back key does not close the dialog.
        this.setCancelable(false);
        pollTitle = (TextView) findViewById(R.id.graphTitle);
        pollTitle.setText(summaryDTO.getDisplayName());
        okButton = (Button) findViewById(R.id.graphOk);

        okButton.setOnClickListener(this);
        graphListView = (ListView) findViewById(R.id.graphListView);

        graphListView.setAdapter(new PollsGraphAdapter(context, Arrays.asList(summaryDTO
                .getAnswersSummary())));

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.graphOk:
                // When no listener is set, pressing OK does nothing; the dialog is not dismissed
                // in this handler.
                if (pollSurveyDialogData.getMyOnClickListener() != null)
                {
                    pollSurveyDialogData.getMyOnClickListener().selectedAnswersList(
                            pollSurveyDialogData.getType(), OK);
                }
                break;
        }
    }

}
