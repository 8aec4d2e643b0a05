package flipboard.gui.board;

import flipboard.model.TopicInfo;

import java.util.List;

// Puts the topics found by the search bar in place of the verticals.
class BoardCreatorView$4 implements Runnable {
    final BoardCreatorView boardCreatorView;
    final List<TopicInfo> topics;

    BoardCreatorView$4(BoardCreatorView boardCreatorView, List<TopicInfo> topics) {
        this.boardCreatorView = boardCreatorView;
        this.topics = topics;
    }

    @Override
    public void run() {
        boardCreatorView.verticalsRecyclerView.setVerticals(topics);
    }
}
