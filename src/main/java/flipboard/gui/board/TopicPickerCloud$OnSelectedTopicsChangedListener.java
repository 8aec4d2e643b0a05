package flipboard.gui.board;

import flipboard.model.TopicInfo;

import java.util.Map;

// Told the selected topics (by remoteid) whenever the selection in TopicPickerCloud changes.
public interface TopicPickerCloud$OnSelectedTopicsChangedListener {
    void onSelectedTopicsChanged(Map<String, TopicInfo> selectedTopics);
}
