/*
 * Fills one comment row from a Comment and keeps that comment, so a later avatar tap opens the
 * author's section. The name line mixes the author name with a smaller badge and takes one of
 * three colors depending on who wrote it. The body is formatted with tappable section links, and
 * the avatar is loaded round with a name-based placeholder. bind must run before onAvatarClick.
 */
package flipboard.gui.comments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.ActivityUtil;
import flipboard.util.FLTextUtil;
import flipboard.util.Load;
import flipboard.util.TimeUtil;

// One comment of the social card: avatar, name with its badge, text and age.
public class CommentHolderGlobal extends RecyclerView.ViewHolder {
    ImageView avatar;
    TextView name;
    TextView body;
    TextView stats;
    LinearLayout nameContainer;
    int authorCommentColor;
    int commentAuthorColor;
    int otherPersonNameColor;
    int badgeSize;
    String youBadge;
    String authorBadge;
    /**
     * Set by bind and read by onAvatarClick.
     */
    private Comment comment;

    public CommentHolderGlobal(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public final void bind(Comment comment) {
        this.comment = comment;
        Context context = itemView.getContext();
        // Requires the current user's uid to be non-null. A null comment.userId just counts as not
        // the user.
        boolean isYou = FlipboardManager.instance.user.uid.equals(comment.userId);
        // The user's own comments carry the "you" badge, other users' flipboard comments the author badge.
        String badge = isYou ? youBadge : comment.showsAuthorBadge ? authorBadge : null;
        // A null author name gives an empty name line rather than the text "null".
        SpannableStringBuilder nameText = new SpannableStringBuilder(comment.authorName == null ? "" : comment.authorName);
        if (badge != null) {
            nameText.append(' ');
            // Example: a 5-character name becomes 6 characters with the space, so start is 6. A
            // 3-character badge is then sized over 6 to 9, leaving the name at its normal size.
            int start = nameText.length();
            nameText.append(badge);
            // AbsoluteSizeSpan with one argument takes the size in pixels.
            nameText.setSpan(new AbsoluteSizeSpan(badgeSize), start, nameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        name.setText(nameText);
        // The same three cases that pick the badge pick the color: the user's own comment, another
        // author with the author badge, and anyone else.
        name.setTextColor(isYou ? commentAuthorColor : comment.showsAuthorBadge ? authorCommentColor : otherPersonNameColor);
        body.setText(FLTextUtil.formatWithSectionLinks(comment.text, comment.sectionLinks, null, null, "socialCard"));
        // Without LinkMovementMethod the link spans would show but not respond to taps.
        body.setMovementMethod(LinkMovementMethod.getInstance());
        stats.setText(TimeUtil.formatRelativeTime(context, comment.createdMillis, true));
        Drawable placeholder = ItemDisplayUtil.getAvatarPlaceholder(context, comment.authorName, 32);
        // With no URL the placeholder is shown directly. Otherwise it stands in until the round
        // image loads.
        if (comment.authorImageUrl == null) {
            avatar.setImageDrawable(placeholder);
        } else {
            Load.with(context).load(comment.authorImageUrl).circleCrop().placeholderDrawable(placeholder).into(avatar);
        }
    }

    // Opens the comment author's section.
    void onAvatarClick() {
        FeedSectionLink link = comment.authorSectionLink;
        // A comment without an author link makes the tap do nothing. The view's context must lead
        // to a FlipboardActivity.
        if (link != null) {
            FlipboardActivity activity = (FlipboardActivity) AndroidUtil.getActivity(itemView.getContext());
            ActivityUtil.openSection(activity, new Section(link.remoteid, link.title, "flipboard", null, false), "socialCard");
        }
    }
}
