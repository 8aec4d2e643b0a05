package flipboard.gui.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// At the end of the slide-out the bottom bar takes no more clicks.
class BoardCreatorView$6 extends AnimatorListenerAdapter {
    final BoardCreatorView boardCreatorView;

    BoardCreatorView$6(BoardCreatorView boardCreatorView) {
        this.boardCreatorView = boardCreatorView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        boardCreatorView.bottomBar.setEnabled(false);
    }
}
