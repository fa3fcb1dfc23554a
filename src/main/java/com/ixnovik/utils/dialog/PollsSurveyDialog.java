/*
 * Shows one poll or survey question in a dialog that cannot be cancelled, then sends the chosen
 * answer to the polling service. onCreate inflates the layout and calls initializeViews, which
 * fills the title and question text and labels the submit button with progress. It also shows the
 * one input control that fits the question type and binds the answer options to it. onClick reads
 * that same control back by question type, builds one request item, notifies the caller's listener
 * and starts the submission through SubmitPollSurveyResult.
 */
package com.ixnovik.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionRequestDTO;
import com.ixnovik.utils.adapters.PollsSurveyAdapter;
import com.ixnovik.utils.builders.request.PollServiceRequest;
import com.ixnovik.utils.builders.service.PollingServiceBuilder;
import com.ixnovik.utils.pollsurveydata.PollSurveyDialogData;
import com.ixnovik.utils.views.CustomToast;

import java.util.ArrayList;
import java.util.Arrays;

public class PollsSurveyDialog extends AlertDialog implements
		android.view.View.OnClickListener, OnItemClickListener {

	/*
	 * UI components
	 */
	private Spinner optionSpinnerView;
	private ListView optionListView;
	private Button submitButton;
	private Button cancelButton;
	private EditText optionEditText;


	/*
	 * variables
	 */
	private PollSurveyDialogData pollSurveyDialogData = null;
	private Context context;
	/*
	 * references
	 */
	private PollsSurveyAdapter listAdapter;

	/**
	 * Action codes handed to the listener's selectedAnswersList together with the data's type;
	 * onClick sends CANCEL or SUBMIT.
	 */
	public static final int NEXT = 1001, SUBMIT = 1000, CANCEL = 1002;

	public PollsSurveyDialog(Context context, PollSurveyDialogData pollSurveyDialogData) {
		// Theme id 0 makes AlertDialog resolve its default dialog theme from the context.
		super(context, 0);
		this.context = context;
		this.pollSurveyDialogData = pollSurveyDialogData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pollsurvey_questionview);
		getWindow().getAttributes().windowAnimations = R.style.PollSurveyDialogAnimation;
		initializeViews();
	}

	/**
	 * initialize UI elements
	 */
	private void initializeViews() {
		// The back key and taps outside cannot close the dialog, which leaves the cancel and
		// submit buttons as the way out.
		setCancelable(false);
		((TextView) findViewById(R.id.pollTitle))
				.setText(pollSurveyDialogData.getQuestionDTO().getDisplayName());
		((TextView) findViewById(R.id.pollQuestion))
				.setText(pollSurveyDialogData.getQuestionDTO().getDisplayText());

		optionListView = (ListView) findViewById(R.id.pollListView);
		// Single choice mode makes getCheckedItemPosition in onClick return the tapped row, so
		// MULTISELECT questions, which share this list, also submit one answer.
		optionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		optionListView.setOnItemClickListener(this);
		optionSpinnerView = (Spinner) findViewById(R.id.pollSpinnerView);
		optionEditText = (EditText) findViewById(R.id.pollEditTextView);

		submitButton = (Button) findViewById(R.id.pollSubmit);
		// The label is the submit string on the last question and the next string otherwise, plus
		// a counter: index 2 of 5 gives the next text followed by " (2/5)", and index 5 of 5 gives
		// the submit text with " (5/5)".
		submitButton.setText(context
				.getString(pollSurveyDialogData.getCurrentIndex() == pollSurveyDialogData
						.getTotalCount() ? R.string.new_video_screen_video_submit_btn_txt
						: R.string.polls_next)
				+ " ("
				+ pollSurveyDialogData.getCurrentIndex()
				+ "/"
				+ pollSurveyDialogData.getTotalCount() + ")");
		submitButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.pollCancel);
		cancelButton.setOnClickListener(this);

		// Visibility is settled before adapters are attached; MULTILINETEXT and unlisted types get
		// no adapter, so listAdapter stays null for them.
		enableControlsByQuestiontype();

		switch (pollSurveyDialogData.getQuestionDTO().getQuestionType()) {
			case RADIO:
			case MULTISELECT:
				listAdapter = new PollsSurveyAdapter(context, Arrays
						.asList(pollSurveyDialogData.getQuestionDTO()
								.getAnswerOptions()), pollSurveyDialogData.getQuestionDTO().getQuestionType());
				optionListView.setAdapter(listAdapter);
				break;
			case SELECT:
				listAdapter = new PollsSurveyAdapter(context, Arrays
						.asList(pollSurveyDialogData.getQuestionDTO()
								.getAnswerOptions()), pollSurveyDialogData.getQuestionDTO().getQuestionType());
				optionSpinnerView.setAdapter(listAdapter);
				break;
			default:
				break;
		}
	}

	/**
	 * Enable controls based on Question type
	 */
	private void enableControlsByQuestiontype() {
		switch (pollSurveyDialogData.getQuestionDTO().getQuestionType()) {
			case RADIO:
			case MULTISELECT:
				optionListView.setVisibility(View.VISIBLE);
				optionSpinnerView.setVisibility(View.GONE);
				optionEditText.setVisibility(View.GONE);
				break;
			case SELECT:
				optionListView.setVisibility(View.GONE);
				optionSpinnerView.setVisibility(View.VISIBLE);
				optionEditText.setVisibility(View.GONE);
				break;
			case MULTILINETEXT:
				optionListView.setVisibility(View.GONE);
				optionSpinnerView.setVisibility(View.GONE);
				optionEditText.setVisibility(View.VISIBLE);
				// Clearing these window flags when the text box gains focus lets the dialog window
				// take input focus and the soft keyboard, which is then forced visible.
				optionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v,boolean hasFocus) {
						if (hasFocus) {
							getWindow().clearFlags(
									WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
											| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
							getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter keeps its own selected row for drawing; the answer itself is read from the
		// list's checked position on submit.
		listAdapter.setSelectedIndex(position);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pollCancel:// Cancel
				// Cancel only informs the listener; no dismiss call is made here.
				if (pollSurveyDialogData.getMyOnClickListener() != null) {
					pollSurveyDialogData.getMyOnClickListener().selectedAnswersList(
							pollSurveyDialogData.getType(), CANCEL);
				}

				break;
			case R.id.pollSubmit: // Submit
				// One request item is filled with the question, program, poll instance, poll and
				// schedule ids, then gets its answer id from the control that matches the question
				// type.
				QUQuestionRequestDTO questionResponseDTO = new QUQuestionRequestDTO();
				questionResponseDTO.setQuestionId(pollSurveyDialogData.getQuestionDTO().getIdentifier());
				questionResponseDTO.setProgramId(pollSurveyDialogData.getProgramId());
				questionResponseDTO.setPollInstanceId(pollSurveyDialogData
						.getQuestionDTO().getPollInstanceId());
				questionResponseDTO.setPollId(pollSurveyDialogData.getPollId());
				questionResponseDTO.setScheduleOrProgramId(pollSurveyDialogData.getScheduleOrProgramId());
				switch (pollSurveyDialogData.getQuestionDTO().getQuestionType()) {
					case RADIO:
					case MULTISELECT:
						int position = optionListView.getCheckedItemPosition();
						// A negative position means no row is checked: a toast asks for a choice
						// and the method returns before the listener or the service is called.
						if (position >= 0) {
							questionResponseDTO.setAnswerId(pollSurveyDialogData.getQuestionDTO()
									.getAnswerOptions()[position]
									.getIdentifier());
						} else {
							new CustomToast(context,
									context.getString(R.string.download_item_select));
							return;
						}
						break;
					case SELECT:
						// The spinner's selected position indexes the same answer option array the
						// adapter was built from.
						questionResponseDTO.setAnswerId(pollSurveyDialogData.getQuestionDTO()
								.getAnswerOptions()[optionSpinnerView
								.getSelectedItemPosition()].getIdentifier());
						break;
					case MULTILINETEXT:
						// Free text is sent in the answer id field; empty text shows a toast and
						// stops the submit.
						if (optionEditText.getText().toString().isEmpty()) {
							new CustomToast(context,
									context.getString(R.string.comment_empty));
							return;
						} else {
							questionResponseDTO.setAnswerId(optionEditText.getText().toString());
						}
						break;
					default:
						break;
				}
				ArrayList<QUQuestionRequestDTO> responseList = new ArrayList<QUQuestionRequestDTO>();
				responseList.add(questionResponseDTO);
				// The listener hears SUBMIT before the request is sent, so it is not told whether
				// the submission succeeded.
				if (pollSurveyDialogData.getMyOnClickListener() != null) {
					pollSurveyDialogData.getMyOnClickListener().selectedAnswersList(
							pollSurveyDialogData.getType(), SUBMIT);
				}
				new SubmitPollSurveyResult(responseList);
				break;
			default:
				break;
		}
	}

	/**
	 * Construction itself does the work: the constructor wraps the answer list in a submitAnswers
	 * request and executes it through PollingServiceBuilder.
	 */
	public class SubmitPollSurveyResult {
		public SubmitPollSurveyResult(ArrayList<QUQuestionRequestDTO> responseList) {
			try {
				PollServiceRequest<Boolean> pollServiceRequest = new PollServiceRequest<Boolean>();
				pollServiceRequest.questionRequestDTOList = responseList;
				pollServiceRequest.setRequestService(PollingServiceBuilder.PollingServiceMethods.submitAnswers);
				// Both callbacks are empty, so the service's reply does not reach the dialog.
				pollServiceRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {

					@Override
					public void onSuccess(QUResponse<?> response) {

					}

					@Override
					public void onError(QUResponse<?> error) {

					}
				});
				PollingServiceBuilder requestBuilder = new PollingServiceBuilder();
				requestBuilder.execute(pollServiceRequest);
			} catch (Exception e) {

			}
		}
	}
}
