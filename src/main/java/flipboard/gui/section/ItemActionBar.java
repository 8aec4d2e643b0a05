/*
 * Shows the social footer of a feed item. Flip, share and like buttons sit in a right-aligned
 * container above an activity line of counts. To the left sit either a face pile or a comment
 * icon, followed by either a count text or a comment text. bind chooses which views show, from the
 * item's service, its capability flags, two static switches and the simple curation preference. It
 * then loads the primary item's commentary and observes it while the bar is attached.
 * onAttachedToWindow and onDetachedFromWindow add and remove that observer, and each commentary
 * change rebuilds the texts, the face pile and the like icon.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewGroup;
import flipboard.gui.comments.OverlappingFacePileView;
import flipboard.model.Author;
import flipboard.model.Commentary;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.HasCommentaryItem;
import flipboard.service.Account;
import flipboard.service.FacebookMessengerProxy;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.util.ColorFilterUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

public class ItemActionBar extends FLViewGroup implements HasCommentaryItem.CommentaryChangedObserver {
    /**
     * Reused for every commentary update and cleared at its start; it ends holding up to three
     * commentary authors or a single placeholder author.
     */
    private List<Author> facePileAuthors;
    private ConfigService socialConfig;
    /**
     * Starts false, so calling setInverted(false) on a new bar changes nothing.
     */
    private boolean inverted;
    /**
     * Set only by bind. It decides whether the bar observes the primary item, so attach and detach
     * do nothing before the first bind.
     */
    private boolean hasSocialItem;

    /**
     * Static, so it applies to every bar; bind and updateCommentary read it, so a change only
     * shows on later binds or updates.
     */
    public static boolean showFacePile = true;
    public static boolean useRemoteCounts = true;
    /**
     * Simple curation: hides the activity line and the share and flip buttons, opens the social
     * dialog on a long press of the like button and shows one counter for likes and shares
     * together with the comment count.
     */
    boolean useSimpleCuration;

    FLChameleonImageView flipButton;
    FLChameleonImageView shareButton;
    FLChameleonImageView likeButton;

    FLStaticTextView commentTextView;
    ImageView commentIconView;
    FLTextView activityTextView;
    LinearLayout actionItemsContainer;
    OverlappingFacePileView overlappingFacePileView;
    FLTextView socialTextView;

    /**
     * Null until bind; updateCommentary also reads section, which bind sets in the same step.
     */
    FeedItem item;
    Section section;

    public ItemActionBar(Context context) {
        super(context);
        init();
    }

    public ItemActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The preference is read once at construction, so flipping it later does not change an
        // existing bar.
        useSimpleCuration = (!FlipboardApplication.simpleCurationDisabled && FlipboardManager.instance.sharedPreferences.getBoolean("use_simple_curation", false));
        int padding = getResources().getDimensionPixelSize(R.dimen.article_footer_v_padding);
        setPadding(getResources().getDimensionPixelSize(R.dimen.itemactionbar_h_padding), padding, 0, padding);
        LayoutInflater.from(getContext()).inflate(R.layout.item_action_bar, this);
        // Fills the view fields through the generated binder; it must follow the inflate above and
        // come before the shareButton use below.
        ButterKnife.bind(this);

        setBackgroundResource(R.drawable.article_footer_bg);
        // A tap anywhere on the bar outside a child that handles its own clicks also shares the
        // item.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClicked();
            }
        });

        if (FacebookMessengerProxy.active) {
            shareButton.setImageResource(R.drawable.icn_messenger_share);
        }

        // The capacity of 3 matches the face pile limit in updateCommentary.
        facePileAuthors = new ArrayList<>(3);
    }

    /**
     * Only position 0 maps to a view, and it returns null when the flip button is gone, as it is
     * after bind in simple curation or when the item can't share its link.
     */
    public final View getFlipButton(int position) {
        switch (position) {
            case 0:
                return flipButton.getVisibility() != View.GONE ? flipButton : null;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The comment views are measured with the action container's width already taken. The
        // social text is then measured with the face pile width taken, plus either the activity
        // line's width or the container's width. For example, with the activity line hidden, a
        // 120px container and a 40px face pile, the social text is measured with 160px used. The
        // height is the tallest left-side view, or the container and activity line stacked, if
        // that is taller, plus vertical padding.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        measureChildView(activityTextView, widthMeasureSpec, heightMeasureSpec);
        measureChildView(actionItemsContainer, widthMeasureSpec, heightMeasureSpec);
        int remainingWidth = getWidthWithMargins(actionItemsContainer);
        // measure the comment views beside the action items
        measureChildWithMargins(commentTextView, widthMeasureSpec, remainingWidth, heightMeasureSpec, 0);
        measureChildWithMargins(commentIconView, widthMeasureSpec, remainingWidth, heightMeasureSpec, 0);
        measureChildView(overlappingFacePileView, widthMeasureSpec, heightMeasureSpec);

        int facePileWidth = getWidthWithMargins(overlappingFacePileView);
        int usedWidth;
        if (activityTextView.getVisibility() == View.VISIBLE) {
            usedWidth = facePileWidth + getWidthWithMargins(activityTextView);
        } else {
            usedWidth = remainingWidth + facePileWidth;
        }

        measureChildWithMargins(socialTextView, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);

        int maxChildHeight = Math.max(getHeightWithMargins(commentTextView), getHeightWithMargins(commentIconView));
        maxChildHeight = Math.max(maxChildHeight, getHeightWithMargins(overlappingFacePileView));
        maxChildHeight = Math.max(maxChildHeight, getHeightWithMargins(socialTextView));
        // The action container and the activity line are stacked on the right, so their heights
        // add.
        maxChildHeight = Math.max(maxChildHeight, getHeightWithMargins(actionItemsContainer) + getHeightWithMargins(activityTextView));
        setMeasuredDimension(width, maxChildHeight + getPaddingBottom() + getPaddingTop());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int start = getPaddingLeft();
        // right and bottom are turned into coordinates local to this view, with the right and
        // bottom padding taken off.
        right -= left;
        right -= getPaddingRight();
        bottom -= top;
        bottom -= getPaddingBottom();
        layoutBottom(activityTextView, bottom, start, right, Gravity.RIGHT);
        layoutTop(actionItemsContainer, getPaddingTop(), start, right, Gravity.RIGHT);
        int startHeight;
        int endHeight;


        // The left-side views are centered in the vertical band of the activity line when it is
        // visible, and otherwise in the band of the action container.
        if (activityTextView.getVisibility() == View.VISIBLE) {
            startHeight = activityTextView.getTop();
            endHeight = activityTextView.getBottom();
        } else {
            startHeight = actionItemsContainer.getTop();
            endHeight = actionItemsContainer.getBottom();
        }
        // A zero-height band would squash the left views, so they fall back to the full padded
        // height.
        if (startHeight == endHeight) {
            startHeight = getPaddingTop();
            endHeight = bottom;
        }
        if (overlappingFacePileView.getVisibility() == View.VISIBLE) {
            // layoutLeft returns the width it used, which moves start past the face pile or icon
            // so the text follows it.
            start += layoutLeft(overlappingFacePileView, start, startHeight, endHeight, Gravity.CENTER_VERTICAL);
        } else {
            start += layoutLeft(commentIconView, start, startHeight, endHeight, Gravity.CENTER_VERTICAL);
        }

        if (socialTextView.getVisibility() == View.VISIBLE) {
            layoutLeft(socialTextView, start, startHeight, endHeight, Gravity.CENTER_VERTICAL);
        } else {
            layoutLeft(commentTextView, start, startHeight, endHeight, Gravity.CENTER_VERTICAL);
        }
    }

    public void setInverted(boolean inverted) {
        // Only a real change recolors, so repeated calls with the same value cost nothing.
        if (inverted != this.inverted) {
            this.inverted = inverted;
            updateIcons();
            activityTextView.setTextColor(getResources().getColor(inverted ? R.color.white : R.color.text_article_gray));
            updateColors();
            socialTextView.setTextColor(getResources().getColor(inverted ? R.color.white : R.color.text_article_gray));
        }
    }

    private void updateColors() {
        int iconColor = getResources().getColor(inverted ? R.color.gray_dark : R.color.text_article_gray);
        int textColor = getResources().getColor(inverted ? R.color.white : R.color.text_article_gray);
        commentTextView.setTextColor(textColor);
        // mutate gives this view its own copy of the drawable, so tinting it does not recolor
        // other users of the same resource.
        Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.article_comment_speechbubble, null).mutate();
        commentIconView.setImageDrawable(ColorFilterUtil.tintDrawable(d, iconColor));
    }

    public final void bind(Section section, FeedItem item) {
        // An item without a social service name is treated as a flipboard item, and only flipboard
        // items show like and comment controls at first.
        String service = item.socialServiceName();
        if (service == null) {
            service = "flipboard";
        }
        socialConfig = FlipboardManager.instance.getConfigService(service);

        flipButton.setTag(item);

        if (service.equals("flipboard")) {
            likeButton.setVisibility(View.VISIBLE);
            commentTextView.setVisibility(View.VISIBLE);
            commentIconView.setVisibility(View.VISIBLE);
        } else {
            likeButton.setVisibility(View.GONE);
            commentTextView.setVisibility(View.GONE);
            commentIconView.setVisibility(View.GONE);

        }

        shareButton.setVisibility(View.VISIBLE);
        flipButton.setVisibility(View.VISIBLE);
        if (!item.canShareUrl()) {
            shareButton.setVisibility(View.GONE);
        }
        if (!item.canShareLink) {
            flipButton.setVisibility(View.GONE);
        }
        if (!item.canLike) {
            likeButton.setVisibility(View.GONE);
        }
        if (!item.canReply) {
            commentTextView.setVisibility(GONE);
            commentIconView.setVisibility(GONE);
        }

        // These four calls come after the capability checks, so for the comment icon and the
        // comment text their values replace what was set above.
        overlappingFacePileView.setVisibility(showFacePile ? View.VISIBLE : View.GONE);
        commentIconView.setVisibility(showFacePile ? View.GONE : View.VISIBLE);

        socialTextView.setVisibility(shouldShowCounts() ? View.VISIBLE : View.GONE);
        commentTextView.setVisibility(shouldShowCounts() ? View.GONE : View.VISIBLE);

        // Simple curation hides the activity line, share and flip regardless of the item's flags.
        // The long-press handler returns true, so no click follows the long press.
        if (useSimpleCuration) {
            activityTextView.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            flipButton.setVisibility(View.GONE);
            likeButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openSocialDialog();
                    return true;
                }
            });
        }
        // An attached bar moves its observer from the old item to the new one.
        if (hasSocialItem && isAttachedToWindow()) {
            // This uses the old this.item, so it must run before the item is replaced below, or
            // the previous item would keep this bar as an observer.
            this.item.getPrimaryItem().removeObserver(this);
        }
        this.item = item;
        this.section = section;
        updateIcons();
        updateColors();
        // An item counts as social when its primary item has a social id or belongs to the
        // flipboard service.
        hasSocialItem = item.getPrimaryItem().getSocialId() != null || "flipboard".equals(item.getPrimaryItem().service);
        if (hasSocialItem) {
            updateCommentary(item.getPrimaryItem());
            // When not yet attached, onAttachedToWindow adds the observer later.
            if (isAttachedToWindow()) {
                item.getPrimaryItem().addObserver(this);
            }
        }
    }

    private boolean shouldShowCounts() {
        // True when the count text replaces the comment text; it is the same test that decides
        // whether the face pile is filled.
        return showFacePile || useSimpleCuration;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasSocialItem) {
            item.getPrimaryItem().addObserver(this);
            // The commentary is read again on attach because changes made while detached were not
            // observed.
            updateCommentary(item.getPrimaryItem());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hasSocialItem) {
            item.getPrimaryItem().removeObserver(this);
        }
    }

    @Override
    public void onCommentaryChanged(HasCommentaryItem primary, int type) {
        // The change type is not used; every change rebuilds the texts and the like icon.
        updateCommentary(primary);
        updateIcons();
    }

    private void updateCommentary(HasCommentaryItem primary) {
        // Stays true only when commentary exists but yields no count text, and that case shows the
        // current user in an otherwise empty face pile.
        boolean isEmpty = true;
        CommentaryResult$Item raw = primary.commentary;
        String socialText = null;
        facePileAuthors.clear();
        if (raw != null) {
            // build the count texts
            List<CharSequence> list = new ArrayList<>(3);
            // Simple curation always uses remote counts; otherwise both the section and the static
            // switch must allow them.
            boolean useRemoteCount = useSimpleCuration || (section.showsRemoteCounts() && useRemoteCounts);
            // Each formatted string may be null, and null strings are left out of the lists built
            // below.
            String likes = ItemDisplayUtil.formatCount(getResources(), raw.getCountForType("likes", useRemoteCount), R.string.social_likes_format, R.string.social_like_format);
            String comments = ItemDisplayUtil.formatCount(getResources(), raw.getCountForType("comments", useRemoteCount), R.string.social_comments_format, R.string.social_comment_format);
            String shares = ItemDisplayUtil.formatCount(getResources(), raw.getCountForType("shares", useRemoteCount), R.string.social_shares_format, R.string.social_share_format);

            if (useSimpleCuration) {
                int likesCount = raw.getCountForType("likes", useRemoteCount);
                int sharesCount = raw.getCountForType("shares", useRemoteCount);
                // Likes and shares are merged into one count, so 3 likes and 2 shares are
                // formatted as a single count of 5.
                String lifts = ItemDisplayUtil.formatCount(getResources(), sharesCount + likesCount, R.string.social_lifts_format, R.string.social_lift_format);
                if (lifts != null) {
                    list.add(lifts);
                }

                if (comments != null) {
                    list.add(comments);
                }

                if (!list.isEmpty()) {
                    socialText = Format.format(getResources().getString(R.string.social_separator_format_dot), list);
                }
            } else {
                if (likes != null) {
                    list.add(likes);
                }
                if (shares != null) {
                    list.add(shares);
                }

                String activity = null;
                if (!list.isEmpty()) {
                    activity = Format.format(getResources().getString(R.string.social_separator_format_dot), list);
                }
                // The activity line is hidden when neither a likes string nor a shares string was
                // produced.
                if (activity == null) {
                    activityTextView.setVisibility(View.GONE);
                } else {
                    activityTextView.setVisibility(View.VISIBLE);
                    activityTextView.setText(activity);
                }
                // Outside simple curation, the left text carries only the comments string.
                socialText = comments;
            }
            if (socialText == null) {
                // With no count text, the left text falls back to a generic comment label and
                // isEmpty stays true.
                socialText = getContext().getString(R.string.social_comment);
            } else {
                isEmpty = false;
            }
            if (shouldShowCounts()) {
                socialTextView.setText(socialText);
            } else {
                commentTextView.setText(socialText);
            }

            // Add up to 3 actual comments to the facepile
            int authors = 0;
            if (raw.commentary != null) {
                int count = raw.commentary.size();
                // The loop stops after three facepile commentaries; any other entries are skipped
                // and not counted.
                for (int i = 0; i < count && authors < 3; i++) {
                    Commentary commentary = raw.commentary.get(i);
                    if (commentary.isFacepile()) {
                        facePileAuthors.add(commentary);
                        authors++;
                    }
                }
            }
        } else {
            // With no commentary at all, an empty face pile gets a blank face rather than the
            // current user.
            isEmpty = false;
        }
        if (showFacePile || useSimpleCuration) {
            // an empty facepile shows the current user if there is commentary without counts, else a blank face
            if (facePileAuthors.size() == 0) {
                if (isEmpty) {
                    Account account = FlipboardManager.instance.user.getAccount("flipboard");
                    if (account != null) {
                        facePileAuthors.add(new Author(account));
                    } else {
                        facePileAuthors.add(new Author());
                    }
                } else {
                    facePileAuthors.add(new Author());
                }
            }
            overlappingFacePileView.setFacePileList(facePileAuthors);
        }
    }

    private void updateIcons() {
        // socialConfig is set only in bind, so before the first bind this does nothing and never
        // reads the still-null item.
        if (socialConfig != null) {
            FlipboardUtil.setIconState(shareButton, inverted, false);
            FlipboardUtil.setIconState(likeButton, inverted, item.getPrimaryItem().isLiked());
            FlipboardUtil.setIconState(flipButton, inverted, false);
        }
    }

    public void onShareClicked() {
        FlipboardActivity context = (FlipboardActivity) getContext();
        // While the Messenger proxy is active, every share goes through it instead of the regular
        // share flow.
        if (FacebookMessengerProxy.active) {
            FacebookMessengerProxy.share(section, item);
        } else {
            SocialHelper.share(context, item, section, "layout", null);
        }
    }

    public void onSocialCommentClick() {
        // Differs from openSocialDialog only in the source label passed to the social card.
        SocialHelper.openSocialCard(item, section, (FlipboardActivity) getContext(), "layout_comment");
    }

    public final void openSocialDialog() {
        SocialHelper.openSocialCard(item, section, (FlipboardActivity) getContext(), "layout_button");
    }

}
