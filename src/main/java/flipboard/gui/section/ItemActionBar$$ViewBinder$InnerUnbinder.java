/*
 * Releases the views bound into an ItemActionBar. unbind clears the click listeners on the four
 * views it holds, then nulls those fields and the target's view fields so neither keeps the views
 * alive. The four View fields have to be set before unbind runs, and unbind can run only once
 * because it nulls the target.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.Unbinder;

public class ItemActionBar$$ViewBinder$InnerUnbinder<T extends ItemActionBar> implements Unbinder {
    View shareButton;
    View likeButton;
    View commentTextView;
    View activityTextView;
    private T target;

    protected ItemActionBar$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        shareButton.setOnClickListener(null);
        likeButton.setOnClickListener(null);
        commentTextView.setOnClickListener(null);
        activityTextView.setOnClickListener(null);
        shareButton = likeButton = commentTextView = activityTextView = null;
        target.flipButton = null;
        target.shareButton = null;
        target.likeButton = null;
        target.commentTextView = null;
        target.commentIconView = null;
        target.activityTextView = null;
        target.actionItemsContainer = null;
        target.overlappingFacePileView = null;
        target.socialTextView = null;
        target = null;
    }
}
