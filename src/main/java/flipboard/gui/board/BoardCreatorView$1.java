package flipboard.gui.board;

import flipboard.model.TopicInfo;
import flipboard.toolbox.rx.SubscriberAdapter;

import java.util.List;

// Shows the related topics in the cloud and flips to the topics page.
class BoardCreatorView$1 extends SubscriberAdapter<List<TopicInfo>> {
    final BoardCreatorView boardCreatorView;

    BoardCreatorView$1(BoardCreatorView boardCreatorView) {
        this.boardCreatorView = boardCreatorView;
    }

    @Override
    public void onNext(List<TopicInfo> topics) {
        boardCreatorView.relatedTopicsCloud.setTopics(topics);
        boardCreatorView.viewFlipper.setDisplayedChild(1);
    }
}
