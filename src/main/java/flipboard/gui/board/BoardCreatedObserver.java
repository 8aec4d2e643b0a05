/*
 * Receives the result of a board-creation request started by BoardCreatorView. A non-null response
 * tells the view's create-board listener, if one is set, that the board exists; an error only
 * prints its stack trace.
 */
package flipboard.gui.board;

import flipboard.model.BoardsResponse;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.Map;

class BoardCreatedObserver extends ObserverAdapter {
    final BoardCreatorView boardCreatorView;
    final Map topicMap;

    BoardCreatedObserver(BoardCreatorView boardCreatorView, Map topicMap) {
        this.boardCreatorView = boardCreatorView;
        this.topicMap = topicMap;
    }

    @Override
    public void onNext(Object response) {
        BoardsResponse boardsResponse = (BoardsResponse) response;
        if (boardsResponse != null && boardCreatorView.createBoardListener != null) {
            boardCreatorView.createBoardListener.onBoardCreated();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
