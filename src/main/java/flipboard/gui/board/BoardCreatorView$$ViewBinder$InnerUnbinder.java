/*
 * Releases a BoardCreatorView's bound views and drops the bottom bar's click listener.
 */
package flipboard.gui.board;

import butterknife.Unbinder;

import android.view.View;

// Unbinder for BoardCreatorView$$ViewBinder.
class BoardCreatorView$$ViewBinder$InnerUnbinder implements Unbinder {
    private BoardCreatorView target;
    View bottomBarView;

    BoardCreatorView$$ViewBinder$InnerUnbinder(BoardCreatorView target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // bottomBarView must have been set by the binder before this runs. unbind may run only
        // once, since a second call finds target null.
        bottomBarView.setOnClickListener(null);
        target.viewFlipper = null;
        target.sectionSearchBar = null;
        target.verticalsRecyclerView = null;
        target.titleTextView = null;
        target.relatedTopicsCloud = null;
        target.bottomBar = null;
        target = null;
    }
}
