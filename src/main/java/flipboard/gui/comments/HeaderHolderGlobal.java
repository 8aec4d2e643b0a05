/*
 * A list header that shows one feed item: its avatar, linked title, caption, a stats line and,
 * when likers are given, a like view with a face pile. bind takes the item with its own commentary
 * counts, while bindCommentary takes it from a commentary result item with that item's counts and
 * hides the like view. Both store the item, and refresh later reads it to redraw the stats and the
 * like state. refresh therefore needs an earlier bind or bindCommentary that stored a non-null
 * item.
 */
package flipboard.gui.comments;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.Author;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.FLTextUtil;
import flipboard.util.Load;
import flipboard.util.TimeUtil;

import java.util.List;

public class HeaderHolderGlobal extends RecyclerView.ViewHolder {
    FLMediaView avatarView;
    TextView titleView;
    TextView captionView;
    FLTextView socialStatsView;
    SocialCardLikeView socialCardLikeView;
    String statsSeparator;
    /**
     * Last item bound; refresh dereferences it without a null check.
     */
    private FeedItem feedItem;
    /**
     * Resolved once from the view's context and used for image loading, the placeholder and
     * resources; the cast requires a FlipboardActivity.
     */
    private FlipboardActivity activity;

    public HeaderHolderGlobal(View view) {
        super(view);
        ButterKnife.bind(this, view);
        activity = (FlipboardActivity) AndroidUtil.getActivity(view.getContext());
    }

    /**
     * Binds a feed item. If likers is null, the like view is hidden and its item, activity and
     * section are cleared, so refresh skips it. message is set as the like view's empty message in
     * both cases.
     */
    public final void bind(Section section, FeedItem feedItem, List<Author> likers, String message) {
        this.feedItem = feedItem;
        bindAvatar(feedItem);
        bindTitle(feedItem);
        bindCaption(feedItem);
        // With no commentary, the stats view keeps whatever visibility and text an earlier bind
        // gave this holder.
        if (feedItem.commentary != null) {
            bindSocialStats(feedItem, feedItem.commentary.likeCount, feedItem.commentary.shareCount, feedItem.commentary.commentCount);
        }
        if (likers != null) {
            SocialCardLikeView socialCardLikeView = this.socialCardLikeView;
            FlipboardActivity flipboardActivity = this.activity;
            socialCardLikeView.item = feedItem;
            socialCardLikeView.activity = flipboardActivity;
            socialCardLikeView.section = section;
            this.socialCardLikeView.setFacePileViewObjects(likers);
            // The liked state is read from the item's primary item, not from the item itself.
            this.socialCardLikeView.setLiked(feedItem.getPrimaryItem());
            this.socialCardLikeView.setVisibility(View.VISIBLE);
        } else {
            SocialCardLikeView socialCardLikeView2 = this.socialCardLikeView;
            socialCardLikeView2.item = null;
            socialCardLikeView2.activity = null;
            socialCardLikeView2.section = null;
            this.socialCardLikeView.setVisibility(View.GONE);
        }
        this.socialCardLikeView.setPersonalizedEmptyMessage(message);
    }

    public final void bindCommentary(GlobalCommentaryAdapter$GlobalCommentaryObject globalCommentaryObject) {
        if (globalCommentaryObject != null) {
            CommentaryResult$Item commentaryResultItem = globalCommentaryObject.getCommentaryResultItem();
            // A null object or a null result item leaves the holder exactly as it was.
            if (commentaryResultItem != null) {
                this.feedItem = commentaryResultItem.item;
                bindAvatar(this.feedItem);
                bindTitle(this.feedItem);
                bindCaption(this.feedItem);
                bindSocialStats(this.feedItem, commentaryResultItem.likeCount, commentaryResultItem.shareCount, commentaryResultItem.commentCount);
                // Only visibility changes here. The like view's item from an earlier bind stays,
                // and refresh still acts on it if it is non-null.
                this.socialCardLikeView.setVisibility(View.GONE);
            }
        }
    }

    private void bindAvatar(FeedItem feedItem) {
        // The placeholder is built from the author's display name with a size argument of 40. It
        // is used both as the fallback and while the image loads.
        Drawable placeholder = ItemDisplayUtil.getAvatarPlaceholder(this.activity, feedItem.authorDisplayName, 40);
        // The placeholder is shown when there is no author image or the image has no URL.
        if (feedItem.authorImage == null || feedItem.authorImage.getSmallestAvailableUrl() == null) {
            this.avatarView.setDrawable(placeholder);
        } else {
            Load.with(this.activity).load(feedItem.authorImage.getSmallestAvailableUrl()).circleCrop().placeholderDrawable(placeholder).bindMediaView(this.avatarView);
        }
    }

    private void bindTitle(FeedItem feedItem) {
        this.titleView.setText(ItemDisplayUtil.getTitleText(this.activity, feedItem));
        // LinkMovementMethod makes links inside the title text respond to taps.
        this.titleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindCaption(FeedItem feedItem) {
        // Hidden when there is no item or its text is null or empty.
        if (feedItem == null || TextUtils.isEmpty(feedItem.text)) {
            this.captionView.setVisibility(View.GONE);
            return;
        }
        this.captionView.setVisibility(View.VISIBLE);
        // The item's section links are formatted into the caption text.
        this.captionView.setText(FLTextUtil.formatWithSectionLinks(feedItem.text, feedItem.sectionLinks, null, null, "socialCard"));
    }

    private void bindSocialStats(FeedItem feedItem, int likeCount, int shareCount, int commentCount) {
        // A null item hides the stats line.
        if (feedItem == null) {
            this.socialStatsView.setVisibility(View.GONE);
            return;
        }
        this.socialStatsView.setVisibility(View.VISIBLE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The relative time always comes first. Each count above zero is appended after the
        // separator, in that order, with formatCount given both plural and singular formats. For
        // example, likes 3, shares 0 and comments 1 give time, separator, likes text, separator,
        // comments text.
        spannableStringBuilder.append(TimeUtil.formatRelativeTime(this.itemView.getContext(), feedItem.dateCreated * 1000L, true));
        if (likeCount > 0) {
            spannableStringBuilder.append(this.statsSeparator);
            spannableStringBuilder.append(ItemDisplayUtil.formatCount(this.activity.getResources(), likeCount, R.string.social_likes_format, R.string.social_like_format));
        }
        if (shareCount > 0) {
            spannableStringBuilder.append(this.statsSeparator);
            spannableStringBuilder.append(ItemDisplayUtil.formatCount(this.activity.getResources(), shareCount, R.string.social_shares_format, R.string.social_share_format));
        }
        if (commentCount > 0) {
            spannableStringBuilder.append(this.statsSeparator);
            spannableStringBuilder.append(ItemDisplayUtil.formatCount(this.activity.getResources(), commentCount, R.string.social_comments_format, R.string.social_comment_format));
        }
        this.socialStatsView.setText(spannableStringBuilder);
    }

    public final void refresh() {
        // Counts come from the item's commentary, not from the result item used by bindCommentary,
        // and stats are left alone when commentary is null.
        if (this.feedItem.commentary != null) {
            bindSocialStats(this.feedItem, this.feedItem.commentary.likeCount, this.feedItem.commentary.shareCount, this.feedItem.commentary.commentCount);
        }
        SocialCardLikeView socialCardLikeView = this.socialCardLikeView;
        // The item is non-null only if the last bind call received likers, or if bindCommentary
        // followed such a call.
        if (socialCardLikeView.item != null) {
            socialCardLikeView.facePile.setDisplayUserAvatar(socialCardLikeView.item.isLiked());
            socialCardLikeView.updateLikeViews();
        }
    }
}
