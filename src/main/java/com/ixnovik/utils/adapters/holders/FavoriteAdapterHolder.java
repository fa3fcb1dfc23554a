/*
 * Binds one favorite program summary to the views of a list row and then stores itself as that row
 * view's tag. All the work runs from the constructor through filldata, which looks up each child
 * view and fills in the title, author, duration and counts. It shows the long or short description
 * behind an expand/collapse arrow, and it shows a lock icon for private programs while the device
 * is online. It then lets the static domain options hide the like, rating and comment views, and
 * it requests the thumbnail last through the supplied ImageLoader. Any exception during binding is
 * caught and logged, so a row can end up only partly bound.
 */
package com.ixnovik.utils.adapters.holders;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.logging.QumuCommonsLogger;

public class FavoriteAdapterHolder {

    /**
     * Both are set from the constructor arguments inside filldata; mContext is used for the
     * network check and mImageLoader for the thumbnail at the end.
     */
    private Context mContext;
    private ImageLoader mImageLoader;

    /**
     * These views are public so code that holds the row tag can reach them; the private views are
     * only touched inside this class.
     */
    public ImageView favorite_thumbnail, favorite_lockbtn;
    public TextView favorite_title, favorite_author;
    private TextView favorite_duration, favorite_comment_count, favorite_desc;
    private RatingBar favorite_rating;
    private TextView favorite_like_count;
    private ImageView favorite_expander;
    private RelativeLayout favorite_expanderCellLayout;

    /**
     * A null DTO binds nothing, leaving every view field null and the row tag unset.
     */
    public FavoriteAdapterHolder(Context context,
                                 View rootView, ImageLoader imageLoader, QUProgramSummaryDTO quMyFavoriteDTO) {
        filldata(context, rootView, imageLoader, quMyFavoriteDTO);
    }

    private void filldata(Context context, View rootView,
                          ImageLoader imageLoader, QUProgramSummaryDTO favoriteDTO) {
        try {
            // This is read before the null check and only decides whether the like count is shown.
            final QUVCCVersion vccVersion = Utils.getVCCVersion();
            if (favoriteDTO != null) {
                mContext = context;
                mImageLoader = imageLoader;
                favorite_thumbnail = (ImageView) rootView.findViewById(R.id.favorite_thumbnail);
                favorite_lockbtn = (ImageView) rootView.findViewById(R.id.favorite_lockbtn);
                favorite_title = (TextView) rootView.findViewById(R.id.favorite_title);
                favorite_author = (TextView) rootView.findViewById(R.id.favorite_author);
                favorite_duration = (TextView) rootView.findViewById(R.id.favorite_duration);
                favorite_comment_count = (TextView) rootView.findViewById(R.id.favorite_comment_count);
                favorite_rating = (RatingBar) rootView.findViewById(R.id.favorite_rating);
                favorite_like_count = (TextView) rootView.findViewById(R.id.favorite_like_count);
                favorite_title.setText(favoriteDTO.getProgramTitle());
                favorite_duration.setText(Utils.getDuration(favoriteDTO
                        .getProgramDurationMillis()));
                favorite_author.setText(favoriteDTO.getProgramAuthor());
                // Appending "" turns the count into text; an int passed straight to setText would
                // be read as a string resource id.
                favorite_comment_count.setText(favoriteDTO.getProgramCommentCount() + "");
                // On the base version the like count is hidden; on any other version it is shown,
                // but handleDomainOptions may still hide it afterwards.
                if (vccVersion == QUVCCVersion.VCC_BASE) {
                    favorite_like_count.setVisibility(View.GONE);
                } else {
                    favorite_like_count.setVisibility(View.VISIBLE);
                    favorite_like_count.setText(String.format("%d",
                            favoriteDTO.getProgramLikeCount()));
                }
                // The description is made visible first so that only the no-text branch hides it.
                // Linkify.ALL turns web addresses, email addresses, phone numbers and map
                // addresses in the text into tappable links.
                favorite_desc = (TextView) rootView.findViewById(R.id.favorite_desc);
                favorite_desc.setVisibility(View.VISIBLE);
                favorite_desc.setAutoLinkMask(Linkify.ALL);
                favorite_desc.setLinksClickable(true);
                boolean hasDescriptionText = false;
                // The long description is preferred, and the short one is used only when the long
                // one is null or empty; when both are empty, the view is hidden and
                // hasDescriptionText stays false.
                if (favoriteDTO.getProgramLongDescription() != null && !favoriteDTO
                        .getProgramLongDescription().isEmpty()) {
                    favorite_desc.setText(favoriteDTO
                            .getProgramLongDescription());
                    hasDescriptionText = true;
                } else if (favoriteDTO.getProgramShortDescription() != null && !favoriteDTO
                        .getProgramShortDescription().isEmpty()) {
                    favorite_desc.setText(favoriteDTO
                            .getProgramShortDescription());
                    hasDescriptionText = true;
                } else {
                    hasDescriptionText = false;
                    favorite_desc.setVisibility(View.GONE);
                }
                // The layout may lack the expander views, so each branch below touches them only
                // when both were found.
                favorite_expanderCellLayout = (RelativeLayout) rootView
                        .findViewById(R.id.favorite_expanderCellLayout);
                favorite_expander = (ImageView) rootView
                        .findViewById(R.id.favorite_expander);
                if (hasDescriptionText) {
                    if (favorite_expander != null
                            && favorite_expanderCellLayout != null) {
                        // The row starts collapsed: the cell is hidden, and the arrow's tag holds
                        // the expand drawable id, while the arrow image itself comes from the
                        // layout.
                        favorite_expanderCellLayout.setVisibility(View.GONE);
                        favorite_expander.setVisibility(View.VISIBLE);
                        // The tag holds the current arrow drawable id as a string
                        favorite_expander
                                .setTag(String.valueOf(com.ixnovik.android.R.drawable.ic_listexpandarrow));

                        favorite_expander
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The tag string is parsed back to an int to tell the
                                        // state. On the first tap it equals the expand id, so the
                                        // collapse arrow and its id are stored and the cell is
                                        // shown; the second tap takes the else branch and restores
                                        // the collapsed state.
                                        int tag = Integer
                                                .valueOf((String) favorite_expander
                                                        .getTag());
                                        if (tag == com.ixnovik.android.R.drawable.ic_listexpandarrow) {
                                            favorite_expander
                                                    .setImageResource(com.ixnovik.android.R.drawable.ic_listcollapsearrow);
                                            favorite_expander
                                                    .setTag(String.valueOf(com.ixnovik.android.R.drawable.ic_listcollapsearrow));
                                            favorite_expanderCellLayout
                                                    .setVisibility(View.VISIBLE);
                                        } else {
                                            favorite_expander
                                                    .setImageResource(com.ixnovik.android.R.drawable.ic_listexpandarrow);
                                            favorite_expander
                                                    .setTag(String.valueOf(com.ixnovik.android.R.drawable.ic_listexpandarrow));
                                            favorite_expanderCellLayout
                                                    .setVisibility(View.GONE);
                                        }

                                    }
                                });
                    }
                } else {
                    if (favorite_expander != null
                            && favorite_expanderCellLayout != null) {
                        favorite_expanderCellLayout.setVisibility(View.GONE);
                        favorite_expander.setVisibility(View.GONE);
                    }
                }
                // This relies on mContext, which is assigned at the top of the null-checked block.
                final boolean isConnected = Utils.isConnectedToNetwork(mContext);
                final com.ixnovik.mobile.viewer.rest.config.IQUConfigManager configManager = QUConfigManager.getInstance(context);
                boolean isProgramPrivate = false;
                // On VCC_ONYX the private flag alone decides the lock; on other versions the
                // program must also require private code entry. For example, private=true with
                // requiresCode=false shows the lock only on VCC_ONYX.
                if (favoriteDTO != null && (configManager.getVCCVersion() == QUVCCVersion.VCC_ONYX)) {
                    isProgramPrivate = favoriteDTO.isPrivate();
                } else {
                    isProgramPrivate = (favoriteDTO.isPrivate() && favoriteDTO.isRequiresPrivateCodeEntry());
                }
                // INVISIBLE keeps the lock's space in the layout, so the row does not reflow when
                // the lock is hidden.
                if (isProgramPrivate && isConnected) {
                    favorite_lockbtn.setVisibility(View.VISIBLE);
                } else {
                    favorite_lockbtn.setVisibility(View.INVISIBLE);
                }
                // This runs after the version-based like visibility, so a disabled feature ends up
                // hidden whatever that branch chose.
                handleDomainOptions();
                // If building the URL throws, the catch below skips setTag, and the row keeps no
                // holder.
                mImageLoader.DisplayImage(Utils.buildImageURL(QumuApplication.getQumuApplication(), favoriteDTO.getProgramThumbnailUrls().getDefaultThumbNail()), favorite_thumbnail);
                rootView.setTag(this);
            }
        } catch (Exception e) {
            // Only the exception message is logged at info level, and nothing already set on the
            // views is undone.
            QumuCommonsLogger.infoLog("QUMU - Log", e.getMessage());
        }
    }

    /**
     * When the domain options have not been set, nothing changes. Disabled likes hide both the
     * like count and the rating bar, and disabled comments hide the comment count. This method
     * never makes a view visible again.
     */
    private void handleDomainOptions() {
        if (ClientFactory.domainOptions != null) {
            if (!ClientFactory.domainOptions.isLikesEnabled()) {
                favorite_like_count.setVisibility(View.GONE);
                favorite_rating.setVisibility(View.GONE);
            }
            if (!ClientFactory.domainOptions.isCommentsEnabled()) {
                favorite_comment_count.setVisibility(View.GONE);
            }
        }
    }

}
