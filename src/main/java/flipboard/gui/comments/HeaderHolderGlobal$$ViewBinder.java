/*
 * Fills a comment-header holder's avatar, title, caption, social stats and like views from
 * required ids in the header layout. It also reads the separator string placed between the stats
 * entries.
 */
package flipboard.gui.comments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;

public class HeaderHolderGlobal$$ViewBinder<T extends HeaderHolderGlobal> implements ViewBinder
{
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source)
    {
        HeaderHolderGlobal headerHolderGlobal = (HeaderHolderGlobal)target;
        HeaderHolderGlobal$$ViewBinder$InnerUnbinder headerHolderGlobal$$ViewBinder$InnerUnbinder = new HeaderHolderGlobal$$ViewBinder$InnerUnbinder(headerHolderGlobal);
        headerHolderGlobal.avatarView = finder.castView(finder.findRequiredView(source, R.id.avatar_view, "field 'avatarView'"), R.id.avatar_view, "field 'avatarView'");
        // The description text ('title') is used only in the error if the view is missing, which
        // is why it differs from the field name titleView.
        headerHolderGlobal.titleView = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        headerHolderGlobal.captionView = finder.castView(finder.findRequiredView(source, R.id.caption, "field 'caption'"), R.id.caption, "field 'caption'");
        headerHolderGlobal.socialStatsView = finder.castView(finder.findRequiredView(source, R.id.social_stats, "field 'socialStats'"), R.id.social_stats, "field 'socialStats'");
        headerHolderGlobal.socialCardLikeView = finder.castView(finder.findRequiredView(source, R.id.socialcard_like_view, "field 'socialCardLikeView'"), R.id.socialcard_like_view, "field 'socialCardLikeView'");
        // Read from the bound view's resources at bind time and reused by every stats line this
        // holder builds.
        headerHolderGlobal.statsSeparator = finder.getContext(source).getResources().getString(R.string.socialcard_stats_separator);
        return headerHolderGlobal$$ViewBinder$InnerUnbinder;
    }
}
