/*
 * Binds a comment row holder. It finds the required avatar, name, body, stats and name-container
 * views, wires the avatar's click to onAvatarClick, and reads three text colors, a badge size and
 * two badge strings from the row's resources. It returns an unbinder made for the holder, which
 * also keeps the avatar view.
 */
package flipboard.gui.comments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class CommentHolderGlobal$$ViewBinder<T extends CommentHolderGlobal> implements ViewBinder
{
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source)
    {
        CommentHolderGlobal commentHolderGlobal = (CommentHolderGlobal)target;
        CommentHolderGlobal$$ViewBinder$InnerUnbinder commentHolderGlobal$$ViewBinder$InnerUnbinder = new CommentHolderGlobal$$ViewBinder$InnerUnbinder(commentHolderGlobal);
        // The avatar is looked up once and used both as a field and as a click target, so its
        // description names both; that text appears in the error if the view is missing.
        View view = finder.findRequiredView(source, R.id.comment_viewholder_avatar, "field 'avatar' and method 'onAvatarClick'");
        commentHolderGlobal.avatar = finder.castView(view, R.id.comment_viewholder_avatar, "field 'avatar'");
        // Kept on the unbinder together with the click listener set on it below.
        commentHolderGlobal$$ViewBinder$InnerUnbinder.avatarView = view;
        view.setOnClickListener(new AvatarClickListener(this, commentHolderGlobal));
        commentHolderGlobal.name = finder.castView(finder.findRequiredView(source, R.id.comment_viewholder_name, "field 'name'"), R.id.comment_viewholder_name, "field 'name'");
        commentHolderGlobal.body = finder.castView(finder.findRequiredView(source, R.id.comment_viewholder_content_text, "field 'body'"), R.id.comment_viewholder_content_text, "field 'body'");
        commentHolderGlobal.stats = finder.castView(finder.findRequiredView(source, R.id.comment_viewholder_stats, "field 'stats'"), R.id.comment_viewholder_stats, "field 'stats'");
        commentHolderGlobal.nameContainer = finder.castView(finder.findRequiredView(source, R.id.comment_viewholder_name_container, "field 'nameContainer'"), R.id.comment_viewholder_name_container, "field 'nameContainer'");
        // The context comes from the bound row, so colors and strings resolve for that row's
        // configuration.
        Context context = finder.getContext(source);
        Resources resources = context.getResources();
        android.content.res.Resources.Theme theme = context.getTheme();
        // Passing the theme lets theme-dependent color resources resolve against the row's
        // context.
        commentHolderGlobal.authorCommentColor = Utils.getColor(resources, theme, R.color.author_comment_author_text_color);
        commentHolderGlobal.commentAuthorColor = Utils.getColor(resources, theme, R.color.comment_author_text_color);
        commentHolderGlobal.otherPersonNameColor = Utils.getColor(resources, theme, R.color.comment_other_person_name);
        // Dimension converted to whole pixels.
        commentHolderGlobal.badgeSize = resources.getDimensionPixelSize(R.dimen.comment_badge_size);
        commentHolderGlobal.youBadge = resources.getString(R.string.comment_you_badge);
        commentHolderGlobal.authorBadge = resources.getString(R.string.comment_author_badge);
        return commentHolderGlobal$$ViewBinder$InnerUnbinder;
    }

    // Click on the comment's avatar: onAvatarClick.
    static class AvatarClickListener extends DebouncingOnClickListener
    {
        /**
         * The holder that receives onAvatarClick; the binder argument is not kept.
         */
        final CommentHolderGlobal target;

        AvatarClickListener(CommentHolderGlobal$$ViewBinder viewBinder, CommentHolderGlobal target)
        {
            this.target = target;
        }

        @Override
        public void doClick(View view)
        {
            // Reached through the debouncing base class's click handling rather than directly from
            // onClick.
            target.onAvatarClick();
        }
    }
}
