/*
 * Nulls the header holder's view fields, including its like view, so the holder no longer keeps
 * them. It must be called at most once, since it also nulls its target.
 */
package flipboard.gui.comments;

import butterknife.Unbinder;

// Unbinder for HeaderHolderGlobal$$ViewBinder.
class HeaderHolderGlobal$$ViewBinder$InnerUnbinder implements Unbinder {
    private HeaderHolderGlobal target;

    HeaderHolderGlobal$$ViewBinder$InnerUnbinder(HeaderHolderGlobal target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        target.avatarView = null;
        target.titleView = null;
        target.captionView = null;
        target.socialStatsView = null;
        target.socialCardLikeView = null;
        target = null;
    }
}
