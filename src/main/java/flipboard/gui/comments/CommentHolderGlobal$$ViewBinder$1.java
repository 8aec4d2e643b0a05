package flipboard.gui.comments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

// Click on the comment's avatar: onAvatarClick.
class CommentHolderGlobal$$ViewBinder$1 extends DebouncingOnClickListener {
    final CommentHolderGlobal target;

    CommentHolderGlobal$$ViewBinder$1(CommentHolderGlobal$$ViewBinder viewBinder, CommentHolderGlobal target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onAvatarClick();
    }
}
