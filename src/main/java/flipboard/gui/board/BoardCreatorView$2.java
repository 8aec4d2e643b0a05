package flipboard.gui.board;

import flipboard.model.SearchResultItem;
import flipboard.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

// Turns the related-topic search items into TopicInfos.
class BoardCreatorView$2 implements Func1<List<SearchResultItem>, List<TopicInfo>> {
    BoardCreatorView$2(BoardCreatorView boardCreatorView) {
    }

    @Override
    public List<TopicInfo> call(List<SearchResultItem> items) {
        List<TopicInfo> topics = new ArrayList<>(items.size());
        for (SearchResultItem item : items) {
            TopicInfo topic = new TopicInfo();
            topic.feedType = "topic";
            topic.remoteid = (String) item.remoteid;
            topic.title = item.title;
            topics.add(topic);
        }
        return topics;
    }
}
