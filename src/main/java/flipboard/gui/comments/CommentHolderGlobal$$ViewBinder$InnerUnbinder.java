/*
 * Undoes a CommentHolderGlobal binding: clears the avatar click listener and nulls the holder's
 * view fields.
 */
package flipboard.gui.comments;

import android.view.View;

import butterknife.Unbinder;

// Unbinder for CommentHolderGlobal$$ViewBinder.
class CommentHolderGlobal$$ViewBinder$InnerUnbinder implements Unbinder {
    private CommentHolderGlobal target;
    View avatarView;

    CommentHolderGlobal$$ViewBinder$InnerUnbinder(CommentHolderGlobal target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // avatarView must have been set by the binder. unbind may run only once, since target is
        // nulled at the end.
        avatarView.setOnClickListener(null);
        target.avatar = null;
        target.name = null;
        target.body = null;
        target.stats = null;
        target.nameContainer = null;
        target = null;
    }
}
