package flipboard.gui.board;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

// Click on the bottom bar: onCreateBoardClick.
class BoardCreatorView$$ViewBinder$1 extends DebouncingOnClickListener {
    final BoardCreatorView target;

    BoardCreatorView$$ViewBinder$1(BoardCreatorView$$ViewBinder viewBinder, BoardCreatorView target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onCreateBoardClick();
    }
}
