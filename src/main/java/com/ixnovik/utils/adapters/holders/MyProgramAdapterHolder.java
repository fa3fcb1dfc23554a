/*
 * Binds one of the user's own program summaries to a list row and then stores itself as that row
 * view's tag. filldata, called from the constructor, fills in the title, view count, creation
 * date, duration and comment count. It shows the short or long description behind an
 * expand/collapse arrow and replaces the author line with the program's approval status. It shows
 * a lock icon for private programs while online and then applies the static domain options that
 * can hide likes, rating and comments. The thumbnail is loaded last through the given ImageLoader,
 * and any exception is caught and logged, which can leave the row partly bound.
 */
package com.ixnovik.utils.adapters.holders;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.logging.QumuCommonsLogger;

public class MyProgramAdapterHolder {

    private Context mContext;
    private ImageLoader mImageLoader;

    public LinearLayout rootLinearLayout;
    /**
     * These views are public so code that holds the row tag can reach them; the private views are
     * only used inside this class.
     */
    public ImageView program_thumbnail, program_lockbtn;
    public TextView program_title, program_author, program_like_count, program_views_count;
    private TextView program_duration, program_comment_count, program_desc;
    public RatingBar program_rating;
    public TextView program_creation_date;
    private ImageView program_expander;

    private RelativeLayout program_expanderCellLayout;

    /**
     * A null DTO binds nothing and leaves the row tag unset.
     */
    public MyProgramAdapterHolder(Context context, View view,
                                  ImageLoader imageLoader,
                                  QUEGCProgramSummaryDTO quMyProgramSummaryDTO) {
        filldata(context, view, imageLoader, quMyProgramSummaryDTO);
    }

    private void filldata(Context context, View rootView,
                          ImageLoader imageLoader,
                          QUEGCProgramSummaryDTO quMyProgramSummaryDTO) {

        try {
            // This is read before the null check and only decides whether the like count is shown.
            final QUVCCVersion vccVersion = Utils.getVCCVersion();
            if (quMyProgramSummaryDTO != null) {
                mContext = context;
                mImageLoader = imageLoader;
                rootLinearLayout = (LinearLayout) rootView
                        .findViewById(R.id.qumu_item_root_layout);
                program_thumbnail = (ImageView) rootView
                        .findViewById(R.id.program_thumbnail);
                program_title = (TextView) rootView
                        .findViewById(R.id.program_title);
                program_author = (TextView) rootView
                        .findViewById(R.id.program_author);
                program_views_count = (TextView) rootView
                        .findViewById(R.id.program_views_count);
                program_like_count = (TextView) rootView
                        .findViewById(R.id.program_like_count);
                program_rating = (RatingBar) rootView
                        .findViewById(R.id.program_rating);
                program_creation_date = (TextView) rootView
                        .findViewById(R.id.program_creation_date);
                program_duration = (TextView) rootView
                        .findViewById(R.id.program_duration);
                program_comment_count = (TextView) rootView
                        .findViewById(R.id.program_comment_count);
                program_title.setText(quMyProgramSummaryDTO.getProgramTitle());
                // %d renders the count as a plain decimal number in the default locale.
                program_views_count.setText(String.format("%d",
                        quMyProgramSummaryDTO.getProgramViewCount()));
                // The disabled rating bar still shows its value but ignores touch input.
                program_rating.setEnabled(false);
                // The format is passed as the name of the STYLE_3 enum constant, a string,
                // together with the available-date millis.
                program_creation_date
                        .setText(Utils
                                .getFormattedDate(
                                        quMyProgramSummaryDTO.getAvailableDateMillis(),
                                        CodeConstants.DateFormatType.STYLE_3.name()));
                program_duration
                        .setText(Utils.getDuration(quMyProgramSummaryDTO.getProgramDurationMillis()));
                // Appending "" makes the count text; an int alone would be taken by setText as a
                // string resource id.
                program_comment_count.setText(quMyProgramSummaryDTO.getProgramCommentCount() + "");
                program_lockbtn = (ImageView) rootView
                        .findViewById(R.id.program_lockbtn);
                // On the base version the like count is hidden; otherwise it is shown with its
                // value, though handleDomainOptions may hide it afterwards.
                if (vccVersion == QUVCCVersion.VCC_BASE) {
                    program_like_count.setVisibility(View.GONE);
                } else {
                    program_like_count.setVisibility(View.VISIBLE);
                    program_like_count.setText(String.format("%d",
                            quMyProgramSummaryDTO.getProgramLikeCount()));
                }
                program_desc = (TextView) rootView
                        .findViewById(R.id.program_desc);
                // The description is made visible first so only the no-text branch hides it;
                // Linkify.ALL makes web addresses, email addresses, phone numbers and map
                // addresses tappable.
                program_desc.setVisibility(View.VISIBLE);
                program_desc.setAutoLinkMask(Linkify.ALL);
                program_desc.setLinksClickable(true);
                boolean hasDescriptionText = false;
                // Here the short description is preferred and the long one is the fallback; when
                // both are null or empty, the view is hidden and no expander is offered.
                if (quMyProgramSummaryDTO.getProgramShortDescription() != null && !quMyProgramSummaryDTO
                        .getProgramShortDescription().isEmpty()) {
                    program_desc.setText(quMyProgramSummaryDTO
                            .getProgramShortDescription());
                    hasDescriptionText = true;
                } else if (quMyProgramSummaryDTO.getProgramLongDescription() != null && !quMyProgramSummaryDTO
                        .getProgramLongDescription().isEmpty()) {
                    program_desc.setText(quMyProgramSummaryDTO
                            .getProgramLongDescription());
                    hasDescriptionText = true;
                } else {
                    hasDescriptionText = false;
                    program_desc.setVisibility(View.GONE);
                }
                // Either expander view may be absent from the layout, so both are checked before
                // use.
                program_expanderCellLayout = (RelativeLayout) rootView
                        .findViewById(R.id.program_expanderCellLayout);
                program_expander = (ImageView) rootView
                        .findViewById(R.id.program_expander);

                if (hasDescriptionText) {
                    if (program_expander != null
                            && program_expanderCellLayout != null) {
                        // The row starts collapsed, and the tag records the expand drawable id as
                        // the current state.
                        program_expanderCellLayout.setVisibility(View.GONE);
                        program_expander.setVisibility(View.VISIBLE);

                        // The tag holds the current arrow drawable id as a string
                        program_expander
                                .setTag(String.valueOf(R.drawable.ic_listexpandarrow));

                        program_expander
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Each tap reads the stored id: the expand id switches to
                                        // the collapse arrow, stores that id and shows the cell,
                                        // while any other id switches back to the expand arrow and
                                        // hides the cell.
                                        int tag = Integer
                                                .valueOf((String) program_expander
                                                        .getTag());
                                        if (tag == R.drawable.ic_listexpandarrow) {
                                            program_expander
                                                    .setImageResource(R.drawable.ic_listcollapsearrow);
                                            program_expander
                                                    .setTag(String.valueOf(R.drawable.ic_listcollapsearrow));
                                            program_expanderCellLayout
                                                    .setVisibility(View.VISIBLE);
                                        } else {
                                            program_expander
                                                    .setImageResource(R.drawable.ic_listexpandarrow);
                                            program_expander
                                                    .setTag(String.valueOf(R.drawable.ic_listexpandarrow));
                                            program_expanderCellLayout
                                                    .setVisibility(View.GONE);
                                        }

                                    }
                                });
                    }
                } else {
                    if (program_expander != null
                            && program_expanderCellLayout != null) {
                        program_expanderCellLayout.setVisibility(View.GONE);
                        program_expander.setVisibility(View.GONE);
                    }
                }

                // An active program shows the active text. Otherwise the approval state picks the
                // pending or rejected text, and every other state falls to the suspended text. A
                // null state makes the switch throw, so binding stops at the catch.
                String approvalStatus = "";
                if (quMyProgramSummaryDTO.isActive())
                    approvalStatus = context.getResources().getString(R.string.myvideo_active);
                else {
                    switch (quMyProgramSummaryDTO.getApprovalState()) {
                        case MYPROGRAM_APPROVAL_STATE_PENDING:
                            approvalStatus = context.getResources().getString(R.string.myvideo_approvalpending);
                            break;
                        case MYPROGRAM_APPROVAL_STATE_REJECTED:
                            approvalStatus = context.getResources().getString(R.string.myvideo_rejected);
                            break;
                        default:
                            approvalStatus = context.getResources().getString(R.string.myvideo_suspended);
                            break;
                    }
                }
                // The author view shows the approval status instead of an author name.
                program_author.setText(approvalStatus);
                // This uses mContext, which was assigned above.
                final boolean isConnected = Utils.isConnectedToNetwork(mContext);

                // The lock is shown only for a private program while the device is online;
                // INVISIBLE keeps its space so the row does not shift.
                if (quMyProgramSummaryDTO.isPrivate() && quMyProgramSummaryDTO.isPrivate() && isConnected) {
                    program_lockbtn.setVisibility(View.VISIBLE);
                } else {
                    program_lockbtn.setVisibility(View.INVISIBLE);
                }
                // This runs after the like visibility is set, so disabled features stay hidden
                // regardless of version.
                handleDomainOptions();
                // If building this URL throws, setTag below is skipped.
                mImageLoader.DisplayImage(Utils.buildImageURL(QumuApplication.getQumuApplication(), quMyProgramSummaryDTO.getProgramThumbnailUrls().getDefaultThumbNail()),
                        program_thumbnail);
                rootView.setTag(this);

            }

        } catch (Exception e) {
            // Only the message is logged, and views set before the failure keep their values.
            QumuCommonsLogger.infoLog("QUMU - Log", e.getMessage());
        }
    }

    /**
     * Nothing changes while the domain options are null. Disabled likes hide the like count and
     * the rating bar, and disabled comments hide the comment count; no view is made visible again
     * here.
     */
    private void handleDomainOptions() {
        if (ClientFactory.domainOptions != null) {
            if (!ClientFactory.domainOptions.isLikesEnabled()) {
                program_like_count.setVisibility(View.GONE);
                program_rating.setVisibility(View.GONE);
            }
            if (!ClientFactory.domainOptions.isCommentsEnabled()) {
                program_comment_count.setVisibility(View.GONE);
            }
        }
    }

}
