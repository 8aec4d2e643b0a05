package flipboard.gui.board;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.gui.TopicTagView;

import java.util.List;

// One row of up to four topic tags in TopicPickerCloud.
public class TopicPickerCloud$TopicRowViewHolder extends RecyclerView.ViewHolder {
    List<TopicTagView> topicTagViews;

    public TopicPickerCloud$TopicRowViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
