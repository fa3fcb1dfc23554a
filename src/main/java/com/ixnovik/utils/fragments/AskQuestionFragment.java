/*
 * A fragment that lets the user type a question about a live program and submit it, with a
 * countdown of remaining characters. newInstance stores the program details and the broadcast
 * schedule in the arguments, and onCreate reads them back. onViewCreated calls refreshData, which
 * binds the text field, the anonymous checkbox, the counter and the submit button. Submitting
 * creates a SubmitQuestionTask that sends the request through LiveServiceBuilder and shows a toast
 * with the result. The parent fragment must be a PlayerFragment; it is told that the ask-question
 * panel is active when this fragment is resumed while visible, or becomes visible after its view
 * exists.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUAskQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUBroadcastScheduleInfoDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.builders.request.LiveShortDetailsRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.LiveServiceBuilder;
import com.ixnovik.utils.views.CustomToast;

public class AskQuestionFragment extends BaseFragment {
	private QUProgramDetailsDTO programsDetailsDTO = null;
	private View mView;
	private EditText details_live_question_edittext;
	private TextView details_live_question_charcount;
	private CheckBox details_live_question_ask_anonymous_checkbox;
	private Button details_live_question_addcommentbtn;
	private QUBroadcastScheduleInfoDTO broadcastScheduleInfoDTO;

	/**
	 * Mirrors the last value passed to setUserVisibleHint, and onResume reads it.
	 */
	private boolean isViewShown = false;

	public AskQuestionFragment() {
	}

	/**
	 * These argument keys must match the ones onCreate reads.
	 */
	public static AskQuestionFragment newInstance(QUProgramDetailsDTO programsDetailsDTO, QUBroadcastScheduleInfoDTO broadcastScheduleInfoDTO) {

		AskQuestionFragment frag = new AskQuestionFragment();
		Bundle args = new Bundle();
		args.putSerializable("QUProgramDetailsDTO", programsDetailsDTO);
		args.putSerializable("broadcastScheduleInfoDTO", broadcastScheduleInfoDTO);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		programsDetailsDTO = (QUProgramDetailsDTO) getArguments().getSerializable("QUProgramDetailsDTO");
		broadcastScheduleInfoDTO = (QUBroadcastScheduleInfoDTO) getArguments().getSerializable("broadcastScheduleInfoDTO");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only an instance visible to the user sets the parent's panel type.
		if (isViewShown) {
			((PlayerFragment) getParentFragment()).setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_ASK_QUESTION);
		}
	}

	@TargetApi(13)
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mView = view;
		// The views are bound each time a new view is created, before the superclass call.
		refreshData();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.player_details_live_question, container, false);
	}

	@Override
	public void refreshData() {
		displayLiveAskAQuestion();
	}

	private void displayLiveAskAQuestion() {
		details_live_question_edittext = (EditText) mView.findViewById(R.id.details_live_question_edittext);
		details_live_question_ask_anonymous_checkbox = (CheckBox) mView.findViewById(R.id.details_live_question_ask_anonymous_checkbox);
		// Both the enabled and checked states follow isCanAskQuestionsAnonymously. When anonymous
		// questions are allowed, the box starts checked; otherwise it is disabled and unchecked.
		details_live_question_ask_anonymous_checkbox.setEnabled(programsDetailsDTO.isCanAskQuestionsAnonymously());
		details_live_question_ask_anonymous_checkbox.setChecked(programsDetailsDTO.isCanAskQuestionsAnonymously());

		details_live_question_charcount = (TextView) mView.findViewById(R.id.details_live_question_charcount);
		// The counter starts at 2000 characters remaining.
		details_live_question_charcount.setText(2000 + " " + getActivity()
				.getString(R.string.comments_chars_rem));

		if (details_live_question_edittext != null) {
			details_live_question_edittext.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					// For example, typing 1999 characters leaves 1, which picks the singular
					// label. Typing 2000 leaves 0, and 2010 gives −10; both use the plural label.
					int charCount = 2000 - s.toString().length();
					details_live_question_charcount.setText(charCount + " "
							+ (charCount != 1 ? getActivity().getString(R.string.comments_chars_rem)
							: getActivity().getString(R.string.comments_char_rem)));
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
		}

		details_live_question_addcommentbtn = (Button) mView.findViewById(R.id.details_live_question_addcommentbtn);
		if (details_live_question_addcommentbtn != null) {
			details_live_question_addcommentbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The text is trimmed, so input made only of whitespace counts as empty and
					// shows the empty-comment toast.
					String qustionstring = details_live_question_edittext.getText().toString();
					qustionstring = qustionstring.trim();
					if (qustionstring != null && qustionstring.length() > 0) {
						new SubmitQuestionTask(qustionstring, details_live_question_ask_anonymous_checkbox.isChecked());
						// The field is cleared as soon as the request starts, before any reply. An
						// error does not bring the text back.
						details_live_question_edittext.setText("");
					} else {
						new CustomToast(getActivity(), getActivity().getString(R.string.comment_empty));
					}
				}
			});
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isViewShown = isVisibleToUser;
		// Before the view exists, only isViewShown is recorded, and onResume tells the parent
		// later.
		if (mView != null) {
			if (isVisibleToUser) {
				((PlayerFragment) getParentFragment()).setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_ASK_QUESTION);
			}
		}
	}

	private class SubmitQuestionTask {
		/**
		 * The request carries the program id, the schedule info, and a DTO holding the anonymous
		 * flag and the question text.
		 */
		public SubmitQuestionTask(final String qustionstring, boolean isChecked) {
			final LiveShortDetailsRequest<Boolean> liveRequest = new LiveShortDetailsRequest<Boolean>();
			liveRequest.setRequestService(LiveServiceBuilder.LiveServiceMethods.submitQuestion);
			liveRequest.programId = programsDetailsDTO.getProgramId();
			liveRequest.broadcastScheduleInfoDTO = broadcastScheduleInfoDTO;
			QUAskQuestionRequestDTO askQuestionRequestDTO = new QUAskQuestionRequestDTO(isChecked, qustionstring);
			liveRequest.askQuestionRequestDTO = askQuestionRequestDTO;

			liveRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {
				@Override
				public void onSuccess(QUResponse<?> retrofitSuccess) {
					// The reply may arrive after the fragment is detached. With no activity, no
					// toast is shown.
					if (getActivity() == null) {
						return;
					}
					new CustomToast(getActivity(), getActivity().getString(R.string.post_success));
				}

				@Override
				public void onError(QUResponse<?> retrofitError) {
					if (getActivity() == null) {
						return;
					}
					new CustomToast(getActivity(), getActivity().getString(R.string.post_error));
				}
			});

			SDKRequestBuilder sdkRequestBuilder = new LiveServiceBuilder();
			sdkRequestBuilder.execute(liveRequest);
		}
	}
}
