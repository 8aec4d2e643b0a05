/*
 * Binds a topic row holder's four tag views into one list on topicTagViews. Each view is found in
 * the row by its own required id, and the method returns the unbinder made for the holder.
 */
package flipboard.gui.board;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.TopicTagView;

public class TopicPickerCloud$TopicRowViewHolder$$ViewBinder<T extends TopicPickerCloud$TopicRowViewHolder> implements ViewBinder
{
    @Override
    public final Unbinder bind(Finder finder, Object target, Object source)
    {
        TopicPickerCloud$TopicRowViewHolder topicRowViewHolder = (TopicPickerCloud$TopicRowViewHolder)target;
        TopicPickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder topicPickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder = new TopicPickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder(topicRowViewHolder);
        // List order follows the id order, so topic_tagview is index 0 and topic_tagview3 is index
        // 3. Each lookup throws if its view is missing from the row.
        topicRowViewHolder.topicTagViews = Utils.listOf(new TopicTagView[]{finder.findRequiredView(source, R.id.topic_tagview, "field 'topicTagViews'"), finder.findRequiredView(source, R.id.topic_tagview1, "field 'topicTagViews'"), finder.findRequiredView(source, R.id.topic_tagview2, "field 'topicTagViews'"), finder.findRequiredView(source, R.id.topic_tagview3, "field 'topicTagViews'")});
        return topicPickerCloud$TopicRowViewHolder$$ViewBinder$InnerUnbinder;
    }
}
