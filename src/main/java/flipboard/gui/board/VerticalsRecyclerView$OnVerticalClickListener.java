package flipboard.gui.board;

import flipboard.model.TopicInfo;

// Told which vertical row was tapped.
public interface VerticalsRecyclerView$OnVerticalClickListener {
    void onVerticalClick(TopicInfo vertical);
}
