package flipboard.gui.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// At the end of the slide-in the bottom bar takes clicks.
class BoardCreatorView$5 extends AnimatorListenerAdapter {
    final BoardCreatorView boardCreatorView;

    BoardCreatorView$5(BoardCreatorView boardCreatorView) {
        this.boardCreatorView = boardCreatorView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        boardCreatorView.bottomBar.setEnabled(true);
    }
}
