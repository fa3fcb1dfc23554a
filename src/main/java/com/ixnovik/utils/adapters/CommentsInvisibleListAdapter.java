/*
 * Pages a program's comments from the review service and lays them out as a list of top-level
 * comments, with each comment's replies shown under it only when that comment is expanded. Each
 * loaded page is split into top-level comments (groupRecords) and replies keyed by parent id
 * (childRecords), while the whole page, in server order, goes to the base adapter. Rows for
 * replies whose parent is collapsed are inflated as a placeholder layout. Tapping an approved
 * comment opens a dialog offering flag, plus reply for top-level comments, and the choice goes to
 * the CommentsInterface callback.
 */
package com.ixnovik.utils.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUApprovalState;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.OptionsItem;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.builders.CommentsInterface;
import com.ixnovik.utils.builders.request.ReviewServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.ReviewServiceBuilder;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.views.endlessscroll.EndlessScrollAdapter;
import com.ixnovik.utils.views.endlessscroll.LoadResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class CommentsInvisibleListAdapter extends EndlessScrollAdapter<QUCommentDTO>
        implements AdapterView.OnItemClickListener {
    private CommentsInterface commentsCallback;
    private QUProgramDetailsDTO quProgramDetailsDTO;
    /**
     * Static, so one dialog reference is shared by every instance of this adapter, and opening a
     * new dialog from any list dismisses the one already tracked.
     */
    private static CustomAlertDialog dialog = null;
    /**
     * Comment ids of top-level comments whose replies are currently shown; createContentView
     * checks it for each reply row.
     */
    ArrayList<String> expandedGroups = new ArrayList<String>();

    /**
     * Top-level comments loaded so far. Its size is the paging offset for the next request.
     */
    ArrayList<QUCommentDTO> groupRecords = new ArrayList<QUCommentDTO>();
    /**
     * Replies loaded so far, grouped by parent comment id, with each list in the order its replies
     * arrived.
     */
    HashMap<String, ArrayList<QUCommentDTO>> childRecords = new HashMap<String, ArrayList<QUCommentDTO>>();

    /**
     * Fields are assigned before reload() so the program id is already set if the reload starts a
     * fetch. This constructor leaves the callback null.
     */
    public CommentsInvisibleListAdapter(Context context, QUProgramDetailsDTO quProgramDetailsDTO) {
        super(context);
        this.quProgramDetailsDTO = quProgramDetailsDTO;
        this.commentsCallback = null;
        reload();
    }

    public CommentsInvisibleListAdapter(Context context, QUProgramDetailsDTO quProgramDetailsDTO, CommentsInterface commentsCallback) {
        super(context);
        this.quProgramDetailsDTO = quProgramDetailsDTO;
        this.commentsCallback = commentsCallback;
        reload();
    }

    @Override
    protected View createContentView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused and a fresh layout is inflated each time, so a recycled
        // placeholder row cannot come back as a comment row or the other way round.
        View mRootView = null;
        final QUCommentDTO commentDTO = (QUCommentDTO) getItem(position);

        mRootView = LayoutInflater.from(context).inflate(R.layout.player_details_comment_item, parent, false);
        boolean isGroupItem = commentDTO.getParentId() == null ? true : false;
        TextView details_subcomment_dot = (TextView) mRootView.findViewById(R.id.details_subcomment_dot);
        details_subcomment_dot.setVisibility(isGroupItem ? View.GONE : View.VISIBLE);

        // A reply whose parent id is not in expandedGroups falls through to the placeholder
        // layout, which hides it while keeping its list position.
        if (isGroupItem || expandedGroups.contains(commentDTO.getParentId())) {

            fillComment(mRootView, commentDTO);

            // Null for replies and for top-level comments with no replies in the pages loaded so
            // far.
            ArrayList<QUCommentDTO> childList = this.childRecords.get(commentDTO.getCommentId());

            final LinearLayout expanderLayout = (LinearLayout) mRootView.findViewById(R.id.details_expanderlayout);
            final ImageView replyButton = (ImageView) mRootView.findViewById(R.id.details_comment_replyexpander);
            final TextView replyCount = (TextView) mRootView.findViewById(R.id.details_comment_replycount);
            // The expander appears only on top-level comments that already have at least one
            // loaded reply.
            if (isGroupItem && childList != null && childList.size() > 0) {
                expanderLayout.setVisibility(View.VISIBLE);
                if (expandedGroups.contains(commentDTO.getCommentId())) {
                    replyButton.setImageResource(R.drawable.reply_collapse);
                } else {
                    replyButton.setImageResource(R.drawable.reply_expand);
                }
                expanderLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles this comment's membership in expandedGroups.
                        // notifyDataSetChanged then rebuilds every row, so this comment's reply
                        // rows switch between the comment layout and the placeholder.
                        if (expandedGroups.contains(commentDTO.getCommentId())) {
                            expandedGroups.remove(commentDTO.getCommentId());
                            replyButton.setImageResource(R.drawable.reply_collapse);
                        } else {
                            replyButton.setImageResource(R.drawable.reply_expand);
                            expandedGroups.add(commentDTO.getCommentId());
                        }
                        CommentsInvisibleListAdapter.this.notifyDataSetChanged();
                    }
                });

                // Concatenating with an empty string turns the count into text. Passing a plain
                // int to TextView.setText would be read as a string resource id.
                replyCount.setText(""
                        + ( childRecords.get(commentDTO.getCommentId()) != null ?
                                    childRecords.get(commentDTO.getCommentId()).size() :0));
            } else {
                expanderLayout.setVisibility(View.GONE);
            }

            mRootView.setBackgroundResource(isGroupItem ? R.drawable.bg_comment
                    : R.drawable.bg_commentreply);

            // onItemClick reads the comment back from this tag. Placeholder rows get no tag, so
            // taps on them are ignored there.
            mRootView.setTag(commentDTO);
        } else {
            mRootView = LayoutInflater.from(context).inflate(R.layout.dummy, parent, false);
        }
        return mRootView;
    }

    /**
     * Fills author, message and time into the row. A flagged comment gets the flag icon and a
     * fixed string resource in place of its message.
     */
    private void fillComment(View mView, QUCommentDTO commentDTO) {
        TextView details_comment_user = (TextView) mView.findViewById(R.id.details_comment_user);
        details_comment_user.setText(commentDTO.getAuthor());

        TextView details_comment_msg = (TextView) mView.findViewById(R.id.details_comment_msg);
        details_comment_msg.setText(commentDTO.getCommentMsg());

        TextView details_comment_time = (TextView) mView.findViewById(R.id.details_comment_time);
        // A date string from the server takes priority. Only when it is null is a duration text
        // built from the millisecond timestamp.
        details_comment_time.setText(commentDTO.getCommentDate() == null ? Utils.toDuration(
                context, commentDTO.getDateMillis()) : commentDTO.getCommentDate());

        ImageView details_comment_flag = (ImageView) mView.findViewById(R.id.details_comment_flag);
        switch (commentDTO.getApprovalState()) {
            case FLAGGED:
                details_comment_flag.setVisibility(View.VISIBLE);
                details_comment_msg.setText(R.string.comment_flagged);
                break;
            default:
                // INVISIBLE rather than GONE keeps the icon's space, so unflagged rows keep the
                // same layout as flagged ones.
                details_comment_flag.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void reload() {
        // Clearing these before super.reload makes groupRecords.size(), the paging offset, zero
        // again, and drops replies and expanded state left from earlier data.
        groupRecords.clear();
        childRecords.clear();
        expandedGroups.clear();
        super.reload();
    }

    @Override
    protected void loadMoreDataInBackground(final LoadResponseHandler<QUCommentDTO> responseHandler)
            throws IOException {
        ReviewServiceRequest<QUCommentDTO[]> commentRequest = new ReviewServiceRequest<QUCommentDTO[]>();
        commentRequest.setRequestService(ReviewServiceBuilder.ReviewServiceMethods.fetchComments);
        commentRequest.programId = quProgramDetailsDTO.getProgramId();

        final QUPaginationParams paginationParams = new QUPaginationParams();
        paginationParams.setSortParams(null);
        // The offset counts only top-level comments. After one page of 8 top-level comments and 4
        // replies, the next request starts at offset 8.
        paginationParams.setPagingParams(new PagingParams(groupRecords.size(), CodeConstants.COMMENTS_PAGE_SIZE));
        commentRequest.paginationParams = paginationParams;

        commentRequest.setResponseHandler(new QUSDKResponseHandler<QUCommentDTO[]>() {

            @Override
            public void onSuccess(QUResponse<?> response) {
                int knownRecords = response.getResponseParams().getParams().getTotalRecords();
                int fetchItemCount = getFetchItemCount();
                // hasMore is false only when the reported total equals the items already fetched
                // plus this page. With a total of 25, 20 fetched and a page of 5, 25 equals 25, so
                // loading stops.
                boolean hasMore = knownRecords != (fetchItemCount + ((QUCommentDTO[])response.getData()).length);

                // An empty page is reported as the end of the data, whatever hasMore computed.
                if(((QUCommentDTO[])response.getData()).length > 0) {
                    ArrayList<QUCommentDTO> clubbedRecords = new ArrayList<QUCommentDTO>();
                    ArrayList<QUCommentDTO> childRecord = new ArrayList<QUCommentDTO>();
                    // The full page, replies included, goes to the base adapter, so replies get
                    // list positions of their own. The loop below only indexes them.
                    clubbedRecords.addAll(Arrays.asList((QUCommentDTO[]) response.getData()));

                    for(int index = 0; index < ((QUCommentDTO[]) response.getData()).length; index++) {
                        QUCommentDTO comment = ((QUCommentDTO[]) response.getData())[index];
                        // A reply is appended to its parent's list, and the list is created on the
                        // first reply seen for that parent.
                        if(comment.getParentId() != null) {
                            if(childRecords.get(comment.getParentId()) != null)
                                childRecords.get(comment.getParentId()).add(comment);
                            else {
                                ArrayList<QUCommentDTO> childList = new ArrayList<QUCommentDTO>();
                                childList.add(comment);
                                childRecords.put(comment.getParentId(), childList);
                            }
                        } else {
                            groupRecords.add(comment);
                        }
                    }
                    responseHandler.onSuccess(new LoadResponse<QUCommentDTO>(clubbedRecords, hasMore));
                } else {
                    responseHandler.onSuccess(new LoadResponse<QUCommentDTO>(Collections
                            .<QUCommentDTO>emptyList(), false));
                }
            }

            @Override
            public void onError(QUResponse<?> response) {
                // A failed request is passed on as an error with no items and no more pages.
                responseHandler.onError(new LoadResponse<QUCommentDTO>(Collections
                        .<QUCommentDTO>emptyList(), false));
            }
        });

        SDKRequestBuilder requestBuilder = new ReviewServiceBuilder();
        requestBuilder.execute(commentRequest);
    }

    @Override
    public boolean isEnabled(int position) {
        // Only approved comments are clickable. If getItem returns null or throws, the row is
        // reported as disabled.
        boolean enabled = false;
        try {
            if(this.getItem(position) != null)
                enabled = this.getItem(position).getApprovalState() == QUApprovalState.APPROVED;
        }catch (Exception e){

        }
        return enabled  ;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
        // Taps on the loading row are ignored.
        if(view.getId() == R.layout.loading_scroll)
            return;

        final QUCommentDTO commentDTO = (QUCommentDTO)view.getTag();
        if(commentDTO != null && commentDTO.getApprovalState() == QUApprovalState.APPROVED){
            // Any dialog still tracked in the static field is dismissed before a new one replaces
            // it.
            if(dialog!=null){
                dialog.dismiss();
                dialog = null;
            }
            dialog = new CustomAlertDialog(context);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dismissed) {
                    // The field is cleared only if it still holds the dialog being dismissed, so
                    // closing an older dialog cannot null out a newer one.
                    if (dialog == dismissed)
                        dialog = null;
                }
            });
            dialog.setTitle(context.getResources().getString(R.string.commentTitle));
            View roorLayout = LayoutInflater.from(context)
                    .inflate(R.layout.generic_list, null);
            final ListView listView = (ListView) roorLayout.findViewById(R.id.generic_list);
            ArrayList<OptionsItem> optionsList = new ArrayList<OptionsItem>();

            CommentOptionSelector adapter;
            // Flag is always offered. Reply is added only for top-level comments, so replies
            // cannot be answered.
            optionsList.add(new OptionsItem(R.string.optionFlag, R.drawable.ic_flag_alert));
            if(commentDTO.getParentId() == null)
                optionsList.add(new OptionsItem(R.string.optionReply, R.drawable.ic_reply));

            adapter = new CommentOptionSelector(context, optionsList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                        long arg3) {
                    // The tapped option is matched by its text resource: reply goes to
                    // replyComment, and any other option goes to flagComment, each with this
                    // comment's id.
                    if(adapter.getItem(pos).getTextResId() == R.string.optionReply)
                        commentsCallback.replyComment(commentDTO.getCommentId());
                    else
                        commentsCallback.flagComment(commentDTO.getCommentId());

                    dialog.dismiss();
                    dialog = null;
                }
            });
            dialog.setView(roorLayout);
            dialog.show();
        }
    }

}
