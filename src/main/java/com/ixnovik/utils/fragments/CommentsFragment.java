/*
 * Shows the comments on one program inside a PlayerFragment page and lets a signed-in user who is
 * online post a comment or reply and flag a comment. newInstance serializes the program into the
 * arguments, and onCreate reads it back. displayComments binds a CommentsInvisibleListAdapter that
 * receives this fragment as its CommentsInterface, so the adapter calls back into replyComment and
 * flagComment. Each of those opens a dialog that cannot be cancelled; confirming it builds a
 * review request, sends it through a ReviewServiceBuilder and, on some successes, reloads the
 * adapter. Whenever the page is visible and its view exists, the parent PlayerFragment is told
 * that the comments panel is active.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUEntityInfo;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUApprovalState;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.adapters.CommentsInvisibleListAdapter;
import com.ixnovik.utils.builders.CommentsInterface;
import com.ixnovik.utils.builders.request.ReviewServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.ReviewServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.views.CustomToast;

public class CommentsFragment extends BaseFragment implements CommentsInterface {
    /**
     * Read from the arguments in onCreate, so the fragment must be created through newInstance for
     * this to be set.
     */
    private QUProgramDetailsDTO programDetailsDTO = null;
    private View mView;
    /**
     * Remembers the last visibility hint so that onResume can report the panel again when a
     * visible page comes back.
     */
    private boolean isViewShown = false;

    private Button addCommentBtn;
    private ListView commentsList;
    private CommentsInvisibleListAdapter commentsListAdapter;

    public static CommentsFragment newInstance(QUProgramDetailsDTO programDetailsDTO) {
        CommentsFragment frag = new CommentsFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putSerializable("QUProgramDetailsDTO", programDetailsDTO);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        programDetailsDTO = (QUProgramDetailsDTO) getArguments().getSerializable("QUProgramDetailsDTO");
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
        // Only a page that is currently visible reports itself. The cast assumes the parent
        // fragment is a PlayerFragment.
        if(isViewShown) {
            ((PlayerFragment) getParentFragment()).setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_COMMENTS);
        }
    }

    @Override
    @TargetApi(13)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mView = view;
        // Runs before super.onViewCreated; displayComments needs mView, which is stored just
        // above.
        refreshData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.player_details_comments_list, container, false);
    }

    @Override
    public void refreshData() {
        displayComments();
    }

    @SuppressWarnings("deprecation")
    private void displayComments() {
        // Each call builds a new adapter and rewires every listener, so refreshData always starts
        // the list over.
        commentsList = (ListView) mView.findViewById(R.id.details_comment_list_list);
        commentsList.setEmptyView(mView.findViewById(R.id.commentsEmptyView));
        // Passing this lets the adapter route reply and flag actions back to replyComment and
        // flagComment.
        commentsListAdapter = new CommentsInvisibleListAdapter(getActivity(), programDetailsDTO, this);
        commentsList.setAdapter(commentsListAdapter);
        commentsList.setOnScrollListener(commentsListAdapter);
        commentsList.setOnItemClickListener(commentsListAdapter);
        setListViewProperties();

        addCommentBtn = (Button) mView.findViewById(R.id.details_comment_list_edittext);
        addCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing no parent id makes the posted comment a top-level comment rather than a
                // reply.
                replyComment(null);
            }
        });

        if (!ClientFactory.isSignedIn) {
            // When signed out, the button stays enabled but shows the login text, and tapping it
            // reaches the login-required toast in replyComment.
            addCommentBtn.setText(getActivity().getString(R.string.comment_login_required));
        }

        if (!Utils.isConnectedToNetwork(getActivity())) {
            // When offline the button is disabled outright; this check runs only once, when the
            // list is built.
            addCommentBtn.setEnabled(false);
        }
    }

    private void setListViewProperties() {
        commentsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the list free to handle the touch and scroll itself,
                // while the request above keeps the parent view from taking over the gesture.
                return false;
            }
        });
    }

    @Override
    public void replyComment(final String parendId) {
        // Both being signed in and having a network connection are required; if either is missing,
        // the same login-required toast is shown.
        if (ClientFactory.isSignedIn && Utils.isConnectedToNetwork(getActivity())) {
            DialogFragment replyCommentDialog = new DialogFragment() {
                @Override
                public Dialog onCreateDialog(Bundle savedInstanceState) {
                    LayoutInflater inflate = LayoutInflater.from(getActivity());
                    // The dialog's own view, a local that hides the fragment's mView field inside
                    // this method.
                    View mView = inflate.inflate(R.layout.player_details_alert_reply_comment, null);
                    final EditText replyEditText = (EditText) mView.findViewById(R.id.comments_reply_edittext);
                    final TextView comments_reply_charcount = (TextView) mView.findViewById(R.id.comments_reply_charcount);
                    // The counter starts at the 2000-character budget that afterTextChanged counts
                    // down from.
                    comments_reply_charcount.setText("2000 " + getActivity().getString(R.string.comments_chars_rem));

                    replyEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {}

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Remaining characters are 2000 minus the current length. For example,
                            // 5 characters give "1995" with the plural text, and 1999 characters
                            // give "1" with the singular text.
                            int remainingLength = 2000 - s.toString().length();
                            comments_reply_charcount.setText("" + remainingLength + " " + ((remainingLength != 1) ? getActivity().getString(R.string.comments_chars_rem) : getActivity().getString(R.string.comments_char_rem)));
                        }
                    });

                    CustomAlertDialog builder = new CustomAlertDialog(getActivity());
                    builder.setView(mView);

                    builder.setIcon(R.drawable.launch_icon);
                    builder.setTitle(R.string.comment_flag_title);
                    builder.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getResources().getString(R.string.comment_reply_post), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String replyText = replyEditText.getText().toString();
                            replyText = replyText.trim();
                            // Text is trimmed first, so input made only of whitespace shows the
                            // empty-comment toast and sends nothing.
                            if (replyText != null && replyText.length() > 0) {
                                QUCommentDTO commentDTO = new QUCommentDTO();
                                commentDTO.setCommentMsg(replyText);
                                commentDTO.setParentId(parendId);
                                QUEntityInfo entityInfo = new QUEntityInfo();
                                entityInfo.setProgramId(programDetailsDTO.getProgramId());
                                commentDTO.setEntityInfo(entityInfo);

                                // The constructor sends the request immediately, so the new object
                                // is not kept.
                                new AddCommentTask(commentDTO);
                            } else {
                                new CustomToast(getActivity(), getActivity().getString(R.string.comment_empty));
                            }
                        }
                    });

                    // The negative button has an empty handler, so nothing is sent when the user
                    // cancels.
                    builder.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
                    return builder;
                }
            };

            // The dialog cannot be dismissed by the back key or an outside touch, only by its
            // buttons.
            replyCommentDialog.setCancelable(false);
            replyCommentDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.QumuTheme);
            // Shown through the fragment manager under this tag, so the dialog is handled as a
            // fragment.
            replyCommentDialog.show(getFragmentManager(), "ReplyComment");
        } else {
            new CustomToast(getActivity(), getActivity().getString(R.string.comment_login_required));
        }
    }

    @Override
    public void flagComment(final String commentId) {
        if (ClientFactory.isSignedIn && Utils.isConnectedToNetwork(getActivity())) {
            DialogFragment flagCommentDialog = new DialogFragment() {
                @Override
                public Dialog onCreateDialog(Bundle savedInstanceState) {
                    CustomAlertDialog builder = new CustomAlertDialog(getActivity());
                    builder.setMessage(getActivity().getResources().getString(R.string.comment_flag_msg));
                    builder.setIcon(R.drawable.launch_icon);
                    builder.setTitle(R.string.comment_flag_title);
                    builder.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Sends the flag request as soon as the user confirms.
                            new FlagCommentTask(commentId);
                        }
                    });

                    builder.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    });
                    return builder;
                }
            };

            flagCommentDialog.setCancelable(false);
            flagCommentDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.QumuTheme);
            flagCommentDialog.show(getFragmentManager(), "FlagComment");
        } else {
            new CustomToast(getActivity(), getActivity().getString(R.string.comment_login_required));
        }
    }

    /**
     * All work happens in the constructor: it builds the flag request, attaches a handler and
     * executes it.
     */
    private class FlagCommentTask {

        public FlagCommentTask(String commentId) {
            ReviewServiceRequest<Boolean> commentRequest = new ReviewServiceRequest<Boolean>();
            commentRequest.setRequestService(ReviewServiceBuilder.ReviewServiceMethods.flagComment);
            // The program id is set both on the request and in the comment's entity info.
            commentRequest.programId = programDetailsDTO.getProgramId();

            commentRequest.commentDTO = new QUCommentDTO();
            commentRequest.commentDTO.setCommentId(commentId);
            QUEntityInfo entityInfo = new QUEntityInfo();
            entityInfo.setProgramId(programDetailsDTO.getProgramId());
            commentRequest.commentDTO.setEntityInfo(entityInfo);

            commentRequest.setResponseHandler(new QUSDKResponseHandler<Boolean>() {
                @Override
                public void onSuccess(QUResponse<?> response) {
                    // A successful flag reloads the list; errors are ignored without any message.
                    commentsListAdapter.reload();
                }

                @Override
                public void onError(QUResponse<?> response) {
                }
            });
            SDKRequestBuilder requestBuilder = new ReviewServiceBuilder();
            requestBuilder.execute(commentRequest);
        }
    }


    private class AddCommentTask {
        public AddCommentTask(QUCommentDTO commentDTO) {
            ReviewServiceRequest<QUCommentDTO> commentRequest = new ReviewServiceRequest<QUCommentDTO>();
            commentRequest.setRequestService(ReviewServiceBuilder.ReviewServiceMethods.addComment);
            commentRequest.commentDTO = commentDTO;
            commentRequest.programId = programDetailsDTO.getProgramId();
            commentRequest.setResponseHandler(new QUSDKResponseHandler<QUCommentDTO>() {
                @Override
                public void onSuccess(QUResponse<?> response) {
                    // The response can arrive after the fragment is detached, and then getActivity
                    // is null, so nothing is shown.
                    if (getActivity() == null) {
                        return;
                    }
                    QUCommentDTO commentDTO = (QUCommentDTO) response.getData();
                    if (commentDTO != null) {
                        // Only an APPROVED comment shows the success toast and reloads the list.
                        // Any other state, or a response with no data, shows the needs-approval
                        // message and leaves the list unchanged.
                        if (commentDTO.getApprovalState() == QUApprovalState.APPROVED) {
                            new CustomToast(getActivity(), getActivity().getString(R.string.post_success));
                            commentsListAdapter.reload();
                        }
                        else {
                            new CustomToast(getActivity(), getActivity().getString(R.string.post_requires_approval));
                        }
                    }
                    else {
                        new CustomToast(getActivity(), getActivity().getString(R.string.post_requires_approval));
                    }
                }

                @Override
                public void onError(QUResponse<?> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Any error shows a generic post-error toast.
                    new CustomToast(getActivity(), getActivity().getString(R.string.post_error));
                }
            });
            SDKRequestBuilder requestBuilder = new ReviewServiceBuilder();
            requestBuilder.execute(commentRequest);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored so that onResume can re-report the panel later.
        isViewShown = isVisibleToUser;

        // A non-null mView means the view already exists, so the parent is notified only after
        // creation and only while visible.
        if (mView != null && isVisibleToUser) {
            ((PlayerFragment) getParentFragment()).setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_COMMENTS);
        }
    }
}
