/*
 * Drops a topic row holder's list of tag views so the holder no longer references them. It must be
 * called at most once, since it nulls its target.
 */
package flipboard.gui.board;

import butterknife.Unbinder;

// Unbinder for TopicPickerCloud$TopicRowViewHolder$$ViewBinder.
public class TopicPickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder implements Unbinder {
    private TopicPickerCloud$TopicRowViewHolder target;

    TopicPickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder(TopicPickerCloud$TopicRowViewHolder target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        target.topicTagViews = null;
        target = null;
    }
}
